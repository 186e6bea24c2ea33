package app.base.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** One HTTP request: its body is sent with send(), the answer is read with readResponse(). */
public class HttpConnection {

	public final HttpURLConnection connection;

	public HttpConnection(Context context, URL url, String method) throws IOException {
		connection = (HttpURLConnection) url.openConnection();
		connection.setRequestMethod(method);
		connection.setConnectTimeout(15000);
		connection.setReadTimeout(15000);
	}

	/** Sends the body and returns the response code. */
	public int send(String contentType, byte[] body) throws IOException {
		connection.setDoOutput(true);
		connection.setRequestProperty("Content-Type", contentType);
		connection.setFixedLengthStreamingMode(body.length);
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		return connection.getResponseCode();
	}

	/** The response body, or the error body when the server refused the request. */
	public String readResponse() throws IOException {
		InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
		if (in == null)
			return "";
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		try {
			for (int n; (n = in.read(buffer)) > 0; )
				bytes.write(buffer, 0, n);
		} finally {
			in.close();
		}
		return bytes.toString("UTF-8");
	}

	public void disconnect() {
		connection.disconnect();
	}
}

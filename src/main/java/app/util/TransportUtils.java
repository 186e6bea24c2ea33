package app.util;

import android.content.Context;
import android.util.Log;

import com.google.android.datatransport.runtime.retries.Function;
import com.google.android.datatransport.runtime.retries.RetryStrategy;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Formatter;

/**
 * Logging helpers, a redirect loop and small string and file helpers, all static.
 */
public final class TransportUtils {
	public static void logError(String tag, String msg, Throwable tr) {
		Log.e(tag(tag), msg, tr);
	}

	public static void logInfo(String tag, String msg) {
		Log.i(tag(tag), msg);
	}

	// builds the tag and the message, but writes nothing to the log
	public static void logFormat(String tag, String msg, Object arg) {
		tag(tag);
		String.format(msg, arg);
	}

	/**
	 * Every tag gets the "TransportRuntime." prefix, e.g. tag("Uploader") gives
	 * "TransportRuntime.Uploader".
	 */
	public static String tag(String tag) {
		return "TransportRuntime." + tag;
	}

	/** A request of the redirect loop: its URL, body and key (the library keeps its own private). */
	public static final class HttpRequest {
		public final URL url;
		public final Object body;
		public final String apiKey;

		public HttpRequest(URL url, Object body, String apiKey) {
			this.url = url;
			this.body = body;
			this.apiKey = apiKey;
		}
	}

	/** An answer of the redirect loop: its code and the URL it redirects to, if any. */
	public static final class HttpResponse {
		public final int code;
		public final URL redirectUrl;

		public HttpResponse(int code, URL redirectUrl) {
			this.code = code;
			this.redirectUrl = redirectUrl;
		}
	}

	public static <TInput, TResult, TError extends Throwable> TResult
	sendWithRedirects(int maxRedirects, TInput request, Function<TInput, TResult, TError> act, RetryStrategy<TInput, TResult> policy)
			throws TError {
		// With a limit below 1, act.apply runs once and no redirect is followed.
		if (maxRedirects < 1)
			return act.apply(request);

		// the redirect rule is applied here directly; policy is not consulted
		while (true) {
			TResult result = act.apply(request);
			// These casts require the HttpRequest and HttpResponse types; any other type throws
			// ClassCastException.
			HttpRequest previous = (HttpRequest) request;
			HttpResponse response = (HttpResponse) result;
			URL redirect = response.redirectUrl;
			if (redirect != null) {
				logFormat("CctTransportBackend", "Following redirect to: %s", redirect);
				// The next request takes the redirect URL plus the previous request's body and key.
				request = (TInput) new HttpRequest(response.redirectUrl, previous.body, previous.apiKey);
			} else {
				request = null;
			}
			// At most maxRedirects calls are made: with 2, the second redirect is returned, not
			// followed.
			if (request == null || --maxRedirects < 1)
				return result;
		}
	}

	public static int dpToPx(Context context, float dp) {
		// For example, 10dp at density 2.75 is 27.5, which rounds to 28.
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}

	/**
	 * Interleaves characters starting with head. head must be as long as tail or one longer,
	 * otherwise IllegalArgumentException. For example, "ace" and "bd" give "abcde".
	 */
	public static String mergeStrings(String head, String tail) {
		if (head.length() - tail.length() < 0 || head.length() - tail.length() > 1)
			throw new IllegalArgumentException("Invalid input received");

		StringBuilder sb = new StringBuilder(head.length() + tail.length());
		for (int i = 0; i < head.length(); i++) {
			sb.append(head.charAt(i));
			if (tail.length() > i)
				sb.append(tail.charAt(i));
		}
		return sb.toString();
	}

	public static String sha1Of(File filePath) throws NoSuchAlgorithmException, IOException {
		MessageDigest digest = MessageDigest.getInstance("SHA1");
		InputStream inputStream = new BufferedInputStream(new FileInputStream(filePath));
		try {
		byte[] bytes = new byte[1024];
		int read;

		while((read = inputStream.read(bytes)) != -1) {
			digest.update(bytes, 0, read);
		}
		}
		finally {
			inputStream.close();
		}

		Formatter formatter = new Formatter();
		try {
			for (byte b : digest.digest()) {
				// Each byte is padded to two lowercase hex digits, so the result is always 40
				// characters.
				formatter.format("%02x", b);
			}
		return formatter.toString();
		}
		finally {
			formatter.close();
		}
	}

	/**
	 * Returns false for a missing path or an unlistable directory. Results for children are
	 * ignored, so the final delete fails if any child remains.
	 */
	public static boolean deleteRecursively(File fileOrDirectory) {
		if (!fileOrDirectory.exists())
			return false;

		if (fileOrDirectory.isDirectory()) {
			File[] files = fileOrDirectory.listFiles();
			if (files == null)
				return false;
			for (File child : files)
				deleteRecursively(child);
		}
		return fileOrDirectory.delete();
	}
}

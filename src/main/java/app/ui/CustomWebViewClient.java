/*
 * Drives a payment page's WebView for its host fragment. It shows the host's progress bar while a
 * link loads and hides it when a page finishes. It sends any URI that does not start with http or
 * file to an external activity. On an SSL error it shows a message dialog whose buttons both
 * cancel the load. Each callback touches the progress bar only when the host's field is not null.
 */
package app.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.FragmentManager;

import com.evritro.navigation.R;

public class CustomWebViewClient extends WebViewClient {
    public final PaymentWebFragment host;

    public CustomWebViewClient(PaymentWebFragment host) {
        this.host = host;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (host.progressBar != null) {
            host.progressBar.setVisibility(View.VISIBLE);
        }
        // Returning true keeps the WebView from loading the URL itself; false lets it load
        // normally with the spinner already showing.
        return handleExternalUrl(Uri.parse(url));
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        if (host.progressBar != null) {
            host.progressBar.setVisibility(View.VISIBLE);
        }
        return handleExternalUrl(request.getUrl());
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        if (host.progressBar != null) {
            host.progressBar.setVisibility(View.GONE);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public void onReceivedSslError(final WebView view, final SslErrorHandler handler, SslError error) {
        if (host.progressBar != null) {
            host.progressBar.setVisibility(View.GONE);
        }
        MessageDialogFragment msgDlg = MessageDialogFragment.newInstance(
            host.getString(R.string.notification_error_ssl_cert_invalid),
            8
        );
        // Either button cancels the handler, so this dialog offers no way to continue past the
        // certificate error.
        msgDlg.positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        };
        msgDlg.negativeListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                handler.cancel();
            }
        };
        FragmentManager fragmentManager = host.getFragmentManager();
        msgDlg.show(fragmentManager, "sslInvalidMessageBox");
    }

    public final boolean handleExternalUrl(Uri uri) {
        if (uri != null) {
            if (!uri.toString().toLowerCase().startsWith("http") && !uri.toString().toLowerCase().startsWith("https") && !uri.toString().toLowerCase().startsWith("file")) {
                // The spinner shown by shouldOverrideUrlLoading is hidden again, because no page
                // will load in the WebView.
                if (host.progressBar != null) {
                    host.progressBar.setVisibility(View.GONE);
                }
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                // Any exception from starting the activity is swallowed, and true is still
                // returned so the WebView never tries to load the unknown scheme.
                try {
                    host.startActivity(intent);
                } catch (Exception e) {
                }
                return true;
            }
        }
        return false;
    }
}

package app.ui;

import androidx.appcompat.app.AlertDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import app.base.BaseDialogFragment;

import com.evritro.activities.AdviceToDrivers;
import com.evritro.navigation.R;

import java.io.File;

public class HtmlViewFragment extends BaseDialogFragment {
    public static final int DEFAULT_FLAGS = 0;

    /**
     * The WebView in which the HTML document is shown.
     */
    public WebView webView;
    /**
     * A progress bar that is shown while a link is loaded.
     */
    public ProgressBar progressBar;
    /**
     * The saved WebView state.
     */
    public Bundle savedState;
    /**
     * The host that handles links to other content.
     */
    public HtmlViewHost host;

    public HtmlViewFragment() {
        super();
    }

    /**
     * Creates a fragment that shows the contents of the given HTML file.
     *
     * @param htmlFile The file to load
     * @param anchor An optional anchor inside the HTML file that shall be jumped to
     * @return The instance
     */
    public static HtmlViewFragment newInstance(File htmlFile, String anchor) {
        // The anchor adds a second entry only when given; a null htmlFile throws when its path is
        // read.
        Bundle arguments = new Bundle(1);
        arguments.putString("htmlFile", htmlFile.getAbsolutePath());
        if (anchor != null) {
            arguments.putString("htmlAnchor", anchor);
        }
        HtmlViewFragment result = new HtmlViewFragment();
        result.setArguments(arguments);
        return result;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Used in plain fragment mode; onCreateDialog inflates its own copy of the same layout.
        return inflater.inflate(R.layout.web_view, container, false);
    }

    @Override
    public void onViewCreated(final View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progressbar);
        // onDestroyView cleared the host; a page shown again from the back stack links through
        // its activity.
        if (host == null && getActivity() instanceof HtmlViewHost)
            host = (HtmlViewHost) getActivity();
        loadContent();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps savedState and host across activity re-creation, which lets
        // loadContent restore the page rather than reload it.
        setRetainInstance(true);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context themeWrapper = new ContextThemeWrapper(
            getContext(),
            R.style.Theme_Evritro_AlertDialog
        );
        // In dialog mode, webView and progressBar point at this copy before loadContent installs
        // the client.
        View innerView = LayoutInflater.from(themeWrapper).inflate(R.layout.web_view, null);
        webView = innerView.findViewById(R.id.web_view);
        progressBar = innerView.findViewById(R.id.progressbar);
        loadContent();
        AlertDialog.Builder builder = new AlertDialog.Builder(themeWrapper,
                R.style.Theme_Evritro_AlertDialog);
        builder.setView(innerView);
        builder.setNegativeButton(R.string.Close, EmptyClickListener.instance);
        return builder.create();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh Bundle on each pause replaces the earlier state; loadContent restores from it
        // before it looks at the arguments.
        savedState = new Bundle();
        webView.saveState(savedState);
    }

    /**
     * Installs the link handler first, then either restores saved state or loads from the
     * arguments; it does nothing until a WebView exists.
     */
    private void loadContent() {
        if (webView == null) {
            return;
        }
        webView.setWebViewClient(new WebViewClient() {
            public final boolean handleUrl(WebView view, Uri uri) {
                if (uri == null) {
                    return false;
                }

                // Web links open in an external viewer started from the WebView's own context, and
                // the WebView itself does not load them.
                if (uri.toString().startsWith("http://") || uri.toString().startsWith("https://")) {
                    Context context = view.getContext();
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent);
                    return true;
                }

                if (uri.toString().startsWith("content://")) {
                    String[] paths = uri.toString().replace("content://", "").split("#");
                    // A remainder made only of # characters splits to an empty array, which this
                    // check skips.
                    if (paths.length != 0) {
                        switch (paths[0]) {
                            case "traffic_violations":
                                if (host != null) {
                                    // The host is cast to AdviceToDrivers, so any other
                                    // HtmlViewHost would fail the cast here.
                                    AdviceToDrivers adviceToDrivers = (AdviceToDrivers) host;
                                    adviceToDrivers.violationsListShown = true;
                                    adviceToDrivers.showViolationsList();
                                    // getDialog is null in plain fragment mode, so only dialog
                                    // mode dismisses after showing the list.
                                    Dialog dialog = getDialog();
                                    if(dialog != null) {
                                        dialog.dismiss();
                                    }
                                }
                                break;
                            case "traffic_law": {
                                if (host != null) {
                                    // Without a # part, the traffic law is shown with a null jump
                                    // target.
                                    String jumpTarget = paths.length >= 2 ? paths[1] : null;
                                    ((AdviceToDrivers) host).showTrafficLaw(jumpTarget);
                                }
                                break;
                            }
                        }
                    }
                    return true; //Do not load content!
                }
                // Every other non-null scheme is consumed as well, so the WebView does not
                // navigate to it.
                return true; //Do not load content!
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The spinner is shown only when handleUrl returns false, which means the WebView
                // will load the URL itself; the WebResourceRequest overload below does the same
                // for newer callers.
                boolean handled = handleUrl(view, Uri.parse(url));
                if (!handled && progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                return handled;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                boolean handled = handleUrl(view, request.getUrl());
                if (!handled && progressBar != null) {
                    progressBar.setVisibility(View.VISIBLE);
                }
                return handled;
            }
        });
        // A page restored from the saved state keeps the link handler set above.
        if (savedState != null) {
            webView.restoreState(savedState);
            // Returning here keeps the restored page and its history from being replaced by a
            // fresh load from the arguments.
            return;
        }
        Bundle arguments = getArguments();
        if (arguments != null) {
            // htmlString takes precedence over htmlFile when both are present; the anchor applies
            // only to the file case.
            String htmlString = arguments.getString("htmlString");
            String htmlFile = arguments.getString("htmlFile");
            String anchor = arguments.getString("htmlAnchor");
            if (htmlString != null) {
                if (webView != null) {
                    // A null base URL and a null history URL are passed, and the string is read as
                    // UTF-8 HTML.
                    webView.loadDataWithBaseURL(null, htmlString, "text/html", "utf-8", null);
                }
            } else if (htmlFile != null) {
                File file = new File(htmlFile);
                if (webView != null) {
                    String uri = Uri.fromFile(file).toString();
                    if (anchor != null) {
                        // Append anchor to URL:
                        uri = uri + "#" + anchor;
                    }
                    webView.loadUrl(uri);
                }
            }
        }
    }

    @Override
    public void onDestroyView() {
        if (webView != null) {
            // JavaScript is turned off as the view goes away. Clearing host leaves no activity
            // reference on the retained instance, and onViewCreated takes it again from the
            // activity.
            webView.getSettings().setJavaScriptEnabled(false);
        }
        host = null;
        super.onDestroyView();
    }

    /**
     * Interface to be implemented by host activities.
     */
    public interface HtmlViewHost {
    }
}

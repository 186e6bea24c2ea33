/*
 * Shows a payment page for one product in a WebView. On the first view setup an InvoiceTask asks
 * the native layer for a payment target in the background. resultListener then loads that target
 * as a URL, renders it as HTML, or posts form data to it, depending on paymentType. Page scripts
 * report the outcome through paymentBridge, exposed as "Android", which shows a message dialog
 * whose OK button sets the activity result and finishes it. The fragment is retained, and the
 * task's callback is cleared in onDetach and set again in onAttach so a running request survives
 * activity re-creation.
 */
package app.ui;

import androidx.core.content.ContextCompat;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.evritro.common.model.ListItem;
import com.evritro.common.productmanager.ProductListItem;
import com.evritro.interfaces.NativeInterface;
import com.evritro.navigation.R;

import java.io.UnsupportedEncodingException;

import app.base.BaseFragment;
import app.base.BaseSearchTask;
import app.installer.DataCallback;
import app.installer.JsTransactionBridge;

public class PaymentWebFragment extends BaseFragment {

    public ProductListItem product;

    public WebView webView;

    public ProgressBar progressBar;

    public Bundle savedState;
    public InvoiceTask task;

    /**
     * onViewCreated reads these arguments back only when there is no saved instance state;
     * otherwise the retained fields are kept.
     */
    public static PaymentWebFragment newInstance(ProductListItem product, int paymentType) {
        Bundle args = new Bundle(2);

        args.putParcelable("eshopProduct", product);
        args.putInt("paymentType", paymentType);

        PaymentWebFragment fragment = new PaymentWebFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // progressBar is only set once a view exists, so this tint applies when a retained
        // instance attaches to a new activity.
        if (progressBar != null) {
            progressBar.getIndeterminateDrawable().setColorFilter(ContextCompat.getColor(context, R.color.primary), PorterDuff.Mode.MULTIPLY);
        }

        // Gives a still-running task back the shared listener that onDetach removed; a finished
        // task needs nothing.
        if (task == null || task.isFinished()) return;
        task.setCallback(resultListener);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps product, paymentType, task and savedState across
        // configuration changes.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        webView = view.findViewById(R.id.web_view);
        progressBar = view.findViewById(R.id.progressbar);

        if (savedInstanceState == null && getArguments() != null) {
            product = getArguments().getParcelable("eshopProduct");
            paymentType = getArguments().getInt("paymentType", 0);
        }

        // A placeholder product built from an empty ListItem keeps later field reads off null when
        // no argument was supplied.
        if(product == null) {
            product = new ProductListItem(new ListItem());
        }

        if(webView != null) {
            // savedState is only filled in onPause, so a view re-created after a pause restores
            // the earlier page and returns before any new invoice request.
            if (savedState != null) {
                webView.restoreState(savedState);
                return;
            }
            if (webView != null) {
                webView.setWebViewClient(new CustomWebViewClient(this));
                webView.getSettings().setJavaScriptEnabled(true);
                WebSettings webSettings = webView.getSettings();
                webSettings.setDomStorageEnabled(true);
                webSettings.setDatabaseEnabled(true);
                // Page scripts reach paymentBridge's methods as Android.onTransactionOk() and the
                // like.
                webView.addJavascriptInterface(paymentBridge, "Android");
            }
            // The invoice request starts only on this first-setup path, and its reply arrives
            // through resultListener.
            task = new InvoiceTask(resultListener);
            task.execute();
        }
    }


    @Override
    public void onDestroy() {
        // JavaScript is switched off before teardown so the page can no longer run scripts in this
        // WebView.
        if(webView != null) {
            webView.getSettings().setJavaScriptEnabled(false);
        }
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        // A fresh Bundle on each pause holds the WebView state that onViewCreated restores.
        savedState = new Bundle();
        webView.saveState(savedState);
    }

    @Override
    public void onDetach() {
        // Clearing the callback keeps a finishing task from touching the views of the departing
        // activity; onAttach sets it back.
        if (task != null) task.callback = null;
        super.onDetach();
    }

    /**
     * Shared by every InvoiceTask; a null or empty reply counts as a failed transaction with an
     * empty message.
     */
    public DataCallback<String> resultListener = new DataCallback<String>() {
        @Override
        public void onResult(String result) {
            if(result == null || result.isEmpty()) {
                paymentBridge.onTransactionFailed("");
                return;
            }
            if(webView != null) {
                // For PayPal (type 1) there are three cases: text starting with '<' is loaded as
                // an HTML document; text with a '?' after position 0 is split into a URL and a
                // POST body; anything else fails.
                if (paymentType == 1) {
                    int index = result.indexOf("?");
                    if (result.startsWith("<")) {
                        webView.loadData(result, "text/html", null);
                    } else if (index > 0) {
                        String url = result.substring(0, index);
                        // For "p?ab;" the URL is "p" and the body runs from index 2 up to, but not
                        // including, the final character.
                        String dataString = result.substring(index + 1, result.length() - 1);
                        try {
                            webView.postUrl(url, dataString.getBytes("UTF-8"));
                        } catch (UnsupportedEncodingException e) {
                                /* ignore */
                        }
                    } else {
                        paymentBridge.onTransactionFailed("");
                    }
                } else {
                    // Credit card replies are loaded directly as the page URL.
                    webView.loadUrl(result);
                }
            }
        }

        @Override
        public void onStart(String query) {
            if(progressBar != null) progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        public void onComplete() {
            if(progressBar != null) progressBar.setVisibility(View.GONE);
        }
    };


    /**
     * Being an inner class, the task reads the fragment's current product and paymentType when
     * doInBackground runs.
     */
    public class InvoiceTask extends BaseSearchTask {

        public InvoiceTask(DataCallback<String> callback) {
            super(callback);
        }

        @Override
        public Object doInBackground(Object[] params) {
            // The last argument is PAYPAL when paymentType is 1 and CREDIT_CARD for any other
            // value; the currency comes from configuration.
            return NativeInterface.invoicePayAndRedirect(
                    product.eshopId,
                    product.sku,
                    NativeInterface.getConfigValueS("products.eshop.currency"),
                    (paymentType == 1) ? "PAYPAL" : "CREDIT_CARD"
            );
        }
    }

    /**
     * Each outcome shows a message dialog under its own tag in the child fragment manager. Its OK
     * button finishes the activity with RESULT_CANCELED on failure and with RESULT_OK on success
     * or pending.
     */
    public JsTransactionBridge paymentBridge = new JsTransactionBridge() {
        @Override
        @JavascriptInterface
        public void onTransactionFailed(final String errorMsg) {
            MessageDialogFragment dialog = MessageDialogFragment.newCancelableInstance(
                    errorMsg,
                    getString(R.string.The_payment_has_failed_),
                    2, false);
            dialog.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    // getActivity() is null once the fragment is detached, so the result is set
                    // only while an activity is still attached.
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_CANCELED);
                        getActivity().finish();
                    }
                }
            };
            dialog.show(getChildFragmentManager(), "transactionMessageBoxFailed");
        }

        @Override
        @JavascriptInterface
        public void onTransactionOk() {
            MessageDialogFragment dialog = MessageDialogFragment.newCancelableInstance(
                    getString(R.string.The_payment_has_successful_),
                    getString(R.string.Thank_you_for_your_purchase),
                    3, false);
            dialog.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            };
            dialog.show(getChildFragmentManager(), "transactionMessageBoxOK");
        }

        @Override
        @JavascriptInterface
        public void onTransactionPending() {
            MessageDialogFragment dialog = MessageDialogFragment.newCancelableInstance(
                    getString(R.string.The_payment_will_be_processed_in_a_few_minutes),
                    getString(R.string.Thank_you_for_your_purchase),
                    3, false);
            dialog.positiveListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    if (getActivity() != null) {
                        getActivity().setResult(Activity.RESULT_OK);
                        getActivity().finish();
                    }
                }
            };
            dialog.show(getChildFragmentManager(), "transactionMessageBoxPending");
        }
    };

    /**
     * Read from the arguments in onViewCreated; it picks both the invoice method and how
     * resultListener loads the reply.
     */
    public int paymentType = 0; // 0 = CreditCard, 1 = Paypal

}

/*
 * Exposes three transaction status entry points that page JavaScript can call through a WebView.
 * Script can reach only methods marked @JavascriptInterface.
 */
package app.installer;

import android.webkit.JavascriptInterface;

/**
 * A JavaScript bridge that receives transaction status callbacks
 */
public class JsTransactionBridge
{
	public static final String JS_TAG = "Android";

    @JavascriptInterface
    public void onTransactionOk()
    {
    }

    @JavascriptInterface
    public void onTransactionFailed(String cause)
    {
    }

    @JavascriptInterface
    public void onTransactionPending()
    {
    }
}

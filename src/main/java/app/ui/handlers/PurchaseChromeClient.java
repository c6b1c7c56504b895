/*
 * One client class serves both web views of PurchasePremiumActivity. The kind chosen at
 * construction decides which callbacks act, and every action works on the activity's shared views,
 * not on the web view passed in.
 */
package app.ui.handlers;

import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.dordato.app.ui.PurchasePremiumActivity;

/**
 * Kind 0 (checkout page): shows loading progress and opens new windows in the popup view.
 * Kind 1 (popup): closing the window hides the popup.
 */
public final class PurchaseChromeClient extends WebChromeClient {
    public final PurchasePremiumActivity activity;
    public final int kind;

    public PurchaseChromeClient(PurchasePremiumActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        if (kind == 0) {
            activity.progressIndicator.setProgress(newProgress);
        }
    }

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        // Returning false declines the new window, so the popup itself cannot open another one.
        if (kind != 0) {
            return false;
        }
        // The existing popup web view becomes the new window: it is handed over through the
        // transport, and sending the message makes WebView load the window into it. Returning true
        // confirms that the window was created.
        activity.popupWebView.setVisibility(View.VISIBLE);
        ((WebView.WebViewTransport) resultMsg.obj).setWebView(activity.popupWebView);
        resultMsg.sendToTarget();
        return true;
    }

    @Override
    public void onCloseWindow(WebView window) {
        if (kind == 1) {
            activity.hidePopup();
        }
    }
}

/*
 * Toggles the activity's progress indicator around page loads, showing it when a page starts and
 * hiding it when the page finishes. The kind 0 chrome client sets the indicator's value.
 */
package app.ui.handlers;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dordato.app.ui.PurchasePremiumActivity;

/** Shows the progress bar while a checkout page loads. */
public final class PurchaseWebViewClient extends WebViewClient {
    public final PurchasePremiumActivity activity;

    public PurchaseWebViewClient(PurchasePremiumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        activity.progressIndicator.setVisibility(View.VISIBLE);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        activity.progressIndicator.setVisibility(View.GONE);
    }
}

/*
 * Hosts a web checkout page in one WebView and a second, separately configured WebView for windows
 * that page opens. onCreate binds the views, sets up a toolbar whose navigation button routes
 * through onBackPressed, enables JavaScript, DOM storage and multiple windows on both WebViews,
 * attaches a JavaScript bridge named "Android" to the main view only, and loads the checkout
 * address. A back press closes a visible popup first, then walks the main view's history, and only
 * then asks whether to leave. onDestroy destroys both views before the activity itself.
 */
package com.dordato.app.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import app.ui.handlers.DismissOnClickListener;
import app.ui.handlers.PaymentJsBridge;
import app.ui.handlers.PopupWebViewClient;
import app.ui.handlers.PurchaseChromeClient;
import app.ui.handlers.PurchaseWebViewClient;
import app.version.DialogClickListener;
import app.version.ServerBase;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.dordato.app.R;

import kotlin.jvm.internal.Intrinsics;

/**
 * Shows the web checkout page for the premium purchase in a WebView, with a second
 * WebView for pages the checkout opens in a new window.
 */
public final class PurchasePremiumActivity extends AppCompatActivity {

    public MaterialToolbar toolbar;
    public WebView webView;
    /**
     * Starts hidden; its visibility decides what a back press does, and hidePopup hides it again
     * and clears its page.
     */
    public WebView popupWebView;
    /**
     * Bound in onCreate; no method of this class uses it directly, so the handlers given this
     * activity reach it through the public field.
     */
    public LinearProgressIndicator progressIndicator;

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_purchase_premium);

        View findViewById = findViewById(R.id.toolbar_purchase);
        Intrinsics.checkNotNullExpressionValue(findViewById, "findViewById(...)");
        toolbar = (MaterialToolbar) findViewById;

        View findViewById2 = findViewById(R.id.webview_paypal);
        Intrinsics.checkNotNullExpressionValue(findViewById2, "findViewById(...)");
        webView = (WebView) findViewById2;

        View findViewById3 = findViewById(R.id.webview_popup);
        Intrinsics.checkNotNullExpressionValue(findViewById3, "findViewById(...)");
        popupWebView = (WebView) findViewById3;

        View findViewById4 = findViewById(R.id.progress_purchase);
        Intrinsics.checkNotNullExpressionValue(findViewById4, "findViewById(...)");
        progressIndicator = (LinearProgressIndicator) findViewById4;

        // ── Toolbar setup ─────────────────────────────────────────────────
        MaterialToolbar materialToolbar1 = toolbar;
        if (materialToolbar1 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        setSupportActionBar(materialToolbar1);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        ActionBar actionBar2 = getSupportActionBar();
        if (actionBar2 != null) {
            actionBar2.setDisplayShowTitleEnabled(false);
        }

        MaterialToolbar materialToolbar2 = toolbar;
        if (materialToolbar2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("toolbar");
            throw null;
        }
        // The toolbar's up arrow calls onBackPressed, so it follows the same popup, history and
        // confirmation steps as the system back action.
        materialToolbar2.setNavigationOnClickListener(v -> onBackPressed());

        // ── WebView setup ─────────────────────────────────────────────────
        WebView wv = webView;
        if (wv == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        WebSettings settings = wv.getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "getSettings(...)");
        // JavaScript and DOM storage are on for the checkout page, file access is off, multiple
        // windows are on so the page can request new windows, and a fixed mobile browser user
        // agent is sent.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(false);
        settings.setSupportMultipleWindows(true);
        settings.setUserAgentString(
                "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
        // The main view refuses mixed HTTP content on HTTPS pages, while the popup below is set to
        // compatibility mode.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        WebView wv2 = webView;
        if (wv2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        // Page scripts in the main view reach the bridge object as window.Android; the popup view
        // gets no bridge.
        wv2.addJavascriptInterface(new PaymentJsBridge(this), "Android");

        WebView wv3 = webView;
        if (wv3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        wv3.setWebChromeClient(new PurchaseChromeClient(this, 0));
        WebView wv5 = webView;
        if (wv5 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        wv5.setWebViewClient(new PurchaseWebViewClient(this));

        // Configure popup WebView
        WebView popup = popupWebView;
        if (popup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        WebSettings popupSettings = popup.getSettings();
        Intrinsics.checkNotNullExpressionValue(popupSettings, "getSettings(...)");
        popupSettings.setJavaScriptEnabled(true);
        popupSettings.setDomStorageEnabled(true);
        popupSettings.setAllowFileAccess(false);
        popupSettings.setSupportMultipleWindows(true);
        popupSettings.setUserAgentString(
                "Mozilla/5.0 (Linux; Android 10; Mobile) AppleWebKit/537.36 "
                + "(KHTML, like Gecko) Chrome/121.0.0.0 Mobile Safari/537.36");
        popupSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);

        WebView popup2 = popupWebView;
        if (popup2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        popup2.setWebChromeClient(new PurchaseChromeClient(this, 1));
        WebView popup3 = popupWebView;
        if (popup3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        popup3.setWebViewClient(new PopupWebViewClient());

        // Load the hosted checkout page
        String url = ServerBase.url("https://licensing.example/api/CheckoutPage");
        Log.d("SAT_PURCHASE", "Loading checkout page: " + url);
        WebView wv4 = webView;
        if (wv4 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        wv4.loadUrl(url);
        Log.d("SAT_PURCHASE", "PurchasePremiumActivity started (sandbox=false)");
    }

    @Override
    public final void onBackPressed() {
        WebView webView = this.popupWebView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        // 0 is View.VISIBLE: a showing popup is closed and nothing else happens on that press.
        if (webView.getVisibility() == 0) {
            hidePopup();
        } else {
            WebView webView2 = this.webView;
            if (webView2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("webView");
                throw null;
            }
            if (webView2.canGoBack()) {
                WebView webView3 = this.webView;
                if (webView3 == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("webView");
                    throw null;
                }
                webView3.goBack();
            } else {
                // The exit confirmation appears only when the main view has no history left to go
                // back to.
                showExitConfirmation();
            }
        }
    }

    @Override
    public final void onDestroy() {
        WebView webView = this.popupWebView;
        if (webView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        // Both views are destroyed before super.onDestroy, which releases their web content;
        // neither may be used after this.
        webView.destroy();
        WebView webView2 = this.webView;
        if (webView2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("webView");
            throw null;
        }
        webView2.destroy();
        super.onDestroy();
    }

    public final void showExitConfirmation() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Cancel purchase?");
        builder.setMessage("If you exit now, your payment will not be processed.");
        // Stay just dismisses the dialog; Exit is handled by a DialogClickListener created with
        // code 2 and this activity.
        builder.setPositiveButton("Stay", new DismissOnClickListener());
        builder.setNegativeButton("Exit", new DialogClickListener(2, this));
        builder.show();
    }

    public final void hidePopup() {
        WebView popup = popupWebView;
        if (popup == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        popup.setVisibility(View.GONE);
        WebView popupView = popupWebView;
        if (popupView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("popupWebView");
            throw null;
        }
        // Loading a blank page after hiding clears the popup's content, so the next back press
        // falls through to the main view's history.
        popupView.loadUrl("about:blank");
    }

}

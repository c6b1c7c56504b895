package app.ui.handlers;

import android.webkit.WebViewClient;

/** Keeps pages of the popup window inside the popup view. */
public final class PopupWebViewClient extends WebViewClient {
}

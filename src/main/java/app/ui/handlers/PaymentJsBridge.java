package app.ui.handlers;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JavascriptInterface;

import app.tasks.TaskRunnable;
import com.dordato.app.ui.PurchasePremiumActivity;

/**
 * Exposed to the checkout page as "Android". A completed payment is handed back to the Settings
 * screen as the activity result, where it is activated; an error is shown on the page.
 */
public final class PaymentJsBridge {
    public final PurchasePremiumActivity activity;

    public PaymentJsBridge(PurchasePremiumActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void onPaymentComplete(String transactionId, String payerEmail, String amount) {
        Intent data = new Intent().putExtra("transaction_id", transactionId).putExtra("payer_email", payerEmail).putExtra("amount", amount);
        activity.runOnUiThread(() -> {
            activity.setResult(Activity.RESULT_OK, data);
            activity.finish();
        });
    }

    @JavascriptInterface
    public void onPaymentError(String message) {
        activity.runOnUiThread(new TaskRunnable(activity, 14, message));
    }
}

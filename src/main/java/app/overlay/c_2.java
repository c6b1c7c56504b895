package app.overlay;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import androidx.core.view.AccessibilityDelegateCompat;
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

import m0.n_2;

/**
 * androidx AccessibilityDelegateCompat under the names the copied delegates use: d fills a node,
 * e populates an event, a_3 is the platform's default delegate.
 */
public class c_2 extends AccessibilityDelegateCompat {
    public final View.AccessibilityDelegate a_3 = new View.AccessibilityDelegate();

    public void d(View host, n_2 info) {
        super.onInitializeAccessibilityNodeInfo(host, info);
    }

    public void e(View host, AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(host, event);
    }

    @Override
    public final void onInitializeAccessibilityNodeInfo(View host, AccessibilityNodeInfoCompat info) {
        this.d(host, new n_2(info.unwrap()));
    }

    @Override
    public final void onPopulateAccessibilityEvent(View host, AccessibilityEvent event) {
        this.e(host, event);
    }
}

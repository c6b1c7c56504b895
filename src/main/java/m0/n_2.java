package m0;

import android.view.accessibility.AccessibilityNodeInfo;

import androidx.core.view.accessibility.AccessibilityNodeInfoCompat;

/** androidx AccessibilityNodeInfoCompat; a is the platform node it wraps. */
public class n_2 extends AccessibilityNodeInfoCompat {
    public final AccessibilityNodeInfo a;

    public n_2(AccessibilityNodeInfo info) {
        super(info);
        this.a = info;
    }
}

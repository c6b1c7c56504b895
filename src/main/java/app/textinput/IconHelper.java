/*
 * Helpers for the icons of a text field. They tint a CheckableImageButton's drawable, keep its
 * focus, click and accessibility flags in step with its listeners, and map an integer scale-type
 * attribute to an ImageView.ScaleType. applyIconTint and refreshIconDrawableState both resolve a
 * stateful tint list to a single colour for the merged states of the layout and the icon. Because
 * that colour is fixed, refreshIconDrawableState has to be called again whenever either view's
 * state changes.
 */
package app.textinput;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.google.android.material.internal.CheckableImageButton;
import com.google.android.material.textfield.TextInputLayout;

import java.util.Arrays;

/** Material's text field icon helpers (IconHelper, package-private there). */
public final class IconHelper {

    /** Tints the icon's drawable; a stateful tint takes its colour for the layout's and icon's states. */
    public static void applyIconTint(TextInputLayout layout, CheckableImageButton iconView, ColorStateList tintList, PorterDuff.Mode tintMode) {
        Drawable icon = iconView.getDrawable();
        if (icon != null) {
            // Drawables from one resource share their state, so mutate() gives this icon its own
            // state and the tint does not reach other users of the same drawable.
            icon = DrawableCompat.wrap(icon).mutate();
            if (tintList != null && tintList.isStateful()) {
                // The stateful list becomes a one-colour list picked for the merged states, with
                // the list's default colour used when no state spec matches. Tinting with the full
                // list would only follow the icon's own drawable state.
                DrawableCompat.setTintList(icon, ColorStateList.valueOf(tintList.getColorForState(mergeStates(layout, iconView), tintList.getDefaultColor())));
            } else {
                DrawableCompat.setTintList(icon, tintList);
            }
            if (tintMode != null) {
                DrawableCompat.setTintMode(icon, tintMode);
            }
        }
        // Wrapping or mutating can return a different drawable; it is set back on the view only in
        // that case.
        if (iconView.getDrawable() != icon) {
            iconView.setImageDrawable(icon);
        }
    }

    /** Re-tints the icon for the current states; only a stateful tint changes anything. */
    public static void refreshIconDrawableState(TextInputLayout layout, CheckableImageButton iconView, ColorStateList tintList) {
        Drawable icon = iconView.getDrawable();
        // Without a drawable or a stateful tint there is nothing to re-resolve, since a plain tint
        // set by applyIconTint does not depend on state.
        if (icon == null || tintList == null || !tintList.isStateful()) {
            return;
        }
        icon = DrawableCompat.wrap(icon).mutate();
        DrawableCompat.setTintList(icon, ColorStateList.valueOf(tintList.getColorForState(mergeStates(layout, iconView), tintList.getDefaultColor())));
        iconView.setImageDrawable(icon);
    }

    /** The icon is focusable and clickable only with a click or long-click listener. */
    public static void setIconClickable(CheckableImageButton iconView, View.OnLongClickListener longClickListener) {
        // Clickability comes from listeners already on the view, and long-clickability from the
        // argument. For example, a long-click listener alone gives focusable true, clickable
        // false, long-clickable true and accessibility YES.
        boolean clickable = iconView.hasOnClickListeners();
        boolean longClickable = longClickListener != null;
        boolean focusable = clickable || longClickable;
        iconView.setFocusable(focusable);
        iconView.setClickable(clickable);
        iconView.setPressable(clickable);
        iconView.setLongClickable(longClickable);
        iconView.setImportantForAccessibility(focusable ? View.IMPORTANT_FOR_ACCESSIBILITY_YES : View.IMPORTANT_FOR_ACCESSIBILITY_NO);
    }

    /**
     * The value 4 and any value outside 0-6 fall through to CENTER.
     */
    public static ImageView.ScaleType convertScaleType(int scaleType) {
        switch (scaleType) {
            case 0: return ImageView.ScaleType.FIT_XY;
            case 1: return ImageView.ScaleType.FIT_START;
            case 2: return ImageView.ScaleType.FIT_CENTER;
            case 3: return ImageView.ScaleType.FIT_END;
            case 5: return ImageView.ScaleType.CENTER_CROP;
            case 6: return ImageView.ScaleType.CENTER_INSIDE;
            default: return ImageView.ScaleType.CENTER;
        }
    }

    /**
     * Layout states come first and icon states follow: layout [a, b] and icon [c] give [a, b, c].
     * A state spec matches only when all of its states are present, so a spec that needs states
     * from both views can still match.
     */
    private static int[] mergeStates(TextInputLayout layout, CheckableImageButton iconView) {
        int[] layoutStates = layout.getDrawableState();
        int[] iconStates = iconView.getDrawableState();
        int[] states = Arrays.copyOf(layoutStates, layoutStates.length + iconStates.length);
        System.arraycopy(iconStates, 0, states, layoutStates.length, iconStates.length);
        return states;
    }
}

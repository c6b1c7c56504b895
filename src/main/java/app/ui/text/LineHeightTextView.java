/*
 * A TextView that, when given a text appearance, also applies the line height defined in that
 * style. It does this only when the theme's textAppearanceLineHeightEnabled attribute resolves to
 * true, which is also the default when the theme does not set it. The platform android:lineHeight
 * is read first and the library lineHeight second. The first one that resolves to a non-negative
 * pixel size is applied.
 */
package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.google.android.material.R;
import com.google.android.material.resources.MaterialAttributes;
import com.google.android.material.resources.MaterialResources;

import app.resources.ResourceIds;


public final class LineHeightTextView extends AppCompatTextView {

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        // The normal appearance is applied first, so the line height set below overrides whatever
        // it left.
        super.setTextAppearance(context, resId);
        if (MaterialAttributes.resolveBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, R.styleable.MaterialTextAppearance);
            Context viewContext = getContext();
            // -1 means no line height was found yet, and it is also the default passed when an
            // attribute is absent.
            int lineHeight = -1;
            // Use the first of the line height attributes that resolves to a value
            for (int index : new int[]{R.styleable.MaterialTextAppearance_android_lineHeight, R.styleable.MaterialTextAppearance_lineHeight}) {
                // If android:lineHeight resolves to, say, 20 px, the loop stops here and the
                // library attribute is never read.
                if (lineHeight >= 0) {
                    break;
                }
                lineHeight = MaterialResources.getDimensionPixelSize(viewContext, obtainStyledAttributes, index, -1);
            }
            // The typed array is released as soon as the value is read, since only the int is
            // needed afterwards.
            obtainStyledAttributes.recycle();
            // If neither attribute is set, the view keeps its current line height.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}

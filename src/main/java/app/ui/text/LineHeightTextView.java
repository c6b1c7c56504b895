package app.ui.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.dordato.app.R;

import app.resources.ResourceIds;

import widget.BaseTextView;

import util.MathUtils;

import styles.StyledResources;

public final class LineHeightTextView extends BaseTextView {

    public LineHeightTextView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public final void setTextAppearance(Context context, int resId) {
        super.setTextAppearance(context, resId);
        // The flag defaults to true, so the line height is applied unless the theme turns it off.
        if (MathUtils.getThemeBoolean(context, R.attr.textAppearanceLineHeightEnabled, true)) {
            TypedArray obtainStyledAttributes = context.getTheme().obtainStyledAttributes(resId, ResourceIds.attrSet24);
            Context viewContext = getContext();
            int lineHeight = -1;
            // Use the first of the line height attributes that resolves to a value
            for (int index : new int[]{1, 2}) {
                // -1 means unset. A size of 0 counts as found and ends the search.
                if (lineHeight >= 0) {
                    break;
                }
                lineHeight = StyledResources.getDimensionPixelSize(viewContext, obtainStyledAttributes, index, -1);
            }
            obtainStyledAttributes.recycle();
            // If no attribute resolves, the line height left by super stays as it is.
            if (lineHeight >= 0) {
                setLineHeight(lineHeight);
            }
        }
    }
}

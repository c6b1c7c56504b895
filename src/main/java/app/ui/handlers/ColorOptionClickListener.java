/*
 * Repaints a preview view with the color of the option picked from a dropdown list.
 */
package app.ui.handlers;

import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;
import kotlin.collections.CollectionsKt;

public final class ColorOptionClickListener implements AdapterView.OnItemClickListener {
    public final List options;
    public final View preview;

	public ColorOptionClickListener(View view, ArrayList arrayList) {
        this.options=arrayList;
        this.preview=view;
    }

	@Override
	public final void onItemClick(AdapterView adapterView, View view, int i, long j) {
        // The adapter position indexes the options list directly. getOrNull yields null for a
        // position outside the list, and the preview then keeps its current color.
        ColorOption option = (ColorOption) CollectionsKt.getOrNull(this.options, i);
        if (option != null) {
            this.preview.setBackgroundColor(option.color);
        }
    }
}

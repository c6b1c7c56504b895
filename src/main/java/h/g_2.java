package h;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.view.ActionMode;
import androidx.appcompat.view.SupportMenuInflater;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Each callback is forwarded to e. Menu updates also refresh the presenter on d.
 */
public final class g_2 extends ActionMode implements MenuBuilder.Callback {
    public Context c;
    public ActionBarContextView d;
    public ActionMode.Callback e;
    public WeakReference f;
    public boolean g;
    public MenuBuilder h;

    @Override // MenuBuilder.Callback
    public final void onMenuModeChange(MenuBuilder menu) {
        invalidate();
        this.d.showOverflowMenu();
    }

    @Override // MenuBuilder.Callback
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        return this.e.onActionItemClicked(this, menuItem);
    }

    @Override // ActionMode
    public final void finish() {
        if (this.g) {
            return;
        }
        this.g = true;
        this.e.onDestroyActionMode(this);
    }

    @Override // ActionMode
    public final View getCustomView() {
        WeakReference weakReference = this.f;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // ActionMode
    public final MenuBuilder getMenu() {
        return this.h;
    }

    @Override // ActionMode
    public final MenuInflater getMenuInflater() {
        return new SupportMenuInflater(this.d.getContext());
    }

    @Override // ActionMode
    public final CharSequence getSubtitle() {
        return this.d.getSubtitle();
    }

    @Override // ActionMode
    public final CharSequence getTitle() {
        return this.d.getTitle();
    }

    @Override // ActionMode
    public final void invalidate() {
        this.e.onPrepareActionMode(this, this.h);
    }

    @Override // ActionMode
    public final boolean isTitleOptional() {
        return this.d.isTitleOptional();
    }

    @Override // ActionMode
    public final void setCustomView(View view) {
        this.d.setCustomView(view);
        // A null view clears the stored reference.
        this.f = view != null ? new WeakReference<>(view) : null;
    }

    @Override // ActionMode
    public final void setSubtitle(int resId) {
        setSubtitle(this.c.getString(resId));
    }

    @Override // ActionMode
    public final void setSubtitle(CharSequence charSequence) {
        this.d.setSubtitle(charSequence);
    }

    @Override // ActionMode
    public final void setTitle(int resId) {
        setTitle(this.c.getString(resId));
    }

    @Override // ActionMode
    public final void setTitle(CharSequence charSequence) {
        this.d.setTitle(charSequence);
    }

    @Override // ActionMode
    public final void setTitleOptionalHint(boolean titleOptional) {
        // Sets the inherited flag as well as the view, so both stay in step.
        super.setTitleOptionalHint(titleOptional);
        this.d.setTitleOptional(titleOptional);
    }
}

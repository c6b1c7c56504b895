/*
 * Drives an action mode whose bar is an ActionBarContextView. Title, subtitle, custom view and the
 * title-optional flag are read from and written to that view, while preparing, item clicks and
 * teardown go to the stored ActionMode.Callback. The menu reports back through
 * MenuBuilder.Callback, so a selected item reaches the callback through onMenuItemSelected. No
 * public field is set here, so context, contextView, callback and menu must be assigned before any
 * method runs.
 */
package app.actionmode;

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
 * Each action mode callback is forwarded to the given ActionMode.Callback. Menu updates also
 * refresh the presenter on the context view.
 */
public final class StandaloneActionMode extends ActionMode implements MenuBuilder.Callback {
    /**
     * Used only to resolve string resource ids in the int overloads of setTitle and setSubtitle.
     */
    public Context context;
    public ActionBarContextView contextView;
    public ActionMode.Callback callback;
    /**
     * Holds the custom view weakly, so getCustomView returns null once the view is unset or has
     * been collected.
     */
    public WeakReference customView;
    /**
     * Set by the first finish; later calls return early, so onDestroyActionMode runs at most once
     * per instance.
     */
    public boolean finished;
    public MenuBuilder menu;

    @Override // MenuBuilder.Callback
    public final void onMenuModeChange(MenuBuilder menu) {
        // Re-runs onPrepareActionMode on the current menu before the overflow opens, so the popup
        // shows the items as just prepared.
        invalidate();
        this.contextView.showOverflowMenu();
    }

    @Override // MenuBuilder.Callback
    public final boolean onMenuItemSelected(MenuBuilder menu, MenuItem menuItem) {
        return this.callback.onActionItemClicked(this, menuItem);
    }

    @Override // ActionMode
    public final void finish() {
        if (this.finished) {
            return;
        }
        this.finished = true;
        this.callback.onDestroyActionMode(this);
    }

    @Override // ActionMode
    public final View getCustomView() {
        WeakReference weakReference = this.customView;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // ActionMode
    public final MenuBuilder getMenu() {
        return this.menu;
    }

    @Override // ActionMode
    public final MenuInflater getMenuInflater() {
        // Builds a new inflater on each call, from the bar view's context rather than the context
        // field.
        return new SupportMenuInflater(this.contextView.getContext());
    }

    @Override // ActionMode
    public final CharSequence getSubtitle() {
        return this.contextView.getSubtitle();
    }

    @Override // ActionMode
    public final CharSequence getTitle() {
        return this.contextView.getTitle();
    }

    @Override // ActionMode
    public final void invalidate() {
        this.callback.onPrepareActionMode(this, this.menu);
    }

    @Override // ActionMode
    public final boolean isTitleOptional() {
        return this.contextView.isTitleOptional();
    }

    @Override // ActionMode
    public final void setCustomView(View view) {
        this.contextView.setCustomView(view);
        // A null view clears the stored reference.
        this.customView = view != null ? new WeakReference<>(view) : null;
    }

    @Override // ActionMode
    public final void setSubtitle(int resId) {
        setSubtitle(this.context.getString(resId));
    }

    @Override // ActionMode
    public final void setSubtitle(CharSequence charSequence) {
        this.contextView.setSubtitle(charSequence);
    }

    @Override // ActionMode
    public final void setTitle(int resId) {
        setTitle(this.context.getString(resId));
    }

    @Override // ActionMode
    public final void setTitle(CharSequence charSequence) {
        this.contextView.setTitle(charSequence);
    }

    @Override // ActionMode
    public final void setTitleOptionalHint(boolean titleOptional) {
        // Sets the inherited flag as well as the view, so both stay in step.
        super.setTitleOptionalHint(titleOptional);
        this.contextView.setTitleOptional(titleOptional);
    }
}

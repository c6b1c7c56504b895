package h;

import android.content.Context;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.ActionBarContextView;

import java.lang.ref.WeakReference;

/**
 * Each callback is forwarded to e. Menu updates also refresh the presenter on d.
 */
public final class g_2 extends c_2 implements i.m_2 {
    public Context c;
    public ActionBarContextView d;
    public b_2 e;
    public WeakReference f;
    public boolean g;
    public i.o_2 h;

    @Override // i.m_2
    public final void b(i.o_2 menu) {
        h();
        j.m_2 menuPresenter = this.d.d;
        if (menuPresenter != null) {
            menuPresenter.l();
        }
    }

    @Override // i.m_2
    public final boolean s(i.o_2 menu, MenuItem menuItem) {
        return this.e.a(this, menuItem);
    }

    @Override // h.c_2
    public final void a() {
        if (this.g) {
            return;
        }
        this.g = true;
        this.e.c(this);
    }

    @Override // h.c_2
    public final View c() {
        WeakReference weakReference = this.f;
        if (weakReference != null) {
            return (View) weakReference.get();
        }
        return null;
    }

    @Override // h.c_2
    public final i.o_2 d() {
        return this.h;
    }

    @Override // h.c_2
    public final MenuInflater e() {
        return new l_2(this.d.getContext());
    }

    @Override // h.c_2
    public final CharSequence f() {
        return this.d.getSubtitle();
    }

    @Override // h.c_2
    public final CharSequence g() {
        return this.d.getTitle();
    }

    @Override // h.c_2
    public final void h() {
        this.e.b(this, this.h);
    }

    @Override // h.c_2
    public final boolean i() {
        return this.d.s;
    }

    @Override // h.c_2
    public final void j(View view) {
        this.d.setCustomView(view);
        // A null view clears the stored reference.
        this.f = view != null ? new WeakReference<>(view) : null;
    }

    @Override // h.c_2
    public final void k(int resId) {
        l(this.c.getString(resId));
    }

    @Override // h.c_2
    public final void l(CharSequence charSequence) {
        this.d.setSubtitle(charSequence);
    }

    @Override // h.c_2
    public final void m(int resId) {
        n(this.c.getString(resId));
    }

    @Override // h.c_2
    public final void n(CharSequence charSequence) {
        this.d.setTitle(charSequence);
    }

    @Override // h.c_2
    public final void o(boolean titleOptional) {
        // Sets the inherited flag as well as the view, so both stay in step.
        this.b = titleOptional;
        this.d.setTitleOptional(titleOptional);
    }
}

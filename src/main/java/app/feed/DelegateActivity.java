/*
 * Base PreferenceActivity that hands its lifecycle callbacks, content-view calls, title changes
 * and menu invalidation to one delegate object of type d.l. getDelegate creates that object on
 * first use from the activity and its window and keeps it in delegate, so every override reaches
 * the same instance. The setContentView, addContentView and invalidateOptionsMenu overrides call
 * only the delegate, never super. getMenuInflater builds its inflater once and caches it in the
 * delegate's v field.
 */
package app.feed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class DelegateActivity extends PreferenceActivity {

    public d.l delegate;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Both delegate calls, e() and then h() with the saved state, run before super.onCreate,
        // and the first of them creates the delegate through getDelegate.
        getDelegate().e();
        getDelegate().h(savedInstanceState);
        super.onCreate(savedInstanceState);
    }

    @Override
    public final void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        ((d.l)getDelegate()).v();
    }

    @Override
    public final void onPostResume() {
        super.onPostResume();
        d.l delegateImpl = (d.l) getDelegate();
        delegateImpl.z();
        // p(true) is skipped when u is null.
        d.a_2 actionBar = delegateImpl.u;
        if (actionBar != null) {
            actionBar.p(true);
        }
    }

    @Override
    public final void onStop() {
        super.onStop();
        getDelegate().j();
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        getDelegate().i();
    }

    /**
     * The field is typed d.l, so the casts of this result back to d.l elsewhere in the class
     * always hold.
     */
    public final d.j_2 getDelegate() {
        if (delegate == null) {
            delegate = new d.l(this, getWindow(), null);
        }
        return delegate;
    }

    @Override
    public final MenuInflater getMenuInflater() {
        d.l delegateImpl = (d.l) getDelegate();
        if (delegateImpl.v == null) {
            delegateImpl.z();
            d.a_2 actionBar = delegateImpl.u;
            // Follows the same z-then-u sequence as onPostResume, and when u is null the inflater
            // is built from the delegate's p instead.
            delegateImpl.v = new g.f_2(actionBar != null ? actionBar.e() : delegateImpl.p);
        }
        return delegateImpl.v;
    }

    @Override
    public final void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        getDelegate().g(newConfig);
    }

    @Override
    public final void setContentView(int layoutResID) {
        getDelegate().l(layoutResID);
    }

    @Override
    public void setContentView(View view) {
        getDelegate().m(view);
    }

    @Override
    public final void setContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().n(view, params);
    }

    @Override
    public final void addContentView(View view, ViewGroup.LayoutParams params) {
        getDelegate().c(view, params);
    }

    @Override
    public final void onTitleChanged(CharSequence title, int color) {
        super.onTitleChanged(title, color);
        getDelegate().o(title);
    }

    @Override
    public final void invalidateOptionsMenu() {
        getDelegate().f();
    }
}

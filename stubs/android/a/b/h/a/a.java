// Stand-in for the support library's ActionBar (renamed members as the app calls them),
// a wrapper around the platform ActionBar.
package a.b.h.a;

import android.app.ActionBar;
import android.graphics.drawable.Drawable;
import android.view.View;

public class a {
    private final ActionBar bar;

    a(ActionBar bar) {
        this.bar = bar;
    }

    /** setCustomView. */
    public void a(View view) {
        bar.setCustomView(view);
    }

    /** setBackgroundDrawable. */
    public void a(Drawable drawable) {
        bar.setBackgroundDrawable(drawable);
    }

    /** setDisplayShowHomeEnabled. */
    public void c(boolean enabled) {
        bar.setDisplayShowHomeEnabled(enabled);
    }

    /** setDisplayShowCustomEnabled. */
    public void d(boolean enabled) {
        bar.setDisplayShowCustomEnabled(enabled);
    }

    /** setDisplayHomeAsUpEnabled. */
    public void e(boolean enabled) {
        bar.setDisplayHomeAsUpEnabled(enabled);
    }

    /** setDisplayShowTitleEnabled. */
    public void f(boolean enabled) {
        bar.setDisplayShowTitleEnabled(enabled);
    }
}

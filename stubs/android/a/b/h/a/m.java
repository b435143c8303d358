// Stand-in for the support library's AppCompatActivity (renamed members as the app calls them),
// built on the platform Activity, its ActionBar and its FragmentManager.
package a.b.h.a;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentManager;
import android.support.v7.widget.Toolbar;

public class m extends Activity {

    /** getSupportActionBar: the window's action bar, or null when the theme has none. */
    public a l() {
        ActionBar bar = getActionBar();
        return bar == null ? null : new a(bar);
    }

    /** setSupportActionBar. */
    public void a(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public FragmentManager getSupportFragmentManager() {
        return getFragmentManager();
    }

    /** getSupportFragmentManager under its renamed name. */
    public FragmentManager e() {
        return getSupportFragmentManager();
    }
}

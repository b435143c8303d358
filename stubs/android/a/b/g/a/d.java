// Stand-in for the support library's DialogFragment (renamed members as the app calls them),
// built on the platform DialogFragment.
package a.b.g.a;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

public class d extends DialogFragment {

    /** setArguments. */
    public void g(Bundle args) {
        setArguments(args);
    }

    /** setCancelable. */
    public void d(boolean cancelable) {
        setCancelable(cancelable);
    }

    /** show. */
    public void a(FragmentManager manager, String tag) {
        show(manager, tag);
    }
}

/*
 * Click listener that accepts any AsyncTask, keeps nothing and does nothing when clicked.
 */
package app.net.tasks;

import android.content.DialogInterface;

public class PlaceholderClickListener implements DialogInterface.OnClickListener {


    public PlaceholderClickListener(android.os.AsyncTask task) {
    }

    @Override
    public void onClick(DialogInterface arg0, int arg1) {
        //nothing

    }
}

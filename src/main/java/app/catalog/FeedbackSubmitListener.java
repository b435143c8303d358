/*
 * Checks the feedback text field and, if it is not blank, sends it with the logged-in user's id
 * through a background FeedbackTask. A blank entry gets an inline error and focus instead.
 */
package app.catalog;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import app.net.tasks.FeedbackTask;

import com.galvivel.adislapp.FeedbackActivity;
import com.galvivel.adislapp.R;

public class FeedbackSubmitListener implements View.OnClickListener {

    public final FeedbackActivity activity;

    public FeedbackSubmitListener(FeedbackActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        EditText feedbackField = (EditText)activity.findViewById(R.id.editFieldFeedback);
        String feedback =feedbackField.getText().toString();

        // The earlier error is cleared first, so a corrected entry no longer shows the old
        // message.
        feedbackField.setError(null);
        if (!FeedbackActivity.checkNotBlank(activity, feedback)) {
            feedbackField.setError("Pls enter your valuable feedback");
            feedbackField.requestFocus();
        }
        else
        {
            // The preferences file name and the key are both the login_user_id string. If no user
            // id was stored, "0" is sent.
            SharedPreferences userPref = activity.getSharedPreferences(activity.getString(R.string.login_user_id), Context.MODE_PRIVATE);
            String userId = userPref.getString(activity.getString(R.string.login_user_id), "0");
            new FeedbackTask(activity).execute(userId, feedback);
        }
    }
}

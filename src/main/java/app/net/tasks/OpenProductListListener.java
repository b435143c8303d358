/*
 * Success-dialog listener for CreateProductTask: pressing OK starts ProductListActivity from the
 * task's activity.
 */
package app.net.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvivel.adislapp.ProductListActivity;

public class OpenProductListListener implements DialogInterface.OnClickListener {
	/**
	 * Kept so onClick can use the task's activity as the context that launches the next screen.
	 */
	public final CreateProductTask task;

	public OpenProductListListener(CreateProductTask task) {
		this.task = task;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent =  new Intent (task.activity, ProductListActivity.class);
		task.activity.startActivity(intent);
	}

}

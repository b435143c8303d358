/*
 * Handles OK on UomProductSubmitTask's success alert by starting ProductListActivity from the
 * task's activity, which it reaches through the host task it holds.
 */
package app.net.tasks;

import android.content.DialogInterface;
import android.content.Intent;

import com.galvivel.adislapp.ProductListActivity;

public class UomProductSubmitSuccessListener implements DialogInterface.OnClickListener 
{
	public final UomProductSubmitTask host;
	
	public UomProductSubmitSuccessListener(UomProductSubmitTask host) {
		this.host = host;
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int i)
	{
		Intent intent = new Intent(host.activity, ProductListActivity.class);
		host.activity.startActivity(intent);
	}
}

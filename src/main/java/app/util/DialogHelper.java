package app.util;

import android.app.AlertDialog;

/**
 * Small builders shared by the screens and tasks: the "Status" alert and a text seeded with a prefix.
 */
public class DialogHelper {

	public static AlertDialog createDialog(AlertDialog.Builder builder, String title, String message) {
		return builder.setTitle(title).setMessage(message).create();
	}

	public static StringBuilder createBuilder(String prefix) {
		return new StringBuilder(prefix);
	}
}

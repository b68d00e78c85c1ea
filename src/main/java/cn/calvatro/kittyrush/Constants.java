/*
 * Holds static link and user fields and shows a one-button message dialog for MainActivity.
 */
package cn.calvatro.kittyrush;

import android.app.AlertDialog;

public class Constants {
	public static String LinkID;
	public static String LinkGUID;
	public static String ID;
	public static final String IS_REALSERVER = "true";

	/**
	 * Needs MainActivity.onCreate to have set m_activity first; runOnUiThread lets a caller on any
	 * thread show the dialog.
	 */
	public static void ShowDialog(final String message) {
		MainActivity.m_activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(MainActivity.m_activity).setMessage(message).setPositiveButton("OK", null).show();
			}
		});
	}
}

/*
 * Entry activity that copies the userid and guid query parameters of the launching link into
 * Constants, then starts MainActivity and finishes itself.
 */
package cn.calvatro.kittyrush;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class SubActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		CheckLink();
		Intent intent = new Intent(SubActivity.this, MainActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * Without link data both values stay unchanged, and a missing parameter becomes null.
	 */
	private void CheckLink() {
		if (getIntent() == null) {
			return;
		}
		Uri uri = getIntent().getData();
		if (uri != null) {
			Constants.LinkID = uri.getQueryParameter("userid");
			Constants.LinkGUID = uri.getQueryParameter("guid");
		}
	}
}

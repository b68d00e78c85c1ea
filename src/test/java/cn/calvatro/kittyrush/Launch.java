/*
 * Runs a scripted session without assertions: it may set the SIM, opens a link or the launcher
 * entry, and follows each activity's next started intent until none is left. It then makes the
 * purchases named in the buy property, pauses and resumes MainActivity once, and prints log lines,
 * toasts and dialogs as they appear. m_toastsShown and m_lastDialog record what has already been
 * printed, so showWhatShowed prints only what is new.
 */
package cn.calvatro.kittyrush;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as its hosts would: Robolectric plays the phone, and this class
 * the phone's and the game's part. Run it with
 * mvn -q -ntp test -Dtest=Launch [-Dlink=URI] [-Dsim=MCC+MNC] [-Dbuy=1,6]
 */
@RunWith(RobolectricTestRunner.class)
public class Launch {
	private Application m_app;
	private int m_toastsShown = 0;
	private AlertDialog m_lastDialog = null;

	@Test
	public void start() throws Exception {
		// Echoes log output to standard output, which is where the stub UnityPlayer's game
		// messages appear.
		ShadowLog.stream = System.out;
		m_app = RuntimeEnvironment.getApplication();
		System.out.println("application: " + m_app.getClass().getName());
		String sim = System.getProperty("sim");
		if (sim != null) {
			shadowOf((TelephonyManager) m_app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(sim);
		}

		String link = System.getProperty("link");
		Intent intent;
		// A non-empty link becomes a browsable VIEW intent, so it resolves only to activities that
		// accept browser links; otherwise this package's launcher MAIN intent is used.
		if (link != null && !link.isEmpty()) {
			intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
			intent.addCategory(Intent.CATEGORY_BROWSABLE);
		} else {
			intent = new Intent(Intent.ACTION_MAIN);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			intent.setPackage(m_app.getPackageName());
		}
		ActivityController<MainActivity> main = null;
		// Follows the chain: for example, a link opens the link activity, whose started intent
		// then opens MainActivity; the loop ends when an activity starts nothing.
		while (intent != null) {
			ResolveInfo info = m_app.getPackageManager().resolveActivity(intent, 0);
			if (info == null) {
				System.out.println("no activity opens " + intent);
				break;
			}
			Class<? extends Activity> activityClass = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(activityClass, intent).setup();
			System.out.println("opened " + activityClass.getSimpleName() + (controller.get().isFinishing() ? ", which finished" : ""));
			if (controller.get() instanceof MainActivity) {
				// Keeps the last MainActivity opened; the unchecked cast holds after the
				// instanceof test.
				main = (ActivityController<MainActivity>) controller;
			}
			intent = shadowOf(controller.get()).getNextStartedActivity();
			showWhatShowed();
		}
		System.out.println("Constants.LinkID = " + Constants.LinkID + ", Constants.LinkGUID = " + Constants.LinkGUID);
		// Without a MainActivity there is no game to buy from, so the run stops after the launch.
		if (main == null) {
			return;
		}

		String buy = System.getProperty("buy");
		if (buy != null && !buy.isEmpty()) {
			for (String index : buy.split(",")) {
				System.out.println("game: PayManager.BuyItem(" + index.trim() + ")");
				// Spaces around entries are trimmed, e.g. "1, 6" buys 1 then 6; a non-numeric
				// entry throws NumberFormatException and ends the run.
				PayManager.BuyItem(Integer.parseInt(index.trim()));
				shadowOf(Looper.getMainLooper()).idle();
				showWhatShowed();
			}
		}

		System.out.println("player leaves the game and comes back");
		// Resuming calls CheckItemHandler, which is where paid Umipay orders can reach the game.
		main.pause().resume();
		// Runs whatever the resume posted to the main looper before printing.
		shadowOf(Looper.getMainLooper()).idle();
		showWhatShowed();
	}

	private void showWhatShowed() {
		// Compares counts rather than texts, so a repeated toast text is still noticed, though
		// only the latest text is printed.
		if (ShadowToast.shownToastCount() > m_toastsShown) {
			System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			m_toastsShown = ShadowToast.shownToastCount();
		}
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// An identity check, so a dialog is printed once even while it stays the latest across
		// later calls.
		if (dialog != null && dialog != m_lastDialog) {
			System.out.println("dialog: " + shadowOf(dialog).getMessage());
			m_lastDialog = dialog;
		}
	}
}

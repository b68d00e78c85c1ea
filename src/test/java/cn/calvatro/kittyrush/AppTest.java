/*
 * Robolectric tests that drive MainActivity, the link activity and PayManager.BuyItem against the
 * stub SDKs, reading what the game received from log lines tagged UnityPlayer.TAG. start sets the
 * SIM operator before setup so that onCreate picks the pay type from it. buy idles the main looper
 * so that queued handler messages run before anything is checked. The stubs' billing code and paid
 * flag are static, so backToUnpaid resets them after each test and passes pending Umipay orders to
 * the registered receiver.
 */
package cn.calvatro.kittyrush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;

import mm.sms.purchasesdk.SMSPurchase;

import net.umipay.android.UmiPaySDKManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import cn.calvatro.kittyrush.baidu.DemoApplication;

@RunWith(RobolectricTestRunner.class)
public class AppTest {
	private static final String CHINA_MOBILE = "46000";
	private static final String OTHER_OPERATOR = "46001";
	/**
	 * Expected dialog text for an item the Umipay path refuses; it must match PayManager's message
	 * exactly.
	 */
	private static final String CANT_BUY = "구매할 수 없습니다.";

	@After
	public void backToUnpaid() {
		SMSPurchase.setBillingCode(SMSPurchase.NOT_PAID);
		UmiPaySDKManager.setPaid(false);
		// The stub removes the orders the receiver returns as handled, so a paid order from one
		// test does not turn up in the next.
		UmiPaySDKManager.getUnHandledOrders(RuntimeEnvironment.getApplication());
	}

	private ActivityController<MainActivity> start(String simOperator) {
		Application app = RuntimeEnvironment.getApplication();
		// Must come before setup, because onCreate reads the SIM operator only once.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimOperator(simOperator);
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	private Activity openLink(String link) throws Exception {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
		// Resolves the link through the manifest's intent filters, so the declared scheme is
		// tested too; a link no activity accepts makes info null and the test fails with an
		// exception.
		return Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), intent).setup().get();
	}

	private void buy(int index) {
		PayManager.BuyItem(index);
		// BuyItem may post to the main handler; idling runs those messages before the test reads
		// the results.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** What the game received, as "GameObject.Method: message". */
	private List<String> gameMessages(String method) {
		List<String> messages = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(UnityPlayer.TAG)) {
			if (item.msg.contains("." + method + ": ")) {
				// Keeps only the text after the first ": ", e.g. "Obj.UmiBillingFinish: CANCEL"
				// gives "CANCEL".
				messages.add(item.msg.substring(item.msg.indexOf(": ") + 2));
			}
		}
		return messages;
	}

	// the jobs

	@Test
	public void startOnChinaMobileSimTellsGameItsPayType() {
		// Also checks that the manifest names DemoApplication as the application class.
		assertTrue(RuntimeEnvironment.getApplication() instanceof DemoApplication);
		start(CHINA_MOBILE);
		assertEquals(List.of("CHINAMOBILE"), gameMessages("SetEnablePayType"));
	}

	@Test
	public void inviteLinkStoresUserAndOpensGame() throws Exception {
		Activity activity = openLink("cn.calvatro.kittyrush://open?userid=7&guid=ab");
		assertTrue(activity instanceof SubActivity);
		assertEquals("7", Constants.LinkID);
		assertEquals("ab", Constants.LinkGUID);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void paidSmsPurchaseSendsPaycodeAndTradeId() {
		start(CHINA_MOBILE);
		SMSPurchase.setBillingCode(SMSPurchase.ORDER_OK);
		buy(1);
		List<String> results = gameMessages("ChinaMobileBillingFinish");
		assertEquals(1, results.size());
		// Expects the paycode and a trade id joined by a colon; the stub gives a trade id only for
		// ORDER_OK.
		assertTrue(results.get(0), results.get(0).matches("30000831059701:.+"));
	}

	@Test
	public void unpaidUmipayPurchaseIsCancel() {
		start(OTHER_OPERATOR);
		// Stub Umipay is unpaid by default, so the pay view fails at once and the game gets
		// CANCEL.
		buy(3);
		assertEquals(List.of("CANCEL"), gameMessages("UmiBillingFinish"));
	}

	@Test
	public void paidUmipayOrderReachesGameOnceWhenPlayerComesBack() {
		ActivityController<MainActivity> main = start(OTHER_OPERATOR);
		UmiPaySDKManager.setPaid(true);
		buy(3);
		assertEquals("充值完成！请耐心等候充值结果", ShadowToast.getTextOfLatestToast());
		// A paid Umipay purchase only shows a toast; the game hears of it later, when the order is
		// received.
		assertTrue(gameMessages("UmiBillingFinish").isEmpty());

		// Resuming calls CheckItemHandler, which the test expects to deliver the pending order for
		// item 3.
		main.pause().resume();
		List<String> results = gameMessages("UmiBillingFinish");
		assertEquals(1, results.size());
		assertTrue(results.get(0), results.get(0).matches("3:.+"));

		// No second message is expected, which holds only if the receiver returned the order as
		// handled, so the stub dropped it.
		main.pause().resume();
		assertEquals(1, gameMessages("UmiBillingFinish").size());
	}

	// the rules

	@Test
	public void linkWithoutUserAndGuidClearsThemAndStillOpensGame() throws Exception {
		Constants.LinkID = "7";
		Constants.LinkGUID = "ab";
		// A link without a query must leave both fields null, even after they were set.
		Activity activity = openLink("cn.calvatro.kittyrush://open");
		assertNull(Constants.LinkID);
		assertNull(Constants.LinkGUID);
		assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void simOfAnotherOperatorPicksYoumi() {
		start(OTHER_OPERATOR);
		assertEquals(List.of("YOUMI"), gameMessages("SetEnablePayType"));
	}

	@Test
	public void smsTimeoutAndUnpaidResults() {
		start(CHINA_MOBILE);
		SMSPurchase.setBillingCode(SMSPurchase.ORDER_OK_TIMEOUT);
		buy(2);
		SMSPurchase.setBillingCode(SMSPurchase.NOT_PAID);
		buy(2);
		// A timeout is expected to be reported by name, and an unpaid code as DEFAULT.
		assertEquals(List.of("ORDER_OK_TIMEOUT", "DEFAULT"), gameMessages("ChinaMobileBillingFinish"));
	}

	@Test
	public void chinaMobileSellsItemsWithoutPaycodeThroughUmipay() {
		ActivityController<MainActivity> main = start(CHINA_MOBILE);
		// These items are expected to go through Umipay even on a China Mobile SIM; each unpaid
		// try gives one UmiBillingFinish, five in all.
		for (int index : new int[] { 6, 7, 9, 10, 12 }) {
			buy(index);
		}
		assertEquals(5, gameMessages("UmiBillingFinish").size());
		assertTrue(gameMessages("ChinaMobileBillingFinish").isEmpty());

		UmiPaySDKManager.setPaid(true);
		buy(6);
		main.pause().resume();
		List<String> results = gameMessages("UmiBillingFinish");
		assertEquals(6, results.size());
		// The sixth message, from the paid retry of item 6, starts with that item index.
		assertTrue(results.get(5), results.get(5).matches("6:.+"));
	}

	@Test
	public void youmiRefusesItem11AndShowsDialogForItem0() {
		start(OTHER_OPERATOR);
		buy(11);
		// Item 11 is expected to be refused with no dialog, item 0 with the CANT_BUY dialog, and
		// neither reaches the game.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		buy(0);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(CANT_BUY, shadowOf(dialog).getMessage());
		assertTrue(gameMessages("UmiBillingFinish").isEmpty());
	}
}

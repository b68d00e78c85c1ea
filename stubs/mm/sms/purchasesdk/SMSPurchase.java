// Stand-in for China Mobile's SMS purchase SDK: no SMS is sent and no billing
// service is asked. An order answers unpaid unless a test sets another code
// with setBillingCode.
package mm.sms.purchasesdk;

import android.content.Context;

import java.util.HashMap;

public class SMSPurchase {
	public static final int INIT_OK = 100;
	public static final int ORDER_OK = 1001;
	public static final int ORDER_OK_TIMEOUT = 1214;
	public static final int NOT_PAID = 1099;

	private static SMSPurchase m_instance;
	private static int m_billingCode = NOT_PAID;
	private static int m_tradeCount = 0;

	public static SMSPurchase getInstance() {
		if (m_instance == null) {
			m_instance = new SMSPurchase();
		}
		return m_instance;
	}

	/** For tests only: the code that the next orders answer. */
	public static void setBillingCode(int code) {
		m_billingCode = code;
	}

	public void setAppInfo(String appId, String appKey, int mode) {
	}

	public void smsInit(Context context, OnSMSPurchaseListener listener) {
		listener.onInitFinish(INIT_OK);
	}

	/**
	 * This stub answers at once, on the caller's thread. The real SDK answers only after the SMS
	 * exchange.
	 */
	public void smsOrder(Context context, String paycode, OnSMSPurchaseListener listener) {
		HashMap result = new HashMap();
		if (m_billingCode == ORDER_OK) {
			m_tradeCount++;
			result.put("Paycode", paycode);
			result.put("TradeID", "SMS" + System.currentTimeMillis() + "-" + m_tradeCount);
		}
		listener.onBillingFinish(m_billingCode, result);
	}

	public static String getReason(int code) {
		switch (code) {
		case INIT_OK:
			return "init done";
		case ORDER_OK:
			return "paid";
		case ORDER_OK_TIMEOUT:
			return "ordered, the confirmation timed out";
		case NOT_PAID:
			return "not paid";
		default:
			return "unknown code " + code;
		}
	}
}

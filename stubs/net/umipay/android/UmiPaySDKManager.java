// Stand-in for Umipay's pay SDK: no pay view opens and no pay service is asked.
// A payment answers unpaid unless a test sets it to pay with setPaid; a paid
// payment is kept as an order until the order receiver takes it.
package net.umipay.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import net.umipay.android.interfaces.InitCallbackListener;
import net.umipay.android.interfaces.OrderReceiverListener;
import net.umipay.android.interfaces.PayProcessListener;

public class UmiPaySDKManager {
	public static final int INIT_OK = 0;
	public static final int PAY_PROCESS_SUCCESS = 1;
	public static final int PAY_PROCESS_FAIL = 2;

	private static OrderReceiverListener m_orderReceiverListener;
	private static PayProcessListener m_payProcessListener;
	private static boolean m_paid = false;
	private static int m_orderCount = 0;
	private static List m_orders = new ArrayList();

	/** For tests only: whether the next payments are paid. */
	public static void setPaid(boolean paid) {
		m_paid = paid;
	}

	public static void initSDK(Context context, GameParamInfo gameParam, InitCallbackListener initCallbackListener, OrderReceiverListener orderReceiverListener) {
		m_orderReceiverListener = orderReceiverListener;
		initCallbackListener.onInitCallback(INIT_OK, "init " + gameParam.m_appId);
	}

	public static void setPayProcessListener(PayProcessListener listener) {
		m_payProcessListener = listener;
	}

	/**
	 * This stub answers before returning. The real SDK answers after the player leaves its pay
	 * view.
	 */
	public static void showPayView(Context context, UmiPaymentInfo payment) {
		if (!m_paid) {
			m_payProcessListener.OnPayProcess(PAY_PROCESS_FAIL);
			return;
		}
		UmipayOrderInfo order = new UmipayOrderInfo();
		m_orderCount++;
		order.m_oid = "UMI" + System.currentTimeMillis() + "-" + m_orderCount;
		order.m_tradeNo = payment.m_tradeno;
		order.m_rid = payment.m_serverId;
		order.m_status = 1;
		order.m_payType = payment.m_serviceType;
		order.m_amount = payment.m_payMoney;
		order.m_realMoney = payment.m_payMoney;
		order.m_cData = payment.m_customInfo;
		order.m_payTime_s = System.currentTimeMillis() / 1000L;
		m_orders.add(order);
		m_payProcessListener.OnPayProcess(PAY_PROCESS_SUCCESS);
	}

	public static void getUnHandledOrders(Context context) {
		List handled = m_orderReceiverListener.onReceiveOrders(new ArrayList(m_orders));
		m_orders.removeAll(handled);
	}
}

/*
 * Hosts the game: on creation it stores itself in static fields, builds and initialises a
 * PayManager, sends main-thread handler messages to BuyItemHandler by message code, and chooses
 * the pay type from the SIM operator code. The static Umipay listeners log the init result and
 * pass received orders to PayManager.onReceiveOrders. Each resume calls CheckItemHandler.
 */
package cn.calvatro.kittyrush;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.unity3d.player.UnityPlayerActivity;

import java.util.List;

import net.umipay.android.interfaces.InitCallbackListener;
import net.umipay.android.interfaces.OrderReceiverListener;

import cn.calvatro.kittyrush.PayManager.PayType;

public class MainActivity extends UnityPlayerActivity {
	public static Context m_context;
	public static Activity m_activity;
	PayManager m_payManager;

	public static InitCallbackListener m_initCallbackListener = new InitCallbackListener() {
		@Override
		public void onInitCallback(int code, String message) {
			Log.w(PayManager.TAG, "Umipay init : " + code + " " + message);
		}
	};

	public static OrderReceiverListener m_orderReceiverlistener = new OrderReceiverListener() {
		@Override
		public List onReceiveOrders(List orders) {
			// Returns PayManager's result unchanged as the list of orders handled.
			return PayManager.onReceiveOrders(orders);
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_context = this;
		m_activity = this;

		m_payManager = new PayManager();
		m_payManager.Init(this);
		// The handler is bound to the main looper, so msg.what reaches BuyItemHandler on the UI
		// thread whichever thread sent it.
		PayManager.SetMainHandler(new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				m_payManager.BuyItemHandler(msg.what);
			}
		});

		TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String simOperator = telephonyManager.getSimOperator();
		// Only these three codes choose CHINAMOBILE; any other code, such as 46001, and a null
		// operator choose YOUMI.
		if ("46000".equals(simOperator) || "46002".equals(simOperator) || "46007".equals(simOperator)) {
			PayManager.setPaytype(PayType.CHINAMOBILE);
		} else {
			PayManager.setPaytype(PayType.YOUMI);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		m_payManager.CheckItemHandler();
	}
}

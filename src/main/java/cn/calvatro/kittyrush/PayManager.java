/*
 * Routes in-game purchases from Unity to one of two payment SDKs and reports each outcome back to
 * Unity through UnitySendMessage. Init stores the context and starts both SDKs, and setPaytype
 * picks the channel and tells Unity which one is enabled. BuyItem only posts the item index to the
 * handler given to SetMainHandler, while BuyItemHandler places the order, either as an SMS order
 * code or through the pay view built by BuyUmiItem. Results come back through the SMS purchase
 * listener, the pay-process listener and onReceiveOrders, and CheckItemHandler asks for orders not
 * yet handled.
 */
package cn.calvatro.kittyrush;

import android.content.Context;
import android.os.Handler;
import android.text.format.DateFormat;
import android.util.Log;
import android.widget.Toast;

import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mm.sms.purchasesdk.OnSMSPurchaseListener;
import mm.sms.purchasesdk.SMSPurchase;

import net.umipay.android.GameParamInfo;
import net.umipay.android.UmiPaySDKManager;
import net.umipay.android.UmiPaymentInfo;
import net.umipay.android.UmipayOrderInfo;
import net.umipay.android.interfaces.PayProcessListener;

public class PayManager {
	public static final String TAG = "CHINA_MOBIEIE";
	public static Handler m_payHandler;
	static Context m_context;

	/**
	 * m_context must be stored first because initChinamobileSDK passes it to smsInit, although the
	 * Umi setup reads MainActivity.m_context instead.
	 */
	public void Init(Context context) {
		m_context = context;
		initChinamobileSDK();
		initUmiSDK();
	}

	private static final String APPID = "YOUR_APP_ID";
	private static final String APPKEY = "YOUR_APP_KEY";
	static SMSPurchase smsPurchase;

	private void initChinamobileSDK() {
		smsPurchase = SMSPurchase.getInstance();
		// 请将APPID和APPKEY，计费点信息按照商务提供的文档内容填写
		try {
			smsPurchase.setAppInfo(APPID, APPKEY, 1);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		smsPurchase.smsInit(m_context, onSMSPurchaseListener);
	}

	private void initUmiSDK() {
		GameParamInfo gameParam = new GameParamInfo();
		gameParam.setAppId("YOUR_UMI_APP_ID");
		gameParam.setAppSecret("YOUR_UMI_APP_SECRET");
		gameParam.setSDKCallBack(true);
		UmiPaySDKManager.initSDK(MainActivity.m_context, gameParam, MainActivity.m_initCallbackListener, MainActivity.m_orderReceiverlistener);
		initPayProcessListener();
	}

	/**
	 * Status 2 reports FALSE or CANCEL to Unity, and status 1 only shows a toast, because the paid
	 * item is delivered later through onReceiveOrders; any other status is ignored.
	 */
	private void initPayProcessListener() {
		UmiPaySDKManager.setPayProcessListener(new PayProcessListener() {

			@Override
			public void OnPayProcess(int status) {
				switch (status) {
				case 2: // PAY_PROCESS_FAIL
					Log.w(TAG, "initPayProcessListener : UmipaySDKStatusCode.PAY_PROCESS_FAIL");
					// a quick failure right after opening the pay view is treated as a user cancel
					if(System.currentTimeMillis() - umiUIOpenTime >10000)
					{
						UnityPlayer.UnitySendMessage("BillingManager", "UmiBillingFinish", "FALSE");
					}
					else
					{
						UnityPlayer.UnitySendMessage("BillingManager", "UmiBillingFinish", "CANCEL");
					}
					break;
				case 1: // PAY_PROCESS_SUCCESS
					Log.w(TAG, "initPayProcessListener : UmipaySDKStatusCode.PAY_PROCESS_SUCCESS");
					Toast.makeText(MainActivity.m_activity.getApplicationContext(), "充值完成！请耐心等候充值结果", Toast.LENGTH_SHORT).show();
					break;
				}
			}
		});
	}

	/**
	 * Stays null until this runs, and BuyItemHandler then logs an unknown pay type.
	 */
	public static void setPaytype(PayType paytype) {
		currentPaytype = paytype;
		UnityPlayer.UnitySendMessage("MAndroidManager", "SetEnablePayType", currentPaytype.toString());
	}

	public static void SetMainHandler(Handler handler) {
		m_payHandler = handler;
	}

	/**
	 * SetMainHandler must be called first; the index becomes the message's what value.
	 */
	public static void BuyItem(int index) {
		m_payHandler.sendEmptyMessage(index);
	}

	/**
	 * With no pay type chosen this does nothing, and any SDK exception is logged rather than
	 * thrown.
	 */
	public void CheckItemHandler() {
		Log.w(TAG, "CheckItemHandler " + currentPaytype);
		try {
			if (currentPaytype == PayType.YOUMI || currentPaytype == PayType.CHINAMOBILE) {
				UmiPaySDKManager.getUnHandledOrders(m_context);
			}
		} catch (Exception e) {
			Log.w(TAG, "CheckItemHandler Exception : " + e);
		}
	}

	/**
	 * For CHINAMOBILE, indexes 6, 7, 9, 10 and 12 go to the Umi pay view, and the rest use the
	 * OrderIds entry at that index; for YOUMI, every index except 11 goes to Umi.
	 */
	public void BuyItemHandler(int index) {
		try {
			if (currentPaytype == PayType.CHINAMOBILE) {
				if (index == 6 || index == 7 || index == 9 || index == 10 || index == 12) {
					BuyUmiItem(index);
				} else {
					smsPurchase.smsOrder(m_context, OrderIds[index], onSMSPurchaseListener);
				}
			} else if (currentPaytype == PayType.YOUMI) {
				if (index == 11) {
					Log.w(TAG, "BuyItem : " + index + " can not buy Youmi");
				} else {
					BuyUmiItem(index);
				}

			} else {
				Log.w(TAG, "payType is unknow");
			}
		} catch (Exception e) {
			Log.w(TAG, "BuyItem : " + index + " Exception :  " + e.toString());
		}
	}

	/**
	 * Indexed by item index; the empty slots 6, 7, 9 and 10 are the items BuyItemHandler routes to
	 * Umi instead.
	 */
	static String[] OrderIds = { "30000831059705", "30000831059701", "30000831059702", "30000831059703", "30000831059704", "30000831059706", "", "", "30000831059707", "", "", "30000831059709" };

	/**
	 * Set true by onInitFinish once the SMS SDK reports that init has finished.
	 */
	private static boolean isInit = false;
	private static PayType currentPaytype = null;

	public enum PayType {
		UNKNOW, CHINAMOBILE, YOUMI
	}

	/**
	 * The trade number is the index as a decimal string, so index 3 returns as trade number "3" in
	 * onReceiveOrders; indexes 0 and 11 show a dialog and return without opening the view.
	 */
	private void BuyUmiItem(int index) {

		int PayMoney = 0;

		// Set before the switch, so the early returns for 0 and 11 also reset the timer the
		// pay-process listener compares against.
		umiUIOpenTime = System.currentTimeMillis();
		String Desc = "";

		String Tradeno = index + "";
		String CustomInfo = Constants.IS_REALSERVER;
		switch (index) {
		case 0:
			Constants.ShowDialog("구매할 수 없습니다.");
			return;
		case 1:
			PayMoney = 4;
			Desc = "5宝石";
			break;
		case 2:
			PayMoney = 6;
			Desc = "10宝石";
			break;
		case 3:
			PayMoney = 15;
			Desc = "25宝石";
			break;
		case 4:
			PayMoney = 30;
			Desc = "50宝石\u00a0";
			break;
		case 5:
			PayMoney = 30;
			Desc = "30元月卡";
			break;
		case 6:
			PayMoney = 50;
			Desc = "90宝石";
			break;
		case 7:
			PayMoney = 100;
			Desc = "200宝石 ";
			break;
		case 8:
			PayMoney = 30;
			Desc = "孟买小帅 ";
			break;
		case 9:
			PayMoney = 45;
			Desc = "波斯安可";
			break;
		case 10:
			PayMoney = 55;
			Desc = "馋嘴小灰";
			break;
		case 11:
			Constants.ShowDialog("구매할 수 없습니다.");
			return;
		case 12:
			PayMoney = 60;
			Desc = "利刃佐罗";
			break;
		default:
			break;
		}

		UmiPaymentInfo umipayInfo = new UmiPaymentInfo();
		umipayInfo.setServiceType(1);
		umipayInfo.setPayMoney(PayMoney);
		umipayInfo.setDesc(Desc);
		umipayInfo.setTradeno(Tradeno);
		umipayInfo.setCustomInfo(CustomInfo);
		umipayInfo.setServerId(Constants.ID);
		UmiPaySDKManager.showPayView(MainActivity.m_context, umipayInfo);
	}

	/**
	 * Read by the pay-process listener: a failure 4 seconds after opening reports CANCEL, and one
	 * 12 seconds after reports FALSE.
	 */
	long umiUIOpenTime;

	private OnSMSPurchaseListener onSMSPurchaseListener = new OnSMSPurchaseListener() {
		@Override
		public void onInitFinish(int code) {
			Log.w(TAG, "onInitFinish : " + code);
			isInit = true;
		}

		@Override
		public void onBillingFinish(int code, HashMap arg1) {
			Log.d(TAG, "billing finish, status code = " + code);
			String result = "BuillingFinish : ";
			// 此次计费的状态码
			if (code == 1001) {
				if (arg1 != null) {
					String Paycode = (String) arg1.get("Paycode");
					if (Paycode != null && Paycode.trim().length() != 0) {
						result += ",Paycode:" + Paycode;
					}
					// 支付通道返回的详细信息，如果请求通道没有失败，不排除有此内容为空的可能性，请开发者自行处理
					String tradeId = (String) arg1.get("TradeID");
					if (tradeId != null && tradeId.trim().length() != 0) {
						result += ",tradeid:" + tradeId;
					}

					UnityPlayer.UnitySendMessage("BillingManager", "ChinaMobileBillingFinish", Paycode + ":" + tradeId);
				}
			} else if (code == 1214) {
				UnityPlayer.UnitySendMessage("BillingManager", "ChinaMobileBillingFinish", "ORDER_OK_TIMEOUT");
				result += "ORDER_OK_TIMEOUT";
			} else {
				UnityPlayer.UnitySendMessage("BillingManager", "ChinaMobileBillingFinish", "DEFAULT");
				result += "not ORDER_OK not ORDER_OK_TIMEOUT : " + SMSPurchase.getReason(code);

			}
			Log.w(TAG, result);
		}
	};

	/**
	 * Each order that casts cleanly is returned, and those with status 1 are also sent to Unity;
	 * orders that throw are counted and left out of the list.
	 */
	public static List onReceiveOrders(List orders) {
		int i = 0;
		List tmpOrders = new ArrayList();
		for (Object order : orders) {
			try {
				UmipayOrderInfo info = (UmipayOrderInfo) order;
				if (info.getStatus() == 1) {
					// The pay time is in seconds; multiplying by 1000L keeps the milliseconds in a
					// long, since 1,500,000,000 × 1000 overflows an int.
					String payTime = DateFormat.format("yyyy-MM-dd kk:mm:ss", info.getPayTime_s() * 1000L).toString();
					String res = String.format("支付订单号:%s \n外部订单号:%s \n用户标记:%s \n订单状态:%s \n支付通道:%s \n获得金币:%s \n金额:%s￥ \n支付时间:%s \n自定义数据:%s \n", info.getOid(), info.getTradeNo(), info.getRid(),
							info.getStatus(), info.getPayType(), info.getAmount(), info.getRealMoney(), payTime, info.getCData());
					// For trade number "3" this sends "3:" followed by the order id.
					String Res = info.getTradeNo() + ":" + info.getOid();
					UnityPlayer.UnitySendMessage("BillingManager", "UmiBillingFinish", Res);
					tmpOrders.add(order);
				} else {
					tmpOrders.add(order);
				}
			} catch (Exception ex) {
				i++;

				Log.w(TAG, i + " , false : Exception " + ex);
			}
		}
		return tmpOrders;
	}
}

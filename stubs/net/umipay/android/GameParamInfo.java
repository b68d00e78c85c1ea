// Stand-in for Umipay's GameParamInfo: the game's keys for the pay SDK.
package net.umipay.android;

public class GameParamInfo {
	String m_appId;
	String m_appSecret;
	boolean m_sdkCallBack;

	public void setAppId(String appId) {
		m_appId = appId;
	}

	public void setAppSecret(String appSecret) {
		m_appSecret = appSecret;
	}

	public void setSDKCallBack(boolean sdkCallBack) {
		m_sdkCallBack = sdkCallBack;
	}
}

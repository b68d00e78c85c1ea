// Stand-in for Umipay's UmiPaymentInfo: what one payment asks for.
package net.umipay.android;

public class UmiPaymentInfo {
	int m_serviceType;
	int m_payMoney;
	String m_desc;
	String m_tradeno;
	String m_customInfo;
	String m_serverId;

	public void setServiceType(int serviceType) {
		m_serviceType = serviceType;
	}

	public void setPayMoney(int payMoney) {
		m_payMoney = payMoney;
	}

	public void setDesc(String desc) {
		m_desc = desc;
	}

	public void setTradeno(String tradeno) {
		m_tradeno = tradeno;
	}

	public void setCustomInfo(String customInfo) {
		m_customInfo = customInfo;
	}

	public void setServerId(String serverId) {
		m_serverId = serverId;
	}
}

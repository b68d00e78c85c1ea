// Stand-in for Umipay's UmipayOrderInfo: one order that the pay service reports.
package net.umipay.android;

public class UmipayOrderInfo {
	String m_oid;
	String m_tradeNo;
	String m_rid;
	int m_status;
	int m_payType;
	int m_amount;
	int m_realMoney;
	String m_cData;
	long m_payTime_s;

	public String getOid() {
		return m_oid;
	}

	public String getTradeNo() {
		return m_tradeNo;
	}

	public String getRid() {
		return m_rid;
	}

	public int getStatus() {
		return m_status;
	}

	public int getPayType() {
		return m_payType;
	}

	public int getAmount() {
		return m_amount;
	}

	public int getRealMoney() {
		return m_realMoney;
	}

	public String getCData() {
		return m_cData;
	}

	public long getPayTime_s() {
		return m_payTime_s;
	}
}

/*
 * Holds one ticket object read-only. The constructor copies five fields with the opt getters, so
 * missing keys become 0 or "" instead of throwing.
 */
package com.garravio.brinotra.user.groupon;

import org.json.JSONObject;

/**
 * 团购券：cid 券id，v 券密码，s 状态（1有效 2已使用 其他已过期），pt 退款状态（0已支付 1退款中 2已退款 3退款失败），ept 有效期至
 */
public class TicketInfo {

	private int cid;
	private String vcode;
	private int status;
	private int payStatus;
	private String passTime;

	public TicketInfo(JSONObject json) {
		this.cid = json.optInt("cid");
		this.vcode = json.optString("v");
		this.status = json.optInt("s");
		this.payStatus = json.optInt("pt");
		this.passTime = json.optString("ept");
	}

	public int getCid() {
		return cid;
	}

	public String getVcode() {
		return vcode;
	}

	public int getStatus() {
		return status;
	}

	public int getPayStatus() {
		return payStatus;
	}

	public String getPassTime() {
		return passTime;
	}
}

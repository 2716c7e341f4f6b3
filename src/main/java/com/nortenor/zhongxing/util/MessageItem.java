package com.nortenor.zhongxing.util;

/**
 * One row of the phone's SMS store, as SMSObserver hands it to SmsHandler.
 */
public class MessageItem {
	private int id;
	private int type;
	private String phone;
	private String body;
	private long date;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDate(long date) {
		this.date = date;
	}
}

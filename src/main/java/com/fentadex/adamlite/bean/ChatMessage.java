package com.fentadex.adamlite.bean;

/**
 * One chat message between the customer and the dealer. isCustomerMsg is "True" for the
 * customer's own messages.
 */
public class ChatMessage {

	private int id;
	private String isCustomerMsg;
	private String msg;
	private String msgDate;
	private String showYesOrNo;
	private String personGuid;

	public void setId(int id) {
		this.id = id;
	}
	public String getIsCustomerMsg() {
		return isCustomerMsg;
	}
	public void setIsCustomerMsg(String isCustomerMsg) {
		this.isCustomerMsg = isCustomerMsg;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public String getMsgDate() {
		return msgDate;
	}
	public void setMsgDate(String msgDate) {
		this.msgDate = msgDate;
	}
	public void setShowYesOrNo(String showYesOrNo) {
		this.showYesOrNo = showYesOrNo;
	}
	public void setPersonGuid(String personGuid) {
		this.personGuid = personGuid;
	}
}

/*
 * Holds one chat message and the identity it is sent under (dealer id, name, vin and person guid)
 * as strings with setters only, so Gson can serialize it as a request body.
 */
package com.fentadex.adamlite.bean;

/**
 * Body of the SendMessageToDealer request, sent as Gson JSON.
 */
public class SendMessageToDealer {

	private String dealerId;
	private String firstName;
	private String lastName;
	private String vin;
	private String message;
	private String personGuid;

	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public void setPersonGuid(String personGuid) {
		this.personGuid = personGuid;
	}
}

package com.fentadex.adamlite.bean;

/**
 * Body of the RegisterDeviceId request, sent as Gson JSON: ties this device's GCM id to the
 * registered person.
 */
public class RegisterDeviceId {

	private String deviceId;
	private String dealerId;
	private String firstName;
	private String lastName;
	private String vin;
	private String personGuid;
	private String deviceTypeId;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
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
	public void setPersonGuid(String personGuid) {
		this.personGuid = personGuid;
	}
	public void setDeviceTypeId(String deviceTypeId) {
		this.deviceTypeId = deviceTypeId;
	}
}

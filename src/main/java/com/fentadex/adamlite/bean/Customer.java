/*
 * Holds a registration's person, dealer and vehicle fields as strings, set one by one and then
 * serialized whole by Gson into the RegistrationRequest body.
 */
package com.fentadex.adamlite.bean;

/**
 * Body of the RegisterCustomerLite request, sent as Gson JSON.
 */
public class Customer {

	private String dealerGroupId;
	private String dealerId;
	private String vehicle;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String address;
	private String city;
	private String state;
	private String zip;
	private String personGuid;

	public void setDealerGroupId(String dealerGroupId) {
		this.dealerGroupId = dealerGroupId;
	}
	public void setDealerId(String dealerId) {
		this.dealerId = dealerId;
	}
	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public void setState(String state) {
		this.state = state;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public void setPersonGuid(String personGuid) {
		this.personGuid = personGuid;
	}

	/**
	 * The RoboSpice cache key: every value sent, so a changed registration is never answered from
	 * the cache.
	 */
	public String getCacheStr() {
		// Joins all twelve fields with underscores in declaration order, and a null field shows as
		// the text null; with only firstName Ada set, the key begins null_null_null_Ada_.
		return dealerGroupId + "_" + dealerId + "_" + vehicle + "_" + firstName + "_" + lastName + "_"
				+ email + "_" + phone + "_" + address + "_" + city + "_" + state + "_" + zip + "_" + personGuid;
	}
}

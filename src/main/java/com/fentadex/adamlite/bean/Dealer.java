/*
 * Plain data holder for a dealer record: twenty string fields, a getter and setter for each, and a
 * toString that prints every field as name='value'.
 */
package com.fentadex.adamlite.bean;

public class Dealer {
	
	/**
	 * No field is checked on set. The detail fragment treats null, empty and the literal text
	 * "null" as absent when it builds its address, phone and email lines.
	 */
	private String address1;
	private String address2;
	private String city;
	/**
	 * The detail fragment's dealer name line reads from the registration's dealer value, not from
	 * this field.
	 */
	private String name;
	private String desc;
	/**
	 * Shown by the detail fragment after servicePh, joined with " - " when both are present.
	 */
	private String email;
	private String generalInquiryPh;
	/**
	 * Held as a String, but the detail fragment compares it with a numeric id through
	 * Integer.parseInt, so there it must contain only a parseable integer.
	 */
	private String id;
	private String imageHttpPath;
	private String imageOSPath;
	/**
	 * Forms the detail fragment's phone line together with managerPh, name first.
	 */
	private String managerName;
	private String managerPh;
	private String salesPh;
	private String serviceEmailFromId;
	private String serviceEmailFromName;
	private String serviceEmailSubject;
	/**
	 * Shown first on the detail fragment's email line, before the email address.
	 */
	private String servicePh;
	private String state;
	private String zipcode;
	/**
	 * Appended last, after zipcode, by the detail fragment's address formatting.
	 */
	private String zipcode4;
	
	public String getAddress1() {
		return address1;
	}
	public void setAddress1(String address1) {
		this.address1 = address1;
	}
	public String getAddress2() {
		return address2;
	}
	public void setAddress2(String address2) {
		this.address2 = address2;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getGeneralInquiryPh() {
		return generalInquiryPh;
	}
	public void setGeneralInquiryPh(String generalInquiryPh) {
		this.generalInquiryPh = generalInquiryPh;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getImageHttpPath() {
		return imageHttpPath;
	}
	public void setImageHttpPath(String imageHttpPath) {
		this.imageHttpPath = imageHttpPath;
	}
	public String getImageOSPath() {
		return imageOSPath;
	}
	public void setImageOSPath(String imageOSPath) {
		this.imageOSPath = imageOSPath;
	}
	public String getManagerName() {
		return managerName;
	}
	public void setManagerName(String managerName) {
		this.managerName = managerName;
	}
	public String getManagerPh() {
		return managerPh;
	}
	public void setManagerPh(String managerPh) {
		this.managerPh = managerPh;
	}
	public String getSalesPh() {
		return salesPh;
	}
	public void setSalesPh(String salesPh) {
		this.salesPh = salesPh;
	}
	public String getServiceEmailFromId() {
		return serviceEmailFromId;
	}
	public void setServiceEmailFromId(String serviceEmailFromId) {
		this.serviceEmailFromId = serviceEmailFromId;
	}
	public String getServiceEmailFromName() {
		return serviceEmailFromName;
	}
	public void setServiceEmailFromName(String serviceEmailFromName) {
		this.serviceEmailFromName = serviceEmailFromName;
	}
	public String getServiceEmailSubject() {
		return serviceEmailSubject;
	}
	public void setServiceEmailSubject(String serviceEmailSubject) {
		this.serviceEmailSubject = serviceEmailSubject;
	}
	public String getServicePh() {
		return servicePh;
	}
	public void setServicePh(String servicePh) {
		this.servicePh = servicePh;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZipcode() {
		return zipcode;
	}
	public void setZipcode(String zipcode) {
		this.zipcode = zipcode;
	}
	public String getZipcode4() {
		return zipcode4;
	}
	public void setZipcode4(String zipcode4) {
		this.zipcode4 = zipcode4;
	}
	
	/**
	 * Each value is wrapped in single quotes and null fields print as null, so in this output a
	 * missing value and the text "null" look the same.
	 */
	@Override
	public String toString() {
		return "Dealer{" +
				"address1='" + address1 + '\'' +
				", address2='" + address2 + '\'' +
				", city='" + city + '\'' +
				", name='" + name + '\'' +
				", desc='" + desc + '\'' +
				", email='" + email + '\'' +
				", generalInquiryPh='" + generalInquiryPh + '\'' +
				", id='" + id + '\'' +
				", imageHttpPath='" + imageHttpPath + '\'' +
				", imageOSPath='" + imageOSPath + '\'' +
				", managerName='" + managerName + '\'' +
				", managerPh='" + managerPh + '\'' +
				", salesPh='" + salesPh + '\'' +
				", serviceEmailFromId='" + serviceEmailFromId + '\'' +
				", serviceEmailFromName='" + serviceEmailFromName + '\'' +
				", serviceEmailSubject='" + serviceEmailSubject + '\'' +
				", servicePh='" + servicePh + '\'' +
				", state='" + state + '\'' +
				", zipcode='" + zipcode + '\'' +
				", zipcode4='" + zipcode4 + '\'' +
				'}';
	}
}

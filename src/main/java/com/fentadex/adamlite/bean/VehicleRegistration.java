/*
 * Keeps one owner's contact details, vehicle, chosen dealer and dealer group, person guid and
 * registered flag. The object travels two ways: as Gson JSON for storage, and as a Parcel between
 * components, where writeToParcel and the private constructor must agree on field order. The two
 * Data fields go through writeData and readData, which put a presence flag before each one so that
 * a null dealer survives the trip. The boolean is written as the int 1 or 0.
 */
package com.fentadex.adamlite.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The owner's registration of one vehicle with a dealer. Stored as Gson JSON by SharedPreference
 * and handed to ChatActivity as a Parcelable; registered turns true once the server accepts it.
 */
public class VehicleRegistration implements Parcelable {

	private String vehicle;
	private String firstName;
	private String lastName;
	private String email;
	private String phone;
	private String address;
	private String city;
	private String state;
	private String zip;
	/**
	 * The chosen dealer's id and name; Data compares by id alone, so the stored dealer still
	 * matches a freshly loaded list.
	 */
	private Data dealer;
	private Data dealerGroup;
	private String personGuid;
	private boolean registered;

	public VehicleRegistration() {
	}

	private VehicleRegistration(Parcel in) {
		vehicle = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		email = in.readString();
		phone = in.readString();
		address = in.readString();
		city = in.readString();
		state = in.readString();
		zip = in.readString();
		// Each readData call consumes a flag and, when the flag is set, an int and a string, so
		// the dealer has to be read before the dealer group to line up with writeToParcel.
		dealer = readData(in);
		dealerGroup = readData(in);
		personGuid = in.readString();
		// Any value other than 1 reads as false; writeToParcel only ever writes 1 or 0.
		registered = in.readInt() == 1;
	}

	public String getVehicle() {
		return vehicle;
	}
	public void setVehicle(String vehicle) {
		this.vehicle = vehicle;
	}
	public String getFirstName() {
		return firstName;
	}
	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}
	public String getLastName() {
		return lastName;
	}
	public void setLastName(String lastName) {
		this.lastName = lastName;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getZip() {
		return zip;
	}
	public void setZip(String zip) {
		this.zip = zip;
	}
	public Data getDealer() {
		return dealer;
	}
	public void setDealer(Data dealer) {
		this.dealer = dealer;
	}
	public Data getDealerGroup() {
		return dealerGroup;
	}
	public void setDealerGroup(Data dealerGroup) {
		this.dealerGroup = dealerGroup;
	}
	public String getPersonGuid() {
		return personGuid;
	}
	public void setPersonGuid(String personGuid) {
		this.personGuid = personGuid;
	}
	public boolean isRegistered() {
		return registered;
	}
	public void setRegistered(boolean registered) {
		this.registered = registered;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(vehicle);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(email);
		dest.writeString(phone);
		dest.writeString(address);
		dest.writeString(city);
		dest.writeString(state);
		dest.writeString(zip);
		writeData(dest, dealer);
		writeData(dest, dealerGroup);
		dest.writeString(personGuid);
		dest.writeInt(registered ? 1 : 0);
	}

	private static void writeData(Parcel dest, Data data) {
		// Writes a lone 0 for null, or 1 followed by the id and the value; for new Data(11,
		// "Riverside Ford") the parcel receives 1, 11, Riverside Ford.
		dest.writeInt(data == null ? 0 : 1);
		if (data != null) {
			dest.writeInt(data.getId());
			dest.writeString(data.getValue());
		}
	}

	private static Data readData(Parcel in) {
		// Java evaluates the operands from left to right, so the flag is read first and the id
		// before the value, matching writeData; a flag of 0 reads nothing more.
		return in.readInt() == 0 ? null : new Data(in.readInt(), in.readString());
	}

	public static final Parcelable.Creator<VehicleRegistration> CREATOR = new Parcelable.Creator<VehicleRegistration>() {
		public VehicleRegistration createFromParcel(Parcel in) {
			return new VehicleRegistration(in);
		}

		public VehicleRegistration[] newArray(int size) {
			return new VehicleRegistration[size];
		}
	};
}

/*
 * Carries one push message's dealer id, sender name, text, type, title, vin, time, content title
 * and ticker text, and lets it cross between Android components as a Parcelable. writeToParcel
 * writes the ten fields in a fixed order, and the private Parcel constructor reads them back in
 * that same order. CREATOR is the entry Android uses to rebuild the object, for example when
 * ChatTest reads the appNotification extra with getParcelableExtra.
 */
package com.fentadex.adamlite.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A push message from the dealer, as GcmIntentService reads it. messageType "Notification" is
 * shown in a dialog, "Chat" opens the chat with that dealer.
 */
public class AppNotification implements Parcelable {

	private int dealerId;
	private String firstName;
	private String lastName;
	private String message;
	private String messageType;
	private String title;
	private String vin;
	private String time;
	private String contentTitle;
	private String tickerText;

	public AppNotification() {
	}

	/**
	 * Reads the int first and then nine strings, exactly in the order writeToParcel writes them; a
	 * field added to one side only would shift every later read.
	 */
	private AppNotification(Parcel in) {
		dealerId = in.readInt();
		firstName = in.readString();
		lastName = in.readString();
		message = in.readString();
		messageType = in.readString();
		title = in.readString();
		vin = in.readString();
		time = in.readString();
		contentTitle = in.readString();
		tickerText = in.readString();
	}

	public int getDealerId() {
		return dealerId;
	}
	public void setDealerId(int dealerId) {
		this.dealerId = dealerId;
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
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getMessageType() {
		return messageType;
	}
	public void setMessageType(String messageType) {
		this.messageType = messageType;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getVin() {
		return vin;
	}
	public void setVin(String vin) {
		this.vin = vin;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getContentTitle() {
		return contentTitle;
	}
	public void setContentTitle(String contentTitle) {
		this.contentTitle = contentTitle;
	}
	public String getTickerText() {
		return tickerText;
	}
	public void setTickerText(String tickerText) {
		this.tickerText = tickerText;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This order is the whole wire format, because a Parcel stores no field names, so it must
		// match the private constructor field for field.
		dest.writeInt(dealerId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(message);
		dest.writeString(messageType);
		dest.writeString(title);
		dest.writeString(vin);
		dest.writeString(time);
		dest.writeString(contentTitle);
		dest.writeString(tickerText);
	}

	/**
	 * Android finds this static field by its name CREATOR when it turns a Parcel back into an
	 * AppNotification or an array of them.
	 */
	public static final Parcelable.Creator<AppNotification> CREATOR = new Parcelable.Creator<AppNotification>() {
		public AppNotification createFromParcel(Parcel in) {
			return new AppNotification(in);
		}

		public AppNotification[] newArray(int size) {
			return new AppNotification[size];
		}
	};
}

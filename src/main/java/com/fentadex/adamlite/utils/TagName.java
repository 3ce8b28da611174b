/*
 * Holds the JSON keys and service endpoints the app uses, as string constants with no behaviour.
 */
package com.fentadex.adamlite.utils;

public class TagName {

	/**
	 * These are result member names; JsonParser reads none of these four, only the field keys that
	 * follow.
	 */
	public static final String TAG_GET_DEALERS = "GetDealersResult";
	public static final String TAG_GET_CHAT_MESSAGES_RESULT = "GetChatMessagesLiteResult";
	public static final String KEY_GET_DEALER_DETAILS_RESULT = "GetDealerDetailsResult";
	public static final String TAG_REGISTER_DEVICE_ID_RESULT = "RegisterDeviceIdResult";

	/**
	 * Id and Value are shared keys: JsonParser reads both for Data, and Id for ChatMessage and
	 * Dealer, so changing either one affects all three.
	 */
	public static final String TAG_ID = "Id";
	public static final String TAG_VALUE = "Value";

	/**
	 * Each key must match the JSON spelling exactly. A mismatch makes optString return "" rather
	 * than fail, so the error shows up only as empty fields.
	 */
	public static final String TAG_ADDR = "Address1";
	public static final String TAG_ADDR2 = "Address2";
	public static final String TAG_CITY = "City";
	public static final String TAG_DESC = "Description";
	public static final String TAG_DEALER_NAME = "DealerName";
	public static final String TAG_EMAIL = "EmailAddress";
	public static final String TAG_GEN_INQUIRY_PH = "GeneralInquryPhone";
	public static final String TAG_IMG_HTTP_PATH = "ImageHttpPath";
	public static final String TAG_IMG_OS_PATH = "ImageOSPath";
	public static final String TAG_MANAGER_NAME = "ManagerName";
	public static final String TAG_MANAGER_PH = "ManagerPhone";
	public static final String TAG_SALES_PH = "SalesPhone";
	public static final String TAG_SERVICE_PH = "ServicePhone";
	public static final String TAG_SERVICE_EMAIL_FROM_ID = "ServiceEmailFromId";
	public static final String TAG_SERVICE_EMAIL_FROM_NAME = "ServiceEmailFromName";
	public static final String TAG_SERVICE_EMAIL_SUB = "ServiceEmailSubject";
	public static final String TAG_STATE = "State";
	public static final String TAG_ZIP = "ZipCode";
	public static final String TAG_ZIP4 = "ZipCode4";
	public static final String TAG_IS_CUST_MSG = "IsCustMsg";
	public static final String TAG_MSG = "Msg";
	public static final String TAG_MSG_DATE = "MsgDt";
	public static final String TAG_SHOW_YES_NO = "ShowYesNo";
	public static final String TAG_PERSON_GUID = "PersonGuid";

	public static final String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
	  public static final String URL_REGISTER = "https://api.dealer-service.example/ATPRestWebServices/RestSvs.svc/RegisterCustomerLite";
	public static final String URL_REGISTER_DEVICE_ID = "https://api.dealer-service.example/ATPRestWebServices/RestSvs.svc/RegisterDeviceId";
   /**
    * %d is a String.format slot, so each dealer URL takes one integer argument.
    */
   public static final String URL_DEALERS = "https://api.dealer-service.example/ATPRestWebServices/RestSvs.svc/GetDealers/%d";
   public static final String URL_DEALERS_DETAILS = "https://api.dealer-service.example/ATPRestWebServices/RestSvs.svc/GetDealerDetails/%d";

	/**
	 * This URL takes one integer and then three strings, filled in that order. The register,
	 * device-id and send-message URLs take no arguments, and RegisterDeviceIdRequest posts its
	 * JSON to the device-id one.
	 */
	public static final String URL_GET_CHAT_MESSAGES = "https://api.dealer-service.example/ATPRestWebServices/RestSvs.svc/GetChatMessagesLite/%d/%s/%s/%s";
	public static final String SEND_MESSAGE_TO_DEALER_URL = "https://api.dealer-service.example/ATPRestWebServices/RestSvs.svc/SendMessageToDealer";

}

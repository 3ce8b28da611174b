/*
 * Turns server JSON into the app's bean objects. Two methods walk a JSONArray and build one bean
 * per element, and three map a single JSONObject onto one bean. Every key comes from TagName, so a
 * key renamed there changes what each method looks up. The methods share no state and can be
 * called in any order.
 */
package com.fentadex.adamlite.parser;

import com.fentadex.adamlite.bean.ChatMessage;
import com.fentadex.adamlite.bean.Data;
import com.fentadex.adamlite.bean.Dealer;
import com.fentadex.adamlite.utils.TagName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonParser {

	/**
	 * parses <code>JsonArray</code> object json and
	 * returns the list of {@link Data}
	 * 
	 * @param jArray
	 * @return list of <code>Data</code>
	 */
	public static List<Data> parseData(JSONArray jArray) {
		List<Data> list = new ArrayList<Data>();
		try {
			// The try wraps the whole loop, so the first element that is missing Id or Value, or
			// whose Id is not an int, ends parsing and the list keeps only what came before. For
			// example, with five elements and a bad third one, two Data items are returned.
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				Data data = new Data();
				data.setId(json.getInt(TagName.TAG_ID));
				data.setValue(json.getString(TagName.TAG_VALUE));
				list.add(data);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}
	
	/**
	 * parses <code>JsonArray</code> object json and 
	 * returns the list of {@link ChatMessage}
	 * 
	 * @param jArray
	 * @return list of <code>ChatMessage</code>
	 */
	public static ArrayList<ChatMessage> parseChatMsges(JSONArray jArray) {
		ArrayList<ChatMessage> list = new ArrayList<ChatMessage>();
		try {
			for (int i = 0; i < jArray.length(); i++) {
				JSONObject json = jArray.getJSONObject(i);
				ChatMessage chatMsg = new ChatMessage();
				// optString gives "" for a missing Id, and Integer.parseInt("") throws
				// NumberFormatException. The catch below takes only JSONException, so that error
				// reaches the caller. The other fields become "" when their key is absent.
				chatMsg.setId(Integer.parseInt(json.optString(TagName.TAG_ID)));
				chatMsg.setIsCustomerMsg(json.optString(TagName.TAG_IS_CUST_MSG));
				chatMsg.setMsg(json.optString(TagName.TAG_MSG));
				chatMsg.setMsgDate(json.optString(TagName.TAG_MSG_DATE));
				chatMsg.setShowYesOrNo(json.optString(TagName.TAG_SHOW_YES_NO));
				chatMsg.setPersonGuid(json.optString(TagName.TAG_PERSON_GUID));
				list.add(chatMsg);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return list;
	}

	
	/**
	 * parses json of {@link Data}.
	 * @param json
	 * @return  <code>Data</code>
	 */
	public static Data parseRegisterJson(JSONObject json) {
		Data data = new Data();
		// optString and optInt do not throw here: a missing Value becomes "" and a missing or
		// non-numeric Id becomes 0.
		data.setValue(json.optString(TagName.TAG_VALUE));
		data.setId(json.optInt(TagName.TAG_ID));
		return data;
	}

	/**
	 * Parses json of {@link Dealer}.
	 * @param json
	 * @return <code>Dealer</code>
	 */
	public static Dealer parseDealerDetails(JSONObject json) {
		Dealer dealer = new Dealer();
		// Dealer keeps its Id as a String, unlike Data. Every field below falls back to "" when
		// its key is absent, so an empty object yields a Dealer made of empty strings.
		dealer.setId(json.optString(TagName.TAG_ID));
		dealer.setAddress1(json.optString(TagName.TAG_ADDR));
		dealer.setAddress2(json.optString(TagName.TAG_ADDR2));
		dealer.setCity(json.optString(TagName.TAG_CITY));
		dealer.setDesc(json.optString(TagName.TAG_DESC));
		dealer.setEmail(json.optString(TagName.TAG_EMAIL));
		dealer.setGeneralInquiryPh(json.optString(TagName.TAG_GEN_INQUIRY_PH));
		dealer.setImageHttpPath(json.optString(TagName.TAG_IMG_HTTP_PATH));
		dealer.setImageOSPath(json.optString(TagName.TAG_IMG_OS_PATH));
		dealer.setManagerName(json.optString(TagName.TAG_MANAGER_NAME));
		dealer.setManagerPh(json.optString(TagName.TAG_MANAGER_PH));
		dealer.setName(json.optString(TagName.TAG_DEALER_NAME));
		dealer.setSalesPh(json.optString(TagName.TAG_SALES_PH));
		dealer.setServiceEmailFromId(json.optString(TagName.TAG_SERVICE_EMAIL_FROM_ID));
		dealer.setServiceEmailFromName(json.optString(TagName.TAG_SERVICE_EMAIL_FROM_NAME));
		dealer.setServiceEmailSubject(json.optString(TagName.TAG_SERVICE_EMAIL_SUB));
		dealer.setServicePh(json.optString(TagName.TAG_SERVICE_PH));
		dealer.setState(json.optString(TagName.TAG_STATE));
		dealer.setZipcode(json.optString(TagName.TAG_ZIP));
		dealer.setZipcode4(json.optString(TagName.TAG_ZIP4));

		return dealer;
	}

	/**
	 * parses the chat response json into {@link Data}.
	 * @param json
	 * @return <code>Data</code>
	 */
	public static Data parseChatRsp(JSONObject json) {
		Data data = new Data();
		try {
			// Unlike parseRegisterJson, these calls throw. If Value is missing, nothing is set; if
			// only Id is missing, the value is set but the id keeps whatever a new Data holds.
			data.setValue(json.getString(TagName.TAG_VALUE));
			data.setId(json.getInt(TagName.TAG_ID));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return data;
	}
}

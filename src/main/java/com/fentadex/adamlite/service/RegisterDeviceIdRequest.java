/*
 * Sends one device-registration request. The constructor stores the registration and device id,
 * and loadDataFromNetwork, which RoboSpice calls when the request runs, builds the payload, posts
 * it as JSON and returns the parsed reply as a string.
 */
package com.fentadex.adamlite.service;

import android.util.Log;

import com.fentadex.adamlite.bean.RegisterDeviceId;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.utils.TagName;
import com.google.gson.Gson;
import com.octo.android.robospice.request.SpiceRequest;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * <code>RegisterDeviceIdRequest</code>class returns <code>String</code> object
 * containing response received from registerDeviceId url.
 */
public class RegisterDeviceIdRequest extends SpiceRequest<String> {

	public static final MediaType JSON = MediaType
			.parse("application/json; charset=utf-8");
	private VehicleRegistration vehicleRegistration;
	private String deviceId;
	private final OkHttpClient client = new OkHttpClient();

	public RegisterDeviceIdRequest(VehicleRegistration vehicleRegistration,
			String deviceid) {
		// String.class tells SpiceRequest the result type, which matches what loadDataFromNetwork
		// returns.
		super(String.class);
		Log.e("RegisterDeviceIdRequest","constructor");
		this.vehicleRegistration = vehicleRegistration;
		this.deviceId = deviceid;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		Log.e("registerDeviceIdURL",TagName.URL_REGISTER_DEVICE_ID);

		RegisterDeviceId registerDeviceId = new RegisterDeviceId();
		registerDeviceId.setDeviceId(deviceId);
		// getDealer() must not be null, or this throws NullPointerException; its numeric id is
		// sent as a string. VIN is always sent empty and the device type as "0".
		registerDeviceId.setDealerId(Integer.toString(vehicleRegistration
				.getDealer().getId()));
		registerDeviceId.setFirstName(vehicleRegistration.getFirstName());
		registerDeviceId.setLastName(vehicleRegistration.getLastName());
		registerDeviceId.setVin("");
		registerDeviceId.setPersonGuid(vehicleRegistration.getPersonGuid());
		registerDeviceId.setDeviceTypeId("0");

		Log.e("RegisterDeviceId", registerDeviceId.toString());
		Gson gson = new Gson();
		String jsonRegisterDeviceId = gson.toJson(registerDeviceId);
		Log.e("registerDeviceId in request", jsonRegisterDeviceId);

		RequestBody body = RequestBody.create(JSON, jsonRegisterDeviceId);
		 Request request = new Request.Builder()
		 .url(TagName.URL_REGISTER_DEVICE_ID)
		 .post(body).build();
		 // execute() blocks the calling thread until the response arrives; a network failure
		 // throws out of this method and fails the request.
		 Response response = client.newCall(request).execute();
		 String jsonRsp =response.body().string();
		 // The JSONObject constructor throws if the body is not a JSON object, so only object
		 // replies are returned.
		 JSONObject responseJson = new JSONObject(jsonRsp);
		 return responseJson.toString();
	}
}

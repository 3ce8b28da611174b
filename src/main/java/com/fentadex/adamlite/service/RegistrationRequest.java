/*
 * Runs on RoboSpice's worker thread: loadDataFromNetwork turns the Customer into Gson JSON, posts
 * it with OkHttp to TagName.URL_REGISTER, and returns the response body re-serialized through
 * JSONObject.
 */
package com.fentadex.adamlite.service;

import com.fentadex.adamlite.bean.Customer;
import com.fentadex.adamlite.utils.TagName;
import com.google.gson.Gson;
import com.octo.android.robospice.request.SpiceRequest;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;

import org.json.JSONObject;

/**
 * <code>RegistrationRequest</code> posts a {@link Customer} to the register url and returns the
 * response as a <code>String</code>.
 */
public class RegistrationRequest extends SpiceRequest<String> {

	private Customer customer;
	private final OkHttpClient client = new OkHttpClient();

	public RegistrationRequest(Customer customer) {
		super(String.class);
		this.customer = customer;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		// Reuses the JSON media type declared on RegisterDeviceIdRequest, so both requests send
		// the same content type.
		RequestBody body = RequestBody.create(RegisterDeviceIdRequest.JSON, new Gson().toJson(customer));
		Request request = new Request.Builder()
				.url(TagName.URL_REGISTER)
				.post(body).build();
		Response response = client.newCall(request).execute();
		// execute blocks this worker until the reply arrives. A body that is not a JSON object
		// makes JSONObject throw, and RoboSpice then reports the request as failed instead of
		// delivering a result.
		return new JSONObject(response.body().string()).toString();
	}
}

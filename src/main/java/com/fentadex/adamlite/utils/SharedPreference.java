package com.fentadex.adamlite.utils;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.fentadex.adamlite.bean.Dealer;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.google.gson.Gson;

/**
 * Description : SharedPreference is used for storing and retriving data of
 * {@link #saveRegistration(Context , VehicleRegistration)} and saveDealer((Context , Dealer).
 * <p> provide Methods to GET and SAVE registration details.</p>
 * Provides method to GET and SAVE device's registrationID.
 * @see Application
 *
 */
public class SharedPreference extends Application {

	public static final String PREFS_NAME = "COCHRAN_ADAM";
	public static final String PROPERTY_REG_ID = "registration_id";
	private static final String PROPERTY_APP_VERSION = "appVersion";
	public static final String ALERT_DURATION = "duration";
	public static final String REGISTRATIONS = "registrations";
	public static final String PROPERTY_DEALER = "dealer";
	
		
	/**
	 * saves {@link VehicleRegistration} details on device
	 * @param mContext
	 * @param registration
	 */
	public void saveRegistration(Context mContext, VehicleRegistration registration) {

		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		Gson gson = new Gson();
		String jsonRegistration = gson.toJson(registration);
		editor.putString(REGISTRATIONS, jsonRegistration);
		editor.commit();
	}

	/**
	 * Retrives {@link VehicleRegistration} details from device.
	 * @param mContext
	 * @return <code>VehicleRegistration</code>
	 */
	public VehicleRegistration getRegistration(Context mContext) {
		SharedPreferences settings;
		VehicleRegistration vReg = null;

		settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.contains(REGISTRATIONS)) {
			String jsonRegistration = settings.getString(REGISTRATIONS, null);
			Gson gson = new Gson();
			vReg = gson.fromJson(jsonRegistration, VehicleRegistration.class);
		}
		return vReg;
	}

	/**
	 * Update registration details on device
	 * @param context
	 * @param vehicleRegistration
	 */
	public void updateRegistration(Context context,
			VehicleRegistration vehicleRegistration) {

		VehicleRegistration v = getRegistration(context);
			if (v != null) {
				Log.i("sp update", "updateRegistration");
				v.setRegistered(true);
				v.setPersonGuid(vehicleRegistration.getPersonGuid());
			}
			Log.i("sp registration", String.valueOf(v));
			saveRegistration(context, v);
	}

	/**
	 * saves {@link Dealer} details on device
	 * @param context
	 * @param dealer
	 */
	public void saveDealer(Context context, Dealer dealer) {
		SharedPreferences settings = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();

		Gson gson = new Gson();
		String jsonDealer = gson.toJson(dealer);
		editor.putString(PROPERTY_DEALER, jsonDealer);
		editor.commit();
	}

	/**
	 * retrives {@link Dealer} details from device
	 * @param mContext
	 * @return  <code>Dealer</code>
	 */
	public Dealer getDealer(Context mContext) {
		SharedPreferences settings;
		Dealer dealer = null;

		settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.contains(PROPERTY_DEALER)) {
			String jsonDealer = settings.getString(PROPERTY_DEALER, null);
			Gson gson = new Gson();
			dealer = gson.fromJson(jsonDealer, Dealer.class);
		}
		return dealer;
	}

	/**
	 * saves alert duration on device
	 * @param alertDuration
	 * @param mContext
	 */
	public void saveAlertDuration(double alertDuration, Context mContext) {

		SharedPreferences settings = mContext.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putFloat(ALERT_DURATION, (float) alertDuration);
		editor.commit();
	}

	/**
	 * retrives alert duration from device
	 * @param mContext
	 * @return <code>double</code>
	 */
	public double getAlertDuration(Context mContext) {
		SharedPreferences settings;
		double hours = 0;

		settings = mContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if (settings.contains(ALERT_DURATION)) {
			hours = settings.getFloat(ALERT_DURATION, 0);
		}
		return hours;
	}

	/**
	 * Retrives Registration ID from device
	 * @param context
	 * @return <code>String</code>
	 */
	public String getRegistrationId(Context context) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		String registrationId = prefs.getString(PROPERTY_REG_ID, "");
		if (registrationId.equals("")) {
			Log.i("sp regid", "Registration not found.");
			return "";
		}
		// A registration ID stored by a different app version is treated as
		// missing.
		int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
				Integer.MIN_VALUE);
		int currentVersion = getAppVersion(context);
		if (registeredVersion != currentVersion) {
			return "";
		}
		return registrationId;
	}

	/**
	 * SAVEs {@link #PROPERTY_REG_ID} on device
	 * @param context
	 * @param regId
	 */
	public void storeRegistrationId(Context context, String regId) {
		final SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME,
				Context.MODE_PRIVATE);
		int appVersion = getAppVersion(context);
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString(PROPERTY_REG_ID, regId);
		editor.putInt(PROPERTY_APP_VERSION, appVersion);
		editor.commit();
	}

	/**
	 * get App version
	 * @param context
	 * @return version code of the installed package
	 */
	private static int getAppVersion(Context context) {
		try {
			PackageInfo packageInfo = context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0);
			return packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// Should never happen
			throw new RuntimeException("Could not get package name: " + e);
		}

	}
}

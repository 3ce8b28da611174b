package com.fentadex.adamlite.gcm;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.fentadex.adamlite.MainActivity;
import com.fentadex.adamlite.R;
import com.fentadex.adamlite.bean.AppNotification;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * This {@code IntentService} does the actual handling of the GCM message.
 * {@code GcmBroadcastReceiver} (a {@code WakefulBroadcastReceiver}) holds a
 * partial wake lock for this service while the service does its work. When the
 * service is finished, it calls {@code completeWakefulIntent()} to release the
 * wake lock.
 */
public class GcmIntentService extends IntentService {
	NotificationCompat.Builder builder;
	private NotificationManager mNotificationManager;

	public GcmIntentService() {
		super("GcmIntentService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		Bundle extras = intent.getExtras();
		GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
		// The getMessageType() intent parameter must be the intent you received
		// in your BroadcastReceiver.
		String messageType = gcm.getMessageType(intent);

		if (!extras.isEmpty()) { // has effect of unparcelling Bundle
			/*
			 * Filter messages based on message type. Any message types that are
			 * not recognized are ignored.
			 */
			if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR
					.equals(messageType)) {
				sendNotification("Send error: " + extras.toString(), null);
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED
					.equals(messageType)) {
				sendNotification("Deleted messages on server: "
						+ extras.toString(), null);
				// If it's a regular GCM message, do some work.
			} else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE
					.equals(messageType)) {
				// Post notification of received message.
				Log.i("Received intent", extras.toString());
				String msg = extras.getString("message");
				String time = extras.getString("time");
				String tickerText = extras.getString("tickerText");
				String contentTitle = extras.getString("contentTitle");

				AppNotification appNtf = new AppNotification();
				if (msg != null) {
					try {
						JSONObject json = new JSONObject(msg);
						json = json.getJSONObject("Notification");
						appNtf.setDealerId(json.optInt("DealerId"));
						appNtf.setFirstName(json.optString("FirstName"));
						appNtf.setLastName(json.optString("LastName"));
						appNtf.setMessage(json.optString("Message"));
						appNtf.setMessageType(json.optString("MessageType"));
						appNtf.setTitle(json.optString("Title"));
						appNtf.setVin(json.optString("VIN"));
						appNtf.setTime(time);
						appNtf.setContentTitle(contentTitle);
						appNtf.setTickerText(tickerText);
						Log.i("Received appNotification", appNtf.toString());
						sendNotification(null, appNtf);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
		// Release the wake lock provided by the WakefulBroadcastReceiver.
		GcmBroadcastReceiver.completeWakefulIntent(intent);
	}

	/**
	 * Put the message into a notification and post it.
	 */
	private void sendNotification(String msg, AppNotification ntf) {
		String title = null;
		String tickerText = null;

		if (ntf != null) {
			title = ntf.getTitle();
			tickerText = ntf.getTickerText();
		}

		mNotificationManager = (NotificationManager) this
				.getSystemService(Context.NOTIFICATION_SERVICE);

		NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
				this);
		mBuilder.setSmallIcon(R.drawable.ic_launcher);
		mBuilder.setContentTitle(getResources().getString(R.string.app_name)
				+ (ntf != null ? " - " + ntf.getContentTitle() : ""));
		mBuilder.setTicker(tickerText);

		NotificationCompat.BigTextStyle txtStyle = new NotificationCompat.BigTextStyle();
		txtStyle.setBigContentTitle(title);
		txtStyle.bigText(ntf != null ? ntf.getMessage() : msg);

		Intent resultIntent = new Intent(this, MainActivity.class);
		resultIntent.putExtra("appNotification", ntf);
		resultIntent
				.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		mBuilder.setStyle(txtStyle);

		PendingIntent resultPendingIntent = PendingIntent.getActivity(this, 0,
				resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		mBuilder.setContentIntent(resultPendingIntent);
		Notification noti = mBuilder.build();
		noti.flags |= Notification.FLAG_AUTO_CANCEL;
		noti.defaults |= Notification.DEFAULT_SOUND;
		noti.defaults |= Notification.DEFAULT_VIBRATE;
		mNotificationManager.notify(0, noti);

		if (ntf != null) {
			if (ntf.getMessageType().equalsIgnoreCase("Chat")) {
				// Send the broadcast to REFRESH LIST OF MESSAGES
				Intent intent = new Intent("message_handler");
				sendBroadcast(intent);
			}
		}
	}

}

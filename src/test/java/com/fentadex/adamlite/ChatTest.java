/*
 * Drives the chat screen and push handling end to end against the fake dealer service that
 * AppTestCase starts. openChat saves a registration, lets a first launch register it, and then
 * opens ChatActivity from the detail screen of a second launch. send types into the footer field
 * and clicks send, and push plays GCM's part by broadcasting a message intent, running the service
 * the receiver started and returning the posted notification. The tests check the message rows
 * with their alignment and colours, recovery after a refused or failed send, and what tapping each
 * push type does.
 */
package com.fentadex.adamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fentadex.adamlite.bean.AppNotification;
import com.fentadex.adamlite.gcm.GcmIntentService;
import com.fentadex.adamlite.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class ChatTest extends AppTestCase {

    private final SharedPreference preference = new SharedPreference();

    /** Registers a person through the app, then opens the chat from the detail screen of the next launch. */
    private ChatActivity openChat(String firstName) throws Exception {
        // Dealer id 11 matches the DealerId in push's JSON and the dealer that the tests reply
        // from.
        preference.saveRegistration(app, registration(firstName, 11));
        Robolectric.buildActivity(MainActivity.class).setup();
        // The wait for the registered flag makes the second launch open on the detail screen,
        // which holds chat_btn.
        waitFor(() -> preference.getRegistration(app).isRegistered());
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.chat_btn).performClick();
        // Under Robolectric the chat button only records the intent it would start, so
        // ChatActivity is built here from that recorded intent.
        return Robolectric.buildActivity(ChatActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    private static int rows(ChatActivity chat) {
        ListView list = (ListView) chat.findViewById(R.id.list_chat_messages);
        // Before an adapter is set, the list counts as empty instead of throwing.
        return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
    }

    private static TextView row(ChatActivity chat, int position) {
        ListView list = (ListView) chat.findViewById(R.id.list_chat_messages);
        // Asks the adapter for a fresh view with no recycled one, so the text, gravity and
        // background are exactly what the adapter builds for that position.
        return (TextView) list.getAdapter().getView(position, null, list).findViewById(R.id.chat_txt);
    }

    private void send(ChatActivity chat, String text) throws InterruptedException {
        waitFor(() -> chat.findViewById(R.id.footer_layout).isShown());
        EditText field = (EditText) chat.findViewById(R.id.etxt_chat_msg);
        shadowOf(chat).setCurrentFocus(field);
        field.setText(text);
        chat.findViewById(R.id.send_btn).performClick();
    }

    /** GCM's part: the broadcast reaches the app's receiver, and the service it starts is run. */
    private Notification push(String messageType) {
        // The message extra wraps the payload under a Notification key, VIN carries the stored
        // registration's person guid, and messageType is spliced in so each test can pick
        // Notification, Chat or another type.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE")
                .putExtra("message", "{\"Notification\":{\"DealerId\":11,\"FirstName\":\"Ada\",\"LastName\":\"Driver\","
                        + "\"Message\":\"Service due\",\"MessageType\":\"" + messageType + "\",\"Title\":\"Reminder\",\"VIN\":\""
                        + preference.getRegistration(app).getPersonGuid() + "\"}}")
                .putExtra("contentTitle", "Riverside Ford").putExtra("tickerText", "New message").putExtra("time", "now");
        // Clearing earlier service starts makes getNextStartedService return the one caused by
        // this broadcast.
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(gcm);
        // Idling the main looper delivers the broadcast to GcmBroadcastReceiver before the started
        // service is read.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(GcmIntentService.class.getName(), service.getComponent().getClassName());
        // Robolectric does not run started services on its own, so the intent is handled on
        // GcmIntentService directly.
        Robolectric.buildIntentService(GcmIntentService.class, service).handleIntent();
        // Reads the notification posted with id 0; one posted under another id would make this
        // return null.
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    private static MainActivity tap(Notification notification) {
        // Starting from the intent saved in the notification's PendingIntent gives the activity
        // the same extras a real tap would deliver.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
    }

    @Test
    public void chatLoadsTheConversationAndSendsAMessage() throws Exception {
        ChatActivity chat = openChat("Ada");
        String guid = preference.getRegistration(app).getPersonGuid();
        // The reply is queued on the fake service before the send, so the conversation awaited
        // below holds two rows: the dealer's reply first, then the sent message.
        dealerService.reply(11, guid, "Your car is ready");
        assertEquals("Ada Driver", ((TextView) chat.findViewById(R.id.txt_name)).getText().toString());
        assertEquals("2019 Ford Focus", ((TextView) chat.findViewById(R.id.txt_vehicle)).getText().toString());

        // Cyrillic text shows that the message survives the round trip unchanged.
        send(chat, "Спасибо, on my way");
        // The field is already empty straight after the click, before the server has answered.
        assertEquals("", ((EditText) chat.findViewById(R.id.etxt_chat_msg)).getText().toString());
        waitFor(() -> rows(chat) == 2);
        assertEquals("Your car is ready", row(chat, 0).getText().toString());
        // Masking with HORIZONTAL_GRAVITY_MASK drops the vertical part of the gravity. Dealer rows
        // sit left on white, and the customer's rows sit right on chat_me_color.
        assertEquals(Gravity.LEFT, row(chat, 0).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(Color.WHITE, ((ColorDrawable) row(chat, 0).getBackground()).getColor());
        assertEquals("Спасибо, on my way", row(chat, 1).getText().toString());
        assertEquals(Gravity.RIGHT, row(chat, 1).getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        assertEquals(chat.getResources().getColor(R.color.chat_me_color), ((ColorDrawable) row(chat, 1).getBackground()).getColor());
    }

    @Test
    public void refusedOrFailedSendEndsLoadingAndAChatPushReloadsTheOpenChat() throws Exception {
        ChatActivity chat = openChat("Grace");
        // A blank message must end with the error toast and the progress bar gone again, not a
        // spinner left running.
        send(chat, " ");
        waitFor(() -> "Unable to send message".equals(ShadowToast.getTextOfLatestToast())
                && chat.findViewById(R.id.pbar).getVisibility() == View.GONE);
        // Only the next SendMessageToDealer call fails; the wait then proves that a network
        // failure also hides the progress bar.
        dealerService.failNextCall("SendMessageToDealer");
        send(chat, "Hello");
        waitFor(() -> chat.findViewById(R.id.pbar).getVisibility() == View.GONE);

        dealerService.reply(11, preference.getRegistration(app).getPersonGuid(), "We open at 8");
        // The chat is still open, so the Chat push must make it reload; it shows only the one
        // queued reply, because the two unsuccessful sends added no rows.
        push("Chat");
        waitFor(() -> rows(chat) == 1);
        assertEquals("We open at 8", row(chat, 0).getText().toString());
    }

    @Test
    public void notificationPushPostsANotificationThatOpensTheMessageDialog() throws Exception {
        openChat("Alan");
        Notification notification = push("Notification");
        // The notification title puts the app name before the contentTitle extra, Riverside Ford.
        assertEquals("My Car Dealer - Riverside Ford", shadowOf(notification).getContentTitle().toString());

        tap(notification);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Service due", shadowOf(dialog).getMessage().toString());
        TextView title = (TextView) dialog.findViewById(R.id.dialog_title);
        assertEquals("My Car Dealer", title.getText().toString());
        // The title colour arrives through CustomDialogBuilder.setTitleColor, and #1565C0 is the
        // expected value.
        assertEquals(Color.parseColor("#1565C0"), title.getCurrentTextColor());
    }

    @Test
    public void chatPushOpensTheChatAndOtherTypesDoNothing() throws Exception {
        openChat("Edsger");
        MainActivity main = tap(push("Chat"));
        Intent chatIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chatIntent.getComponent().getClassName());
        AppNotification notification = chatIntent.getParcelableExtra("appNotification");
        assertEquals(11, notification.getDealerId());
        // The payload's FirstName is Ada, not the registered Edsger, which shows that the
        // parcelled AppNotification comes from the push and not from the stored registration.
        assertEquals("Ada", notification.getFirstName());

        main = tap(push("Offer"));
        // A type that is neither Notification nor Chat starts no activity and shows no dialog.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}

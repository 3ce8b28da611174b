/*
 * Shows one chat thread with a dealer, loads it from a REST service and posts new messages to it.
 * onCreate reads a VehicleRegistration from the launch intent's extras, or builds one from an
 * AppNotification, and that object supplies the dealer id, person GUID and names used by both the
 * GET URL and the POST body. getChatMessages replaces the list's adapter with freshly parsed
 * messages and scrolls to the newest one. A successful send, or a "message_handler" broadcast
 * received while the screen is resumed, triggers that refetch again.
 */
package com.fentadex.adamlite;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentadex.adamlite.adapter.ChatMessageAdapter;
import com.fentadex.adamlite.bean.AppNotification;
import com.fentadex.adamlite.bean.ChatMessage;
import com.fentadex.adamlite.bean.Data;
import com.fentadex.adamlite.bean.SendMessageToDealer;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.parser.JsonParser;
import com.fentadex.adamlite.utils.SharedPreference;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChatActivity extends ActionBarActivity implements View.OnClickListener {
    private Activity activity;
    private AsyncHttpClient asyncHttpClient;
    private TextView vehicleTxt, fnameTxt;
    private ListView listView;
    private ArrayList<ChatMessage> chatMessages;
    private ChatMessageAdapter chatMessageAdapter;
    private ProgressBar progressBar;
    private RelativeLayout footerLayout;
    View errorView, footerDividerView;
    private EditText chatMsgTxt;
    private Button sendBtn;
    VehicleRegistration vehicleRegistration;
    ChatMessage chatMessage;
    SharedPreference sharedPreference;
    AppNotification appNotification;

    /**
     * Refetches the whole thread 500 ms after a matching broadcast. The no-argument Handler posts
     * to the looper of the thread running onReceive, which is the main thread for a receiver
     * registered this way.
     */
    private BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    getChatMessages();
                }
            }, 500);
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The reverse animations are applied in onPause.
        overridePendingTransition(R.anim.anim_in, R.anim.anim_out);
        activity = this;
        sharedPreference = new SharedPreference();
        setContentView(R.layout.activity_chat_msges);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Keeps the keyboard closed on entry so the list is visible; it opens only when the user
        // taps the input box.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        asyncHttpClient = new AsyncHttpClient();
        // Must run after setContentView and before any getChatMessages call, since the fetch
        // immediately uses progressBar.
        findViewById();
        Intent intent = getIntent();

        if(intent != null)
        {
            vehicleRegistration = intent.getExtras().getParcelable("vehicleRegistration");

            if(vehicleRegistration != null)
            {
                Log.d("chatActivity", "getting chat messages");
                getChatMessages();
            }

            // If both extras are present, the notification's values replace the registration read
            // above and a second fetch is started.
            appNotification = intent.getExtras().getParcelable("appNotification");
            if(appNotification != null)
            {
                vehicleRegistration = new VehicleRegistration();
                vehicleRegistration.setDealer(new Data(appNotification.getDealerId()));
                vehicleRegistration.setFirstName(appNotification.getFirstName());
                vehicleRegistration.setLastName(appNotification.getLastName());
                // The notification's VIN goes into the person GUID slot, so it becomes the GUID
                // segment of the chat URL and the personGuid of sent messages.
                vehicleRegistration.setPersonGuid(appNotification.getVin());
               getChatMessages();
            }

            // The vehicle label is only overwritten when a non-empty vehicle exists; a
            // registration built from a notification gets no vehicle here, so the layout's default
            // text stays.
            if( vehicleRegistration.getVehicle() != null && vehicleRegistration.getVehicle().length() > 0)
            vehicleTxt.setText(vehicleRegistration.getVehicle());
            // Names are joined with one space; a null name is rendered as the text "null" by
            // string concatenation.
            fnameTxt.setText(vehicleRegistration.getFirstName()+" "+vehicleRegistration.getLastName());
        }

    }

    /**
     * A no-argument overload of the framework's findViewById(int): it binds the views, hides the
     * no-results view and routes send button clicks to onClick.
     */
    private void findViewById() {
        listView = (ListView) findViewById(R.id.list_chat_messages);
        progressBar = (ProgressBar) findViewById(R.id.pbar);
        footerLayout = (RelativeLayout) findViewById(R.id.footer_layout);
        footerDividerView  = findViewById(R.id.footer_divider_view);
        chatMsgTxt = (EditText) findViewById(R.id.etxt_chat_msg);
        sendBtn = (Button) findViewById(R.id.send_btn);
        errorView = findViewById(R.id.no_results_layout);
        errorView.setVisibility(View.INVISIBLE);
        fnameTxt = (TextView) findViewById(R.id.txt_name);
        vehicleTxt = (TextView) findViewById(R.id.txt_vehicle);
        sendBtn.setOnClickListener(this);
    }

    private void getChatMessages()
    {
        // show the progress bar
        progressBar.setVisibility(View.VISIBLE);
        // Locale.ENGLISH keeps %d in ASCII digits. Example: dealer 42, GUID "abc", names "Ann" and
        // "Lee" give .../GetChatMessagesLite/42/abc/Ann/Lee.
        String requestURL = String.format(Locale.ENGLISH, "https://chat-service.example/ATPRestWebServices/RestSvs.svc/GetChatMessagesLite/%d/%s/%s/%s",vehicleRegistration.getDealer().getId(), vehicleRegistration.getPersonGuid(), vehicleRegistration.getFirstName(), vehicleRegistration.getLastName());
        Log.d("getchatmessages requestURL", requestURL);
        // The timeout is set on the shared client, so the 30-second limit also covers the send
        // request.
        asyncHttpClient.setTimeout(30000);

        asyncHttpClient.get(activity,requestURL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                progressBar.setVisibility(View.GONE);
                // The input footer and its divider appear only after a successful load, so the
                // user cannot type before a thread has been fetched.
                footerLayout.setVisibility(View.VISIBLE);
                footerDividerView.setVisibility(View.VISIBLE);
                Log.i("getchatmessages response success", response.toString());
                try {
                    // getJSONArray throws JSONException when the key is missing or not an array;
                    // that case is caught below and the old list stays on screen.
                    JSONArray jsonArray = response.getJSONArray("GetChatMessagesLiteResult");
                    if (jsonArray != null) {
                        chatMessages = JsonParser.parseChatMsges(jsonArray);
                            // A new adapter is built on every refresh rather than updating the
                            // existing one, so the list is fully redrawn.
                            chatMessageAdapter = new ChatMessageAdapter(activity, chatMessages);
                            listView.setAdapter(chatMessageAdapter);
                            // Scrolls to the last message, the newest one, assuming the parser
                            // keeps the server's order.
                            listView.setSelection(chatMessageAdapter.getCount()-1);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error,
                                  JSONObject errorResponse) {
                progressBar.setVisibility(View.GONE);
                // Any IOException, such as a refused connection as well as a timeout, is reported
                // to the user as "Timeout".
                if( error instanceof IOException) {
                    Toast.makeText(activity, "Timeout", Toast.LENGTH_LONG).show();
                }
                if (errorResponse != null) {
                    Log.i("getChatMessage response failure", errorResponse.toString());
                }
                error.printStackTrace();
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                super.onFailure(statusCode, headers, responseString, throwable);
                progressBar.setVisibility(View.GONE);
                if( throwable instanceof IOException) {
                    Toast.makeText(activity, "Timeout", Toast.LENGTH_LONG).show();
                }
                throwable.printStackTrace();
            }

        });

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Pairs with onPause, so broadcasts only refresh the thread while the screen is in front.
        registerReceiver(mMessageReceiver, new IntentFilter("message_handler"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(mMessageReceiver);
        overridePendingTransition(R.anim.anim_reverse_in, R.anim.anim_reverse_out);
    }

    @Override
    public void onClick(View v) {
        if( v == sendBtn)
        {
            SendMessageToDealer messageToDealer = getMessageToDealer();
            // The box is cleared right after the request is queued, without waiting for the
            // server's reply; the text is already captured in messageToDealer.
            sendMessageToDealerRequest(messageToDealer);
            chatMsgTxt.setText("");
            InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }

    /**
     * Copies the dealer id (as a decimal string), names and GUID from the registration and takes
     * the box's current text; VIN is always sent empty.
     */
    private SendMessageToDealer getMessageToDealer()
    {
        SendMessageToDealer messageToDealer = new SendMessageToDealer();
        messageToDealer.setDealerId(Integer.toString(vehicleRegistration.getDealer().getId()));
        messageToDealer.setFirstName(vehicleRegistration.getFirstName());
        messageToDealer.setLastName(vehicleRegistration.getLastName());
        messageToDealer.setVin("");
        messageToDealer.setMessage(chatMsgTxt.getText().toString());
        messageToDealer.setPersonGuid(vehicleRegistration.getPersonGuid());
        return messageToDealer;
    }

    private void sendMessageToDealerRequest(SendMessageToDealer messageToDealer)
    {
        progressBar.setVisibility(View.VISIBLE);
        Gson gson = new Gson();
        try {
            // Gson serializes the object by its field names; the JSON is encoded as UTF-8 bytes so
            // non-ASCII message text survives.
            ByteArrayEntity entity = new ByteArrayEntity(gson.toJson(messageToDealer).getBytes(HTTP.UTF_8));
            Log.d("sendMsgToDealer req params", gson.toJson(messageToDealer));
            asyncHttpClient.setTimeout(30000);
            entity.setContentType(new BasicHeader(HTTP.CONTENT_TYPE, "application/json"));

            // The handler overrides both the JSONArray and JSONObject callbacks, so the service
            // may answer with either shape.
            asyncHttpClient.post(activity,"https://chat-service.example/ATPRestWebServices/RestSvs.svc/SendMessageToDealer", entity, "application/json", new JsonHttpResponseHandler(){
                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
                    super.onSuccess(statusCode, headers, response);
                    progressBar.setVisibility(View.GONE);
                    // After a send that the server answers with an array, the thread is refetched
                    // so the new message shows up from the server.
                    getChatMessages();

                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    super.onFailure(statusCode, headers, responseString, throwable);
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    progressBar.setVisibility(View.GONE);
                    // The refetch starts before the reply is checked, so the list refreshes even
                    // when the server reports failure.
                    getChatMessages();

                    Data rspData = JsonParser.parseChatRsp(response);
                    Log.d("send chat message rspData", rspData.toString());
                    // An id of -1 in the parsed reply is the failure signal that triggers the
                    // toast.
                    if(rspData.getId() == -1)
                    {
                        Toast.makeText(activity, "Unable to send message",Toast.LENGTH_LONG).show();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable error, JSONObject errorResponse) {
                    progressBar.setVisibility(View.GONE);
                    // Same IOException-to-"Timeout" handling as in getChatMessages.
                    if( error instanceof IOException) {
                        Toast.makeText(activity, "Timeout", Toast.LENGTH_LONG).show();
                    }
                    if (errorResponse != null) {
                        Log.i("verify service response failure", errorResponse.toString());
                    }
                    error.printStackTrace();
                }
            });
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }
}

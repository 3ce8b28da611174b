/*
 * Hosts the app's main screen: a navigation drawer built from two string arrays, and a content
 * container whose fragment depends on stored state. On create it checks Google Play services and,
 * if no GCM registration id is stored, fetches one on a background thread. It then shows the
 * registration detail fragment when a vehicle registration is saved, and the splash fragment
 * otherwise. An unregistered saved vehicle is sent through the RoboSpice manager, and the success
 * listener persists the updated registration before it sends the device id request, so those two
 * requests always run in that order. Intents carrying an AppNotification either show a dialog or
 * open ChatActivity.
 */
package com.fentadex.adamlite;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActionBarDrawerToggle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fentadex.adamlite.adapter.MenuListAdapter;
import com.fentadex.adamlite.bean.AppNotification;
import com.fentadex.adamlite.bean.Customer;
import com.fentadex.adamlite.bean.Data;
import com.fentadex.adamlite.bean.SlideMenuItem;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.fragment.AboutFragment;
import com.fentadex.adamlite.fragment.RegistrationDetailFragment;
import com.fentadex.adamlite.fragment.SplashFragment;
import com.fentadex.adamlite.fragment.VehicleRegFragment;
import com.fentadex.adamlite.parser.JsonParser;
import com.fentadex.adamlite.service.RegisterDeviceIdRequest;
import com.fentadex.adamlite.service.RegistrationRequest;
import com.fentadex.adamlite.service.RegistrationService;
import com.fentadex.adamlite.service.SampleInMemorySpiceService;
import com.fentadex.adamlite.utils.SharedPreference;
import com.fentadex.adamlite.view.CustomDialogBuilder;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.loopj.android.http.AsyncHttpClient;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.DurationInMillis;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.PendingRequestListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity {
    /**
     * Same object as this, kept so the anonymous AsyncTask, dialog and listener classes can reach
     * the activity as a Context.
     */
    private Activity activity;
    private DrawerLayout menuDrawerLayout;
    private ListView menuListView;
    MenuListAdapter menuListAdapter;

    private AboutFragment aboutFragment;

    private VehicleRegFragment vehicleRegFragment;
    private RegistrationDetailFragment registrationDetailFragment;

    private SplashFragment splashFragment;

    private CharSequence mDrawerTitle;
    private CharSequence mTitle;

    private AsyncHttpClient asyncHttpClient;
    /**
     * Created with the activity and tied to SampleInMemorySpiceService; it is started in onStart
     * and told to stop in onStop, and every request and cache lookup here goes through it.
     */
    private SpiceManager spiceManager = new SpiceManager(SampleInMemorySpiceService.class);

    private ActionBarDrawerToggle drawerToggle;
    /**
     * Filled once by loadMenuList in onCreate; the adapter is built on this same list afterwards.
     */
    private List<SlideMenuItem> menuItems = new ArrayList<SlideMenuItem>();

    /**
     * Request code handed to the Play services error dialog so its result can be matched when it
     * comes back to the activity.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Kept between calls so that a resume while the dialog is still up does not stack a second
     * one.
     */
    private Dialog playServicesDialog;
    GoogleCloudMessaging gcm;
    /**
     * Read from shared preferences in onCreate, overwritten by the background registration, and
     * reused in the device id cache key.
     */
    String regDeviceId;

    SharedPreference sharedPreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        activity = this;
        sharedPreference = new SharedPreference();

        asyncHttpClient = new AsyncHttpClient();

        findViewsById();

        // Both titles start as the activity title; setTitle later changes only mTitle, so
        // mDrawerTitle stays the label shown while the drawer is open.
        mTitle = mDrawerTitle = getTitle();

        // slide menu items
        loadMenuList();

        menuListAdapter = new MenuListAdapter(this, menuItems);

        menuDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);
        menuListView.setTextFilterEnabled(true);

        menuListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // Row 0 is the home entry, so it starts checked to match the first screen shown.
        menuListView.setItemChecked(0, true);
        menuListView.setAdapter(menuListAdapter);
        menuListView.setOnItemClickListener(new DrawerItemClickListener());

        // enabling action bar app icon and behaving it as toggle button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // The toggle swaps the action bar title between mTitle when closed and mDrawerTitle when
        // open, then invalidates the options menu so it is rebuilt for the new state.
        drawerToggle = new ActionBarDrawerToggle(this, 			  	// host Activity
                menuDrawerLayout,                         	// DrawerLayout object
                R.drawable.ic_navigation_drawer,            // nav drawer image to replace 'Up' caret
                R.string.drawer_open,     					// "open drawer" description for accessibility
                R.string.drawer_close   					// "close drawer" description for accessibility
        ) {
            public void onDrawerClosed(View view) {
                getSupportActionBar().setTitle(mTitle);
                // call onPrepareOptionsMenu()
                supportInvalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView) {
                getSupportActionBar().setTitle(mDrawerTitle);
                // call onPrepareOptionsMenu()
                supportInvalidateOptionsMenu();
            }
        };

        menuDrawerLayout.setDrawerListener(drawerToggle);

        // False means a recovery dialog was shown or the activity is finishing; in both cases no
        // GCM work is started.
        if (checkPlayServices()) {
            gcm = GoogleCloudMessaging.getInstance(this);

            regDeviceId = sharedPreference.getRegistrationId(activity);
            Log.e("RegId sp ma not null", regDeviceId);
            // Only an empty stored id triggers a new registration; a non-empty one is reused as
            // is.
            if (regDeviceId.length() == 0 || regDeviceId.equals("")) {
                Log.e("RegId", "Empty");
                registerInBackground();

            }
        } else {
            Log.i("Play", "No valid Google Play Services APK found.");
        }

        // A saved registration decides the first screen: the detail fragment with the app name as
        // title, or the splash fragment with the welcome title.
        VehicleRegistration registration = sharedPreference.getRegistration(activity);
        if (registration != null) {
            Log.d("MA registrations from SP", registration.toString());
            setTitle(R.string.app_name);
            registrationDetailFragment = new RegistrationDetailFragment();
            switchContent(registrationDetailFragment, "RegistrationDetailFragment");
            // Only a saved vehicle not yet marked registered is sent to the server; the result is
            // handled by RegisterServiceListener.
            if (registration.isRegistered() == false) {
                requestToRegister(registration);
            }
            Log.i("vehicle to register", registration.toString());
        } else {
            setTitle(R.string.welcome);
            splashFragment = new SplashFragment();
            switchContent(splashFragment, "SplashFragment");
        }

        Intent intent = getIntent();
        // The launch intent may carry a push notification; the false flag marks this as the
        // onCreate path.
        processIntent(intent, false);
    }

    private void findViewsById() {

        menuDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        menuListView = (ListView) findViewById(R.id.left_drawer);
    }

    /**
     * ListView menu items click listener
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            selectMenuItem(position);
        }
    }

    private void loadMenuList() {
        String[] menuTxtArr = getResources().getStringArray(R.array.slide_menu_text);
        String[] menuIconArr = getResources().getStringArray(R.array.slide_menu_icon);

        // The icon array is read at the same index as the text array, so it needs at least as many
        // entries as there are menu texts.
        for (int i = 0; i < menuTxtArr.length; i++) {
            SlideMenuItem item = new SlideMenuItem(menuTxtArr[i], menuIconArr[i]);
            menuItems.add(item);
        }
    }

    /**
     * Select slide menu item according to option
     */
    private void selectMenuItem(int position) {
        menuListView.setItemChecked(position, true);
        // Rows map to home (0), about (1) and exit (2); any other position only updates the
        // checked row and closes the drawer.
        switch (position) {
            case 0:
                // Home keeps the root fragment, so the title follows what that root is: app name
                // and home when a registration is stored, welcome otherwise.
                if (sharedPreference.getRegistration(MainActivity.this) != null) {
                    setTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.home));
                } else {
                    setTitle(getResources().getString(R.string.welcome));
                }
                clearBackstack();
                break;
            case 1:
                setTitle(getResources().getString(R.string.app_name) + " - " + getResources().getString(R.string.about));
                aboutFragment = new AboutFragment();
                switchContent(aboutFragment, "aboutFragment");

                break;
            case 2:
                // Avoids calling finish again while the activity is already closing.
                if (!MainActivity.this.isFinishing()) {
                    MainActivity.this.finish();
                }
                break;

            default:
                break;
        }

        // The drawer is closed 100 ms later from a posted runnable instead of inside the click
        // callback.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                menuDrawerLayout.closeDrawer(menuListView);
            }
        }, 100);
    }

    /**
     * Swaps fragments in the main content view
     */
    public void switchContent(Fragment fragment, String tag) {

        FragmentManager fragmentManager = getSupportFragmentManager();

        // The replace runs only when no fragment with this tag exists or it is not visible; for
        // example, choosing About while About is already showing does nothing.
        if (fragment != null
                && (fragmentManager.findFragmentByTag(tag) == null
                || !fragmentManager.findFragmentByTag(tag).isVisible())) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();

            fragmentTransaction.replace(R.id.container, fragment, tag);
            // Splash and registration detail act as root screens and get no back stack entry, so
            // Back or clearBackstack never pops below them.
            if (!(fragment instanceof SplashFragment) && !(fragment instanceof RegistrationDetailFragment)) {
                fragmentTransaction.addToBackStack(tag);
            }
            fragmentTransaction.commit();
        }
    }

    /**
     * Clears back stack
     */
    public void clearBackstack() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // A null name with the inclusive flag pops every entry, leaving only the root fragment in
        // the container.
        fragmentManager.popBackStack(null,
                FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            // A recoverable error shows the Play services dialog, any other error finishes the
            // activity; both paths report false.
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // onCreate and onResume both check, so a dialog still showing is not shown twice.
                if (playServicesDialog == null || !playServicesDialog.isShowing()) {
                    playServicesDialog = GooglePlayServicesUtil.getErrorDialog(resultCode, this, PLAY_SERVICES_RESOLUTION_REQUEST);
                    playServicesDialog.show();
                }
            } else {

                finish();
            }
            return false;
        }
        return true;
    }

    private void registerInBackground() {
        // gcm.register does network work, so it runs in doInBackground rather than on the main
        // thread.
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                String msg = "";
                try {
                    if (gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(activity);
                    }
                    regDeviceId = gcm.register("YOUR_GCM_SENDER_ID");
                    msg = "Device registered, registration ID=" + regDeviceId;
                    Log.d("regId", msg);

                    /*
                     * Persist the regID - no need to register again.
                     */
                    Log.d("regid", regDeviceId);
                    // Storing the id makes the next onCreate find a non-empty value and skip
                    // registration.
                    sharedPreference.storeRegistrationId(activity, regDeviceId);

                } catch (IOException ex) {
                    // On failure nothing is stored, so the next launch sees an empty id and tries
                    // again; the message is only logged.
                    msg = "Error :" + ex.getMessage();
                    Log.e("Error", "" + msg);
                    ex.printStackTrace();
                }
                return msg;
            }

            @Override
            protected void onPostExecute(String msg) {
                Log.d("regid", msg + " ");
            }

        }.execute(null, null, null);
    }

    public void requestToRegister(VehicleRegistration vehicleRegistration) {
        // The customer built from the registration supplies both the request body and the cache
        // key.
        Customer customer = RegistrationService.getCustomerDetails(vehicleRegistration);
        Log.e("customer in ma", customer.toString());

        // The listener keeps the registration so a successful reply can update, persist and
        // forward it.
        RegisterServiceListener registerServiceListener = new RegisterServiceListener(vehicleRegistration);

        RegistrationRequest registrationServiceRequest = new RegistrationRequest(customer);

        // The cache key comes from the customer, and a cached result is reused for one minute.
        spiceManager.execute(registrationServiceRequest, customer.getCacheStr(),
                DurationInMillis.ONE_MINUTE, registerServiceListener);
    }

    @Override
    public void setTitle(CharSequence title) {
        // Stored before display so onDrawerClosed can restore this title after the drawer has
        // shown mDrawerTitle.
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Pass the event to ActionBarDrawerToggle, if it returns
        // true, then it has handled the app icon touch event
        if (drawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        // Handle your other action bar items...
        int id = item.getItemId();

        switch (id) {
            case android.R.id.home:
                // Reached only when the drawer toggle did not consume the item; home then returns
                // to the root fragment.
                clearBackstack();
                break;
            default:
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Sync the toggle state after onRestoreInstanceState has occurred.
        drawerToggle.syncState();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Pass any configuration change to the drawer toggls
        drawerToggle.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rechecked on every resume so a user coming back from the Play services dialog is tested
        // again; the dialog guard prevents duplicates.
        checkPlayServices();

    }

    @Override
    protected void onStart() {
        // The spice manager is bound to this context before the rest of onStart runs, and is asked
        // to stop when the activity stops.
        spiceManager.start(this);
        super.onStart();
    }

    @Override
    protected void onStop() {
        spiceManager.shouldStop();
        super.onStop();
    }

    /**
     * The onNewIntent flag is not read; both callers get the same handling.
     */
    private void processIntent(Intent intent, boolean onNewIntent) {
        Bundle data = intent.getExtras();
        if (data != null) {
            AppNotification appNotification = data.getParcelable("appNotification");
            // Message types are compared ignoring case: Notification shows a dialog that leaves
            // the activity open, Chat opens ChatActivity with the same parcelable, and anything
            // else is ignored.
            if (appNotification != null
                    && appNotification.getMessageType().equalsIgnoreCase("Notification")) {
                showAlertDialog(appNotification, false);
            } else if (appNotification != null
                    && appNotification.getMessageType().equalsIgnoreCase("Chat")) {
                Intent pushNotificationIntent = new Intent(activity, ChatActivity.class);
                pushNotificationIntent.putExtra("appNotification", appNotification);
                startActivity(pushNotificationIntent);
            }
        }
    }

    /**
     * Does nothing when the activity is gone or finishing; the finish flag decides whether OK also
     * closes the activity.
     */
    public void showAlertDialog(Object object, final boolean finish) {
        if (activity != null && !activity.isFinishing()) {
            CustomDialogBuilder alertDialogBuilder = new CustomDialogBuilder(activity);
            alertDialogBuilder.setTitle(activity.getResources().getString(R.string.app_name));
            alertDialogBuilder.setTitleColor(activity.getResources().getString(R.string.app_color));
            alertDialogBuilder.setDividerColor(activity.getResources().getString(R.string.app_color));
            // Data shows its value and AppNotification its message; any other object gives a
            // dialog with a title but no message.
            if (object instanceof Data) {
                alertDialogBuilder.setMessage(((Data) object).getValue());
            } else if (object instanceof AppNotification) {
                alertDialogBuilder.setMessage(((AppNotification) object).getMessage());
                alertDialogBuilder.setTitle(activity.getResources().getString(R.string.app_name));

            }
            // The dialog cannot be cancelled, so OK is the only way out and the finish flag is
            // always honoured.
            alertDialogBuilder.setCancelable(false);
            alertDialogBuilder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int id) {
                    dialog.dismiss();
                    if (finish) {
                        activity.finish();
                    }
                }
            });
            AlertDialog dialog = alertDialogBuilder.create();
            dialog.show();
        }
    }

    public void requestToRegisterDeviceId(VehicleRegistration vehicleRegistration, String deviceId) {

        RegisterDeviceIdListener deviceIdListener = new RegisterDeviceIdListener();

        // The request carries the deviceId argument, while the cache key below is built from the
        // regDeviceId field.
        RegisterDeviceIdRequest request = new RegisterDeviceIdRequest(vehicleRegistration, deviceId);


        // The key joins the dealer id, this activity's regDeviceId and "_dev", with one day of
        // cache life.
        spiceManager.getFromCache(String.class, vehicleRegistration.getDealer().getId() + regDeviceId + "_dev",
                DurationInMillis.ONE_DAY, deviceIdListener);


        // The cache lookup, this execute and the pending listener all use the same key and
        // listener, so deviceIdListener can be called more than once, from the cache as well as
        // from the network.
        spiceManager.execute(request, vehicleRegistration.getDealer().getId() + regDeviceId + "_dev",
                DurationInMillis.ONE_DAY, deviceIdListener);

        spiceManager.addListenerIfPending(String.class, vehicleRegistration.getDealer().getId() + regDeviceId + "_dev", deviceIdListener);
    }

    public class RegisterServiceListener implements PendingRequestListener<String> {

        private VehicleRegistration vehicleRegistration;

        public RegisterServiceListener(VehicleRegistration vehicleRegistration) {
            this.vehicleRegistration = vehicleRegistration;
        }

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            // On failure the stored registration is not updated, so it stays unregistered for the
            // next launch.
            Toast.makeText(MainActivity.this,
                    "Error: " + spiceException.getMessage(), Toast.LENGTH_SHORT).show();
            Log.e("listener error", spiceException.getMessage());
        }

        @Override
        public void onRequestSuccess(final String response) {
            if (response == null) {
                Log.e("response data null", "data null");
            } else {
                JSONObject responseJson;
                try {
                    responseJson = new JSONObject(response);
                    Data data = JsonParser.parseRegisterJson(responseJson);
                    Log.d("data Response", data.toString());
                    // An id of -1 from the parser is treated as a failed registration: nothing is
                    // stored and no device id request follows.
                    if (data.getId() != -1) {

                        // Any value other than success, compared ignoring case, is taken as the
                        // person guid; a plain success reply leaves the guid unchanged.
                        if (!data.getValue().equalsIgnoreCase("success")) {
                            vehicleRegistration.setPersonGuid(data.getValue());
                        }

                        // The registration is persisted before the device id request so it is
                        // saved even if that second request fails.
                        sharedPreference.updateRegistration(activity, vehicleRegistration);

                        requestToRegisterDeviceId(vehicleRegistration, regDeviceId);
                    }
                } catch (JSONException e) {
                    // A malformed reply only prints the stack trace; the stored registration stays
                    // as it was.
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onRequestNotFound() {

        }
    }

    public class RegisterDeviceIdListener implements PendingRequestListener<String> {

        @Override
        public void onRequestFailure(SpiceException spiceException) {
            Log.e("Reg DevId listener error", spiceException.getMessage());
        }

        @Override
        public void onRequestSuccess(String response) {
            // Blank or null responses are only logged; the log text points to a cache lookup as
            // one likely source.
            if (response != null && response.trim().length() > 0) {
                try {
                    Log.e("Reg DevId listener response json", response);
                    JSONObject responseJsonObj = new JSONObject(response);
                    // Id must be an integer string; otherwise the NumberFormatException is caught
                    // below together with JSON errors.
                    Integer.parseInt(responseJsonObj.optString("Id"));
                    responseJsonObj.optString("Value");
                } catch (JSONException | NumberFormatException e) {
                    e.printStackTrace();
                }
            } else {
                Log.e("Reg DevId listener response null", "may be cache");
            }
        }

        @Override
        public void onRequestNotFound() {

        }
    }
}

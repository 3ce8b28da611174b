/*
 * Displays a stored vehicle registration with its dealer's contact details, and offers a chat
 * button and an edit menu action. onCreate loads the registration and the dealer from
 * SharedPreference. onCreateView fills the views, and when the stored dealer's id differs from the
 * registration's dealer id, it fetches the dealer from a web service, saves it back and redraws
 * the dealer section. onResume fetches the dealer when none is stored and sets the titles. The
 * edit action swaps in VehicleRegFragment with the registration as an argument, and the chat
 * button starts ChatActivity with it as an extra.
 */
package com.fentadex.adamlite.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.fentadex.adamlite.ChatActivity;
import com.fentadex.adamlite.MainActivity;
import com.fentadex.adamlite.R;
import com.fentadex.adamlite.bean.Dealer;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.parser.JsonParser;
import com.fentadex.adamlite.utils.SharedPreference;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.io.IOException;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistrationDetailFragment extends Fragment {

    public static final String ARG_ITEM = "RegistrationDetailFragment";

    Activity activity;
    private TextView dealerNameTxt, dealerAddrTxt, dealerPhoneTxt, dealerEmailTxt, customerNameTxt, customerAddrTxt, customerPhoneTxt, customerEmailTxt, vehicleDetailsTxt;
    private Button chatBtn;
    private ProgressBar dealerPbar;

    VehicleRegistration vehicleRegistration;
    private AsyncHttpClient asyncHttpClient;
    SharedPreference sharedPreference;
    /**
     * Replaced by the fetch callback when a response arrives; the three format helpers read
     * whichever dealer is current at that moment.
     */
    Dealer dealer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        sharedPreference = new SharedPreference();
        asyncHttpClient = new AsyncHttpClient();
        // Either value may be null if nothing was saved; later steps check them before use.
        vehicleRegistration = sharedPreference.getRegistration(activity);
        dealer = sharedPreference.getDealer(activity);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // Without this, onCreateOptionsMenu is not called and the edit item never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_reg_detail, container,
                false);
        findViewById(rootView);

        // Compares the registration's numeric dealer id with the stored dealer's string id parsed
        // as an int; for example, 42 against a stored "17" starts a refetch. A stored id that is
        // not an integer throws NumberFormatException here.
        if (vehicleRegistration != null && dealer != null && (vehicleRegistration.getDealer().getId() != Integer.parseInt(dealer.getId()))) {
            dealerPbar.setVisibility(View.VISIBLE);
            getDealerDetails();
        }
        // Runs even when a refetch has just started, so the stored dealer's details show until the
        // response replaces them.
        if (dealer != null && vehicleRegistration != null) {
            setDealerDetails();
        }
        Log.d("registration check", (vehicleRegistration == null) + "");
        if (vehicleRegistration != null) {
            setVehicleRegistration(vehicleRegistration);
            // The listener is attached only when a registration exists; otherwise the button has
            // no click handler.
            chatBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    enterChatActivity(vehicleRegistration);
                }
            });
        }
        return rootView;
    }

    private void findViewById(View rootView) {
        dealerNameTxt = (TextView) rootView.findViewById(R.id.txt_dealer_name);
        dealerAddrTxt = (TextView) rootView.findViewById(R.id.txt_dealer_addr);
        dealerPhoneTxt = (TextView) rootView.findViewById(R.id.txt_dealer_ph);
        dealerEmailTxt = (TextView) rootView.findViewById(R.id.txt_dealer_email);
        customerNameTxt = (TextView) rootView.findViewById(R.id.txt_customer_name);
        customerAddrTxt = (TextView) rootView.findViewById(R.id.txt_customer_addr);
        customerPhoneTxt = (TextView) rootView.findViewById(R.id.txt_customer_ph);
        customerEmailTxt = (TextView) rootView.findViewById(R.id.txt_customer_email);
        vehicleDetailsTxt = (TextView) rootView.findViewById(R.id.txt_vehicle_details);
        chatBtn = (Button) rootView.findViewById(R.id.chat_btn);
        dealerPbar = (ProgressBar) rootView.findViewById(R.id.dealer_details_pbar);
    }

    private void getDealerDetails() {
        // Locale.ENGLISH keeps the %d id in ASCII digits whatever the device locale is.
        String requestURL = String.format(Locale.ENGLISH, "https://www.dealer-service.example/ATPRestWebServices/RestSvs.svc/GetDealerDetails/%d", vehicleRegistration.getDealer().getId());
        Log.d("getdealerdetails requestURL", requestURL);
        // Sets a 30000 ms timeout on the fragment's client before each request.
        asyncHttpClient.setTimeout(30000);
        asyncHttpClient.get(activity, requestURL, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                dealerPbar.setVisibility(View.GONE);
                Log.i("getdealerdetails response success", response.toString());
                try {
                    JSONArray dealerDetailsResultJSONArray = response.getJSONArray("GetDealerDetailsResult");
                    JSONObject dealerDetailsJSONObject = dealerDetailsResultJSONArray.getJSONObject(0);
                    if (dealerDetailsJSONObject != null) {
                        dealer = JsonParser.parseDealerDetails(dealerDetailsJSONObject);
                        // Saved before redrawing, so later onCreate calls load this dealer from
                        // preferences instead of the old one.
                        sharedPreference.saveDealer(activity, dealer);
                        setDealerDetails();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failure path for a JSON error body or no body. Any IOException, such as a timeout,
            // is shown to the user as "Timeout", and the progress bar is hidden either way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error,
                                  JSONObject errorResponse) {
                dealerPbar.setVisibility(View.GONE);
                if (error instanceof IOException)
                    Toast.makeText(activity, "Timeout",
                            Toast.LENGTH_LONG).show();
                if (errorResponse != null)
                    Log.i("getdealerdetails response failure", errorResponse.toString());
                error.printStackTrace();
            }

            // Failure path for a non-JSON error body; it hides the progress bar and treats
            // IOException the same way as the JSON variant.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                dealerPbar.setVisibility(View.GONE);
                super.onFailure(statusCode, headers, responseString, throwable);
                if (throwable instanceof IOException)
                    Toast.makeText(activity, "Timeout",
                            Toast.LENGTH_LONG).show();
                throwable.printStackTrace();
            }
        });

    }

    /**
     * Needs both vehicleRegistration and dealer to be non-null. The name comes from the
     * registration's dealer value; phone, address and email come from the Dealer bean.
     */
    private void setDealerDetails() {
        dealerNameTxt.setText(vehicleRegistration.getDealer().getValue());
        dealerPhoneTxt.setText(getDealerPhStr());
        dealerAddrTxt.setText(getDealerAddrStr());
        dealerEmailTxt.setText(getEmailAddress());
    }

    /**
     * Each part is kept only if it is non-null, non-empty and not the literal text "null".
     * Example: "1 Main St", "Springfield", "IL", "62701" and a null zipcode4 give "1 Main St
     * Springfield , IL 62701 ".
     */
    private String getDealerAddrStr() {
        StringBuffer address = new StringBuffer();
        if (dealer.getAddress1() != null && (dealer.getAddress1().length() > 0) && !(dealer.getAddress1().equalsIgnoreCase("null")))
            address.append(dealer.getAddress1() + " ");
        if (dealer.getCity() != null && (dealer.getCity().length() > 0) && !(dealer.getCity().equalsIgnoreCase("null")))
            address.append(dealer.getCity() + " ");
        if (dealer.getState() != null && (dealer.getState().length() > 0) && !(dealer.getState().equalsIgnoreCase("null"))) {
            // The comma goes in only when a city was written, so a state on its own has no leading
            // comma.
            if (dealer.getCity() != null && (dealer.getCity().length() > 0) && !(dealer.getCity().equalsIgnoreCase("null"))) {
                address.append(", ");
            }
            address.append(dealer.getState() + " ");
        }
        if (dealer.getZipcode() != null && (dealer.getZipcode().length() > 0) && !(dealer.getZipcode().equalsIgnoreCase("null")))
            address.append(dealer.getZipcode() + " ");
        if (dealer.getZipcode4() != null && (dealer.getZipcode4().length() > 0) && !(dealer.getZipcode4().equalsIgnoreCase("null")))
            address.append(dealer.getZipcode4());
        return address.toString();
    }

    /**
     * Joins manager name and manager phone with " - " when both pass the same checks, giving "N -
     * P". Either one alone appears without the separator, and neither gives an empty string.
     */
    private String getDealerPhStr() {
        StringBuffer phone = new StringBuffer();
        if (dealer.getManagerName() != null && (dealer.getManagerName().length() > 0) && !(dealer.getManagerName().equalsIgnoreCase("null")))
            phone.append(dealer.getManagerName());

        if (dealer.getManagerPh() != null && (dealer.getManagerPh().length() > 0) && !(dealer.getManagerPh().equalsIgnoreCase("null")))
            phone.append(phone.length() > 0 ? " - " + dealer.getManagerPh() : dealer.getManagerPh());
        return phone.toString();
    }

    /**
     * Builds the contact line from the service phone and then the email, with the same " - "
     * joining rule as the phone line.
     */
    private String getEmailAddress() {
        StringBuffer email = new StringBuffer();
        if (dealer.getServicePh() != null && (dealer.getServicePh().length() > 0) && !(dealer.getServicePh().equalsIgnoreCase("null")))
            email.append(dealer.getServicePh());
        if (dealer.getEmail() != null && (dealer.getEmail().length() > 0) && !(dealer.getEmail().equalsIgnoreCase("null")))
            email.append(email.length() > 0 ? " - " + dealer.getEmail() : dealer.getEmail());
        return email.toString();
    }

    private void setVehicleRegistration(VehicleRegistration vehicleRegistration) {
        // Names are trimmed, and a null part becomes a single space, so a registration with
        // neither name shows two spaces instead of the text null.
        customerNameTxt.setText((vehicleRegistration.getFirstName() != null? vehicleRegistration.getFirstName().trim() + " " : " ") + (vehicleRegistration.getLastName()!= null ? vehicleRegistration.getLastName().trim() : " "));
        // Lower-casing with Locale.ENGLISH keeps the result independent of the device locale, for
        // example the Turkish dotless i.
        customerEmailTxt.setText(vehicleRegistration.getEmail() != null ? vehicleRegistration.getEmail().toLowerCase(Locale.ENGLISH) : " ");
        customerAddrTxt.setText(getAddrStr(vehicleRegistration));
        customerPhoneTxt.setText(vehicleRegistration.getPhone() != null ? vehicleRegistration.getPhone() : " ");
        vehicleDetailsTxt.setText(vehicleRegistration.getVehicle() != null ? vehicleRegistration.getVehicle() : " ");
    }

    /**
     * Unlike the dealer helper, this does not filter the literal "null", and it prefixes the zip
     * with " - ". Example: "5 Oak Rd", "Dayton", "OH", "45402" gives "5 Oak Rd Dayton OH - 45402".
     */
    private String getAddrStr(VehicleRegistration vehicleRegistration) {
        StringBuffer address = new StringBuffer();
        if (vehicleRegistration.getAddress() != null && vehicleRegistration.getAddress().length() > 0)
            address.append(vehicleRegistration.getAddress() + " ");
        if (vehicleRegistration.getCity() != null && vehicleRegistration.getCity().length() > 0)
            address.append(vehicleRegistration.getCity() + " ");
        if (vehicleRegistration.getState() != null && vehicleRegistration.getState().length() > 0)
            address.append(vehicleRegistration.getState());
        if (vehicleRegistration.getZip() != null && vehicleRegistration.getZip().length() > 0)
            address.append(" - " + vehicleRegistration.getZip());
        return address.toString();
    }

    private void enterChatActivity(VehicleRegistration vehicleRegistration) {
        Intent chatIntent = new Intent(activity, ChatActivity.class);
        Log.e("regDetailFragment veh", vehicleRegistration.toString());
        // VehicleRegistration is passed with putParcelable in the edit action, so it is Parcelable
        // and can travel here as an extra under "vehicleRegistration".
        chatIntent.putExtra("vehicleRegistration", vehicleRegistration);
        startActivity(chatIntent);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Edit replaces the container with VehicleRegFragment in "edit" mode and adds it to the
        // back stack, so Back returns here. Any item, handled or not, makes the method return
        // true.
        switch (item.getItemId()) {
            case R.id.action_edit:
                Bundle bundle = new Bundle();
                bundle.putString("mode", "edit");
                bundle.putParcelable("vehicleRegistration", vehicleRegistration);
                VehicleRegFragment vehicleRegFragment = new VehicleRegFragment();
                vehicleRegFragment.setArguments(bundle);
                // Casts the host to MainActivity, so this action requires the fragment to be
                // attached to MainActivity.
                FragmentTransaction ft = ((MainActivity) activity).getSupportFragmentManager().beginTransaction();
                ft.replace(R.id.container, vehicleRegFragment, "VehicleRegFragment");
                ft.addToBackStack("VehicleRegFragment");
                ft.commit();
                break;
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Covers the case onCreateView skips, a registration with no stored dealer; the progress
        // bar is not shown for this request.
        if (vehicleRegistration != null && dealer == null) {
            getDealerDetails();
        }
        // Sets the title on both the activity and MainActivity's support action bar, then enables
        // the up arrow.
        activity.setTitle(activity.getResources().getString(R.string.app_name) + " - " + activity.getResources().getString(R.string.home));
        ((MainActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.app_name) + " - " + activity.getResources().getString(R.string.home));
        ((MainActivity) activity).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }
}

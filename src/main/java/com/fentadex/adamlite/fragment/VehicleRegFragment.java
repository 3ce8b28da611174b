/*
 * Shows a vehicle registration form, fills its dealer spinner from a remote GetDealers call, and
 * on a valid save stores the registration and opens the detail screen. onCreate reads the mode and
 * any stored registration from SharedPreference, and onCreateView binds the views, starts the
 * dealer request and, in edit mode, pre-fills the fields. The asynchronous ResponseHandler later
 * replaces the spinner adapter and reselects the stored dealer. Save runs validate, builds a fresh
 * VehicleRegistration from the trimmed field text, persists it, hands it to MainActivity and swaps
 * in RegistrationDetailFragment.
 */
package com.fentadex.adamlite.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentadex.adamlite.MainActivity;
import com.fentadex.adamlite.R;
import com.fentadex.adamlite.bean.Data;
import com.fentadex.adamlite.bean.Dealer;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.parser.JsonParser;
import com.fentadex.adamlite.utils.SharedPreference;
import com.fentadex.adamlite.utils.Validation;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class VehicleRegFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemSelectedListener {

    public static final String ARG_ITEM = "VehicleRegFragment";
    public static final String KEY_MODE = "mode";
    public static final String ADD_MODE = "add";
    public static final String EDIT_MODE = "edit";
    /**
     * Keys for the fragment arguments; only KEY_MODE is read in this class, and its value is
     * compared against EDIT_MODE.
     */
    public static final String KEY_OBJECT = "vehicleRegistration";
    public static final String KEY_FIRST_TIME_REGISTRATION = "firstTimeRegistration";
    protected Activity activity;
    ScrollView scrollView;
    Dealer dealer;
    private String mode;
    /**
     * selectedDealer follows the spinner selection and may be the hint entry; selectedDealerGrp is
     * built from string resources in getDealer, so it is null until onCreateView runs.
     */
    private Data selectedDealer, selectedDealerGrp;
    private SharedPreference sharedPreference;
    private AsyncHttpClient asyncHttpClient;
    private ResponseHandler responseHandler;
    private ProgressBar dealerPBar, progressBar;

    private Spinner dealerNameSpinner;
    private EditText vehicleEtxt, firstNameEtxt, lastNameEtxt, emailEtxt, phoneEtxt, addressEtxt,
            cityEtxt, stateEtxt, zipEtxt;
    private Button saveBtn;
    /**
     * Registration loaded from SharedPreference when arguments are present; it drives edit
     * pre-fill, the dealer reselection and the personGuid copied on save.
     */
    private VehicleRegistration vehicleRegistration;
    private ImageView dealerErrView;
    private TextView validationErrTxt;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        activity = getActivity();

        sharedPreference = new SharedPreference();
        asyncHttpClient = new AsyncHttpClient();

        responseHandler = new ResponseHandler();
        dealer = sharedPreference.getDealer(activity);

        // mode and vehicleRegistration are only assigned when arguments exist, and onCreateView
        // reads mode right away, so callers pass a bundle with KEY_MODE.
        Bundle args = getArguments();
        if (args != null) {
            mode = args.getString(KEY_MODE);
            vehicleRegistration = sharedPreference.getRegistration(activity);
            Log.e("vehReg edit", vehicleRegistration != null ? vehicleRegistration.toString() : "null");
            Log.e("veh from sp edit", sharedPreference.getRegistration(activity) != null ? sharedPreference.getRegistration(activity).toString() : "");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The view lookup must come before getDealer and viewVehicleRegistration, because both
        // touch the progress bar and the EditText fields bound there.
        View rootView = inflater.inflate(R.layout.fragment_registration, container, false);

        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        findViewById(rootView);

        getDealer();

        if (mode.equalsIgnoreCase(EDIT_MODE) && vehicleRegistration != null) {
            viewVehicleRegistration();

            ActionBar actionBar = ((MainActivity) activity).getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // Touching the scroll area drops focus from whichever field holds it; returning false lets
        // the ScrollView still handle the touch and scroll.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (vehicleEtxt.hasFocus()) {
                    vehicleEtxt.clearFocus();
                }

                if (firstNameEtxt.hasFocus()) {
                    firstNameEtxt.clearFocus();
                }

                if (lastNameEtxt.hasFocus()) {
                    lastNameEtxt.clearFocus();
                }

                if (emailEtxt.hasFocus()) {
                    emailEtxt.clearFocus();
                }
                if (phoneEtxt.hasFocus()) {
                    phoneEtxt.clearFocus();
                }
                if (addressEtxt.hasFocus()) {
                    addressEtxt.clearFocus();
                }
                if (stateEtxt.hasFocus()) {
                    stateEtxt.clearFocus();
                }
                if (cityEtxt.hasFocus()) {
                    cityEtxt.clearFocus();
                }
                if (zipEtxt.hasFocus()) {
                    zipEtxt.clearFocus();
                }
                if (dealerNameSpinner.hasFocus()) {
                    dealerNameSpinner.clearFocus();
                }
                return false;
            }
        });

        return rootView;
    }

    private void findViewById(View rootView) {
        scrollView = (ScrollView) rootView.findViewById(R.id.root_scrollview);

        vehicleEtxt = (EditText) rootView.findViewById(R.id.etxt_vehicle);
        firstNameEtxt = (EditText) rootView.findViewById(R.id.etxt_first_name);
        lastNameEtxt = (EditText) rootView.findViewById(R.id.etxt_last_name);
        emailEtxt = (EditText) rootView.findViewById(R.id.etxt_email);
        phoneEtxt = (EditText) rootView.findViewById(R.id.etxt_phone);
        addressEtxt = (EditText) rootView.findViewById(R.id.etxt_address);
        cityEtxt = (EditText) rootView.findViewById(R.id.etxt_city);
        stateEtxt = (EditText) rootView.findViewById(R.id.etxt_state);
        zipEtxt = (EditText) rootView.findViewById(R.id.etxt_zip);

        dealerNameSpinner = (Spinner) rootView.findViewById(R.id.spinner_dealer);
        dealerPBar = (ProgressBar) rootView.findViewById(R.id.dealer_pbar);

        progressBar = (ProgressBar) rootView.findViewById(R.id.save_pbar);

        saveBtn = (Button) rootView.findViewById(R.id.button_save);
        dealerErrView = (ImageView) rootView.findViewById(R.id.dealer_err);
        validationErrTxt = (TextView) rootView.findViewById(R.id.txt_validation_err);

        dealerNameSpinner.setOnItemSelectedListener(this);
        // Until the dealer request returns, the spinner holds only the "select dealer" hint, so
        // selecting it sets selectedDealer to that placeholder.
        resetSpinner(dealerNameSpinner, new Data[]{new Data(getString(R.string.select_dealer))});

        saveBtn.setOnClickListener(this);

    }

    private void resetSpinner(Spinner spinner, Data[] datas) {
        spinner.setAdapter(new ArrayAdapter<Data>(activity, android.R.layout.simple_list_item_1, datas));
    }

    private void getDealer() {
        // The group id comes from a string resource and is parsed as an int, so a non-numeric
        // resource throws NumberFormatException here.
        int dGrpId = Integer.parseInt(activity.getResources().getString(R.string.selected_dealer_grp_id));
        selectedDealerGrp = new Data(dGrpId, activity.getResources().getString(R.string.selected_dealer_grp));

        // Locale.ENGLISH keeps %d in ASCII digits whatever the device locale; with a group id of 7
        // the path ends in GetDealers/7.
        String dealersURL = String.format(Locale.ENGLISH, "https://www.kiosk-service.example/ATPRestWebServices/RestSvs.svc/GetDealers/%d", selectedDealerGrp.getId());
        Log.e("dealersURL", dealersURL);
        dealerPBar.setVisibility(View.VISIBLE);
        // The request is asynchronous; the spinner is filled later in ResponseHandler.onSuccess,
        // and the progress bar is hidden there or in onFailure.
        asyncHttpClient.get(dealersURL, null, responseHandler);
    }

   private void viewVehicleRegistration() {
        // Errors are cleared first so a re-shown form starts without stale markers; the dealer is
        // not set here but by the reselection step once dealers load.
        clearSetError();

        firstNameEtxt.setText(vehicleRegistration.getFirstName());
        lastNameEtxt.setText(vehicleRegistration.getLastName());
        addressEtxt.setText(vehicleRegistration.getAddress());
        cityEtxt.setText(vehicleRegistration.getCity());
        stateEtxt.setText(vehicleRegistration.getState());
        emailEtxt.setText(vehicleRegistration.getEmail());
        phoneEtxt.setText(vehicleRegistration.getPhone());
        zipEtxt.setText(vehicleRegistration.getZip());
        vehicleEtxt.setText(vehicleRegistration.getVehicle());

    }

    private void clearSetError() {
        vehicleEtxt.setError(null);
        firstNameEtxt.setError(null);
        lastNameEtxt.setError(null);
        emailEtxt.setError(null);
        phoneEtxt.setError(null);
        addressEtxt.setError(null);
        cityEtxt.setError(null);
        stateEtxt.setError(null);
        zipEtxt.setError(null);
        resetSpinnerBG(dealerErrView);
        validationErrTxt.setVisibility(View.INVISIBLE);
    }

    private VehicleRegistration getVehicleRegistration() {
        // A new object is built each time from trimmed text, so leading and trailing spaces never
        // reach the saved record.
        VehicleRegistration vehicleRegistration = new VehicleRegistration();

        vehicleRegistration.setVehicle(vehicleEtxt.getText().toString().trim());
        vehicleRegistration.setFirstName(firstNameEtxt.getText().toString().trim());
        vehicleRegistration.setLastName(lastNameEtxt.getText().toString().trim());
        vehicleRegistration.setEmail(emailEtxt.getText().toString().trim());
        vehicleRegistration.setPhone(phoneEtxt.getText().toString().trim());
        vehicleRegistration.setAddress(addressEtxt.getText().toString().trim());
        vehicleRegistration.setCity(cityEtxt.getText().toString().trim());
        vehicleRegistration.setState(stateEtxt.getText().toString().trim());
        vehicleRegistration.setZip(zipEtxt.getText().toString().trim());

        vehicleRegistration.setDealer(selectedDealer);
        vehicleRegistration.setDealerGroup(selectedDealerGrp);

        // Copying personGuid from the stored registration keeps the same person identity when an
        // existing record is edited; a first-time save leaves it unset.
        if (this.vehicleRegistration != null) {
            vehicleRegistration.setPersonGuid(this.vehicleRegistration.getPersonGuid());
        }
        return vehicleRegistration;
    }

    private void resetSpinnerBG(View errView) {
        errView.setVisibility(View.INVISIBLE);
    }

    private boolean validate() {
        clearSetError();

        // Each check is combined with the non-short-circuit &, so every field is still checked and
        // marked even after an earlier one fails.
        boolean validate = true;
        // Required field: if empty, isEmpty gives true, the negation is false, and && skips the
        // length check, so only the "required" message is passed in; otherwise 35 is passed as the
        // length limit.
        validate = validate & (!Validation.isEmpty(firstNameEtxt, getString(R.string.error_field_required)) && Validation.checkStrLength(firstNameEtxt, 35, String.format(getString(R.string.error_field_string_length), 35)));

        validate = validate & (!Validation.isEmpty(lastNameEtxt, getString(R.string.error_field_required)) && Validation.checkStrLength(lastNameEtxt, 35, String.format(getString(R.string.error_field_string_length), 35)));

        // Optional fields: an empty value yields true outright, so the length check runs only on
        // text that was entered; address, city and state pass limits of 70, 15 and 2.
        validate = validate & (Validation.isEmpty(addressEtxt) ? true : Validation.checkStrLength(addressEtxt, 70, String.format(getString(R.string.error_field_string_length), 70)));
        validate = validate & (Validation.isEmpty(cityEtxt) ? true : Validation.checkStrLength(cityEtxt, 15, String.format(getString(R.string.error_field_string_length), 15)));

        validate = validate & (Validation.isEmpty(stateEtxt) ? true : Validation.checkStrLength(stateEtxt, 2, String.format(getString(R.string.error_field_string_length), 2)));
        // Zip, when present, must parse as an int and pass checkLength with 5; because of &&,
        // checkLength runs only after the number check passes.
        validate = validate & (Validation.isEmpty(zipEtxt) ? true : Validation.isNumber(zipEtxt, getString(R.string.error_field_isnumber), Validation.INT_TYPE) && Validation.checkLength(zipEtxt, 5, String.format(getString(R.string.error_field_length), 5)));
        validate = validate & (Validation.isEmpty(emailEtxt) ? true : Validation.isEmail(emailEtxt, getString(R.string.error_email)));
        // Phone is parsed as a long rather than an int, since a 10-digit number such as 5551234567
        // is larger than Integer.MAX_VALUE.
        validate = validate & (Validation.isEmpty(phoneEtxt) || (Validation.isNumber(phoneEtxt, getString(R.string.error_field_isnumber), Validation.LONG_TYPE) && Validation.checkLength(phoneEtxt, 10, String.format(getString(R.string.error_field_string_length), 10))));

        // The dealer check reports through dealerErrView rather than an EditText error, which
        // clearSetError hides again on the next pass.
        validate = validate & Validation.isSelected(dealerNameSpinner, dealerErrView);

        return validate;
    }

    @Override
    public void onResume() {
        super.onResume();

        // The title is chosen by whether a registration is stored in SharedPreference, not by the
        // mode argument.
        if (sharedPreference.getRegistration(activity) == null) {
            activity.setTitle(activity.getResources().getString(R.string.vehicle_reg));
            ((MainActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.vehicle_reg));
        } else {
            activity.setTitle(activity.getResources().getString(R.string.vehicle_reg_edit));
            ((MainActivity) activity).getSupportActionBar().setTitle(activity.getResources().getString(R.string.vehicle_reg_edit));
        }

        if (activity != null && !activity.isFinishing() && ((MainActivity) activity).getSupportActionBar() != null) {
            ((MainActivity) activity).getSupportActionBar().show();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.button_save:

                boolean checkValidation = validate();
                if (checkValidation) {
                    // Errors are cleared again after a successful validate so no marker stays
                    // visible while the save runs.
                    clearSetError();
                    hideKeyboard();

                    // The local registration shadows the field; the field still supplies the
                    // personGuid inside getVehicleRegistration.
                    VehicleRegistration vehicleRegistration = getVehicleRegistration();

                    progressBar.setVisibility(View.VISIBLE);
                    saveRegister(vehicleRegistration);
                } else {
                    validationErrTxt.setVisibility(View.VISIBLE);
                    validationErrTxt.setText(activity.getResources().getString(R.string.err_validation));
                }

                break;
        }

    }

    private void hideKeyboard() {
        // Check if no view has focus:
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager inputManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Persists the registration, passes it to MainActivity, then resets the back stack and shows
     * RegistrationDetailFragment, so Back does not return to this form.
     */
    private void saveRegister(VehicleRegistration vehicleRegistration) {
        progressBar.setVisibility(View.GONE);

        // A fresh SharedPreference instance is used here; it writes to the same activity-scoped
        // store that onCreate read from.
        SharedPreference sharedPreference = new SharedPreference();

        if (vehicleRegistration != null) {
            // Saving before the fragment swap means the detail screen and a later edit can read
            // this registration back from SharedPreference.
            sharedPreference.saveRegistration(activity, vehicleRegistration);
            Log.d("vehReg in VRF", vehicleRegistration.toString());
            ((MainActivity) activity).requestToRegister(vehicleRegistration);

            ((MainActivity) activity).clearBackstack();

            RegistrationDetailFragment registrationDetailFragment = new RegistrationDetailFragment();
            FragmentManager fm = ((MainActivity) activity).getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            transaction.replace(R.id.container, registrationDetailFragment);
            transaction.commit();
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long l) {
        // Called on adapter changes too, so after the dealer list loads position 0 gives the hint
        // Data until the user or the reselection picks a real dealer.
        selectedDealer = (Data) adapterView.getItemAtPosition(pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Handles the GetDealers reply on the main thread and rebuilds the spinner from the returned
     * array.
     */
    private class ResponseHandler extends JsonHttpResponseHandler {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // isAdded guards against a reply arriving after the fragment is detached, when
            // getString and activity use would fail; a reply without GetDealersResult is ignored.
            if (isAdded() && response.optJSONArray("GetDealersResult") != null) {
                dealerPBar.setVisibility(View.GONE);
                JSONArray jsonDealersArr = response.optJSONArray("GetDealersResult");
                Log.e("dealers json", jsonDealersArr.toString());
                List<Data> dealers = JsonParser.parseData(jsonDealersArr);
                Data hintData = new Data(getString(R.string.select_dealer));
                // A null parse result becomes an empty list so the hint can still be inserted and
                // the spinner shows it alone.
                if (dealers == null) {
                    dealers = new ArrayList<>();
                }
                // The hint goes in at index 0, moving every dealer down by one, so a dealer parsed
                // at index 2 ends up at spinner position 3.
                dealers.add(0, hintData);
                ArrayAdapter<Data> dealerAdapter = new ArrayAdapter<Data>(activity, android.R.layout.simple_list_item_1, dealers);
                dealerNameSpinner.setAdapter(dealerAdapter);

                if (vehicleRegistration != null) {
                    // getPosition finds the stored dealer through Data equality; the chosen
                    // position then triggers onItemSelected, which updates selectedDealer.
                    dealerNameSpinner.setSelection(dealerAdapter.getPosition(vehicleRegistration.getDealer()));
                }
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // On failure only the progress bar is hidden, and the spinner keeps the single hint
            // entry set in findViewById.
            dealerPBar.setVisibility(View.GONE);
        }
    }
}

/*
 * Checks the registration detail screen that MainActivity shows when a registered record is
 * stored, and the edit path through VehicleRegFragment. store saves a fully filled registration
 * that is already marked registered, and a saved Dealer, either preset or fetched, supplies the
 * dealer lines. The tests read text views straight from the activity after setup, and they wait
 * wherever the screen depends on an answer from the fake service.
 */
package com.fentadex.adamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.fentadex.adamlite.bean.Data;
import com.fentadex.adamlite.bean.Dealer;
import com.fentadex.adamlite.bean.VehicleRegistration;
import com.fentadex.adamlite.fragment.RegistrationDetailFragment;
import com.fentadex.adamlite.fragment.VehicleRegFragment;
import com.fentadex.adamlite.utils.SharedPreference;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DealerDetailTest extends AppTestCase {

    private final SharedPreference preference = new SharedPreference();

    private VehicleRegistration store(int dealerId, String dealerName) {
        VehicleRegistration registration = new VehicleRegistration();
        // A padded first name and a mixed-case email show that the detail screen trims the name
        // and lowercases the email, while the edit form keeps the stored text as it is.
        registration.setFirstName(" Ada ");
        registration.setLastName("Lovelace");
        registration.setEmail("Ada@Example.COM");
        registration.setPhone("2175550199");
        registration.setAddress("1 A St");
        registration.setCity("X");
        registration.setState("Y");
        registration.setZip("9");
        registration.setVehicle("2019 Ford Focus");
        registration.setDealer(new Data(dealerId, dealerName));
        registration.setDealerGroup(new Data(1, "Riverside Motor Group"));
        // Marked registered, unlike the registration from AppTestCase, so the launch shows the
        // details at once.
        registration.setRegistered(true);
        preference.saveRegistration(app, registration);
        return registration;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void detailsShowTheCustomerAndTheFetchedDealer() throws Exception {
        store(11, "Riverside Ford");
        Dealer other = new Dealer();
        other.setId("12");
        // A stored dealer with another id counts as stale; the wait until its id becomes 11 shows
        // the screen fetched the registered dealer and saved it.
        preference.saveDealer(app, other);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertEquals("My Car Dealer - Home", activity.getSupportActionBar().getTitle());
        assertEquals("Ada Lovelace", text(activity, R.id.txt_customer_name));
        // The address fields are joined by spaces with a dash before the zip, so 1 A St, X, Y and
        // 9 give 1 A St X Y - 9.
        assertEquals("1 A St X Y - 9", text(activity, R.id.txt_customer_addr));
        assertEquals("2175550199", text(activity, R.id.txt_customer_ph));
        assertEquals("ada@example.com", text(activity, R.id.txt_customer_email));
        assertEquals("2019 Ford Focus", text(activity, R.id.txt_vehicle_details));
        waitFor(() -> "11".equals(preference.getDealer(app).getId()));
        assertEquals("Riverside Ford", text(activity, R.id.txt_dealer_name));
        // Address, city, a spaced comma, state, zip and zip+4, as the fake dealer service fills
        // them.
        assertEquals("120 River Road Springfield , IL 62701 1234", text(activity, R.id.txt_dealer_addr));
        // The phone line is the manager's name and phone, and the email line is the service phone
        // and the email, each pair joined by a dash.
        assertEquals("Dana Price - 2175550110", text(activity, R.id.txt_dealer_ph));
        assertEquals("2175550111 - service@riverside-ford.example", text(activity, R.id.txt_dealer_email));
    }

    @Test
    public void dealerLinesSkipNullAndEmptyValuesAndJoinTheRest() {
        store(11, "Riverside Ford");
        Dealer dealer = new Dealer();
        dealer.setId("11");
        dealer.setAddress1("1 Main");
        dealer.setCity("");
        dealer.setState("IL");
        dealer.setZipcode("12345");
        // The text null counts as missing in any letter case, the same as an empty string.
        dealer.setZipcode4("null");
        dealer.setManagerName("NULL");
        dealer.setManagerPh("555");
        dealer.setServicePh("");
        dealer.setEmail("a@b.example");
        preference.saveDealer(app, dealer);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The empty city drops the comma that follows it, and the null zip+4 leaves only a
        // trailing space, so the line reads 1 Main IL 12345 with a space at the end.
        assertEquals("1 Main IL 12345 ", text(activity, R.id.txt_dealer_addr));
        // With no manager name the dash goes too and only 555 remains, and the empty service phone
        // likewise leaves only the email.
        assertEquals("555", text(activity, R.id.txt_dealer_ph));
        assertEquals("a@b.example", text(activity, R.id.txt_dealer_email));

        dealer.setCity("Peoria");
        dealer.setManagerName("Sam");
        dealer.setServicePh("777");
        preference.saveDealer(app, dealer);
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Once the city is set the comma returns, and each dash appears only when both parts of
        // its pair are present.
        assertEquals("1 Main Peoria , IL 12345 ", text(activity, R.id.txt_dealer_addr));
        assertEquals("Sam - 555", text(activity, R.id.txt_dealer_ph));
        assertEquals("777 - a@b.example", text(activity, R.id.txt_dealer_email));
    }

    @Test
    public void editFillsTheFormPreselectsTheDealerAndSavesTheChange() throws Exception {
        store(12, "Riverside Toyota");
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        // Choosing edit swaps in VehicleRegFragment; waitForDealers holds until the dealer list
        // has loaded behind its hint row.
        shadowOf(activity).clickMenuItem(R.id.action_edit);
        waitForDealers(activity);
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof VehicleRegFragment);
        assertEquals("Edit Registration", activity.getSupportActionBar().getTitle());
        assertEquals(" Ada ", text(activity, R.id.etxt_first_name));
        // The spinner finds stored dealer 12 among the loaded dealers because Data compares by id
        // alone.
        assertEquals("Riverside Toyota", ((Spinner) activity.findViewById(R.id.spinner_dealer)).getSelectedItem().toString());

        ((EditText) activity.findViewById(R.id.etxt_vehicle)).setText("2021 Toyota Corolla");
        // Saving sends the edit and returns to the detail screen; the wait covers both that and
        // the registered flag before the stored values are read.
        activity.findViewById(R.id.button_save).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof RegistrationDetailFragment
                && preference.getRegistration(app).isRegistered());
        assertEquals("2021 Toyota Corolla", preference.getRegistration(app).getVehicle());
        assertEquals(12, preference.getRegistration(app).getDealer().getId());
        assertEquals("2021 Toyota Corolla", text(activity, R.id.txt_vehicle_details));
    }
}

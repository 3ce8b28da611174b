package com.fentadex.adamlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.Spinner;

import com.fentadex.adamlite.bean.Data;
import com.fentadex.adamlite.bean.VehicleRegistration;

import dealerservice.DealerService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part for every test (as the start does it), and the steps the tests share. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected DealerService dealerService;

    @Before
    public void bindHost() throws Exception {
        dealerService = AppStart.startHost();
        app = RuntimeEnvironment.getApplication();
    }

    /** A registration of the kind the form saves, not yet sent. */
    protected static VehicleRegistration registration(String firstName, int dealerId) {
        VehicleRegistration registration = new VehicleRegistration();
        registration.setFirstName(firstName);
        registration.setLastName("Driver");
        registration.setVehicle("2019 Ford Focus");
        registration.setDealer(new Data(dealerId, "Riverside Ford"));
        registration.setDealerGroup(new Data(1, "Riverside Motor Group"));
        return registration;
    }

    /** Waits until the registration form shows and its dealer spinner holds dealers behind the hint. */
    protected static void waitForDealers(MainActivity activity) throws InterruptedException {
        waitFor(() -> activity.findViewById(R.id.spinner_dealer) != null
                && ((Spinner) activity.findViewById(R.id.spinner_dealer)).getCount() > 1);
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met within 15 s");
            }
            Thread.sleep(20);
        }
    }
}

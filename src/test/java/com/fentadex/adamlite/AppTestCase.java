package com.fentadex.adamlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.fentadex.adamlite.service.SampleInMemorySpiceService;

import dealerservice.DealerService;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host's part for every test: the dealer-service stand-in and the bound RoboSpice service. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected Application app;
    protected DealerService dealerService;

    @Before
    public void bindHost() throws Exception {
        dealerService = DealerService.start();
        app = RuntimeEnvironment.getApplication();
        SampleInMemorySpiceService service = Robolectric.setupService(SampleInMemorySpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleInMemorySpiceService.class),
                service.onBind(new Intent(app, SampleInMemorySpiceService.class)));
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

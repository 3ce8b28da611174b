package com.fentadex.adamlite;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fentadex.adamlite.service.SampleInMemorySpiceService;

import dealerservice.DealerService;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as Android would, with Robolectric as the host: the dealer-service stand-in, the
 * bound RoboSpice service, then MainActivity. Prints the title and the texts on the screen and
 * saves a picture of it as target/screen.png. Run: mvn -q test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    /** The host's part, for the start and the tests: the dealer-service stand-in and the bound RoboSpice service. */
    static DealerService startHost() throws Exception {
        DealerService dealerService = DealerService.start();
        Application app = RuntimeEnvironment.getApplication();
        SampleInMemorySpiceService service = Robolectric.setupService(SampleInMemorySpiceService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, SampleInMemorySpiceService.class),
                service.onBind(new Intent(app, SampleInMemorySpiceService.class)));
        return dealerService;
    }

    @Test
    public void start() throws Exception {
        startHost();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        printTexts(activity.findViewById(R.id.container));

        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream("target/screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen saved as target/screen.png");
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}

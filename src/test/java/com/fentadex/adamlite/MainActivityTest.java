/*
 * Robolectric tests of MainActivity when no registration is stored. The first checks the starting
 * splash fragment, the Welcome title and the three drawer entries in order. The second clicks
 * those entries by position and checks the fragment, title and back stack each one leaves, and
 * that Exit finishes the activity.
 */
package com.fentadex.adamlite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ListView;

import android.widget.TextView;

import com.fentadex.adamlite.adapter.MenuListAdapter;
import com.fentadex.adamlite.fragment.AboutFragment;
import com.fentadex.adamlite.fragment.SplashFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends AppTestCase {

    @Test
    public void launchWithoutRegistrationShowsWelcomeAndSlideMenu() {
        // setup() runs the activity through its start-up lifecycle, so the container fragment and
        // action bar title can be checked straight away.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment);
        assertEquals("Welcome", activity.getSupportActionBar().getTitle());
        MenuListAdapter menu = (MenuListAdapter) ((ListView) activity.findViewById(R.id.left_drawer)).getAdapter();
        assertEquals(3, menu.getCount());
        assertEquals("Home", menu.getItem(0).getName());
        assertEquals("About", menu.getItem(1).getName());
        assertEquals("Exit", menu.getItem(2).getName());
    }

    @Test
    public void slideMenuShowsAboutGoesHomeAndExits() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView menu = (ListView) activity.findViewById(R.id.left_drawer);

        // Positions follow the order asserted in the first test: 1 is About, 0 is Home and 2 is
        // Exit.
        menu.performItemClick(null, 1, 1);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof AboutFragment);
        assertEquals("My Car Dealer - About", activity.getSupportActionBar().getTitle());
        assertEquals("1.0", ((TextView) activity.findViewById(R.id.txt_version_no)).getText().toString());

        menu.performItemClick(null, 0, 0);
        waitFor(() -> activity.getSupportFragmentManager().findFragmentById(R.id.container) instanceof SplashFragment);
        // Home must leave no back stack entry, so About is not kept behind the splash screen.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());
        assertEquals("Welcome", activity.getSupportActionBar().getTitle());

        menu.performItemClick(null, 2, 2);
        // This is checked right after the click, without waitFor, so Exit must finish the activity
        // within the click itself.
        assertTrue(activity.isFinishing());
    }
}

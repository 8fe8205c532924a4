/*
 * Runs the launch path once and prints what it reaches instead of asserting. Splash gets a
 * launcher intent and the storage permissions with their granted result, and then its three-second
 * delay runs out. The intent Splash launched is turned into an activity of that class and set up.
 * The screen's title, grid counts and drawer items are then printed, with the checked item in
 * brackets.
 */
package com.prisanex.rose;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.image.rose.wallpaper.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

/**
 * Starts the app as its launcher does (not a test): Splash, with the storage permissions granted
 * as the user's "Allow" would, then prints the screen shown and what it holds.
 * Run: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        shadowOf(splash.get().getApplication()).grantPermissions(MainActivityTest.PERMISSIONS);
        splash.get().onRequestPermissionsResult(1, MainActivityTest.PERMISSIONS, new int[]{0, 0, 0});
        // Exactly three seconds, the point at which MainActivityTest shows the launch has
        // happened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

        // Robolectric records started intents without launching them, so the next screen is built
        // by hand from this intent.
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        System.out.println("Splash finished: " + splash.get().isFinishing());
        Activity screen = Robolectric.buildActivity(
                Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = screen.findViewById(R.id.imagelist);
        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        // The item count is the adapter's whole list; the child count is only the views laid out
        // in Robolectric's window.
        System.out.println("Grid items: " + grid.getAdapter().getItemCount() + ", shown: " + grid.getChildCount());
        Menu drawer = ((NavigationView) screen.findViewById(R.id.nav_view)).getMenu();
        StringBuilder items = new StringBuilder();
        for (int i = 0; i < drawer.size(); i++) {
            items.append(drawer.getItem(i).isChecked() ? " [" : " ").append(drawer.getItem(i).getTitle())
                    .append(drawer.getItem(i).isChecked() ? "]" : "");
        }
        System.out.println("Drawer:" + items);
    }
}

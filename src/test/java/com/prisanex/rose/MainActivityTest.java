/*
 * Robolectric tests for the launch and the main screen. They cover Splash's permission answer and
 * its delayed hand-off, the drawer's category switching and back handling, and the share, rate and
 * more intents. They also follow a tapped image to the viewer, from the main grid and from the
 * favourites screen. OnlineFragmentTest and StartApp reuse the static helpers: main builds a
 * set-up MainActivity and starts the ad load, select fires a drawer item and lets the drawer
 * finish sliding, and started pops the next launched intent. Glide is torn down after each test so
 * no loader state carries over.
 */
package com.prisanex.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.image.rose.wallpaper.R;
import com.prisanex.rose.util.AdManager;
import com.prisanex.rose.util.FavoriteStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * The permissions fed to Splash's result callback; the int arrays used with them hold one
     * entry per permission, 0 for granted and -1 for denied.
     */
    static final String[] PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.MANAGE_EXTERNAL_STORAGE};

    static MainActivity main() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Starts an interstitial load before the test acts, then idles the main looper so work
        // posted during setup and the load runs first.
        AdManager.getInstance().init(main);
        shadowOf(Looper.getMainLooper()).idle();
        return main;
    }

    static ArrayList<String> grid(MainActivity main) {
        // Reads the adapter's own paths list, the data behind the grid, so tests can compare it
        // with expected asset paths.
        return ((MainActivity.GridAdapter) ((RecyclerView) main.findViewById(R.id.imagelist)).getAdapter()).paths;
    }

    static void select(MainActivity main, int item) {
        NavigationView nav = main.findViewById(R.id.nav_view);
        // performIdentifierAction returns true only when the item was handled, so an unhandled
        // drawer item fails here.
        assertTrue(nav.getMenu().performIdentifierAction(item, 0));
        settle(main);
    }

    /** Lets the drawer's slide run to its end: Robolectric draws no frames that would drive it. */
    static void settle(MainActivity main) {
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // Sixty steps of 16 ms cover about a second of frames; computeScroll advances the drawer's
        // scroller once per step so the slide reaches its end.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            drawer.computeScroll();
        }
    }

    static Intent started(MainActivity main) {
        // Removes the intent from the queue, so each call sees the next launch, and gives null
        // once none are left.
        return shadowOf(main).getNextStartedActivity();
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void splashOpensTheMainScreenThreeSecondsAfterTheGrant() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        // Splash asks on setup with request code 1, the code the answers below use.
        assertEquals(1, shadowOf(splash.get()).getLastRequestedPermission().requestCode);
        // Drops anything started during setup, so only a launch after the grant is seen.
        shadowOf(splash.get()).clearNextStartedActivities();
        // Granting on the application shadow means later permission checks by Splash find the
        // permissions held.
        shadowOf(splash.get().getApplication()).grantPermissions(PERMISSIONS);
        splash.get().onRequestPermissionsResult(1, PERMISSIONS, new int[]{0, 0, 0});
        // At 2.9 s nothing has started yet, and the next 0.1 s brings it to 3 s, when MainActivity
        // is launched, which pins the delay between 2.9 and 3 seconds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(MainActivity.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.get().isFinishing());
    }

    @Test
    public void splashClosesWhenBothPermissionsAreDenied() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        shadowOf(splash.get()).clearNextStartedActivities();
        // With every permission denied, Splash finishes at once and, even after ten more seconds,
        // launches nothing.
        splash.get().onRequestPermissionsResult(1, PERMISSIONS, new int[]{-1, -1, -1});
        assertTrue(splash.get().isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(shadowOf(splash.get()).peekNextStartedActivity());
    }

    @Test
    public void drawerSwitchesTheCategoryAndCloses() {
        MainActivity main = main();
        assertEquals(AssetPaths.getImagePaths(), grid(main));
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        // The false argument skips the animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        select(main, R.id.nav_wallaper);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The wallpaper category has 53 paths, so index 52 is its last.
        assertEquals(53, grid(main).size());
        assertEquals("file:///android_asset/wallpaper/r165.jpg", grid(main).get(52));
        select(main, R.id.nav_images);
        assertEquals(AssetPaths.getImagePaths(), grid(main));
    }

    @Test
    public void backClosesTheOpenDrawerFirst() {
        MainActivity main = main();
        DrawerLayout drawer = main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        // With the drawer open, back closes the drawer and leaves the activity running.
        main.onBackPressed();
        settle(main);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
    }

    @Test
    public void shareRateAndMoreStartTheirIntents() {
        MainActivity main = main();
        select(main, R.id.nav_share);
        Intent share = started(main);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.image.rose.wallpaper"));

        select(main, R.id.nav_rate);
        // The rate item tries the market scheme first.
        assertEquals("market://details?id=com.image.rose.wallpaper", started(main).getDataString());
        // With no store app, only the web page answers.
        Uri web = Uri.parse("https://play.google.com/store/apps/details?id=com.image.rose.wallpaper");
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, web), browser);
        // With checking on, a start that no activity resolves throws, so the market intent fails
        // and only the browser registered above takes the web URL; checking is turned off again so
        // later starts are not affected.
        shadowOf(main.getApplication()).checkActivities(true);
        select(main, R.id.nav_rate);
        assertEquals(web, started(main).getData());
        shadowOf(main.getApplication()).checkActivities(false);

        select(main, R.id.nav_more);
        // More opens a store search rather than a single app page.
        assertTrue(started(main).getDataString().startsWith("https://play.google.com/store/search?q="));
    }

    @Test
    public void aTappedImageOpensTheViewerAfterTheAd() {
        MainActivity main = main();
        RecyclerView grid = main.findViewById(R.id.imagelist);
        // The viewer gets the whole current list plus the tapped index, here 4, rather than a
        // single path.
        grid.findViewHolderForAdapterPosition(4).itemView.performClick();
        Intent viewer = started(main);
        assertEquals(ViewImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals(AssetPaths.getImagePaths(), viewer.getStringArrayListExtra("listdata"));
        assertEquals(4, viewer.getIntExtra("pos", -1));
    }

    @Test
    public void favouritesScreenListsTheStoreAndOpensTheViewer() {
        MainActivity main = main();
        select(main, R.id.nav_fav);
        Intent open = started(main);
        assertEquals(FavouriteActivity.class.getName(), open.getComponent().getClassName());
        FavoriteStore store = new FavoriteStore(main);
        // r7 added a second time below changes nothing, so the store holds r7 then r3.
        store.addFavorite("file:///android_asset/images/r7.jpg");
        store.addFavorite("file:///android_asset/images/r3.jpg");
        store.addFavorite("file:///android_asset/images/r7.jpg");
        // Built from the intent the main screen launched, so that intent's extras reach the
        // favourites screen.
        FavouriteActivity favourites = Robolectric.buildActivity(FavouriteActivity.class, open).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView grid = favourites.findViewById(R.id.imagelist);
        assertEquals(2, grid.getAdapter().getItemCount());
        // Position 1 is r3, the second URL added.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent viewer = shadowOf(favourites).getNextStartedActivity();
        assertEquals(Arrays.asList("file:///android_asset/images/r7.jpg", "file:///android_asset/images/r3.jpg"),
                viewer.getStringArrayListExtra("listdata"));
        assertEquals(1, viewer.getIntExtra("pos", -1));
        // The up button finishes the favourites screen.
        shadowOf(favourites).clickMenuItem(android.R.id.home);
        assertTrue(favourites.isFinishing());
    }
}

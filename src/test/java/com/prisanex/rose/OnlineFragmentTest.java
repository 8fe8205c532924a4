/*
 * Tests the online wallpaper screen against a JSON database file whose path goes in the
 * firebase.database.file system property before MainActivity is built. The first test writes
 * twenty keys and follows the paging. A first page holds the 14 newest entries, a scroll to the
 * end loads the rest up to 20, and one more scroll gives a toast. Back then returns to the main
 * grid. The second test names a file that does not exist and expects the fragment shown with no
 * adapter.
 */
package com.prisanex.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.material.navigation.NavigationView;
import com.image.rose.wallpaper.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MainActivity main;

    static String url(int i) {
        return "file:///android_asset/images/r" + i + ".jpg";
    }

    /** The URLs of keys from down to to, newest first. */
    static List<String> urls(int from, int to) {
        List<String> urls = new ArrayList<>();
        // Counts down, so urls(20, 7) is r20 through r7, 14 URLs.
        for (int i = from; i >= to; i--) urls.add(url(i));
        return urls;
    }

    private void openOnline(File database) {
        // Set before main() so it is already in place when the screen opens its database.
        System.setProperty("firebase.database.file", database.getPath());
        main = MainActivityTest.main();
        MainActivityTest.select(main, R.id.nav_onlinewallpaper);
    }

    private RecyclerView grid() {
        return main.findViewById(R.id.imgrecyclerview);
    }

    private Intent tap(int pos) {
        grid().findViewHolderForAdapterPosition(pos).itemView.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    private void scrollToEnd() {
        // 100000 px is far past the content, so one call reaches the last item and triggers the
        // next page; 200 ms of looper time lets that page arrive.
        grid().scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
    }

    @After
    public void tearDown() {
        // Cleared so tests after this one do not read this file.
        System.clearProperty("firebase.database.file");
        Glide.tearDown();
    }

    @Test
    public void pagesFromTheNewestKeysBackwards() throws Exception {
        JSONObject node = new JSONObject();
        // Zero-padded keys, so string order equals numeric order and k20 sorts last as the newest.
        for (int i = 1; i <= 20; i++) node.put(String.format("k%02d", i), url(i));
        File database = folder.newFile("database.json");
        Files.write(database.toPath(), new JSONObject().put("RoseWallpaper", node).toString().getBytes());
        openOnline(database);

        Intent viewer = tap(3);
        // The first page is the 14 highest keys, r20 down to r7, and the viewer gets that page
        // with the tapped index 3.
        assertEquals(urls(20, 7), viewer.getStringArrayListExtra("listdata"));
        assertEquals(3, viewer.getIntExtra("pos", -1));

        scrollToEnd();
        assertEquals(20, grid().getAdapter().getItemCount());
        // A second scroll finds nothing more: the count stays 20 and a toast says so.
        scrollToEnd();
        assertEquals("No more item available", ShadowToast.getTextOfLatestToast());
        assertEquals(20, grid().getAdapter().getItemCount());
        viewer = tap(19);
        assertEquals(urls(20, 1), viewer.getStringArrayListExtra("listdata"));
        assertEquals(19, viewer.getIntExtra("pos", -1));

        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // After back the fragment is gone and the first drawer item is checked again.
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_replaceFrame));
        assertTrue(((NavigationView) main.findViewById(R.id.nav_view)).getMenu().getItem(0).isChecked());
        ((RecyclerView) main.findViewById(R.id.imagelist)).findViewHolderForAdapterPosition(1).itemView.performClick();
        // The main grid answers taps again with its own asset list.
        assertEquals(AssetPaths.getImagePaths(), shadowOf(main).getNextStartedActivity().getStringArrayListExtra("listdata"));
    }

    @Test
    public void anUnreadableDatabaseLeavesTheGridEmpty() {
        openOnline(new File(folder.getRoot(), "missing.json"));
        assertNotNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_replaceFrame));
        // An unreadable file leaves the grid with no adapter at all, not an empty one.
        assertNull(grid().getAdapter());
    }
}

/*
 * Tests ViewImageActivity opened with the same two extras the grids send, listdata and pos. Native
 * graphics mode gives real bitmaps, so the shared PNG can be decoded and a wallpaper bitmap
 * recorded. Share, save and set-wallpaper report back later on the main looper, so those tests
 * poll with waitFor. Covered: the previous and next buttons stop at the list ends, the native ad
 * fills its placeholder, the favourite button toggles the store and its icon, and an image that
 * fails to load starts nothing.
 */
package com.prisanex.rose;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.WallpaperManager;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.image.rose.wallpaper.R;
import com.prisanex.rose.util.FavoriteStore;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ViewerTest {

    static final String ASSETS = "file:///android_asset/images/";

    static ViewImageActivity open(int pos, String... urls) {
        Intent intent = new Intent().putStringArrayListExtra("listdata", new ArrayList<>(Arrays.asList(urls)))
                .putExtra("pos", pos);
        ViewImageActivity viewer = Robolectric.buildActivity(ViewImageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return viewer;
    }

    /** Runs the main looper until the condition holds: Glide and the AsyncTask answer on it. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of idle plus a 10 ms sleep, about five seconds, so background work
        // has time to post back; the assert fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    @After
    public void tearDown() {
        Glide.tearDown();
    }

    @Test
    public void buttonsPageWithinBoundsAndHomeCloses() {
        ViewImageActivity viewer = open(1, ASSETS + "r1.jpg", ASSETS + "r2.jpg", ASSETS + "r3.jpg");
        ViewPager pager = viewer.findViewById(R.id.pager);
        assertEquals(1, pager.getCurrentItem());
        viewer.findViewById(R.id.iconpre).performClick();
        viewer.findViewById(R.id.iconpre).performClick();
        // Two previous presses from index 1 stop at 0, and three next presses stop at the last
        // index 2, so neither button pages past an end.
        assertEquals(0, pager.getCurrentItem());
        for (int i = 0; i < 3; i++) viewer.findViewById(R.id.iconnext).performClick();
        assertEquals(2, pager.getCurrentItem());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void showsTheNativeAd() {
        ViewImageActivity viewer = open(0, ASSETS + "r1.jpg");
        View ad = viewer.findViewById(R.id.fl_adplaceholder);
        // The headline is the single ad the AdLoader hands out, and the icon view is expected
        // hidden.
        assertEquals("Test Ad: Rose Wallpaper", ((TextView) ad.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals(View.GONE, ad.findViewById(R.id.ad_icon).getVisibility());
    }

    static boolean shows(ViewImageActivity viewer, int drawable) {
        ImageView button = viewer.findViewById(R.id.favourite);
        // Compares constant states, because two drawables loaded from one resource are different
        // objects that share a ConstantState.
        return button.getDrawable().getConstantState() == viewer.getDrawable(drawable).getConstantState();
    }

    @Test
    public void favouriteButtonStoresAndShowsTheState() {
        // r2 is stored before the viewer opens at index 1, so the filled icon there must come from
        // reading the store.
        new FavoriteStore(RuntimeEnvironment.getApplication()).addFavorite(ASSETS + "r2.jpg");
        ViewImageActivity viewer = open(1, ASSETS + "r1.jpg", ASSETS + "r2.jpg");
        assertTrue(shows(viewer, R.drawable.favorite));
        viewer.findViewById(R.id.iconpre).performClick();
        // Paging back to r1 updates the icon for the new page.
        assertTrue(shows(viewer, R.drawable.unfavourite));
        viewer.findViewById(R.id.favourite).performClick();
        assertTrue(shows(viewer, R.drawable.favorite));
        // The click appends r1 after r2; the next click removes it, leaving only r2.
        assertEquals(Arrays.asList(ASSETS + "r2.jpg", ASSETS + "r1.jpg"), new FavoriteStore(viewer).getFavorites());
        viewer.findViewById(R.id.favourite).performClick();
        assertTrue(shows(viewer, R.drawable.unfavourite));
        assertEquals(Arrays.asList(ASSETS + "r2.jpg"), new FavoriteStore(viewer).getFavorites());
    }

    @Test
    public void sharesThePngOfTheShownImage() throws Exception {
        ViewImageActivity viewer = open(1, ASSETS + "r1.jpg", ASSETS + "r2.jpg");
        viewer.findViewById(R.id.imgshare).performClick();
        waitFor(() -> shadowOf(viewer).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content://com.image.rose.wallpaper.provider/images/shared_image.png", uri.toString());
        // Decoding the stream behind the content URI proves the shared bytes form an image.
        assertNotNull(BitmapFactory.decodeStream(viewer.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void savesToTheGallery() throws Exception {
        ViewImageActivity viewer = open(0, ASSETS + "r1.jpg");
        viewer.findViewById(R.id.imgsave).performClick();
        waitFor(() -> "Image Saved..".equals(ShadowToast.getTextOfLatestToast()));
        // The first insert is the only one this test makes.
        ContentValues values = shadowOf(viewer.getContentResolver()).getInsertStatements().get(0).getContentValues();
        assertTrue(values.getAsString(MediaStore.Images.Media.DISPLAY_NAME).matches("RoseWallpaper\\d+\\.png"));
        assertEquals("image/png", values.getAsString(MediaStore.Images.Media.MIME_TYPE));
        assertEquals("DCIM/Rose Wallpaper", values.getAsString(MediaStore.Images.Media.RELATIVE_PATH));
    }

    @Test
    public void setsTheWallpaperFromTheToolbarMenu() throws Exception {
        ViewImageActivity viewer = open(0, ASSETS + "r1.jpg");
        Toolbar toolbar = viewer.findViewById(R.id.toolbar);
        assertTrue(toolbar.getMenu().performIdentifierAction(R.id.nav_wallpaper, 0));
        waitFor(() -> "Wallpaper set Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // The shadow keeps the bitmap set for the system wallpaper, so a non-null value shows the
        // call got there.
        assertNotNull(shadowOf(WallpaperManager.getInstance(viewer)).getBitmap(WallpaperManager.FLAG_SYSTEM));
    }

    @Test
    public void anImageThatCannotLoadGivesNoResult() throws Exception {
        ViewImageActivity viewer = open(0, ASSETS + "missing.jpg");
        viewer.findViewById(R.id.imgshare).performClick();
        // A fixed second of looping instead of waitFor, since nothing should happen: the latest
        // toast stays the wait message and no activity starts.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("Please Wait..", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(viewer).getNextStartedActivity());
    }
}

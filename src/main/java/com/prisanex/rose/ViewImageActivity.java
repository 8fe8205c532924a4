/*
 * Shows a list of image URLs from the launching intent in a full-screen pager, with previous and
 * next buttons, a favourite toggle backed by FavoriteStore, share, save-to-gallery and
 * set-as-wallpaper actions, and a native ad placed into a frame. Share, save and wallpaper each
 * set pendingAction and start a LoadBitmapTask. That task captures the action, loads the current
 * page's URL as a full-size bitmap with Glide on a background thread, and in onPostExecute hands
 * the bitmap to shareBitmap, saveBitmapToGallery or setAsWallpaper. If the load fails, the bitmap
 * stays null and no action runs. The favourite icon is refreshed from FavoriteStore whenever a
 * page is selected.
 */
package com.prisanex.rose;

import android.app.WallpaperManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.image.rose.wallpaper.R;
import com.prisanex.rose.util.FavoriteStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

public class ViewImageActivity extends AppCompatActivity {

    /**
     * Holds imageUrls; every action finds the shown image through
     * getUrl(viewPager.getCurrentItem()).
     */
    ImagePagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private ImageView prevButton;
    private ImageView nextButton;

    private ImageView shareButton;
    private ImageView saveButton;
    private ImageView favouriteButton;
    // what to do with the bitmap once it is loaded: "share", "save" or "wall"
    private String pendingAction="";
    private ArrayList<String> imageUrls;
    /**
     * Uri of the last saved image, set only after a save succeeds and then sent to the media
     * scanner.
     */
    private Uri savedUri;
    FrameLayout adContainer;
    /**
     * Kept so that onDestroy can destroy the loaded ad; it is null until an ad arrives.
     */
    NativeAd nativeAd;
    private FavoriteStore favoriteStore;
    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Sets the icon from FavoriteStore for whichever page is current; called on every page
     * selection.
     */
    private void updateFavouriteIcon() {
        String url = pagerAdapter.getUrl(viewPager.getCurrentItem());

        if (favoriteStore.isFavorite(url)) {
            favouriteButton.setImageResource(R.drawable.favorite);
        } else {
            favouriteButton.setImageResource(R.drawable.unfavourite);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gifviewfragment);
        viewPager = findViewById(R.id.pager);
        prevButton = findViewById(R.id.iconpre);
        nextButton = findViewById(R.id.iconnext);
        shareButton = findViewById(R.id.imgshare);
        saveButton = findViewById(R.id.imgsave);
        favouriteButton = findViewById(R.id.favourite);
        adContainer = findViewById(R.id.fl_adplaceholder);
        favoriteStore = new FavoriteStore(getApplicationContext());
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Get a support ActionBar corresponding to this toolbar
        ActionBar ab = getSupportActionBar();

        // The up arrow's tap arrives as android.R.id.home in onOptionsItemSelected, which finishes
        // the activity.
        ab.setDisplayHomeAsUpEnabled(true);
        Bundle extras = getIntent().getExtras();

        // The caller must put the URL list under "listdata" and the start index under "pos"; a
        // missing pos reads as 0.
        imageUrls = getIntent().getStringArrayListExtra("listdata");
        int pos = extras.getInt("pos");

        pagerAdapter = new ImagePagerAdapter(getApplicationContext(), imageUrls);
        viewPager.setAdapter(pagerAdapter);
        // The start page is set before the listener is added, so onPageSelected does not fire for
        // it; its icon is set separately just below.
        viewPager.setCurrentItem(pos);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {
                // nothing
            }

            @Override
            public void onPageScrollStateChanged(final int state) {
                // nothing
            }

            @Override
            public void onPageSelected(int position) {
                updateFavouriteIcon();
            }
        });

        // Covers the start page, because the page-change listener was registered after
        // setCurrentItem.
        if(favoriteStore.isFavorite(pagerAdapter.getUrl(viewPager.getCurrentItem())))
            favouriteButton.setImageResource(R.drawable.favorite);


        // set click listeners
        prevButton.setOnClickListener((v) -> goToPrevious(v));
        nextButton.setOnClickListener((v) -> goToNext(v));

        shareButton.setOnClickListener((v) -> shareImage(v));
        saveButton.setOnClickListener((v) -> saveImage(v));
        favouriteButton.setOnClickListener((v) -> toggleFavourite(v));
        loadNativeAd();

    }

    private void goToPrevious(View view) {
        int pos = viewPager.getCurrentItem();
        // On the first page nothing moves.
        if (pos > 0)
            viewPager.setCurrentItem(pos - 1);
    }

    private void goToNext(View view) {
        int pos = viewPager.getCurrentItem();
        // Example: with 5 URLs, on page 4 the check 5 > 4 passes and index 5 is requested;
        // ViewPager clamps an index past the end to the last page, so the pager stays where it is.
        if (imageUrls.size() > pos)
            viewPager.setCurrentItem(pos + 1);
    }

    private void shareImage(View view) {
        // The action must be set before execute, because each task keeps the action set when it
        // was created and onPostExecute runs that one.
        pendingAction="share";
        new LoadBitmapTask().execute(pagerAdapter.getUrl(viewPager.getCurrentItem()));
    }

    private void saveImage(View view) {
        pendingAction="save";
        // Same path as share, with the "save" action.
        new LoadBitmapTask().execute(pagerAdapter.getUrl(viewPager.getCurrentItem()));
    }


    /**
     * Writes the bitmap to cache/images/shared_image.png, replacing the previous share each time,
     * and returns a content Uri from the FileProvider whose authority is the package name plus
     * ".provider"; that authority has to match a provider declared for the app. Any exception
     * shows its message, and null is returned. The quality value 90 has no effect, because PNG is
     * lossless.
     */
    private Uri createShareUri(Bitmap bitmap){
        Uri bmpUri=null;
        File picFolder=new File(getCacheDir(), "images");

        try{
            picFolder.mkdirs();
            File file = new File(picFolder, "shared_image.png");
            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            bmpUri = FileProvider.getUriForFile(this,getPackageName()+".provider",file);
        }
        catch(Exception e){
            Toast.makeText(ViewImageActivity.this,""+e.getMessage(),Toast.LENGTH_LONG).show();
        }
        return bmpUri;
    }

    private void toggleFavourite(View view) {
        // Reads the current state from FavoriteStore and flips it, updating the icon before the
        // store.
        String url = pagerAdapter.getUrl(viewPager.getCurrentItem());
        if(favoriteStore.isFavorite(url))
        {
            favouriteButton.setImageResource(R.drawable.unfavourite);
            favoriteStore.removeFavorite(pagerAdapter.getUrl(viewPager.getCurrentItem()));
        }
        else
        {
            favouriteButton.setImageResource(R.drawable.favorite);
            favoriteStore.addFavorite(pagerAdapter.getUrl(viewPager.getCurrentItem()));
        }


    }
    /**
     * Requests one native ad for the ad unit id resource. A loaded ad goes to showNativeAd; a
     * failure is ignored and the frame stays empty.
     */
    private void loadNativeAd() {

        AdLoader.Builder builder = new AdLoader
                .Builder(this, getResources().getString(R.string.native_ad_unit_id));

        builder.forNativeAd(ad -> showNativeAd(ad));
        AdLoader adLoader = builder.withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                    }
                })
                .build();

        // Load the Native ad.
        adLoader.loadAd(new AdRequest.Builder().build());
    }
    private void showNativeAd(NativeAd nativead) {

        this.nativeAd = nativead;
        populateNativeAdView(nativead);

    }
    private void populateNativeAdView(NativeAd nativeAd) {

        // Inflated without a parent; every asset view is registered and filled on the NativeAdView
        // before setNativeAd, and only then is the view added to the frame.
        View bigView = LayoutInflater.from(getApplicationContext()).inflate(R.layout.unifiednativeads, null, false);
        NativeAdView adView = bigView.findViewById(R.id.ad_view);
        final TextView txtplaceholderview = adView.findViewById(R.id.txtplaceholderview);
        // The placeholder text is hidden once a real ad is present.
        txtplaceholderview.setVisibility(View.GONE);

        // Set the media view.
        adView.setMediaView(adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        adView.getCallToActionView().setVisibility(View.VISIBLE);
        NativeAd.Image icon = nativeAd.getIcon();

        // An optional asset that is missing is hidden: the icon with GONE, which frees its space,
        // and the star rating and advertiser with INVISIBLE, which keeps their space in the
        // layout.
        if (icon == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(icon.getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after all asset views are registered, so the ad SDK knows which views belong to
        // the ad.
        adView.setNativeAd(nativeAd);

        adContainer.addView(bigView);

    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        getMenuInflater().inflate(R.menu.setwallpaper,menu);
        return true;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // An ad stays null when loading failed or has not finished, hence the check.
        if (nativeAd != null) {
            nativeAd.destroy();
        }
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The toolbar's up arrow ends the activity, just as back does.
        if (id == android.R.id.home) {
            finish();
            return true;
        } else if (id == R.id.nav_wallpaper) {
            // The wallpaper menu item uses the same load-then-act path as share and save.
            pendingAction="wall";
            new LoadBitmapTask().execute(pagerAdapter.getUrl(viewPager.getCurrentItem()));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
    /**
     * Creates a MediaStore image row with a display name, MIME type and relative path under DCIM,
     * opens its output stream and compresses the bitmap into it at quality 100. On an IOException
     * the inserted row is deleted and the exception rethrown; the stream is closed in every case.
     * Returns the new content Uri. Only callable from Android Q on, where RELATIVE_PATH exists.
     */
    @RequiresApi(api = Build.VERSION_CODES.Q)
    private Uri insertImageToMediaStore(Context context,
                                        Bitmap inImage,
                                        Bitmap.CompressFormat compressFormat,
                                        String mimeType,
                                        String displayName,
                                        String outputFolder)
            throws IOException {
        Uri imageCollection = null;
        Uri uri = null;

        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName);
        values.put(MediaStore.Images.Media.MIME_TYPE, mimeType);
        // Example: outputFolder "Rose Wallpaper" gives RELATIVE_PATH "DCIM/Rose Wallpaper".
        String relativeLocation = Environment.DIRECTORY_DCIM;
        relativeLocation += "/" + outputFolder;
        if (new File(relativeLocation).exists()) {
            File dir = new File(relativeLocation);
            dir.mkdir();
        }
        values.put(MediaStore.Images.Media.RELATIVE_PATH, relativeLocation);
        ContentResolver resolver = context.getContentResolver();

        OutputStream stream = null;

        try {
            imageCollection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            uri = resolver.insert(imageCollection, values);
            stream = resolver.openOutputStream(uri);
            inImage.compress(compressFormat, 100, stream);
        } catch (IOException e) {
            // drop the half-written entry
            if (uri != null) {
                resolver.delete(uri, null, null);
            }
            throw e;
        } finally {
            if (stream != null) {
                stream.close();
            }
        }
        return uri;

    }

    /**
     * Sets the bitmap as the system wallpaper through WallpaperManager, which needs the
     * SET_WALLPAPER permission. An IOException is only printed, and the success toast is not
     * shown.
     */
    private void setAsWallpaper(Bitmap image) {
        WallpaperManager wallpaperManager = WallpaperManager.getInstance(this);

        try {
            wallpaperManager.setBitmap(image);

            Toast.makeText(getApplicationContext(), "Wallpaper set Successfully", Toast.LENGTH_LONG).show();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Opens a chooser for ACTION_SEND carrying the cached PNG's content Uri as the stream and the
     * app's store link as text; when createShareUri returns null, the stream extra is null too.
     */
    private void shareBitmap(Bitmap bitmap){
            //saving bitmap as file image to cache directory
        Uri uri = createShareUri(bitmap);

            //rise the intent chooser
            Intent intShare = new Intent(Intent.ACTION_SEND);
            intShare.setType("image/*");
            intShare.putExtra(Intent.EXTRA_SUBJECT, "contact_subject");
            intShare.putExtra(Intent.EXTRA_STREAM, uri);
            intShare.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id="+getPackageName());
            startActivity(Intent.createChooser(intShare, "Email:"));

    }
    /**
     * Name is "RoseWallpaper" + current millis + ".png". From Q on it goes through MediaStore.
     * Before Q it is written straight to public DCIM/Rose Wallpaper, which needs storage write
     * permission. Any exception is logged and its message shown in a toast; the "Image Saved.."
     * toast appears only on success.
     */
    private void saveBitmapToGallery(Bitmap bitmap){
        try {
            // The millisecond timestamp gives each save its own name, so repeated saves add files
            // instead of replacing one.
            String file_name = "RoseWallpaper"+System.currentTimeMillis()+".png";
            Uri uri;
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q){
                uri = insertImageToMediaStore(getApplicationContext(),bitmap, Bitmap.CompressFormat.PNG, "image/png",file_name,"Rose Wallpaper");
            }
            else{
                File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM)
                        .toString() + "/Rose Wallpaper");
                folder.mkdirs();
                File file = new File(folder,file_name);
                if(file.exists()) file.delete();
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fos = new FileOutputStream(file);
                // Use the compress method on the BitMap object to write image to the OutputStream
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
                fos.close();

                uri =  Uri.fromFile(file);
            }
            savedUri = uri;
            Toast.makeText(getApplicationContext(), "Image Saved..", Toast.LENGTH_LONG).show();
            // points the MediaScanner at our new file
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            mediaScanIntent.setData(savedUri);
            sendBroadcast(mediaScanIntent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getApplicationContext(),""+e.getMessage(),Toast.LENGTH_LONG).show();
        }

    }
    /**
     * Loads one URL into a Bitmap and passes it to the action captured when the task was
     * constructed. doInBackground blocks on Glide's future, the request listener stores the bitmap
     * in a field, and onPostExecute, on the main thread, dispatches it. The returned string
     * carries no data.
     */
    private class LoadBitmapTask extends AsyncTask<String, Void, String> {

        protected void onProgressUpdate(Void... progress) {
        }

        protected void onPostExecute(String result) {

            // A failed load leaves bitmap null, so no action runs and the user sees only the
            // "Please Wait.." toast.
            if(bitmap!=null){
                // The action must match one of the three literals exactly; any other value does
                // nothing.
                if(action.equals("share")){
                    shareBitmap(bitmap);
                }else if(action.equals("save")){
                    saveBitmapToGallery(bitmap);
                }else if(action.equals("wall")){
                    setAsWallpaper(bitmap);
                }
            }
        }

        @Override
        protected void onPreExecute() {
            Toast.makeText(getApplicationContext(), "Please Wait..", Toast.LENGTH_LONG).show();
        }

        @Override
        protected String doInBackground(String... urls) {

            try {
                // Integer.MIN_VALUE is Glide's SIZE_ORIGINAL, so the image is decoded at full
                // size. get() blocks this background thread until the load ends, and its return
                // value is discarded in favour of the listener's copy.
                Glide
                        .with(ViewImageActivity.this)
                        .asBitmap()
                        .load(urls[0])
                        .listener(new RequestListener<Bitmap>() {
                            @Override
                            public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                                // The listener returns false, so the future still completes
                                // normally with the same resource.
                                bitmap = resource;
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {

                                // After a failure, get() throws ExecutionException, which is
                                // caught below, and bitmap stays null.
                                return false;
                            }
                        })
                        .submit(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get();
            } catch (InterruptedException | ExecutionException e1) {
                e1.printStackTrace();
            }

            return "Executed";
        }

        private Bitmap bitmap;
        /**
         * Initialized when the task is constructed, so it holds the pendingAction assigned just
         * before; later button presses cannot change this task's action.
         */
        private final String action = pendingAction;
    }
    /**
     * One page per URL. Each page inflates pageitem, shows a spinner until Glide finishes or
     * fails, and is removed in destroyItem. getUrl lets the activity's actions read the URL at the
     * current index.
     */
    private class ImagePagerAdapter extends PagerAdapter {

        Context context;
        LayoutInflater inflater;
        ArrayList<String> urls = new ArrayList<>();

        public ImagePagerAdapter(Context c, ArrayList<String> urls) {
            this.context = c;
            this.urls = urls;
            inflater = LayoutInflater.from(context);
        }

        @Override
        public void destroyItem(final ViewGroup containerV, final int position, final Object object) {
            containerV.removeView((View) object);
        }

        @Override
        public int getCount() {
            return urls.size();
        }

        @Override
        public Object instantiateItem(final ViewGroup containerV, final int position) {

            final View itemView = inflater.inflate(R.layout.pageitem, containerV, false);

            ImageView imageView = itemView.findViewById(R.id.imgcategory);
            final ProgressBar progressBar = itemView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.VISIBLE);

            Glide.with(getApplicationContext()).load(urls.get(position)).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(imageView);

            // instantiateItem must add the view itself and return that same object, which
            // isViewFromObject compares by identity.
            containerV.addView(itemView);

            return itemView;
        }

        public String getUrl(int position) {
            return urls.get(position);
        }

        @Override
        public boolean isViewFromObject(final View view, final Object object) {
            // Identity match, because instantiateItem returns the page view as its key.
            return view == object;
        }

    }

}

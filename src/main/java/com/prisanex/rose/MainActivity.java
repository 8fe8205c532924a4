/*
 * Hosts the main screen: a navigation drawer, a three-column image grid with a banner ad, and a
 * frame where an online fragment can be swapped in. Drawer items switch the grid between
 * AssetPaths.getImagePaths and getWallpaperPaths, or open favourites, the online fragment,
 * sharing, rating or a store search page. Grid taps and openImageAt both set selectedPosition and
 * imagePaths, then go through AdManager.showAd, whose callback sets ApplicationClass.viewerOpened
 * and starts ViewImageActivity with that list and index. currentCategory records which list is
 * showing, so a back press can re-check its drawer entry.
 */
package com.prisanex.rose;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.navigation.NavigationView;
import com.image.rose.wallpaper.R;
import com.prisanex.rose.util.AdManager;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener {
	NavigationView navigationView;
	private RecyclerView imageList;
	private int selectedPosition = 0;
	private ArrayList<String> imagePaths; // use for Full screen view of images
	/**
	 * Either "images" or "wallpaper"; set only by the drawer handlers and read by onBackPressed.
	 */
	String currentCategory = "images";
	private GridAdapter adapter;

	private void openViewer() {
		Intent intent = new Intent(this, ViewImageActivity.class); // before opening of View Image, we used intent to pass of Full View Image and we also pass additional
		intent.putStringArrayListExtra("listdata", imagePaths); // to which position clicked (item index) for launching activity
		intent.putExtra("pos", selectedPosition);
		startActivity(intent);
	}

	/**
	 * Tries the market: URI first, which a store app handles. If no activity can handle it, the
	 * ActivityNotFoundException path opens the same page over https instead.
	 */
	private void rateApp() {
		final String appname = getPackageName();
		try {
			startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appname)));
		} catch (ActivityNotFoundException e) {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id="+ appname)));
		}
	}

	/**
	 * Points imagePaths at the new list. The adapter keeps its own list object from onCreate and
	 * only copies the entries into it through updateImages.
	 */
	private void loadImages() {
		imagePaths.clear();
		imagePaths = AssetPaths.getImagePaths();
		adapter.updateImages(imagePaths);
	}

	private void loadWallpapers() {
		imagePaths.clear();
		imagePaths = AssetPaths.getWallpaperPaths();
		adapter.updateImages(imagePaths);
	}


	private void openViewerAfterAd(){
		ApplicationClass.viewerOpened=true;
		openViewer();
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) { // oncreate()  Called when activity is first created
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main); // call the xml for layout
		Toolbar toolbar = findViewById(R.id.toolbar);
		imageList = findViewById(R.id.imagelist);
		setSupportActionBar(toolbar);
		GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3); // three columns
		imageList.setLayoutManager(mLayoutManager); // now we set litmanage to our list
		int spacing = getResources().getDimensionPixelSize(R.dimen.two);
		GridSpacingDecoration itemDecoration = new GridSpacingDecoration(spacing);
		imageList.addItemDecoration(itemDecoration);
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar,
				R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		toggle.syncState();

		navigationView = findViewById(R.id.nav_view);
		navigationView.setNavigationItemSelectedListener(this);
		// Checks the first drawer entry, the one onBackPressed also uses for the "images" category
		// that loadImages shows on start.
		if (navigationView.getMenu() != null)
			navigationView.getMenu().getItem(0).setChecked(true);

		// The adapter holds this exact object. Later loads reassign imagePaths, but the adapter
		// keeps refilling this original list.
		imagePaths = new ArrayList<String>();
		adapter = new GridAdapter(getApplicationContext(), imagePaths);
		imageList.setAdapter(adapter);

		AdView mAdView = findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		mAdView.loadAd(adRequest);
		// Must run after the adapter is attached, because loadImages calls adapter.updateImages.
		loadImages();
	}


	/**
	 * Replaces whatever is in fl_replaceFrame and pushes the transaction onto the back stack under
	 * the fragment's class name, so Back or popFragmentBackStack removes it again.
	 */
	public void showFragment(Fragment fragment) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.replace(R.id.fl_replaceFrame, fragment, fragment.getClass().getName());
		ft.addToBackStack(fragment.getClass().getName());
		ft.commit();
	}


	private void shareApp() {
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_SEND);
		intent.putExtra(Intent.EXTRA_TEXT,"Hey guys look at this awesome Rose Wallpaper App, Please download and review it.==> https://play.google.com/store/apps/details?id=" + MainActivity.this.getPackageName());
		intent.setType("text/plain");
		startActivity(intent);
	}

	/**
	 * Takes a caller's list and index instead of the grid's own. It overwrites imagePaths, so the
	 * viewer opened by the ad callback gets the caller's list.
	 */
	public void openImageAt(ArrayList<String> paths, int pos){
		selectedPosition=pos;
		imagePaths=paths;
		AdManager adManager = AdManager.getInstance();
		adManager.showAd(this, () ->
				openViewerAfterAd(),true,true)  ;
	}



	/**
	 * Pops one entry only when the back stack is not empty, undoing the latest showFragment; with
	 * an empty stack it does nothing.
	 */
	private void popFragmentBackStack(){
		if (getSupportFragmentManager().getBackStackEntryCount() > 0) {
			getSupportFragmentManager().popBackStack();
		}
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		int id = item.getItemId();
		// Every branch falls through to closing the drawer and returning true, which tells
		// NavigationView to show the tapped item as selected.
		if (id == R.id.nav_fav) {
			Intent n = new Intent(getApplicationContext(), FavouriteActivity.class);
			startActivity(n);
		} else if (id == R.id.nav_images) {
			currentCategory = "images";
			popFragmentBackStack();
			loadImages();
		} else if (id == R.id.nav_onlinewallpaper) {
			showFragment(new OnlineFragment());
		} else if (id == R.id.nav_wallaper) {
			currentCategory = "wallpaper";
			popFragmentBackStack();
			loadWallpapers();
		} else if (id == R.id.nav_share) {
			shareApp();

		} else if (id == R.id.nav_rate) {
			rateApp();

		} else if (id == R.id.nav_more) {

			Intent o = new Intent(Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/search?q=pub:Example+Developer&c=apps"));
			startActivity(o);
		}

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		drawer.closeDrawer(GravityCompat.START);
		return true;
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else {
			// Before leaving, re-checks the drawer entry for the category still on screen: index 0
			// for "images", index 1 for "wallpaper". super.onBackPressed then pops a fragment if
			// one is stacked, or finishes the activity.
			if (currentCategory != null) {
				MenuItem item;
				if (currentCategory.equals("images")) {
					item = navigationView.getMenu().getItem(0);
					item.setChecked(true);
				} else if (currentCategory.equals("wallpaper")) {
					item = navigationView.getMenu().getItem(1);
					item.setChecked(true);
				}
			}
			super.onBackPressed();
		}
	}


	public class GridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

		private LayoutInflater inflater;
		ArrayList<String> paths;

		public GridAdapter(Context ctx, ArrayList<String> paths) {
			inflater = LayoutInflater.from(ctx);
			this.paths = paths;
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = inflater.inflate(R.layout.griditem, parent, false);
			ImageViewHolder holder = new ImageViewHolder(view);
			return holder;
		}

		@Override
		public int getItemCount() {
			return paths.size();
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final ImageViewHolder h = (ImageViewHolder) holder;
			Glide.with(getApplicationContext())
					.load(paths.get(position))
					.into(h.icon);

		}

		/**
		 * Clears and refills its own list rather than swapping references, so the list given to
		 * the constructor stays the adapter's data; notifyDataSetChanged then rebinds every cell.
		 */
		public void updateImages(ArrayList<String> images) {
			paths.clear();
			paths.addAll(images);
			notifyDataSetChanged();
		}

		class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			ImageView icon;

			public ImageViewHolder(View itemView) {
				super(itemView);
				icon = itemView.findViewById(R.id.rowIcon);
				itemView.setOnClickListener(this);
			}

			private void openImage() {
				ApplicationClass.viewerOpened = true;
				openViewer();
			}


			@Override
			public void onClick(View view) {
				// Stored before the ad is requested, because openViewer reads selectedPosition
				// only when the callback runs.
				selectedPosition = getAdapterPosition();
				// The online grid may have replaced imagePaths; the viewer gets this grid's list.
				imagePaths = paths;
				AdManager adManager = AdManager.getInstance();
				adManager.showAd(MainActivity.this, () ->
						openImage(),true,true);
			}
		}
	}
}

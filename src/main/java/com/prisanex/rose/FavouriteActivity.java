/*
 * Shows the saved favourite image paths in a three-column grid with a banner ad, and opens the
 * full-screen viewer for a tapped item. onCreate reads the list once from FavoriteStore and hands
 * that same list object to FavouriteAdapter, so the adapter and the activity's imagePaths share
 * it. A tap stores the adapter position in the activity's selectedPosition and asks AdManager to
 * show an ad with a callback. That callback sets ApplicationClass.viewerOpened and starts
 * ViewImageActivity with the whole list and the position.
 */
package com.prisanex.rose;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.image.rose.wallpaper.R;
import com.prisanex.rose.util.AdManager;
import com.prisanex.rose.util.FavoriteStore;

import java.util.ArrayList;

public class FavouriteActivity extends AppCompatActivity {

    private RecyclerView recyclerView;
    private FavoriteStore favouriteManager;
    /**
     * Index of the tapped grid item, written by FavouriteViewHolder.onClick before the ad is
     * requested and read by openViewer; stays 0 until the first tap.
     */
    private int selectedPosition = 0;
    /**
     * Same list object the adapter displays, so the viewer receives exactly the paths shown in the
     * grid.
     */
    private ArrayList<String> imagePaths;

    /**
     * Sends the full list under "listdata" and the index under "pos", so ViewImageActivity gets
     * every favourite and not just the tapped path.
     */
    private void openViewer() {
        Intent intent = new Intent(this, ViewImageActivity.class);
        intent.putStringArrayListExtra("listdata", imagePaths);
        intent.putExtra("pos", selectedPosition);
        startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.favouriteactivity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        recyclerView = findViewById(R.id.imagelist);

        setSupportActionBar(toolbar);
        favouriteManager = new FavoriteStore(getApplicationContext());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getApplicationContext(), 3);
        recyclerView.setLayoutManager(mLayoutManager);
        int spacing = getResources().getDimensionPixelSize(R.dimen.two);
        recyclerView.addItemDecoration(new GridSpacingDecoration(spacing));

        // Read only here in onCreate; nothing below reloads the favourites while this activity
        // instance lives.
        imagePaths = favouriteManager.getFavorites();


        FavouriteAdapter mAdapter = new FavouriteAdapter(getApplicationContext(), imagePaths);
        recyclerView.setAdapter(mAdapter);


        AdView mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up arrow enabled in onCreate arrives as android.R.id.home, and finishing returns to
        // the previous screen.
        if (id == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        private LayoutInflater inflater;
        ArrayList<String> paths;

        public FavouriteAdapter(Context ctx, ArrayList<String> paths) {
            inflater = LayoutInflater.from(ctx);
            this.paths = paths;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(R.layout.griditem, parent, false);
            RecyclerView.ViewHolder holder = new FavouriteViewHolder(view);
            return holder;
        }

        @Override
        public int getItemCount() {
            return paths.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final FavouriteViewHolder viewHolder = (FavouriteViewHolder) holder;

            // The listener hides this cell's spinner whether loading succeeds or fails. Returning
            // false from both lets Glide still put the image or error drawable into the ImageView
            // itself.
            Glide.with(getApplicationContext())
                    .load(paths.get(position))
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            viewHolder.progress.setVisibility(View.GONE);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            viewHolder.progress.setVisibility(View.GONE);
                            return false;
                        }
                    })
                    .into(viewHolder.icon);


        }


        class FavouriteViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            ImageView icon;
            ProgressBar progress;

            public FavouriteViewHolder(View itemView) {
                super(itemView);
                icon = itemView.findViewById(R.id.rowIcon);
                progress = itemView.findViewById(R.id.progressBar);
                itemView.setOnClickListener(this);

            }

            private void openImage() {
                ApplicationClass.viewerOpened = true;
                openViewer();
            }


            @Override
            public void onClick(View view) {
                // Read at tap time, so it reflects the item's current place in the adapter. It is
                // kept in the activity field because the ad callback runs later and openViewer
                // reads it from there.
                selectedPosition = getAdapterPosition();
                AdManager.getInstance().showAd(FavouriteActivity.this, () ->
                        openImage(), true, true);
            }
        }
    }
}

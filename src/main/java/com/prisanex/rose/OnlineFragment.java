/*
 * Shows a two-column grid of image URLs read from the database node named by AssetPaths.appName,
 * fetched in pages of up to 14 entries ordered by key. loadFirstPage takes the 14 greatest keys,
 * which arrive in ascending order, and showGrid reverses them so the newest key comes first.
 * Scrolling to the end schedules loadNextPage after 100 ms; it fetches up to 14 keys ending at
 * lastKey, the smallest key fetched so far, reverses them, drops the repeat of lastKey and appends
 * the rest. items and urls are kept in the same order: the adapter draws items, and a tap hands
 * urls plus the tapped position to MainActivity.openImageAt. loadingMore keeps page requests from
 * overlapping.
 */
package com.prisanex.rose;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.firebase.client.Firebase;
import com.google.firebase.FirebaseApp;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.image.rose.wallpaper.R;

import java.util.ArrayList;
import java.util.Collections;

public class OnlineFragment extends Fragment {

    /**
     * Smallest key fetched so far, copied from the first child of each ascending result;
     * loadNextPage uses it as the inclusive end of its query.
     */
    private String lastKey = "";
    /**
     * Reset to true before each result loop so that only the first child, the one with the
     * smallest key, is copied into lastKey.
     */
    private boolean firstKeyPending = true;
    /**
     * Scroll metrics refreshed on every onScrolled call and read only in that call's paging check.
     */
    int currentFirstVisibleItem, currentVisibleItemCount, currentTotalItemCount;
    /**
     * True from the moment a next page is scheduled until its result is handled, which blocks
     * duplicate requests during the 100 ms delay and the query. It stays true after a result of
     * one child or none, so paging stops from then on.
     */
    private boolean loadingMore = false;

    private RecyclerView wallpaperList;
    private ProgressBar progressBar;

    private WallpaperGridAdapter adapter;
    /**
     * urls holds the same values as items, in the same order, so one grid position indexes both
     * lists.
     */
    private ArrayList<String> urls;
    private ArrayList<WallpaperItem> items;

    private GridLayoutManager layoutManager;

    /**
     * Reversal turns the ascending key order of a query result into the newest-first order the
     * grid shows.
     */
    private void reverseItems(ArrayList<WallpaperItem> items) {
        Collections.reverse(items);
    }
    private void reverseUrls(ArrayList<String> urls) {
        Collections.reverse(urls);
    }

    /**
     * Runs once the first page arrives and builds a fresh adapter around the new items list; later
     * appends to that same list become visible through notifyDataSetChanged.
     */
    private void showGrid() {
        reverseItems(items);
        reverseUrls(urls);
        // Set only here; appends in loadNextPage leave it unchanged, so it stays the size of the
        // first page.
        loadedCount = items.size();
        progressBar.setVisibility(View.GONE);
        adapter = new WallpaperGridAdapter(getActivity(), items);
        wallpaperList.setAdapter(adapter);
    }

    public void loadFirstPage() {

        DatabaseReference cRef = FirebaseDatabase.getInstance().getReference();
        Query query;
        String node = AssetPaths.appName;
        cRef = cRef.child(node);
        // With orderByKey, limitToLast(14) returns the 14 greatest keys, and the children still
        // iterate in ascending order. Example: keys k01..k20 give k07..k20, and lastKey becomes
        // k07.
        query = cRef.orderByKey().limitToLast(14);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A failed first query only hides the spinner and shows the error; no grid
                        // is built.
                        progressBar.setVisibility(View.GONE);
                        Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // The lists are replaced rather than cleared, so each first-page result
                        // starts a new data set for showGrid.
                        items = new ArrayList<WallpaperItem>();
                        firstKeyPending = true;
                        urls = new ArrayList<>();
                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            WallpaperItem wallpaperItem = new WallpaperItem();
                            if (firstKeyPending) {
                                // Children arrive in ascending key order, so the first one holds
                                // the smallest key of this page.
                                lastKey = child.getKey().toString();
                                firstKeyPending = false;
                            }
                            wallpaperItem.setKey(child.getKey().toString());
                            // Each child's value is taken through toString as the image URL.
                            wallpaperItem.setUrl(child.getValue().toString());
                            urls.add(child.getValue().toString());
                            items.add(wallpaperItem);
                        }
                        showGrid();
                    }
                }
        );
    }

    /**
     * Starts at 1 and becomes the first page's size in showGrid; the scroll check needs the item
     * total to be at least loadedCount - 2.
     */
    int loadedCount = 1;

    public void loadNextPage() {

        Toast.makeText(getActivity(), "Please wait..", Toast.LENGTH_SHORT).show();
        DatabaseReference cRef = FirebaseDatabase.getInstance().getReference();
        Query query;
        String node = AssetPaths.appName;
        cRef = cRef.child(node);
        // endAt(lastKey) is inclusive, so a page holds lastKey plus up to 13 older keys.
        // Continuing the example, endAt(k07).limitToLast(14) returns k01..k07: seven children, six
        // of them new.
        query = cRef.orderByKey().endAt(lastKey).limitToLast(14);

        query.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                        // A failed query is not the end of the data: the next scroll to the end
                        // tries again.
                        loadingMore = false;
                        Toast.makeText(getActivity(), databaseError.getMessage(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        // Reset so that this page's smallest key replaces lastKey for the
                        // following request.
                        firstKeyPending = true;
                        ArrayList<WallpaperItem> newItems = new ArrayList<WallpaperItem>();
                        ArrayList<String> newUrls = new ArrayList<String>();

                        for (DataSnapshot child : dataSnapshot.getChildren()) {
                            if (firstKeyPending) {
                                lastKey = child.getKey().toString();
                                firstKeyPending = false;
                            }
                            WallpaperItem wallpaperItem = new WallpaperItem();
                            wallpaperItem.setKey(child.getKey().toString());
                            wallpaperItem.setUrl(child.getValue().toString());
                            newUrls.add(child.getValue().toString());
                            newItems.add(wallpaperItem);
                        }

                        // Only lastKey itself can come back once no older key exists, so a result
                        // of one child or none is treated as the end of the data.
                        if (newItems.size() > 1) {
                            loadingMore = false;
                            // Reversing puts this page newest-first, so appending keeps the whole
                            // list in descending key order.
                            reverseItems(newItems);
                            reverseUrls(newUrls);
                            // the first entry is the already shown item at the end key
                            newItems.remove(0);
                            newUrls.remove(0);
                            // items is the very list the adapter holds, so the appended entries
                            // show up once it is notified.
                            items.addAll(newItems);
                            urls.addAll(newUrls);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(getActivity(), "No more item available", Toast.LENGTH_LONG).show();
                        }
                    }
                }
        );
    }

    /**
     * Binds WallpaperItem entries to griditem cells. Its items field refers to the list passed in,
     * which is the fragment's own list, so the fragment's appends reach it.
     */
    private class WallpaperGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        LayoutInflater inflater = null;

        private WallpaperGridAdapter(Context c, ArrayList<WallpaperItem> items) {
            this.items = items;
            // The field starts null, so the inflater is always fetched from the activity during
            // construction.
            if (inflater == null) {
                inflater = (LayoutInflater) OnlineFragment.this.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {

            // Every holder comes from onCreateViewHolder, so the cast holds.
            GridViewHolder gridViewHolder = (GridViewHolder) holder;
            WallpaperItem item = items.get(position);

            // A recycled cell is cleared and its spinner shown, so it does not keep its previous
            // picture while the new one loads.
            gridViewHolder.imageView.setImageBitmap(null);
            gridViewHolder.progressBar.setVisibility(View.VISIBLE);

            Glide.with(OnlineFragment.this.getActivity()).load(item.getUrl()).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onResourceReady(Drawable drawable, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    gridViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }

                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    gridViewHolder.progressBar.setVisibility(View.GONE);
                    return false;
                }
            }).into(gridViewHolder.imageView);


        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated against the parent for layout params but not attached; the RecyclerView
            // attaches it.
            View view= inflater.inflate(R.layout.griditem,parent,false);
            GridViewHolder holder=new GridViewHolder(view);
            return holder;
        }

        private class GridViewHolder extends RecyclerView.ViewHolder {

            ProgressBar progressBar;
            ImageView imageView;

            private GridViewHolder(View itemView) {
                super(itemView);
                progressBar = itemView.findViewById(R.id.progressBar);
                imageView = itemView.findViewById(R.id.rowIcon);
                itemView.setOnClickListener(v->onItemClick(v));
            }

            /**
             * Hands over the whole url list and this cell's adapter position, which works because
             * urls and items share order. The hosting activity must be a MainActivity for the cast
             * to succeed.
             */
            private void onItemClick(View v) {
                ((MainActivity) OnlineFragment.this.getActivity()).openImageAt(urls,getAdapterPosition());
            }
        }

        private ArrayList<WallpaperItem> items;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.onlinefragment, group, false);

        wallpaperList = v.findViewById(R.id.imgrecyclerview);
        progressBar = v.findViewById(R.id.progressBar);


        // Two columns, scrolling vertically.
        layoutManager = new GridLayoutManager(getActivity(), 2, GridLayoutManager.VERTICAL, false);
        wallpaperList.setLayoutManager(layoutManager);

        // Spacing in pixels from a dimension resource, passed to GridSpacingDecoration for the
        // gaps between cells.
        int space = getResources().getDimensionPixelSize(R.dimen.two);

        wallpaperList.addItemDecoration(new GridSpacingDecoration(space));
        // Firebase is set up here, before loadFirstPage issues its query.
        FirebaseApp.initializeApp(getActivity());
        Firebase.setAndroidContext(getActivity());

        wallpaperList.addOnScrollListener(scrollListener);

        // The first page is requested on every view creation, and its result replaces items and
        // the adapter.
        loadFirstPage();

        return v;
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            currentVisibleItemCount = layoutManager.getChildCount();
            currentTotalItemCount = layoutManager.getItemCount();
            currentFirstVisibleItem = layoutManager.findFirstVisibleItemPosition();

            // load the next page once the end of the list is reached
            if (!loadingMore && currentVisibleItemCount + currentFirstVisibleItem >= currentTotalItemCount && currentFirstVisibleItem >= 0 && currentTotalItemCount >= loadedCount - 2 && currentTotalItemCount > 12) {
                // Set before the delay, so scroll events during the 100 ms wait and the query do
                // not schedule another page.
                loadingMore = true;
                // A Handler built with no arguments uses the calling thread's looper, here the
                // main thread that delivers scroll callbacks.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadNextPage();
                    }
                }, 100);
            }
        }
    };
}

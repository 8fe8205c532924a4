/*
 * Stores the favourite URLs as one JSON array string under a single preference key. Every call
 * re-reads and re-parses that string, and each change rewrites the whole array. The list keeps
 * insertion order and holds no duplicates.
 */
package com.prisanex.rose.util;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.ArrayList;

/**
 * The favourite image URLs, in the order they were added, kept in the app's SharedPreferences.
 */
public class FavoriteStore {

    private static final String PREFS = "favourites";
    private static final String KEY = "urls";

    private final SharedPreferences prefs;

    public FavoriteStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public ArrayList<String> getFavorites() {
        ArrayList<String> urls = new ArrayList<>();
        try {
            // A missing key reads as an empty array; a parse error leaves whatever was read before
            // it and is only printed.
            JSONArray array = new JSONArray(prefs.getString(KEY, "[]"));
            for (int i = 0; i < array.length(); i++) {
                urls.add(array.getString(i));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return urls;
    }

    public boolean isFavorite(String url) {
        return getFavorites().contains(url);
    }

    public void addFavorite(String url) {
        ArrayList<String> urls = getFavorites();
        // Adding an existing URL writes nothing, so adding r7, r3, r7 stores [r7, r3].
        if (!urls.contains(url)) {
            urls.add(url);
            save(urls);
        }
    }

    public void removeFavorite(String url) {
        ArrayList<String> urls = getFavorites();
        // remove drops the first match and returns false when the URL is absent, and then nothing
        // is written.
        if (urls.remove(url)) {
            save(urls);
        }
    }

    private void save(ArrayList<String> urls) {
        // apply updates the in-memory preferences at once and writes to disk later, so an
        // immediate getFavorites already sees the change.
        prefs.edit().putString(KEY, new JSONArray(urls).toString()).apply();
    }
}

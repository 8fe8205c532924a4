/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads
 * the database as JSON from the file named by the system property firebase.database.file
 * (default stubs/database.json) and answers each query from it; see README.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

/** Children ordered by key, up to an inclusive end key, the last n of them. */
public class Query {

    final String path;
    private final String endKey;
    private final int limit;

    Query(String path, String endKey, int limit) {
        this.path = path;
        this.endKey = endKey;
        this.limit = limit;
    }

    /**
     * Keys are always ordered here, with or without this call; the real client otherwise orders by
     * priority.
     */
    public Query orderByKey() {
        return this;
    }

    public Query endAt(String key) {
        return new Query(path, key, limit);
    }

    /**
     * Accepts any n; the real client throws when n is not positive or a limit is already set.
     */
    public Query limitToLast(int n) {
        return new Query(path, endKey, n);
    }

    /** Reads the file now and answers later on the main thread, as the real client does. */
    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            DataSnapshot snapshot = read();
            main.post(() -> listener.onDataChange(snapshot));
        } catch (Exception e) {
            main.post(() -> listener.onCancelled(new DatabaseError(String.valueOf(e))));
        }
    }

    private DataSnapshot read() throws Exception {
        String file = System.getProperty("firebase.database.file", "stubs/database.json");
        Object node = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
        for (String name : path.isEmpty() ? new String[0] : path.split("/")) {
            node = node instanceof JSONObject ? ((JSONObject) node).opt(name) : null;
        }
        List<DataSnapshot> children = new ArrayList<>();
        if (node instanceof JSONObject) {
            List<String> keys = new ArrayList<>();
            for (Iterator<String> it = ((JSONObject) node).keys(); it.hasNext(); ) {
                keys.add(it.next());
            }
            keys.sort(KEY_ORDER);
            if (endKey != null) {
                keys.removeIf(k -> KEY_ORDER.compare(k, endKey) > 0);
            }
            for (String k : keys.subList(Math.max(0, keys.size() - limit), keys.size())) {
                children.add(new DataSnapshot(k, ((JSONObject) node).get(k), new ArrayList<>()));
            }
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        // The value is the whole node, not cut by endAt or limitToLast, unlike the real client's
        // snapshot.
        return new DataSnapshot(name, node, children);
    }

    /** Keys that are 32-bit integers come first, by value; then the rest, as strings. */
    private static final Comparator<String> KEY_ORDER = (a, b) -> {
        Integer x = asInt(a), y = asInt(b);
        if (x != null && y != null) return x.compareTo(y);
        if (x != null || y != null) return x != null ? -1 : 1;
        return a.compareTo(b);
    };

    private static Integer asInt(String key) {
        try {
            return Integer.valueOf(key);
        } catch (NumberFormatException e) {
            return null;
        }
    }
}

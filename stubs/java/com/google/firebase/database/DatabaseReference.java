// Stand-in for Firebase Realtime Database (not served here): a location (path) in stubs/data/database.json.
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;

public class DatabaseReference {

    private final String[] segments;

    DatabaseReference(String path) {
        this.segments = path.replaceAll("^/+|/+$", "").isEmpty() ? new String[0] : path.replaceAll("^/+|/+$", "").split("/+");
    }

    // Reads the tree once and hands the value at this location to the listener on the main thread.
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                JsonElement value;
                try {
                    value = read();
                } catch (Exception e) {
                    listener.onCancelled(new DatabaseError(DatabaseError.OPERATION_FAILED, "Failed to read the database: " + e));
                    return;
                }
                listener.onDataChange(new DataSnapshot(segments.length == 0 ? null : segments[segments.length - 1], value));
            }
        });
    }

    private JsonElement read() throws Exception {
        File file = new File(System.getProperty("truelove.stubs.dir", "stubs/data"), "database.json");
        if (!file.isFile()) {
            return null;
        }
        JsonElement value;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            value = JsonParser.parseReader(reader);
        }
        for (String segment : segments) {
            value = DataSnapshot.childValue(value, segment);
        }
        return value;
    }
}

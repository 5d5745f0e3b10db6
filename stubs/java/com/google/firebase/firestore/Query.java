// Stand-in for Firebase Cloud Firestore (not served here): ordering, cursor and limit applied to the
// local JSON documents of stubs/data/firestore/<collection>/.
package com.google.firebase.firestore;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

    public enum Direction {
        ASCENDING, DESCENDING
    }

    final String collectionPath;
    private final List<String> orderFields;
    private final List<Direction> orderDirections;
    private final DocumentSnapshot startAfter;
    private final long limit;

    Query(String collectionPath, List<String> orderFields, List<Direction> orderDirections,
          DocumentSnapshot startAfter, long limit) {
        this.collectionPath = collectionPath;
        this.orderFields = orderFields;
        this.orderDirections = orderDirections;
        this.startAfter = startAfter;
        this.limit = limit;
    }

    /**
     * Nothing rejects an orderBy added after startAfter here; the library throws
     * IllegalArgumentException when a cursor is set before orderBy.
     */
    public Query orderBy(String field, Direction direction) {
        List<String> fields = new ArrayList<>(orderFields);
        List<Direction> directions = new ArrayList<>(orderDirections);
        fields.add(field);
        directions.add(direction);
        return new Query(collectionPath, fields, directions, startAfter, limit);
    }

    public Query limit(long limit) {
        if (limit <= 0) {
            throw new IllegalArgumentException("Invalid Query. Query limit (" + limit + ") is invalid. Limit must be positive.");
        }
        return new Query(collectionPath, orderFields, orderDirections, startAfter, limit);
    }

    public Query startAfter(DocumentSnapshot snapshot) {
        return new Query(collectionPath, orderFields, orderDirections, snapshot, limit);
    }

    // Delivers the current result once, on the main thread, unless removed first.
    public ListenerRegistration addSnapshotListener(Activity activity, final EventListener<QuerySnapshot> listener) {
        // The activity is ignored; the library removes the listener itself when that activity
        // stops.
        final boolean[] removed = {false};
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (removed[0]) {
                    return;
                }
                QuerySnapshot snapshot;
                try {
                    snapshot = execute();
                } catch (FirebaseFirestoreException e) {
                    listener.onEvent(null, e);
                    return;
                }
                listener.onEvent(snapshot, null);
            }
        });
        return new ListenerRegistration() {
            @Override
            public void remove() {
                removed[0] = true;
            }
        };
    }

    QuerySnapshot execute() throws FirebaseFirestoreException {
        List<QueryDocumentSnapshot> documents = new ArrayList<>();
        File[] files = new File(System.getProperty("truelove.stubs.dir", "stubs/data"), "firestore/" + collectionPath).listFiles();
        if (files != null) {
            for (File file : files) {
                String name = file.getName();
                if (!file.isFile() || !name.endsWith(".json")) {
                    continue;
                }
                try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
                    JsonObject data = JsonParser.parseReader(reader).getAsJsonObject();
                    documents.add(new QueryDocumentSnapshot(name.substring(0, name.length() - 5), data));
                } catch (Exception e) {
                    throw new FirebaseFirestoreException("Failed to read document " + file, FirebaseFirestoreException.Code.DATA_LOSS, e);
                }
            }
        }
        // Documents without an ordered-by field are not part of the result, as in Firestore.
        List<QueryDocumentSnapshot> matched = new ArrayList<>();
        for (QueryDocumentSnapshot document : documents) {
            boolean hasFields = true;
            for (String field : orderFields) {
                hasFields &= document.fieldValue(field) != null;
            }
            if (hasFields) {
                matched.add(document);
            }
        }
        Comparator<DocumentSnapshot> order = new Comparator<DocumentSnapshot>() {
            @Override
            public int compare(DocumentSnapshot a, DocumentSnapshot b) {
                Direction last = Direction.ASCENDING;
                for (int i = 0; i < orderFields.size(); i++) {
                    last = orderDirections.get(i);
                    int c = compareValues(a.fieldValue(orderFields.get(i)), b.fieldValue(orderFields.get(i)));
                    if (c != 0) {
                        return last == Direction.DESCENDING ? -c : c;
                    }
                }
                int c = a.getId().compareTo(b.getId());
                return last == Direction.DESCENDING ? -c : c;
            }
        };
        Collections.sort(matched, order);
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        List<DocumentChange> changes = new ArrayList<>();
        for (QueryDocumentSnapshot document : matched) {
            if (limit > 0 && result.size() >= limit) {
                break;
            }
            if (startAfter == null || order.compare(document, startAfter) > 0) {
                result.add(document);
                changes.add(new DocumentChange(document));
            }
        }
        return new QuerySnapshot(result, changes);
    }

    // Firestore's ordering of values: null < boolean < number < string < array < map.
    private static int compareValues(JsonElement a, JsonElement b) {
        int ta = typeOrder(a), tb = typeOrder(b);
        if (ta != tb) {
            return Integer.compare(ta, tb);
        }
        switch (ta) {
            case 1:
                return Boolean.compare(a.getAsBoolean(), b.getAsBoolean());
            case 2:
                return a.getAsBigDecimal().compareTo(b.getAsBigDecimal());
            case 3:
                // Java compares UTF-16 code units, while Firestore orders strings by their UTF-8
                // bytes, so characters from U+E000 upward against surrogate pairs sort differently
                // here.
                return a.getAsString().compareTo(b.getAsString());
            case 4: {
                int n = Math.min(a.getAsJsonArray().size(), b.getAsJsonArray().size());
                for (int i = 0; i < n; i++) {
                    int c = compareValues(a.getAsJsonArray().get(i), b.getAsJsonArray().get(i));
                    if (c != 0) {
                        return c;
                    }
                }
                return Integer.compare(a.getAsJsonArray().size(), b.getAsJsonArray().size());
            }
            case 5:
                // Maps are ordered by their JSON text here, not key by key and then value by value
                // as Firestore does.
                return a.toString().compareTo(b.toString());
            default:
                return 0;
        }
    }

    private static int typeOrder(JsonElement value) {
        if (value == null || value.isJsonNull()) return 0;
        if (value.isJsonArray()) return 4;
        if (value.isJsonObject()) return 5;
        JsonPrimitive primitive = value.getAsJsonPrimitive();
        if (primitive.isBoolean()) return 1;
        if (primitive.isNumber()) return 2;
        return 3;
    }
}

// Stand-in for Firebase Cloud Firestore (not served here): the folder stubs/data/firestore/<collection>/.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.gson.Gson;
import com.google.gson.JsonElement;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;

public class CollectionReference extends Query {

    private static final String AUTO_ID_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    CollectionReference(String collectionPath) {
        super(collectionPath, new ArrayList<String>(), new ArrayList<Direction>(), null, -1);
    }

    // Stores the data (a Map or a POJO, serialised with Gson) as a new document with an auto-generated id.
    public Task<DocumentReference> add(Object data) {
        if (data == null) {
            throw new NullPointerException("Provided data must not be null.");
        }
        Gson gson = new Gson();
        JsonElement json = gson.toJsonTree(data);
        if (!json.isJsonObject()) {
            throw new IllegalArgumentException("Invalid data. Data must be a Map<String, Object> or a suitable POJO object,"
                    + " but it was of type: " + data.getClass().getName());
        }
        StringBuilder id = new StringBuilder();
        for (int i = 0; i < 20; i++) {
            id.append(AUTO_ID_ALPHABET.charAt(RANDOM.nextInt(AUTO_ID_ALPHABET.length())));
        }
        File dir = new File(System.getProperty("truelove.stubs.dir", "stubs/data"), "firestore/" + collectionPath);
        dir.mkdirs();
        // The document is written synchronously and the returned Task is already complete; the
        // library's add completes its Task only once the backend acknowledges the write.
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, id + ".json")), StandardCharsets.UTF_8)) {
            gson.toJson(json, writer);
        } catch (Exception e) {
            return Tasks.forException(new FirebaseFirestoreException("Failed to write document " + id,
                    FirebaseFirestoreException.Code.UNAVAILABLE, e));
        }
        return Tasks.forResult(new DocumentReference(id.toString()));
    }
}

// Stand-in for com.google.firebase:firebase-firestore (a server that can't be had): documents
// come from the app's asset file "firestore.json", one object of
// collection path -> { document id -> { field -> value } }.
// The code never initializes Firebase and hands in no Context, so the Application is taken from
// android.app.ActivityThread.currentApplication() (by reflection; it works on devices and under
// Robolectric). A query completes on the main looper; a path with no documents gives an empty
// result, and an unreadable file a failed Task.
package com.google.firebase.firestore;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {
    static final String STORE_FILE = "firestore.json";
    private static FirebaseFirestore instance;
    private JSONObject store;

    private FirebaseFirestore() {
    }

    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    Task<QuerySnapshot> query(final String collectionPath) {
        final Task<QuerySnapshot> task = new Task<>();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    task.complete(new QuerySnapshot(documents(collectionPath)), null);
                } catch (Exception e) {
                    task.complete(null, e);
                }
            }
        });
        return task;
    }

    private List<QueryDocumentSnapshot> documents(String collectionPath) throws Exception {
        JSONObject collection = loadStore().optJSONObject(collectionPath);
        List<QueryDocumentSnapshot> result = new ArrayList<>();
        if (collection == null) {
            return result;
        }
        for (Iterator<String> ids = collection.keys(); ids.hasNext(); ) {
            JSONObject fields = collection.getJSONObject(ids.next());
            Map<String, Object> data = new LinkedHashMap<>();
            for (Iterator<String> names = fields.keys(); names.hasNext(); ) {
                String name = names.next();
                data.put(name, fields.isNull(name) ? null : fields.get(name));
            }
            result.add(new QueryDocumentSnapshot(data));
        }
        return result;
    }

    private JSONObject loadStore() throws Exception {
        if (store == null) {
            Context app = (Context) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            try (InputStream in = app.getAssets().open(STORE_FILE)) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
                store = new JSONObject(new String(out.toByteArray(), StandardCharsets.UTF_8));
            }
        }
        return store;
    }
}

// Stand-in for Cloud Firestore's DocumentReference: writes one document of the in-memory store.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.LinkedHashMap;
import java.util.Map;

public class DocumentReference {
    private final FirebaseFirestore firestore;
    private final String collectionPath;
    private final String id;

    DocumentReference(FirebaseFirestore firestore, String collectionPath, String id) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.id = id;
    }

    /** Stores the document, replacing whatever stood under this id. */
    public Task<Void> set(Map<String, Object> data) {
        firestore.documents(collectionPath).put(id, new LinkedHashMap<>(data));
        return new Task<>(null);
    }

    /** Changes the given fields of the stored document. */
    public Task<Void> update(Map<String, Object> data) {
        firestore.documents(collectionPath).get(id).putAll(data);
        return new Task<>(null);
    }
}

// Stand-in for Cloud Firestore's Query over the in-memory store of FirebaseFirestore:
// equality filters on field values, read in the order the documents were stored.
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {
    final FirebaseFirestore firestore;
    final String collectionPath;
    private final Map<String, Object> filters;

    Query(FirebaseFirestore firestore, String collectionPath, Map<String, Object> filters) {
        this.firestore = firestore;
        this.collectionPath = collectionPath;
        this.filters = filters;
    }

    public Query whereEqualTo(String field, Object value) {
        Map<String, Object> more = new LinkedHashMap<>(filters);
        more.put(field, value);
        return new Query(firestore, collectionPath, more);
    }

    public Task<QuerySnapshot> get() {
        List<DocumentSnapshot> found = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> document : firestore.documents(collectionPath).entrySet()) {
            boolean matches = true;
            // A missing field reads as null here, so a null filter matches it, unlike Firestore;
            // Objects.equals also keeps Integer 1 from matching Long 1, which Firestore compares
            // by value.
            for (Map.Entry<String, Object> filter : filters.entrySet())
                matches &= Objects.equals(document.getValue().get(filter.getKey()), filter.getValue());
            if (matches)
                found.add(new DocumentSnapshot(new DocumentReference(firestore, collectionPath, document.getKey()),
                        new LinkedHashMap<>(document.getValue())));
        }
        return new Task<>(new QuerySnapshot(found));
    }
}

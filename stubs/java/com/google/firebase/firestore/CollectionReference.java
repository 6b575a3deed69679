// Stand-in for Cloud Firestore's CollectionReference: a Query on a whole collection of the in-memory store.
package com.google.firebase.firestore;

import java.util.LinkedHashMap;
import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore firestore, String collectionPath) {
        super(firestore, collectionPath, new LinkedHashMap<String, Object>());
    }

    /** A reference to a new document with a fresh id. */
    public DocumentReference document() {
        return new DocumentReference(firestore, collectionPath, UUID.randomUUID().toString().replace("-", "").substring(0, 20));
    }
}

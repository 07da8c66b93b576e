package com.velviza.syncadapter;

import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.OperationApplicationException;
import android.os.RemoteException;
import android.provider.ContactsContract;
import android.util.Log;

import java.util.ArrayList;

/**
 * Collects contacts provider operations and applies them together in one batch.
 */
final class BatchOperation {

    private final ContentResolver resolver;

    private final ArrayList<ContentProviderOperation> operations = new ArrayList<>();

    BatchOperation(ContentResolver resolver) {
        this.resolver = resolver;
    }

    int size() {
        return operations.size();
    }

    void add(ContentProviderOperation operation) {
        operations.add(operation);
    }

    /**
     * Applies the queued operations and empties the queue. A failed batch is only logged.
     */
    void execute() {
        if (operations.isEmpty()) {
            return;
        }
        try {
            resolver.applyBatch(ContactsContract.AUTHORITY, operations);
        } catch (OperationApplicationException | RemoteException e) {
            Log.d("BatchOperation", "execute: " + e.getMessage());
        }
        operations.clear();
    }
}

/*
 * Trims the oldest stored positions on the given Realm within one transaction, the same trim that
 * follows a successful upload.
 */
package com.app.wayo.services.broadcast;

import com.app.wayo.entities.database.RealmPosition;

import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

// Deletes up to the 60 oldest stored positions
class PositionCleanupRunnable implements Runnable{
    final Realm realm;
    final RealmQuery<RealmPosition> query;
    /**
     * run must execute on the thread that owns realm, because the query and the transaction both
     * use that instance.
     */
    PositionCleanupRunnable(Realm realm, RealmQuery<RealmPosition> query) { this.realm = realm; this.query = query; } public void run() {

        RealmResults<RealmPosition> result = query.findAllSorted("time", Sort.ASCENDING);

        if (result.size() > 0) {
            realm.beginTransaction();
            int limit = Math.min(60,result.size());
            for(int i = 0; i < limit;i++){
                result.deleteFromRealm(0);
            }

            realm.commitTransaction();
        }
    }
}

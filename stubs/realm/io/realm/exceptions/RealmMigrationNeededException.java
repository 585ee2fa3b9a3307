// Stand-in for Realm's RealmMigrationNeededException: a stored table does not match its model class.
package io.realm.exceptions;

public class RealmMigrationNeededException extends RuntimeException {

    public RealmMigrationNeededException(String canonicalRealmPath, String message) {
        super(message);
    }
}

// Stand-in for Realm's RealmModel: the marker of a class whose objects the in-memory Realm keeps.
package io.realm;

public interface RealmModel {
}

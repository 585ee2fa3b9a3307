// Stand-in for Realm's RealmFieldType: the type of a column of an in-memory Table.
package io.realm;

public enum RealmFieldType {
    INTEGER,
    STRING
}

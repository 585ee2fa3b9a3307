// Stand-in for Realm's Sort: the order findAllSorted puts the results in.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}

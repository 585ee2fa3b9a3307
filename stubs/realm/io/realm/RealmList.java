// Stand-in for Realm's RealmList: the list type of a model's to-many field, a plain ArrayList here.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}

// Stand-in for Realm's RealmResults: a live view of a query over the in-memory store; it deletes from the store.
package io.realm;

import java.lang.reflect.Field;
import java.util.AbstractList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmModel> extends AbstractList<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final Field sortField;
    private final Sort sortOrder;

    RealmResults(Realm realm, Class<E> clazz, String sortFieldName, Sort sortOrder) {
        this.realm = realm;
        this.clazz = clazz;
        this.sortField = sortFieldName == null ? null : field(clazz, sortFieldName);
        this.sortOrder = sortOrder;
    }

    @Override
    public E get(int location) {
        return current().get(location);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return current().iterator();
    }

    public void deleteFromRealm(int location) {
        realm.delete(get(location));
    }

    /**
     * Returns nothing, where Realm's version returns a boolean that tells whether anything was
     * deleted.
     */
    public void deleteAllFromRealm() {
        for (E object : current()) {
            realm.delete(object);
        }
    }

    /**
     * The query is run again on every read, so the results follow the store: after a delete the
     * next object moves up.
     */
    private List<E> current() {
        // Each read copies and, when a sort field is set, re-sorts every stored object of the
        // class, so a loop with get(i) pays that on each step; Realm's results are backed by a
        // table view.
        List<E> found = realm.findAll(clazz);
        if (sortField != null) {
            Collections.sort(found, new Comparator<E>() {
                @Override
                @SuppressWarnings("unchecked")
                public int compare(E first, E second) {
                    Comparable<Object> a = (Comparable<Object>) value(first);
                    Object b = value(second);
                    // A null sorts before any value.
                    int result = a == null ? (b == null ? 0 : -1) : (b == null ? 1 : a.compareTo(b));
                    return sortOrder == Sort.DESCENDING ? -result : result;
                }
            });
        }
        return found;
    }

    private Object value(E object) {
        try {
            return sortField.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Field field(Class<?> clazz, String fieldName) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new IllegalArgumentException("Field '" + fieldName + "' does not exist in " + clazz.getSimpleName() + ".");
    }
}

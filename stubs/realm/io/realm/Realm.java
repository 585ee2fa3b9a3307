// Stand-in for Realm: one in-memory store per process that keeps the app's model objects by class.
package io.realm;

import android.content.Context;

import io.realm.internal.Table;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class Realm extends BaseRealm {

    private static Realm defaultInstance;

    private final Map<Class<?>, List<RealmModel>> objects = new HashMap<Class<?>, List<RealmModel>>();
    private boolean inTransaction;

    private Realm(String path) {
        super(path);
    }

    /**
     * Sets up a fresh, empty store at the default path; every getDefaultInstance after it returns
     * that store.
     */
    public static synchronized void init(Context context) {
        defaultInstance = new Realm(new File(context.getFilesDir(), "default.realm").getPath());
    }

    /**
     * Hands every thread the same instance, where Realm gives each thread its own and refuses to
     * use an instance on another thread.
     */
    public static synchronized Realm getDefaultInstance() {
        if (defaultInstance == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return defaultInstance;
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<E>(this, clazz);
    }

    /**
     * Only raises a flag: unlike Realm, a second begin does not throw and no write lock is taken,
     * so other threads can write at the same time.
     */
    public void beginTransaction() {
        inTransaction = true;
    }

    public void commitTransaction() {
        inTransaction = false;
    }

    public <E extends RealmModel> E createObject(Class<E> clazz) {
        checkInTransaction();
        return createObjectInternal(clazz, true, Collections.<String>emptyList());
    }

    /**
     * Objects are kept as they are: the stored object is the one handed in.
     */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        objectsOf(object.getClass()).add(object);
        return object;
    }

    <E extends RealmModel> E createObjectInternal(Class<E> clazz, boolean acceptDefaultValue, List<String> excludeFields) {
        E object;
        try {
            object = clazz.newInstance();
        } catch (InstantiationException | IllegalAccessException e) {
            throw new IllegalArgumentException("Cannot create an object of " + clazz.getName(), e);
        }
        objectsOf(clazz).add(object);
        return object;
    }

    Table getTable(Class<? extends RealmModel> clazz) {
        return sharedRealm.getTable("class_" + clazz.getSimpleName());
    }

    /**
     * A copy of the objects now stored for the class, in the order they were added.
     */
    <E extends RealmModel> List<E> findAll(Class<E> clazz) {
        List<E> found = new ArrayList<E>();
        for (RealmModel object : objectsOf(clazz)) {
            found.add(clazz.cast(object));
        }
        return found;
    }

    void delete(RealmModel object) {
        checkInTransaction();
        List<RealmModel> stored = objectsOf(object.getClass());
        for (int i = 0; i < stored.size(); i++) {
            if (stored.get(i) == object) {
                stored.remove(i);
                return;
            }
        }
    }

    private synchronized List<RealmModel> objectsOf(Class<?> clazz) {
        List<RealmModel> stored = objects.get(clazz);
        if (stored == null) {
            stored = new CopyOnWriteArrayList<RealmModel>();
            objects.put(clazz, stored);
        }
        return stored;
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Cannot modify managed objects outside of a write transaction.");
        }
    }
}

// Stand-in for Realm's RealmObject: base class of the app's models kept by the in-memory Realm.
package io.realm;

import io.realm.internal.RealmObjectProxy;

public abstract class RealmObject implements RealmModel {

    /**
     * A proxy is valid while it is bound to a row; any other object is a plain Java object and
     * stays valid.
     */
    public static <E extends RealmModel> boolean isValid(E object) {
        if (object instanceof RealmObjectProxy) {
            return ((RealmObjectProxy) object).realmGet$proxyState().getRow$realm() != null;
        }
        return true;
    }
}

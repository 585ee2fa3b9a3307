// Stand-in for Realm's RealmObjectProxy: implemented by the generated proxies, which expose their ProxyState.
package io.realm.internal;

import io.realm.ProxyState;
import io.realm.RealmModel;

public interface RealmObjectProxy extends RealmModel {

    ProxyState realmGet$proxyState();

    /**
     * An unmanaged copy already made while copying out of a Realm, with the smallest depth it was
     * reached at.
     */
    class CacheData<E extends RealmModel> {
        public int minDepth;
        public final E object;

        public CacheData(int minDepth, E object) {
            this.minDepth = minDepth;
            this.object = object;
        }
    }
}

// Stand-in for Realm's BaseRealm: path, owning thread, schema and tables of an in-memory Realm.
package io.realm;

import io.realm.internal.ColumnInfo;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;

import java.util.List;

public abstract class BaseRealm {

    /**
     * What a proxy being built on this thread is bound to. The in-memory Realm builds no proxies,
     * so it stays empty.
     */
    static final ThreadLocal<RealmObjectContext> objectContext = new ThreadLocal<RealmObjectContext>() {
        @Override
        protected RealmObjectContext initialValue() {
            return new RealmObjectContext();
        }
    };

    final long threadId;
    final SharedRealm sharedRealm;
    final RealmSchema schema;

    BaseRealm(String path) {
        this.threadId = Thread.currentThread().getId();
        this.sharedRealm = new SharedRealm(path);
        this.schema = new RealmSchema();
    }

    public String getPath() {
        return sharedRealm.getPath();
    }

    /**
     * The in-memory store is never closed, so it is always valid.
     */
    void checkIfValid() {
    }

    /**
     * Every getDefaultInstance hands out the one store, which lives as long as the process, so
     * closing an instance keeps it.
     */
    public void close() {
    }

    static final class RealmObjectContext {
        private BaseRealm realm;
        private Row row;
        private ColumnInfo columnInfo;
        private boolean acceptDefaultValue;
        private List<String> excludeFields;

        public BaseRealm getRealm() {
            return realm;
        }

        public Row getRow() {
            return row;
        }

        public ColumnInfo getColumnInfo() {
            return columnInfo;
        }

        public boolean getAcceptDefaultValue() {
            return acceptDefaultValue;
        }

        public List<String> getExcludeFields() {
            return excludeFields;
        }
    }
}

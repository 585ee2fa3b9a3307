/*
 * Maps the CreditConfiguration model onto a Realm table of fifteen non-nullable integer columns
 * and gives managed instances accessors backed by a table row. A nested ColumnInfo class resolves
 * each field's column index once per table, and every realmGet$/realmSet$ pair reads or writes
 * that column on the row held in ProxyState, which injectObjectContext fills from
 * BaseRealm.objectContext. Static helpers cover the schema: createRealmObjectSchema and initTable
 * declare the class and its table, and validateTable checks an existing file and returns the
 * ColumnInfo the accessors rely on. Further static helpers bring data in from JSON objects, JSON
 * streams, unmanaged copies and bulk native inserts, and createDetachedCopy copies it back out to
 * unmanaged objects. hashCode and equals take identity from Realm path, table name and row index,
 * never from field values.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;

import io.realm.exceptions.RealmMigrationNeededException;
import io.realm.internal.ColumnInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.Row;
import io.realm.internal.SharedRealm;
import io.realm.internal.Table;
import io.realm.log.RealmLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Managed subclass of CreditConfiguration: each instance is bound to one row and routes every
 * field access through the columnInfo and proxyState fields below, so instances are only usable
 * once a Realm context has been supplied. Unmanaged CreditConfiguration objects do not pass
 * through this class and keep their values in plain Java fields.
 */
public class CreditConfigurationRealmProxy extends CreditConfiguration
    implements RealmObjectProxy, CreditConfigurationRealmProxyInterface {

    /**
     * Holds the resolved column index of every field for one table, so accessors can hit a column
     * by number instead of looking up its name on each call. One instance is shared by all proxies
     * of the same Realm schema, which is why copyColumnInfoFrom and clone exist to refresh or
     * duplicate it as a unit.
     */
    static final class CreditConfigurationColumnInfo extends ColumnInfo
        implements Cloneable {

        /**
         * Each index field holds the column number that getValidColumnIndex reported for the
         * matching field name; the getters and setters pass it straight to Row.getLong and
         * Row.setLong, so a stale value would read or write the wrong column.
         */
        public long wayoCredits1Index;
        public long wayoCredits2Index;
        public long wayoCredits3Index;
        public long wayoCredits4Index;
        public long wayoCredits5Index;
        public long wayoCredits6Index;
        public long wayoCredits7Index;
        /**
         * The non-wayoCredits indices follow the same order as FIELD_NAMES and the columns added
         * in initTable; keeping the three lists aligned keeps schema creation, validation and
         * index lookup in step.
         */
        public long publicGroupsCreateIndex;
        public long followIndex;
        public long registerIndex;
        public long firstDailyLoginIndex;
        public long freeHistoricalDataDaysIndex;
        public long historicalDataIndex;
        public long linkFaceBookAccountIndex;
        public long placeCreateIndex;

        /**
         * Looks up all fifteen indices against the given table and records each under its field
         * name; path is passed along so a failed lookup can name the Realm file.
         */
        CreditConfigurationColumnInfo(String path, Table table) {
            // Capacity 15 matches the number of fields put below, so the map holds every entry
            // without growing.
            final Map<String, Long> indicesMap = new HashMap<String, Long>(15);
            // Each lookup stores the index both in its typed field, used by the fast accessors,
            // and in indicesMap, which name-based callers use via the base ColumnInfo; both must
            // be updated together for any field that is added or renamed.
            this.wayoCredits1Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits1");
            indicesMap.put("wayoCredits1", wayoCredits1Index);
            this.wayoCredits2Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits2");
            indicesMap.put("wayoCredits2", wayoCredits2Index);
            this.wayoCredits3Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits3");
            indicesMap.put("wayoCredits3", wayoCredits3Index);
            this.wayoCredits4Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits4");
            indicesMap.put("wayoCredits4", wayoCredits4Index);
            this.wayoCredits5Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits5");
            indicesMap.put("wayoCredits5", wayoCredits5Index);
            this.wayoCredits6Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits6");
            indicesMap.put("wayoCredits6", wayoCredits6Index);
            this.wayoCredits7Index = getValidColumnIndex(path, table, "CreditConfiguration", "wayoCredits7");
            indicesMap.put("wayoCredits7", wayoCredits7Index);
            this.publicGroupsCreateIndex = getValidColumnIndex(path, table, "CreditConfiguration", "publicGroupsCreate");
            indicesMap.put("publicGroupsCreate", publicGroupsCreateIndex);
            this.followIndex = getValidColumnIndex(path, table, "CreditConfiguration", "follow");
            indicesMap.put("follow", followIndex);
            this.registerIndex = getValidColumnIndex(path, table, "CreditConfiguration", "register");
            indicesMap.put("register", registerIndex);
            this.firstDailyLoginIndex = getValidColumnIndex(path, table, "CreditConfiguration", "firstDailyLogin");
            indicesMap.put("firstDailyLogin", firstDailyLoginIndex);
            this.freeHistoricalDataDaysIndex = getValidColumnIndex(path, table, "CreditConfiguration", "freeHistoricalDataDays");
            indicesMap.put("freeHistoricalDataDays", freeHistoricalDataDaysIndex);
            this.historicalDataIndex = getValidColumnIndex(path, table, "CreditConfiguration", "historicalData");
            indicesMap.put("historicalData", historicalDataIndex);
            this.linkFaceBookAccountIndex = getValidColumnIndex(path, table, "CreditConfiguration", "linkFaceBookAccount");
            indicesMap.put("linkFaceBookAccount", linkFaceBookAccountIndex);
            this.placeCreateIndex = getValidColumnIndex(path, table, "CreditConfiguration", "placeCreate");
            indicesMap.put("placeCreate", placeCreateIndex);

            // Hands the finished name-to-index map to the base class only after all fifteen
            // entries are present, so no reader of getIndicesMap sees a partial map.
            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites every index with those of another instance of the same class; the cast throws
         * ClassCastException if a ColumnInfo of a different model is passed, and proxies that
         * share this instance see the new indices on their next access.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final CreditConfigurationColumnInfo otherInfo = (CreditConfigurationColumnInfo) other;
            this.wayoCredits1Index = otherInfo.wayoCredits1Index;
            this.wayoCredits2Index = otherInfo.wayoCredits2Index;
            this.wayoCredits3Index = otherInfo.wayoCredits3Index;
            this.wayoCredits4Index = otherInfo.wayoCredits4Index;
            this.wayoCredits5Index = otherInfo.wayoCredits5Index;
            this.wayoCredits6Index = otherInfo.wayoCredits6Index;
            this.wayoCredits7Index = otherInfo.wayoCredits7Index;
            this.publicGroupsCreateIndex = otherInfo.publicGroupsCreateIndex;
            this.followIndex = otherInfo.followIndex;
            this.registerIndex = otherInfo.registerIndex;
            this.firstDailyLoginIndex = otherInfo.firstDailyLoginIndex;
            this.freeHistoricalDataDaysIndex = otherInfo.freeHistoricalDataDaysIndex;
            this.historicalDataIndex = otherInfo.historicalDataIndex;
            this.linkFaceBookAccountIndex = otherInfo.linkFaceBookAccountIndex;
            this.placeCreateIndex = otherInfo.placeCreateIndex;

            // Takes the other instance's map by reference through getIndicesMap, so the name
            // lookups stay consistent with the typed index fields copied above.
            setIndicesMap(otherInfo.getIndicesMap());
        }

        /**
         * Narrows the base clone to this type; the index fields are primitive longs, so the copy's
         * indices can later be changed through copyColumnInfoFrom without touching the original's
         * fields.
         */
        @Override
        public final CreditConfigurationColumnInfo clone() {
            return (CreditConfigurationColumnInfo) super.clone();
        }

    }
    /**
     * Set in injectObjectContext from the current object context; null until then, which is why
     * every accessor tests proxyState before touching it.
     */
    private CreditConfigurationColumnInfo columnInfo;
    /**
     * Carries the Realm, the backing Row, the construction flag, the default-value flag and the
     * excluded fields for this instance; it is created together with columnInfo, so a non-null
     * proxyState implies columnInfo is set.
     */
    private ProxyState<CreditConfiguration> proxyState;
    /**
     * Field names in column order, shared by all callers of getFieldNames; wrapping it with
     * unmodifiableList makes any add or remove through the returned list throw
     * UnsupportedOperationException.
     */
    private static final List<String> FIELD_NAMES;
    static {
        // Fills the list in the same fifteen-name order used by the ColumnInfo constructor, the
        // schema properties and initTable.
        List<String> fieldNames = new ArrayList<String>();
        fieldNames.add("wayoCredits1");
        fieldNames.add("wayoCredits2");
        fieldNames.add("wayoCredits3");
        fieldNames.add("wayoCredits4");
        fieldNames.add("wayoCredits5");
        fieldNames.add("wayoCredits6");
        fieldNames.add("wayoCredits7");
        fieldNames.add("publicGroupsCreate");
        fieldNames.add("follow");
        fieldNames.add("register");
        fieldNames.add("firstDailyLogin");
        fieldNames.add("freeHistoricalDataDays");
        fieldNames.add("historicalData");
        fieldNames.add("linkFaceBookAccount");
        fieldNames.add("placeCreate");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Package-private, so instances are created from within io.realm, with a RealmObjectContext
     * already prepared for the row this proxy will wrap.
     */
    CreditConfigurationRealmProxy() {
        // A setter called from the CreditConfiguration constructor may already have injected the
        // context, since the superclass constructor runs before this body; the check keeps that
        // first injection instead of creating a second ProxyState.
        if (proxyState == null) {
            injectObjectContext();
        }
        // Ends the construction phase; from here on setters write through the normal validated
        // path instead of the default-value path that the construction flag selects.
        proxyState.setConstructionFinished();
    }

    /**
     * Binds this proxy to the Realm, row and settings that the caller placed in the object context
     * before constructing it; calling it without such a context would fail on the null context.
     */
    private void injectObjectContext() {
        // The context is filled in before the proxy is constructed, so the realm, row and flags
        // read here all belong to the object being built.
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (CreditConfigurationColumnInfo) context.getColumnInfo();
        // The model class is passed so ProxyState knows which schema class this proxy stands for,
        // while this supplies the proxy instance itself.
        this.proxyState = new ProxyState<CreditConfiguration>(CreditConfiguration.class, this);
        // Realm and row come from the same context, so the row always belongs to the Realm that
        // checkIfValid is later called on.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        // The accept-default-value flag decides whether values assigned by the model constructor
        // reach the row or are dropped; see the setters.
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        // The excluded field list is kept with the proxy state alongside the row and flags taken
        // from the same context.
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    /**
     * Reads wayoCredits1 from the backing row; the existing comment covers the lazy injection,
     * after which the Realm is validated so a closed Realm or wrong-thread access throws instead
     * of returning a stale value.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits1() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // checkIfValid must come before the row read; reversing the order would let a read reach a
        // row whose Realm is no longer usable.
        proxyState.getRealm$realm().checkIfValid();
        // The column stores a 64-bit integer and the cast keeps only its low 32 bits, so a stored
        // 4294967297 reads back as 1 and 2147483648 as -2147483648; values written through the int
        // setters always round-trip unchanged.
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits1Index);
    }

    /**
     * Writes wayoCredits1 either as a construction-time default or as a normal checked update,
     * depending on whether the constructor has finished.
     */
    public void realmSet$wayoCredits1(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        // While the CreditConfiguration constructor is still running, field initializers and
        // constructor assignments arrive here before setConstructionFinished is called.
        if (proxyState.isUnderConstruction()) {
            // When defaults are not accepted the constructor's value is dropped, so it cannot
            // overwrite what the row already holds; copy relies on this by creating the object
            // with defaults off and then setting every field itself.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            // The default path writes through the Table with the row's index rather than through
            // Row.setLong, and bypasses the checkIfValid call made on the normal path.
            final Row row = proxyState.getRow$realm();
            // The final true marks the write as a default value rather than an explicit user
            // change.
            row.getTable().setLong(columnInfo.wayoCredits1Index, row.getIndex(), value, true);
            return;
        }
        // Outside construction every write validates the Realm first, so a write on a closed Realm
        // or another thread throws instead of reaching the row.
        proxyState.getRealm$realm().checkIfValid();
        // The int is widened to long without loss; for example -5 is stored as -5 and reads back
        // as -5 through the getter.
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits1Index, (long) value);
    }

    /**
     * Same read path as wayoCredits1, on the second column in FIELD_NAMES order; stored values
     * outside the int range are truncated to their low 32 bits by the cast.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits2() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits2Index);
    }

    /**
     * Same two-phase write as wayoCredits1: a construction-time value goes in as a default only
     * when the context accepts defaults, otherwise the Realm is validated and the row updated.
     */
    public void realmSet$wayoCredits2(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.wayoCredits2Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits2Index, (long) value);
    }

    /**
     * Reads the third column through the shared columnInfo index, after the same validity check
     * that precedes every getter here.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits3() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits3Index);
    }

    /**
     * Writes the third column; the construction-phase branch returns early, so checkIfValid is
     * never reached for default values.
     */
    public void realmSet$wayoCredits3(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.wayoCredits3Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits3Index, (long) value);
    }

    /**
     * Reads wayoCredits4 as a long from the row and narrows it to int.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits4() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits4Index);
    }

    /**
     * Writes wayoCredits4; with defaults refused during construction, the call returns without
     * changing the row at all.
     */
    public void realmSet$wayoCredits4(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.wayoCredits4Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits4Index, (long) value);
    }

    /**
     * Reads wayoCredits5; the lazy injection means even a getter used inside the model constructor
     * finds a ProxyState.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits5() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits5Index);
    }

    /**
     * Writes wayoCredits5 through the same default or validated path as the other integer setters.
     */
    public void realmSet$wayoCredits5(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.wayoCredits5Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits5Index, (long) value);
    }

    /**
     * Reads wayoCredits6 after the Realm validity check.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits6() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits6Index);
    }

    /**
     * Writes wayoCredits6; a negative int such as -1 is stored as the long -1, since widening
     * keeps the sign.
     */
    public void realmSet$wayoCredits6(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.wayoCredits6Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits6Index, (long) value);
    }

    /**
     * Reads wayoCredits7, the last of the seven numbered credit columns.
     */
    @SuppressWarnings("cast")
    public int realmGet$wayoCredits7() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.wayoCredits7Index);
    }

    /**
     * Writes wayoCredits7 via the default-aware two-phase path.
     */
    public void realmSet$wayoCredits7(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.wayoCredits7Index, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.wayoCredits7Index, (long) value);
    }

    /**
     * Reads publicGroupsCreate, the eighth column in FIELD_NAMES order, truncating to int like
     * every getter here.
     */
    @SuppressWarnings("cast")
    public int realmGet$publicGroupsCreate() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.publicGroupsCreateIndex);
    }

    /**
     * Writes publicGroupsCreate; after construction the write is preceded by checkIfValid.
     */
    public void realmSet$publicGroupsCreate(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.publicGroupsCreateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.publicGroupsCreateIndex, (long) value);
    }

    /**
     * Reads follow from its column index resolved in CreditConfigurationColumnInfo.
     */
    @SuppressWarnings("cast")
    public int realmGet$follow() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.followIndex);
    }

    /**
     * Writes follow; constructor-time values become row defaults only when the context accepts
     * defaults.
     */
    public void realmSet$follow(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.followIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.followIndex, (long) value);
    }

    /**
     * Reads register through the row after validating the Realm.
     */
    @SuppressWarnings("cast")
    public int realmGet$register() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.registerIndex);
    }

    /**
     * Writes register using the same two-phase logic as the other setters.
     */
    public void realmSet$register(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.registerIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.registerIndex, (long) value);
    }

    /**
     * Reads firstDailyLogin from the row.
     */
    @SuppressWarnings("cast")
    public int realmGet$firstDailyLogin() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.firstDailyLoginIndex);
    }

    /**
     * Writes firstDailyLogin, widening the int value to the stored long.
     */
    public void realmSet$firstDailyLogin(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.firstDailyLoginIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.firstDailyLoginIndex, (long) value);
    }

    /**
     * Reads freeHistoricalDataDays; the column is non-nullable, so a long is always present to
     * cast.
     */
    @SuppressWarnings("cast")
    public int realmGet$freeHistoricalDataDays() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.freeHistoricalDataDaysIndex);
    }

    /**
     * Writes freeHistoricalDataDays through the default or validated path.
     */
    public void realmSet$freeHistoricalDataDays(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.freeHistoricalDataDaysIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.freeHistoricalDataDaysIndex, (long) value);
    }

    /**
     * Reads historicalData from its resolved column index.
     */
    @SuppressWarnings("cast")
    public int realmGet$historicalData() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.historicalDataIndex);
    }

    /**
     * Writes historicalData; the early returns in the construction branch keep the validated path
     * for post-construction writes only.
     */
    public void realmSet$historicalData(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.historicalDataIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.historicalDataIndex, (long) value);
    }

    @SuppressWarnings("cast")
    public int realmGet$linkFaceBookAccount() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.linkFaceBookAccountIndex);
    }

    public void realmSet$linkFaceBookAccount(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.linkFaceBookAccountIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.linkFaceBookAccountIndex, (long) value);
    }

    /**
     * Reads placeCreate, the fifteenth and last column in FIELD_NAMES order.
     */
    @SuppressWarnings("cast")
    public int realmGet$placeCreate() {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.placeCreateIndex);
    }

    /**
     * Writes placeCreate through the same default-aware path as every other setter in the class.
     */
    public void realmSet$placeCreate(int value) {
        if (proxyState == null) {
            // Called from model's constructor
            injectObjectContext();
        }
        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row = proxyState.getRow$realm();
            row.getTable().setLong(columnInfo.placeCreateIndex, row.getIndex(), value, true);
            return;
        }
        proxyState.getRealm$realm().checkIfValid();
        proxyState.getRow$realm().setLong(columnInfo.placeCreateIndex, (long) value);
    }

    /**
     * Returns the schema entry for CreditConfiguration, adding it with all fifteen integer
     * properties only when it is not already present; an existing entry is returned as-is, without
     * comparing its properties to these.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        // The contains check makes the call idempotent: calling it twice on the same RealmSchema
        // creates the class once and returns the existing entry the second time.
        if (!realmSchema.contains("CreditConfiguration")) {
            RealmObjectSchema realmObjectSchema = realmSchema.create("CreditConfiguration");
            // Every property is declared INTEGER with the same three flags, matching the
            // non-nullable int columns that initTable adds and validateTable requires.
            realmObjectSchema.add(new Property("wayoCredits1", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("wayoCredits2", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("wayoCredits3", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("wayoCredits4", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("wayoCredits5", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("wayoCredits6", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("wayoCredits7", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("publicGroupsCreate", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("follow", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("register", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("firstDailyLogin", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("freeHistoricalDataDays", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("historicalData", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("linkFaceBookAccount", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("placeCreate", RealmFieldType.INTEGER, false, false, true));
            return realmObjectSchema;
        }
        // Reached when the class already exists; the stored definition is returned even if it
        // differs from the fifteen properties declared above.
        return realmSchema.get("CreditConfiguration");
    }

    /**
     * Creates the backing table with its columns on first use and otherwise returns the existing
     * table untouched; columns are added in FIELD_NAMES order, so a fresh table's column numbers
     * follow that order.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        // hasTable is checked first because getTable on an absent name is used here to create the
        // table that the column additions then fill.
        if (!sharedRealm.hasTable("class_CreditConfiguration")) {
            Table table = sharedRealm.getTable("class_CreditConfiguration");
            // The false argument makes each column non-nullable, which validateTable later insists
            // on for every field.
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits1", false);
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits2", false);
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits3", false);
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits4", false);
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits5", false);
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits6", false);
            table.addColumn(RealmFieldType.INTEGER, "wayoCredits7", false);
            table.addColumn(RealmFieldType.INTEGER, "publicGroupsCreate", false);
            table.addColumn(RealmFieldType.INTEGER, "follow", false);
            table.addColumn(RealmFieldType.INTEGER, "register", false);
            table.addColumn(RealmFieldType.INTEGER, "firstDailyLogin", false);
            table.addColumn(RealmFieldType.INTEGER, "freeHistoricalDataDays", false);
            table.addColumn(RealmFieldType.INTEGER, "historicalData", false);
            table.addColumn(RealmFieldType.INTEGER, "linkFaceBookAccount", false);
            table.addColumn(RealmFieldType.INTEGER, "placeCreate", false);
            table.setPrimaryKey("");
            return table;
        }
        // An existing table is returned without checking its columns; validateTable is where
        // mismatches are reported.
        return sharedRealm.getTable("class_CreditConfiguration");
    }

    /**
     * Checks an existing table against the fifteen expected integer columns and returns a
     * ColumnInfo with their indices; every mismatch throws RealmMigrationNeededException naming
     * the Realm path, so callers get either a usable ColumnInfo or an exception.
     */
    public static CreditConfigurationColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (sharedRealm.hasTable("class_CreditConfiguration")) {
            Table table = sharedRealm.getTable("class_CreditConfiguration");
            // The count test runs before any field check, so a table with fewer columns fails on
            // count rather than on its first missing field.
            final long columnCount = table.getColumnCount();
            // Exactly fifteen columns skips both branches; only a different count needs deciding.
            if (columnCount != 15) {
                // Too few columns always fails, whatever allowExtraColumns says; for example a
                // count of 14 throws with "expected 15 but was 14".
                if (columnCount < 15) {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 15 but was " + columnCount);
                }
                // Surplus columns are tolerated only when the caller allows them: with 17 columns
                // and allowExtraColumns true a debug line is logged and validation goes on, while
                // with false the same table throws.
                if (allowExtraColumns) {
                    RealmLog.debug("Field count is more than expected - expected 15 but was %1$d", columnCount);
                } else {
                    throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 15 but was " + columnCount);
                }
            }
            // Collects every column's name and type, including any extra ones, so each expected
            // field can be checked by name irrespective of its position.
            Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
            for (long i = 0; i < columnCount; i++) {
                columnTypes.put(table.getColumnName(i), table.getColumnType(i));
            }

            // Index resolution runs before the per-field checks below, and those checks use the
            // resolved indices to ask the table whether each column is nullable.
            final CreditConfigurationColumnInfo columnInfo = new CreditConfigurationColumnInfo(sharedRealm.getPath(), table);

            // Each field gets three checks in a fixed order: present, INTEGER typed, and not
            // nullable; the first failure throws and later fields are not checked.
            if (!columnTypes.containsKey("wayoCredits1")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits1' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            // A column of another type under this name, for example a string column called
            // wayoCredits1, fails here even though the name matched.
            if (columnTypes.get("wayoCredits1") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits1' in existing Realm file.");
            }
            // A nullable integer column is rejected because the model field is a primitive int,
            // which has no way to hold a null read from the row.
            if (table.isColumnNullable(columnInfo.wayoCredits1Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits1' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits1' or migrate using RealmObjectSchema.setNullable().");
            }
            // The same three checks repeat for wayoCredits2 and every following field in
            // FIELD_NAMES order, so the reported field is always the first one that does not
            // match.
            if (!columnTypes.containsKey("wayoCredits2")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits2' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("wayoCredits2") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits2' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.wayoCredits2Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits2' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits2' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("wayoCredits3")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits3' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("wayoCredits3") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits3' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.wayoCredits3Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits3' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits3' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("wayoCredits4")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits4' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("wayoCredits4") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits4' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.wayoCredits4Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits4' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits4' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("wayoCredits5")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits5' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("wayoCredits5") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits5' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.wayoCredits5Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits5' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits5' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("wayoCredits6")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits6' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("wayoCredits6") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits6' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.wayoCredits6Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits6' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits6' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("wayoCredits7")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'wayoCredits7' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("wayoCredits7") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'wayoCredits7' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.wayoCredits7Index)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'wayoCredits7' does support null values in the existing Realm file. Use corresponding boxed type for field 'wayoCredits7' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("publicGroupsCreate")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'publicGroupsCreate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("publicGroupsCreate") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'publicGroupsCreate' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.publicGroupsCreateIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'publicGroupsCreate' does support null values in the existing Realm file. Use corresponding boxed type for field 'publicGroupsCreate' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("follow")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'follow' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("follow") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'follow' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.followIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'follow' does support null values in the existing Realm file. Use corresponding boxed type for field 'follow' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("register")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'register' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("register") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'register' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.registerIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'register' does support null values in the existing Realm file. Use corresponding boxed type for field 'register' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("firstDailyLogin")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'firstDailyLogin' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("firstDailyLogin") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'firstDailyLogin' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.firstDailyLoginIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'firstDailyLogin' does support null values in the existing Realm file. Use corresponding boxed type for field 'firstDailyLogin' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("freeHistoricalDataDays")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'freeHistoricalDataDays' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("freeHistoricalDataDays") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'freeHistoricalDataDays' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.freeHistoricalDataDaysIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'freeHistoricalDataDays' does support null values in the existing Realm file. Use corresponding boxed type for field 'freeHistoricalDataDays' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("historicalData")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'historicalData' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("historicalData") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'historicalData' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.historicalDataIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'historicalData' does support null values in the existing Realm file. Use corresponding boxed type for field 'historicalData' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("linkFaceBookAccount")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'linkFaceBookAccount' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("linkFaceBookAccount") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'linkFaceBookAccount' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.linkFaceBookAccountIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'linkFaceBookAccount' does support null values in the existing Realm file. Use corresponding boxed type for field 'linkFaceBookAccount' or migrate using RealmObjectSchema.setNullable().");
            }
            if (!columnTypes.containsKey("placeCreate")) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'placeCreate' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
            }
            if (columnTypes.get("placeCreate") != RealmFieldType.INTEGER) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'placeCreate' in existing Realm file.");
            }
            if (table.isColumnNullable(columnInfo.placeCreateIndex)) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'placeCreate' does support null values in the existing Realm file. Use corresponding boxed type for field 'placeCreate' or migrate using RealmObjectSchema.setNullable().");
            }
            // Reaching this point means all fifteen fields exist with the required type and
            // nullability, so the returned indices can be used by every accessor.
            return columnInfo;
        } else {
            // A Realm file without the table at all is treated as a schema mismatch rather than
            // created here; creation belongs to initTable.
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'CreditConfiguration' class is missing from the schema for this Realm.");
        }
    }

    /**
     * The table name pairs the class_ prefix with the model name and must match the name used in
     * initTable and validateTable.
     */
    public static String getTableName() {
        return "class_CreditConfiguration";
    }

    /**
     * Returns the shared unmodifiable list, not a copy, so every caller sees the same fifteen
     * names in column order.
     */
    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object and fills only the fields whose keys appear in the JSON; absent
     * keys leave the new row's initial values, and a present JSON null throws
     * IllegalArgumentException because no column accepts null.
     */
    @SuppressWarnings("cast")
    public static CreditConfiguration createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        // No fields are excluded, so the object creation below receives an empty exclusion list.
        final List<String> excludeFields = Collections.<String> emptyList();
        // The true argument lets the model constructor's defaults reach the row, so a key missing
        // from the JSON keeps that default.
        CreditConfiguration obj = realm.createObjectInternal(CreditConfiguration.class, true, excludeFields);
        // has and isNull are tested separately: a missing key is skipped quietly, while a key
        // present with JSON null is an error.
        if (json.has("wayoCredits1")) {
            // The throw leaves the already-created object and any fields set before this key in
            // place in the Realm.
            if (json.isNull("wayoCredits1")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits1' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits1((int) json.getInt("wayoCredits1"));
            }
        }
        // getInt follows org.json conversion: a JSON number such as 3.7 becomes 3 via intValue,
        // and a value that cannot be read as a number throws JSONException from this method.
        if (json.has("wayoCredits2")) {
            if (json.isNull("wayoCredits2")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits2' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits2((int) json.getInt("wayoCredits2"));
            }
        }
        if (json.has("wayoCredits3")) {
            if (json.isNull("wayoCredits3")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits3' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits3((int) json.getInt("wayoCredits3"));
            }
        }
        if (json.has("wayoCredits4")) {
            if (json.isNull("wayoCredits4")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits4' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits4((int) json.getInt("wayoCredits4"));
            }
        }
        if (json.has("wayoCredits5")) {
            if (json.isNull("wayoCredits5")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits5' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits5((int) json.getInt("wayoCredits5"));
            }
        }
        if (json.has("wayoCredits6")) {
            if (json.isNull("wayoCredits6")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits6' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits6((int) json.getInt("wayoCredits6"));
            }
        }
        if (json.has("wayoCredits7")) {
            if (json.isNull("wayoCredits7")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits7' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits7((int) json.getInt("wayoCredits7"));
            }
        }
        if (json.has("publicGroupsCreate")) {
            if (json.isNull("publicGroupsCreate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'publicGroupsCreate' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$publicGroupsCreate((int) json.getInt("publicGroupsCreate"));
            }
        }
        if (json.has("follow")) {
            if (json.isNull("follow")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'follow' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$follow((int) json.getInt("follow"));
            }
        }
        if (json.has("register")) {
            if (json.isNull("register")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'register' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$register((int) json.getInt("register"));
            }
        }
        if (json.has("firstDailyLogin")) {
            if (json.isNull("firstDailyLogin")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'firstDailyLogin' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$firstDailyLogin((int) json.getInt("firstDailyLogin"));
            }
        }
        if (json.has("freeHistoricalDataDays")) {
            if (json.isNull("freeHistoricalDataDays")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'freeHistoricalDataDays' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$freeHistoricalDataDays((int) json.getInt("freeHistoricalDataDays"));
            }
        }
        if (json.has("historicalData")) {
            if (json.isNull("historicalData")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'historicalData' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$historicalData((int) json.getInt("historicalData"));
            }
        }
        if (json.has("linkFaceBookAccount")) {
            if (json.isNull("linkFaceBookAccount")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'linkFaceBookAccount' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$linkFaceBookAccount((int) json.getInt("linkFaceBookAccount"));
            }
        }
        if (json.has("placeCreate")) {
            if (json.isNull("placeCreate")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'placeCreate' to null.");
            } else {
                ((CreditConfigurationRealmProxyInterface) obj).realmSet$placeCreate((int) json.getInt("placeCreate"));
            }
        }
        // Returns the managed object created at the start, whichever subset of keys the JSON
        // supplied.
        return obj;
    }

    /**
     * Reads one JSON object from the stream into a new unmanaged CreditConfiguration and copies it
     * into the Realm only after the whole object has been read, so a failure midway leaves nothing
     * of this object in the Realm.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static CreditConfiguration createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Values are first collected in a plain object that is not yet in any Realm; its setters
        // just store fields, so no Realm validity check happens during parsing.
        CreditConfiguration obj = new CreditConfiguration();
        // The reader must be positioned at the start of an object; beginObject throws if the next
        // token is anything else.
        reader.beginObject();
        // Keys are handled in stream order, so a duplicated key leaves the last value read.
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("wayoCredits1")) {
                // peek lets a JSON null be detected before trying to read an int, which would
                // otherwise fail with a less specific error.
                if (reader.peek() == JsonToken.NULL) {
                    // The null is consumed before throwing, leaving the reader past this value for
                    // any caller that catches the exception.
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits1' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits1((int) reader.nextInt());
                }
            } else if (name.equals("wayoCredits2")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits2' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits2((int) reader.nextInt());
                }
            } else if (name.equals("wayoCredits3")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits3' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits3((int) reader.nextInt());
                }
            } else if (name.equals("wayoCredits4")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits4' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits4((int) reader.nextInt());
                }
            } else if (name.equals("wayoCredits5")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits5' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits5((int) reader.nextInt());
                }
            } else if (name.equals("wayoCredits6")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits6' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits6((int) reader.nextInt());
                }
            } else if (name.equals("wayoCredits7")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'wayoCredits7' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$wayoCredits7((int) reader.nextInt());
                }
            } else if (name.equals("publicGroupsCreate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'publicGroupsCreate' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$publicGroupsCreate((int) reader.nextInt());
                }
            } else if (name.equals("follow")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'follow' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$follow((int) reader.nextInt());
                }
            } else if (name.equals("register")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'register' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$register((int) reader.nextInt());
                }
            } else if (name.equals("firstDailyLogin")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'firstDailyLogin' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$firstDailyLogin((int) reader.nextInt());
                }
            } else if (name.equals("freeHistoricalDataDays")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'freeHistoricalDataDays' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$freeHistoricalDataDays((int) reader.nextInt());
                }
            } else if (name.equals("historicalData")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'historicalData' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$historicalData((int) reader.nextInt());
                }
            } else if (name.equals("linkFaceBookAccount")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'linkFaceBookAccount' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$linkFaceBookAccount((int) reader.nextInt());
                }
            } else if (name.equals("placeCreate")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'placeCreate' to null.");
                } else {
                    ((CreditConfigurationRealmProxyInterface) obj).realmSet$placeCreate((int) reader.nextInt());
                }
            } else {
                // Unrecognised keys have their whole value skipped, including nested objects or
                // arrays, so extra fields in the JSON do not break parsing.
                reader.skipValue();
            }
        }
        // endObject consumes the closing brace; if unread content remained before it the reader
        // would throw here.
        reader.endObject();
        // The unmanaged object is replaced by the managed copy that copyToRealm returns, so the
        // caller gets a Realm-backed instance.
        obj = realm.copyToRealm(obj);
        return obj;
    }

    /**
     * Returns a managed counterpart of object in realm: the object itself if it already lives in
     * this Realm, a cached copy if one was made earlier in this operation, otherwise a fresh copy.
     */
    public static CreditConfiguration copyOrUpdate(Realm realm, CreditConfiguration object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // A managed object from a Realm on another thread is rejected outright, since its row
        // cannot be read from this thread.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Objects already in a Realm at the same path need no copy and are returned unchanged,
        // avoiding a duplicate row.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // The cache maps source objects to their copies within one copy operation, so the same
        // object passed twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (CreditConfiguration) cachedRealmObject;
        } else {
            // Everything left is either unmanaged or from a Realm at another path and goes through
            // copy.
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates a new row for newObject and copies all fifteen values into it, reusing an earlier
     * copy if the cache already holds one.
     */
    public static CreditConfiguration copy(Realm realm, CreditConfiguration newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // This cache check repeats the one in copyOrUpdate because copy can also be reached
        // directly.
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (CreditConfiguration) cachedRealmObject;
        } else {
            // Defaults are refused here (false), so the constructor's field values never reach the
            // row and every value comes from newObject.
            CreditConfiguration realmObject = realm.createObjectInternal(CreditConfiguration.class, false, Collections.<String>emptyList());
            // The new object is cached before the fields are copied, so a lookup of newObject
            // during the copy finds the row being filled.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits1(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits1());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits2(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits2());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits3(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits3());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits4(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits4());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits5(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits5());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits6(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits6());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$wayoCredits7(((CreditConfigurationRealmProxyInterface) newObject).realmGet$wayoCredits7());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$publicGroupsCreate(((CreditConfigurationRealmProxyInterface) newObject).realmGet$publicGroupsCreate());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$follow(((CreditConfigurationRealmProxyInterface) newObject).realmGet$follow());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$register(((CreditConfigurationRealmProxyInterface) newObject).realmGet$register());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$firstDailyLogin(((CreditConfigurationRealmProxyInterface) newObject).realmGet$firstDailyLogin());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$freeHistoricalDataDays(((CreditConfigurationRealmProxyInterface) newObject).realmGet$freeHistoricalDataDays());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$historicalData(((CreditConfigurationRealmProxyInterface) newObject).realmGet$historicalData());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$linkFaceBookAccount(((CreditConfigurationRealmProxyInterface) newObject).realmGet$linkFaceBookAccount());
            ((CreditConfigurationRealmProxyInterface) realmObject).realmSet$placeCreate(((CreditConfigurationRealmProxyInterface) newObject).realmGet$placeCreate());
            // Each value was read through newObject's getters, so a managed source on a closed
            // Realm throws before the copy completes.
            return realmObject;
        }
    }

    /**
     * Writes one object into realm through the native table pointer without creating a proxy
     * object, and returns the row index it ends up at.
     */
    public static long insert(Realm realm, CreditConfiguration object, Map<RealmModel, Long> cache) {
        // An object already managed by a Realm at the same path is not reinserted; its existing
        // row index is returned instead.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        // The table and column indices are fetched once up front and reused for all fifteen native
        // writes below.
        Table table = realm.getTable(CreditConfiguration.class);
        // The native pointer lets values be written straight to the table without going through a
        // Row object.
        long tableNativePtr = table.getNativeTablePointer();
        CreditConfigurationColumnInfo columnInfo = (CreditConfigurationColumnInfo) realm.schema.getColumnInfo(CreditConfiguration.class);
        // One empty row is appended; its index is where all fifteen columns are then written.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        // The row index is cached before the fields are written, so callers tracking this object
        // through the cache see its row.
        cache.put(object, rowIndex);
        // The last argument false marks these as explicit values rather than defaults, unlike the
        // construction-time setter path.
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits1Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits1(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits2Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits2(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits3Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits3(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits4Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits4(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits5Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits5(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits6Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits6(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits7Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits7(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.publicGroupsCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$publicGroupsCreate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.followIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$follow(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.registerIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$register(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.firstDailyLoginIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$firstDailyLogin(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.freeHistoricalDataDaysIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$freeHistoricalDataDays(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.historicalDataIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$historicalData(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.linkFaceBookAccountIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$linkFaceBookAccount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.placeCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$placeCreate(), false);
        // The returned index belongs to the row just added, or to the existing row when the object
        // was already managed.
        return rowIndex;
    }

    /**
     * Inserts many objects with one table and ColumnInfo lookup; objects that are already in cache
     * are skipped, so an object appearing twice in the iterator gets a single row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CreditConfiguration.class);
        long tableNativePtr = table.getNativeTablePointer();
        CreditConfigurationColumnInfo columnInfo = (CreditConfigurationColumnInfo) realm.schema.getColumnInfo(CreditConfiguration.class);
        // Each element is cast to CreditConfiguration, so an iterator holding another model type
        // throws ClassCastException on that element.
        CreditConfiguration object = null;
        while (objects.hasNext()) {
            object = (CreditConfiguration) objects.next();
            // A cached object was handled earlier in this call or in an enclosing one and must not
            // be written again.
            if(!cache.containsKey(object)) {
                // Objects already managed by this Realm are only recorded with their existing row
                // index, then the loop moves on without writing.
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                // Every remaining object gets its own new row, filled column by column exactly as
                // in the single-object insert.
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits1Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits1(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits2Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits2(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits3Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits3(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits4Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits4(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits5Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits5(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits6Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits6(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits7Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits7(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.publicGroupsCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$publicGroupsCreate(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.followIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$follow(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.registerIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$register(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.firstDailyLoginIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$firstDailyLogin(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.freeHistoricalDataDaysIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$freeHistoricalDataDays(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.historicalDataIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$historicalData(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.linkFaceBookAccountIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$linkFaceBookAccount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.placeCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$placeCreate(), false);
            }
        }
    }

    /**
     * Writes one object through the native table pointer and returns its row index, following the
     * same steps as the single-object insert above.
     */
    public static long insertOrUpdate(Realm realm, CreditConfiguration object, Map<RealmModel, Long> cache) {
        // An object managed by a Realm at the same path returns its current row index without any
        // write.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(CreditConfiguration.class);
        long tableNativePtr = table.getNativeTablePointer();
        CreditConfigurationColumnInfo columnInfo = (CreditConfigurationColumnInfo) realm.schema.getColumnInfo(CreditConfiguration.class);
        // A new row is appended and cached before the fifteen column writes, in the same order as
        // insert.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
        cache.put(object, rowIndex);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits1Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits1(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits2Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits2(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits3Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits3(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits4Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits4(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits5Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits5(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits6Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits6(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits7Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits7(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.publicGroupsCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$publicGroupsCreate(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.followIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$follow(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.registerIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$register(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.firstDailyLoginIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$firstDailyLogin(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.freeHistoricalDataDaysIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$freeHistoricalDataDays(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.historicalDataIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$historicalData(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.linkFaceBookAccountIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$linkFaceBookAccount(), false);
        Table.nativeSetLong(tableNativePtr, columnInfo.placeCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$placeCreate(), false);
        return rowIndex;
    }

    /**
     * Bulk form of the single-object insertOrUpdate, with the table, pointer and ColumnInfo
     * fetched once for the whole iterator.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(CreditConfiguration.class);
        long tableNativePtr = table.getNativeTablePointer();
        CreditConfigurationColumnInfo columnInfo = (CreditConfigurationColumnInfo) realm.schema.getColumnInfo(CreditConfiguration.class);
        CreditConfiguration object = null;
        while (objects.hasNext()) {
            object = (CreditConfiguration) objects.next();
            // The cache check means each distinct object is written at most once per call, even if
            // the iterator yields it repeatedly.
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1L);
                cache.put(object, rowIndex);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits1Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits1(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits2Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits2(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits3Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits3(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits4Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits4(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits5Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits5(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits6Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits6(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.wayoCredits7Index, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$wayoCredits7(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.publicGroupsCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$publicGroupsCreate(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.followIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$follow(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.registerIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$register(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.firstDailyLoginIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$firstDailyLogin(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.freeHistoricalDataDaysIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$freeHistoricalDataDays(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.historicalDataIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$historicalData(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.linkFaceBookAccountIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$linkFaceBookAccount(), false);
                Table.nativeSetLong(tableNativePtr, columnInfo.placeCreateIndex, rowIndex, ((CreditConfigurationRealmProxyInterface)object).realmGet$placeCreate(), false);
            }
        }
    }

    /**
     * Builds an unmanaged CreditConfiguration holding the current values of a managed one; depth
     * only limits how far the copy goes, and with no links in this model only the top-level object
     * is copied.
     */
    public static CreditConfiguration createDetachedCopy(CreditConfiguration realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        // A null source or a depth beyond the limit yields null, for example currentDepth 1 with
        // maxDepth 0.
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        // The cache records each source object with its unmanaged copy and the smallest depth at
        // which that copy was made.
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        CreditConfiguration unmanagedObject;
        if (cachedObject != null) {
            // Reuse cached object or recreate it because it was encountered at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                // A copy made at this depth or shallower is already complete for this depth, so it
                // is returned as it is.
                return (CreditConfiguration)cachedObject.object;
            } else {
                // Seen before only at a deeper level, for example minDepth 2 now reached at 1: the
                // same unmanaged object is reused and refilled below.
                unmanagedObject = (CreditConfiguration)cachedObject.object;
                // Lowering minDepth records that this copy has now been made from the shallower
                // depth.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            // The first encounter creates a fresh unmanaged instance whose setters store values in
            // plain fields.
            unmanagedObject = new CreditConfiguration();
            // The entry is cached before fields are filled, so a later visit to the same source
            // reuses this instance.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits1(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits1());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits2(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits2());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits3(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits3());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits4(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits4());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits5(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits5());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits6(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits6());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$wayoCredits7(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$wayoCredits7());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$publicGroupsCreate(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$publicGroupsCreate());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$follow(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$follow());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$register(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$register());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$firstDailyLogin(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$firstDailyLogin());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$freeHistoricalDataDays(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$freeHistoricalDataDays());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$historicalData(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$historicalData());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$linkFaceBookAccount(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$linkFaceBookAccount());
        ((CreditConfigurationRealmProxyInterface) unmanagedObject).realmSet$placeCreate(((CreditConfigurationRealmProxyInterface) realmObject).realmGet$placeCreate());
        // Returns the refilled or new unmanaged copy with all fifteen values taken from
        // realmObject at this moment.
        return unmanagedObject;
    }

    /**
     * Renders every field in column order; the getters run checkIfValid, so the isValid check
     * comes first to avoid throwing for a deleted or closed object.
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        // An invalid object yields a fixed string instead of reading columns it no longer has.
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        // Output looks like "CreditConfiguration =
        // [{wayoCredits1:5},{wayoCredits2:0},...,{placeCreate:2}]", with fields separated by
        // commas inside the brackets.
        StringBuilder stringBuilder = new StringBuilder("CreditConfiguration = [");
        stringBuilder.append("{wayoCredits1:");
        stringBuilder.append(realmGet$wayoCredits1());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wayoCredits2:");
        stringBuilder.append(realmGet$wayoCredits2());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wayoCredits3:");
        stringBuilder.append(realmGet$wayoCredits3());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wayoCredits4:");
        stringBuilder.append(realmGet$wayoCredits4());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wayoCredits5:");
        stringBuilder.append(realmGet$wayoCredits5());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wayoCredits6:");
        stringBuilder.append(realmGet$wayoCredits6());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{wayoCredits7:");
        stringBuilder.append(realmGet$wayoCredits7());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{publicGroupsCreate:");
        stringBuilder.append(realmGet$publicGroupsCreate());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{follow:");
        stringBuilder.append(realmGet$follow());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{register:");
        stringBuilder.append(realmGet$register());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{firstDailyLogin:");
        stringBuilder.append(realmGet$firstDailyLogin());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{freeHistoricalDataDays:");
        stringBuilder.append(realmGet$freeHistoricalDataDays());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{historicalData:");
        stringBuilder.append(realmGet$historicalData());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{linkFaceBookAccount:");
        stringBuilder.append(realmGet$linkFaceBookAccount());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{placeCreate:");
        stringBuilder.append(realmGet$placeCreate());
        stringBuilder.append("}");
        // The closing bracket follows the last field with no trailing comma.
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this proxy's state to code that holds it only as a RealmObjectProxy, such as the
     * copy and insert helpers that read its Realm and row.
     */
    @Override
    public ProxyState<?> realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the row identity, not the field values, so two proxies for the same row hash alike,
     * while equal values in different rows usually differ.
     */
    @Override
    public int hashCode() {
        // All three parts come from proxyState, so the hash presumes an initialised proxy with a
        // Realm and row.
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        // Combines the parts with the usual 17 and 31 multipliers; null path or table name
        // contributes 0.
        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // The long row index is folded to int by XORing its two halves; for row 5 the upper half
        // is 0, so the term is 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal when they point at the same row of the same table in a Realm at the
     * same path, whatever their field values.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass must match exactly, so an unmanaged CreditConfiguration is never equal to a
        // proxy even when all values agree.
        if (o == null || getClass() != o.getClass()) return false;

        CreditConfigurationRealmProxy aCreditConfiguration = (CreditConfigurationRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aCreditConfiguration.proxyState.getRealm$realm().getPath();
        // Paths are compared null-safely: two null paths count as equal, one null and one not
        // count as different.
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aCreditConfiguration.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        // With path and table the same, the row index alone decides; two distinct proxy objects on
        // row 3 are equal.
        if (proxyState.getRow$realm().getIndex() != aCreditConfiguration.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

}

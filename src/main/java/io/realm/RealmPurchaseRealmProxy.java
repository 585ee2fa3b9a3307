/*
 * Maps the RealmPurchase entity onto a Realm table named class_RealmPurchase with five columns:
 * three required strings, one required integer and one nullable string (PurchaseReceipt). Each
 * proxy instance reads and writes its fields through a Row held in a ProxyState, which is filled
 * lazily from the thread-local object context the Realm prepares before it constructs a proxy. The
 * static methods cover two sides. On the schema side they create or validate the table and resolve
 * column indices into RealmPurchaseColumnInfo. On the data side they build managed objects from
 * JSON, copy plain objects in, insert rows in bulk through native table calls, and copy managed
 * rows back out to plain objects. The five field names are matched as strings in FIELD_NAMES, the
 * schema, the table setup, the validator, the JSON readers and the column-info class, so a field
 * change has to reach all of them.
 */
package io.realm;

import android.annotation.TargetApi;
import android.util.JsonReader;
import android.util.JsonToken;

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
 * Subclass of RealmPurchase whose realmGet$/realmSet$ accessors go to the backing Row rather than
 * to Java fields. Instances get their Realm, row and column indices from the object context that
 * is current when they are constructed.
 */
public class RealmPurchaseRealmProxy extends com.app.wayo.entities.database.RealmPurchase
        implements RealmObjectProxy, RealmPurchaseRealmProxyInterface {

    /**
     * Names of the five persisted fields in declaration order, returned by getFieldNames; wrapping
     * the list as unmodifiable keeps callers from changing the shared static list.
     */
    private static final List<String> FIELD_NAMES;
    static {
        List<String> fieldNames = new ArrayList<>();
        fieldNames.add("AuthToken");
        fieldNames.add("PurchaseType");
        fieldNames.add("PurchaseSignature");
        fieldNames.add("PurchaseResponse");
        fieldNames.add("PurchaseReceipt");
        FIELD_NAMES = Collections.unmodifiableList(fieldNames);
    }

    /**
     * Column indices for this object's table, taken from the object context, so accessors address
     * columns by index instead of looking them up by name on each call.
     */
    private RealmPurchaseColumnInfo columnInfo;
    /**
     * Holds the Realm, Row, default-value flag and excluded fields for this object; it is null
     * until injectObjectContext runs, which is why every accessor checks it first.
     */
    private ProxyState<com.app.wayo.entities.database.RealmPurchase> proxyState;

    /**
     * The null check keeps any state already injected by an accessor that ran earlier during
     * construction, so the context is read at most once per instance.
     */
    RealmPurchaseRealmProxy() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // After this call isUnderConstruction is false, so every setter switches from the
        // default-value path to a direct Row write guarded by a validity check.
        proxyState.setConstructionFinished();
    }

    /**
     * Copies the current thread's object context into a new ProxyState. The cast requires the
     * context's column info to be a RealmPurchaseColumnInfo; any other ColumnInfo subclass throws
     * ClassCastException here.
     */
    private void injectObjectContext() {
        final BaseRealm.RealmObjectContext context = BaseRealm.objectContext.get();
        this.columnInfo = (RealmPurchaseColumnInfo) context.getColumnInfo();
        this.proxyState = new ProxyState<com.app.wayo.entities.database.RealmPurchase>(com.app.wayo
            .entities.database.RealmPurchase.class,
            this);
        // Realm, row and both flags come from the same context, so they all describe the row this
        // proxy is being created for.
        proxyState.setRealm$realm(context.getRealm());
        proxyState.setRow$realm(context.getRow());
        proxyState.setAcceptDefaultValue$realm(context.getAcceptDefaultValue());
        proxyState.setExcludeFields$realm(context.getExcludeFields());
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$AuthToken() {
        if (proxyState == null) {
            injectObjectContext();
        }
        // Nothing is cached in the proxy: each call validates the owning Realm and then reads the
        // row afresh, so a write made through another proxy of the same row is visible here.
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.AuthTokenIndex);
    }

    /**
     * Two paths. During construction the value is written through the Table with the default flag
     * set, or dropped entirely when the context does not accept defaults. After construction the
     * Realm is validated and the Row is written directly. Null is rejected on both paths because
     * the column is non-nullable.
     */
    public void realmSet$AuthToken(java.lang.String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            // With defaults not accepted, values assigned while the object is being constructed
            // are ignored and the row stays as created.
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'AuthToken' to null.");
            }
            // The final true marks the write as a default value made during creation, unlike the
            // plain Row.setString used once construction is finished.
            row$realm.getTable().setString(columnInfo.AuthTokenIndex, row$realm.getIndex(), value, true);
        } else {
            // Validity is checked before the null test, so on a closed Realm the validity error is
            // raised even when the value is null.
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'AuthToken' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.AuthTokenIndex, value);
        }
    }

    /**
     * The column holds a 64-bit integer and the cast keeps its low 32 bits; a stored 2147483648,
     * for example, would read back as -2147483648.
     */
    public int realmGet$PurchaseType() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return (int) proxyState.getRow$realm().getLong(columnInfo.PurchaseTypeIndex);
    }

    /**
     * The int widens to long for storage; a primitive cannot be null, so this setter has no null
     * check and always writes.
     */
    public void realmSet$PurchaseType(int value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            row$realm.getTable().setLong(columnInfo.PurchaseTypeIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            proxyState.getRow$realm().setLong(columnInfo.PurchaseTypeIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$PurchaseSignature() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.PurchaseSignatureIndex);
    }

    /**
     * Same two-path pattern as realmSet$AuthToken; null throws IllegalArgumentException because
     * the column is required.
     */
    public void realmSet$PurchaseSignature(java.lang.String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PurchaseSignature' to null.");
            }
            row$realm.getTable().setString(columnInfo.PurchaseSignatureIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PurchaseSignature' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.PurchaseSignatureIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$PurchaseResponse() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.PurchaseResponseIndex);
    }

    /**
     * Same two-path pattern as realmSet$AuthToken; null throws IllegalArgumentException because
     * the column is required.
     */
    public void realmSet$PurchaseResponse(java.lang.String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PurchaseResponse' to null.");
            }
            row$realm.getTable().setString(columnInfo.PurchaseResponseIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PurchaseResponse' to null.");
            }
            proxyState.getRow$realm().setString(columnInfo.PurchaseResponseIndex, value);
        }
    }

    @SuppressWarnings("cast")
    public java.lang.String realmGet$PurchaseReceipt() {
        if (proxyState == null) {
            injectObjectContext();
        }
        proxyState.getRealm$realm().checkIfValid();
        return proxyState.getRow$realm().getString(columnInfo.PurchaseReceiptIndex);
    }

    /**
     * Unlike the other string setters, null is accepted here and stored as a null cell through
     * setNull, on both the construction and the post-construction path.
     */
    public void realmSet$PurchaseReceipt(java.lang.String value) {
        if (proxyState == null) {
            injectObjectContext();
        }

        if (proxyState.isUnderConstruction()) {
            if (!proxyState.getAcceptDefaultValue$realm()) {
                return;
            }
            final Row row$realm = proxyState.getRow$realm();
            if (value == null) {
                // Returning right after setNull keeps the setString call below from ever receiving
                // null.
                row$realm.getTable().setNull(columnInfo.PurchaseReceiptIndex, row$realm.getIndex(), true);
                return;
            }
            row$realm.getTable().setString(columnInfo.PurchaseReceiptIndex, row$realm.getIndex(), value, true);
        } else {
            proxyState.getRealm$realm().checkIfValid();
            if (value == null) {
                proxyState.getRow$realm().setNull(columnInfo.PurchaseReceiptIndex);
                return;
            }
            proxyState.getRow$realm().setString(columnInfo.PurchaseReceiptIndex, value);
        }
    }

    /**
     * Returns the schema entry for RealmPurchase, adding one with five properties when it is
     * absent; a second call returns the stored entry and adds nothing. The last Property flag is
     * true for the four required fields and false only for PurchaseReceipt, the same split the
     * setters and validateTable enforce.
     */
    public static RealmObjectSchema createRealmObjectSchema(RealmSchema realmSchema) {
        RealmObjectSchema realmObjectSchema;
        if (!realmSchema.contains("RealmPurchase")) {
            realmObjectSchema = realmSchema.create("RealmPurchase");
            realmObjectSchema.add(new Property("AuthToken", RealmFieldType.STRING, false, false, true));
            realmObjectSchema.add(new Property("PurchaseType", RealmFieldType.INTEGER, false, false, true));
            realmObjectSchema.add(new Property("PurchaseSignature", RealmFieldType.STRING, false, false, true));
            realmObjectSchema.add(new Property("PurchaseResponse", RealmFieldType.STRING, false, false, true));
            realmObjectSchema.add(new Property("PurchaseReceipt", RealmFieldType.STRING, false, false, false));
        } else {
            realmObjectSchema = realmSchema.get("RealmPurchase");
        }
        return realmObjectSchema;
    }

    /**
     * Creates class_RealmPurchase with its columns in FIELD_NAMES order when the file lacks it. An
     * existing table is returned as it is, with no check of its columns; validateTable performs
     * that check.
     */
    public static Table initTable(SharedRealm sharedRealm) {
        Table table;
        if (!sharedRealm.hasTable("class_RealmPurchase")) {
            table = sharedRealm.getTable("class_RealmPurchase");
            table.addColumn(RealmFieldType.STRING, "AuthToken", false);
            table.addColumn(RealmFieldType.INTEGER, "PurchaseType", false);
            table.addColumn(RealmFieldType.STRING, "PurchaseSignature", false);
            table.addColumn(RealmFieldType.STRING, "PurchaseResponse", false);
            // The only column added as nullable, mirroring PurchaseReceipt being the one
            // non-required property in the schema.
            table.addColumn(RealmFieldType.STRING, "PurchaseReceipt", true);
            table.setPrimaryKey("");
        } else {
            table = sharedRealm.getTable("class_RealmPurchase");
        }
        return table;
    }

    /**
     * Compares an existing table with this class and throws RealmMigrationNeededException at the
     * first mismatch: missing table, too few columns, extra columns unless allowExtraColumns, then
     * each field's presence, type and nullability. For example, 6 columns with allowExtraColumns
     * true only logs at debug level and continues, while 4 columns always throws. On success it
     * returns the resolved column indices.
     */
    public static RealmPurchaseColumnInfo validateTable(SharedRealm sharedRealm, boolean allowExtraColumns) {
        if (!sharedRealm.hasTable("class_RealmPurchase")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "The 'RealmPurchase' class is missing from the schema for this Realm.");
        }
        Table table = sharedRealm.getTable("class_RealmPurchase");
        final long columnCount = table.getColumnCount();
        // An exact count of 5 skips both branches below.
        if (columnCount != 5) {
            if (columnCount < 5) {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is less than expected - expected 5 but was " + columnCount);
            }
            if (allowExtraColumns) {
                RealmLog.debug("Field count is more than expected - expected 5 but was %1$d", columnCount);
            } else {
                throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field count is more than expected - expected 5 but was " + columnCount);
            }
        }
        // Maps every column name to its type, extra columns included, so the field checks below go
        // by name and do not depend on column positions.
        Map<String, RealmFieldType> columnTypes = new HashMap<String, RealmFieldType>();
        for (long i = 0; i < columnCount; i++) {
            columnTypes.put(table.getColumnName(i), table.getColumnType(i));
        }

        // Built before the per-field checks because the nullability checks read the indices its
        // constructor resolves by field name.
        final RealmPurchaseColumnInfo columnInfo = new RealmPurchaseColumnInfo(sharedRealm.getPath(), table);

        // Each field gets three checks in the same order: present, expected type, expected
        // nullability. The first failure throws, so later fields are not examined.
        if (!columnTypes.containsKey("AuthToken")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'AuthToken' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("AuthToken") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'AuthToken' in existing Realm file.");
        }
        // Required fields must sit in non-nullable columns; a nullable AuthToken column counts as
        // a schema mismatch.
        if (table.isColumnNullable(columnInfo.AuthTokenIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'AuthToken' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'AuthToken' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PurchaseType")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PurchaseType' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PurchaseType") != RealmFieldType.INTEGER) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'int' for field 'PurchaseType' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.PurchaseTypeIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PurchaseType' does support null values in the existing Realm file. Use corresponding boxed type for field 'PurchaseType' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PurchaseSignature")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PurchaseSignature' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PurchaseSignature") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'PurchaseSignature' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.PurchaseSignatureIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PurchaseSignature' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'PurchaseSignature' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PurchaseResponse")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PurchaseResponse' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PurchaseResponse") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'PurchaseResponse' in existing Realm file.");
        }
        if (table.isColumnNullable(columnInfo.PurchaseResponseIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PurchaseResponse' does support null values in the existing Realm file. Remove @Required or @PrimaryKey from field 'PurchaseResponse' or migrate using RealmObjectSchema.setNullable().");
        }
        if (!columnTypes.containsKey("PurchaseReceipt")) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Missing field 'PurchaseReceipt' in existing Realm file. Either remove field or migrate using io.realm.internal.Table.addColumn().");
        }
        if (columnTypes.get("PurchaseReceipt") != RealmFieldType.STRING) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Invalid type 'String' for field 'PurchaseReceipt' in existing Realm file.");
        }
        // Inverted check: PurchaseReceipt must allow null, so a non-nullable column here is the
        // mismatch.
        if (!table.isColumnNullable(columnInfo.PurchaseReceiptIndex)) {
            throw new RealmMigrationNeededException(sharedRealm.getPath(), "Field 'PurchaseReceipt' is required. Either set @Required to field 'PurchaseReceipt' or migrate using RealmObjectSchema.setNullable().");
        }

        return columnInfo;
    }

    /**
     * The class name prefixed with class_, the same string that initTable and validateTable use.
     */
    public static java.lang.String getTableName() {
        return "class_RealmPurchase";
    }

    public static List<String> getFieldNames() {
        return FIELD_NAMES;
    }

    /**
     * Creates a new managed object first, then sets only the keys present in the JSON; absent keys
     * leave the new row's fields as they were created. For example, {"PurchaseType":2} sets the
     * type to 2 and touches nothing else. A JSON null on a required string reaches its setter and
     * throws there, while a null PurchaseType is refused here because an int setter cannot take
     * null.
     */
    public static com.app.wayo.entities.database.RealmPurchase createOrUpdateUsingJsonObject(Realm realm, JSONObject json, boolean update)
        throws JSONException {
        final List<String> excludeFields = Collections.emptyList();
        com.app.wayo.entities.database.RealmPurchase obj = realm.createObjectInternal(com.app.wayo.entities.database.RealmPurchase.class, true, excludeFields);
        final RealmPurchaseRealmProxyInterface objProxy = (RealmPurchaseRealmProxyInterface) obj;
        // has is also true for a key whose value is an explicit JSON null, hence the separate
        // isNull test.
        if (json.has("AuthToken")) {
            if (json.isNull("AuthToken")) {
                objProxy.realmSet$AuthToken(null);
            } else {
                objProxy.realmSet$AuthToken((java.lang.String) json.getString("AuthToken"));
            }
        }
        if (json.has("PurchaseType")) {
            if (json.isNull("PurchaseType")) {
                throw new IllegalArgumentException("Trying to set non-nullable field 'PurchaseType' to null.");
            } else {
                // getInt throws JSONException when the value cannot be coerced to an int.
                objProxy.realmSet$PurchaseType((int) json.getInt("PurchaseType"));
            }
        }
        if (json.has("PurchaseSignature")) {
            if (json.isNull("PurchaseSignature")) {
                objProxy.realmSet$PurchaseSignature(null);
            } else {
                objProxy.realmSet$PurchaseSignature((java.lang.String) json.getString("PurchaseSignature"));
            }
        }
        if (json.has("PurchaseResponse")) {
            if (json.isNull("PurchaseResponse")) {
                objProxy.realmSet$PurchaseResponse(null);
            } else {
                objProxy.realmSet$PurchaseResponse((java.lang.String) json.getString("PurchaseResponse"));
            }
        }
        if (json.has("PurchaseReceipt")) {
            if (json.isNull("PurchaseReceipt")) {
                objProxy.realmSet$PurchaseReceipt(null);
            } else {
                objProxy.realmSet$PurchaseReceipt((java.lang.String) json.getString("PurchaseReceipt"));
            }
        }
        return obj;
    }

    /**
     * Reads one JSON object into a plain RealmPurchase and then passes it to copyToRealm, so no
     * row is created until the whole object has been read. A key that appears twice is applied
     * twice, so its last value wins.
     */
    @SuppressWarnings("cast")
    @TargetApi(11)
    public static com.app.wayo.entities.database.RealmPurchase createUsingJsonStream(Realm realm, JsonReader reader)
        throws IOException {
        // Fields are collected on a plain instance rather than a proxy, so nothing reaches the
        // Realm before copyToRealm below.
        com.app.wayo.entities.database.RealmPurchase obj = new com.app.wayo.entities.database.RealmPurchase();
        final RealmPurchaseRealmProxyInterface objProxy = (RealmPurchaseRealmProxyInterface) obj;
        reader.beginObject();
        while (reader.hasNext()) {
            // Keys are matched case-sensitively with equals, so "authToken" falls through to the
            // skip branch.
            String name = reader.nextName();
            if (name.equals("AuthToken")) {
                if (reader.peek() == JsonToken.NULL) {
                    // The null token has to be consumed; otherwise the next nextName call would
                    // find a value where a name is expected.
                    reader.skipValue();
                    objProxy.realmSet$AuthToken(null);
                } else {
                    objProxy.realmSet$AuthToken((java.lang.String) reader.nextString());
                }
            } else if (name.equals("PurchaseType")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    throw new IllegalArgumentException("Trying to set non-nullable field 'PurchaseType' to null.");
                } else {
                    objProxy.realmSet$PurchaseType((int) reader.nextInt());
                }
            } else if (name.equals("PurchaseSignature")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$PurchaseSignature(null);
                } else {
                    objProxy.realmSet$PurchaseSignature((java.lang.String) reader.nextString());
                }
            } else if (name.equals("PurchaseResponse")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$PurchaseResponse(null);
                } else {
                    objProxy.realmSet$PurchaseResponse((java.lang.String) reader.nextString());
                }
            } else if (name.equals("PurchaseReceipt")) {
                if (reader.peek() == JsonToken.NULL) {
                    reader.skipValue();
                    objProxy.realmSet$PurchaseReceipt(null);
                } else {
                    objProxy.realmSet$PurchaseReceipt((java.lang.String) reader.nextString());
                }
            } else {
                // Unrecognised keys have their whole value skipped, nested objects and arrays
                // included, which keeps the reader aligned on the next name.
                reader.skipValue();
            }
        }
        reader.endObject();
        // The managed copy is returned; the plain obj used for parsing is discarded.
        com.app.wayo.entities.database.RealmPurchase realmObj = realm.copyToRealm(obj);
        return realmObj;
    }

    /**
     * Refuses objects managed by a Realm on another thread and returns an object already managed
     * by a Realm at the same path unchanged. Any other object is looked up in the cache first and
     * copied only when it is not already there.
     */
    public static com.app.wayo.entities.database.RealmPurchase copyOrUpdate(Realm realm, com.app.wayo.entities.database.RealmPurchase object, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        // The thread check comes first, so an object from another thread is refused even when its
        // Realm points at the same file.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().threadId != realm.threadId) {
            throw new IllegalArgumentException("Objects which belong to Realm instances in other threads cannot be copied into this Realm instance.");
        }
        // Returning the same instance keeps a row that already lives in this file from being
        // duplicated.
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return object;
        }
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        // Within one copy operation the cache maps each source object to its managed copy, so the
        // same source reached twice yields one row.
        RealmObjectProxy cachedRealmObject = cache.get(object);
        if (cachedRealmObject != null) {
            return (com.app.wayo.entities.database.RealmPurchase) cachedRealmObject;
        } else {
            return copy(realm, object, update, cache);
        }
    }

    /**
     * Creates an empty managed row and copies all five fields into it through the proxy setters. A
     * null in any required string therefore throws IllegalArgumentException from the matching
     * setter.
     */
    public static com.app.wayo.entities.database.RealmPurchase copy(Realm realm, com.app.wayo.entities.database.RealmPurchase newObject, boolean update, Map<RealmModel, RealmObjectProxy> cache) {
        RealmObjectProxy cachedRealmObject = cache.get(newObject);
        if (cachedRealmObject != null) {
            return (com.app.wayo.entities.database.RealmPurchase) cachedRealmObject;
        } else {
            com.app.wayo.entities.database.RealmPurchase realmObject = realm.createObjectInternal(com.app.wayo.entities.database.RealmPurchase.class, false, Collections.<String>emptyList());
            // Registered before the fields are copied, so any lookup of this source later in the
            // same operation finds this row.
            cache.put(newObject, (RealmObjectProxy) realmObject);
            RealmPurchaseRealmProxyInterface realmObjectSource = (RealmPurchaseRealmProxyInterface) newObject;
            RealmPurchaseRealmProxyInterface realmObjectCopy = (RealmPurchaseRealmProxyInterface) realmObject;
            realmObjectCopy.realmSet$AuthToken(realmObjectSource.realmGet$AuthToken());
            realmObjectCopy.realmSet$PurchaseType(realmObjectSource.realmGet$PurchaseType());
            realmObjectCopy.realmSet$PurchaseSignature(realmObjectSource.realmGet$PurchaseSignature());
            realmObjectCopy.realmSet$PurchaseResponse(realmObjectSource.realmGet$PurchaseResponse());
            realmObjectCopy.realmSet$PurchaseReceipt(realmObjectSource.realmGet$PurchaseReceipt());
            return realmObject;
        }
    }

    /**
     * Writes one object as a new row through native table calls, without building a proxy, and
     * returns the row index. An object already managed by a Realm at this path is not copied, and
     * its existing index is returned. A null string is not written here, so that cell keeps the
     * value the empty row was created with.
     */
    public static long insert(Realm realm, com.app.wayo.entities.database.RealmPurchase object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.app.wayo.entities.database.RealmPurchase.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPurchaseColumnInfo columnInfo = (RealmPurchaseColumnInfo) realm.schema.getColumnInfo(com.app.wayo.entities.database.RealmPurchase.class);
        // Adds exactly one empty row; its index is cached before the fields are written, so the
        // caller can map the source object to the row.
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        cache.put(object, rowIndex);
        java.lang.String realmGet$AuthToken = ((RealmPurchaseRealmProxyInterface) object).realmGet$AuthToken();
        if (realmGet$AuthToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.AuthTokenIndex, rowIndex, realmGet$AuthToken, false);
        }
        // Always written, since a primitive int cannot be null.
        Table.nativeSetLong(tableNativePtr, columnInfo.PurchaseTypeIndex, rowIndex, ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseType(), false);
        java.lang.String realmGet$PurchaseSignature = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseSignature();
        if (realmGet$PurchaseSignature != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PurchaseSignatureIndex, rowIndex, realmGet$PurchaseSignature, false);
        }
        java.lang.String realmGet$PurchaseResponse = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseResponse();
        if (realmGet$PurchaseResponse != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PurchaseResponseIndex, rowIndex, realmGet$PurchaseResponse, false);
        }
        java.lang.String realmGet$PurchaseReceipt = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseReceipt();
        if (realmGet$PurchaseReceipt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PurchaseReceiptIndex, rowIndex, realmGet$PurchaseReceipt, false);
        }
        return rowIndex;
    }

    /**
     * Same per-object work as the single insert, but the table pointer and column info are fetched
     * once for the whole iterator. Any object already in the cache is skipped, so a duplicate in
     * the iterator produces one row.
     */
    public static void insert(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.app.wayo.entities.database.RealmPurchase.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPurchaseColumnInfo columnInfo = (RealmPurchaseColumnInfo) realm.schema.getColumnInfo(com.app.wayo.entities.database.RealmPurchase.class);
        com.app.wayo.entities.database.RealmPurchase object = null;
        while (objects.hasNext()) {
            object = (com.app.wayo.entities.database.RealmPurchase) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    // Caching the existing index lets the containsKey test skip later duplicates
                    // of this managed object too.
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                java.lang.String realmGet$AuthToken = ((RealmPurchaseRealmProxyInterface) object).realmGet$AuthToken();
                if (realmGet$AuthToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.AuthTokenIndex, rowIndex, realmGet$AuthToken, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.PurchaseTypeIndex, rowIndex, ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseType(), false);
                java.lang.String realmGet$PurchaseSignature = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseSignature();
                if (realmGet$PurchaseSignature != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PurchaseSignatureIndex, rowIndex, realmGet$PurchaseSignature, false);
                }
                java.lang.String realmGet$PurchaseResponse = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseResponse();
                if (realmGet$PurchaseResponse != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PurchaseResponseIndex, rowIndex, realmGet$PurchaseResponse, false);
                }
                java.lang.String realmGet$PurchaseReceipt = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseReceipt();
                if (realmGet$PurchaseReceipt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PurchaseReceiptIndex, rowIndex, realmGet$PurchaseReceipt, false);
                }
            }
        }
    }

    /**
     * Like insert, but a null string is written explicitly as a null cell with nativeSetNull
     * instead of being left as created. When the same-path shortcut does not apply, the object is
     * appended as a new row and that row's index is returned.
     */
    public static long insertOrUpdate(Realm realm, com.app.wayo.entities.database.RealmPurchase object, Map<RealmModel, Long> cache) {
        if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
            return ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex();
        }
        Table table = realm.getTable(com.app.wayo.entities.database.RealmPurchase.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPurchaseColumnInfo columnInfo = (RealmPurchaseColumnInfo) realm.schema.getColumnInfo(com.app.wayo.entities.database.RealmPurchase.class);
        long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
        // Cached before the field writes so the caller can map the source object to this index.
        cache.put(object, rowIndex);
        java.lang.String realmGet$AuthToken = ((RealmPurchaseRealmProxyInterface) object).realmGet$AuthToken();
        if (realmGet$AuthToken != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.AuthTokenIndex, rowIndex, realmGet$AuthToken, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.AuthTokenIndex, rowIndex, false);
        }
        Table.nativeSetLong(tableNativePtr, columnInfo.PurchaseTypeIndex, rowIndex, ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseType(), false);
        java.lang.String realmGet$PurchaseSignature = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseSignature();
        if (realmGet$PurchaseSignature != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PurchaseSignatureIndex, rowIndex, realmGet$PurchaseSignature, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.PurchaseSignatureIndex, rowIndex, false);
        }
        java.lang.String realmGet$PurchaseResponse = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseResponse();
        if (realmGet$PurchaseResponse != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PurchaseResponseIndex, rowIndex, realmGet$PurchaseResponse, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.PurchaseResponseIndex, rowIndex, false);
        }
        java.lang.String realmGet$PurchaseReceipt = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseReceipt();
        if (realmGet$PurchaseReceipt != null) {
            Table.nativeSetString(tableNativePtr, columnInfo.PurchaseReceiptIndex, rowIndex, realmGet$PurchaseReceipt, false);
        } else {
            Table.nativeSetNull(tableNativePtr, columnInfo.PurchaseReceiptIndex, rowIndex, false);
        }
        return rowIndex;
    }

    /**
     * Batch form of insertOrUpdate. It uses the same cache skipping and same-path handling as the
     * batch insert, and null strings become explicit null cells.
     */
    public static void insertOrUpdate(Realm realm, Iterator<? extends RealmModel> objects, Map<RealmModel, Long> cache) {
        Table table = realm.getTable(com.app.wayo.entities.database.RealmPurchase.class);
        long tableNativePtr = table.getNativeTablePointer();
        RealmPurchaseColumnInfo columnInfo = (RealmPurchaseColumnInfo) realm.schema.getColumnInfo(com.app.wayo.entities.database.RealmPurchase.class);
        com.app.wayo.entities.database.RealmPurchase object = null;
        while (objects.hasNext()) {
            object = (com.app.wayo.entities.database.RealmPurchase) objects.next();
            if(!cache.containsKey(object)) {
                if (object instanceof RealmObjectProxy && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm() != null && ((RealmObjectProxy)object).realmGet$proxyState().getRealm$realm().getPath().equals(realm.getPath())) {
                    cache.put(object, ((RealmObjectProxy)object).realmGet$proxyState().getRow$realm().getIndex());
                    continue;
                }
                long rowIndex = Table.nativeAddEmptyRow(tableNativePtr, 1);
                cache.put(object, rowIndex);
                java.lang.String realmGet$AuthToken = ((RealmPurchaseRealmProxyInterface) object).realmGet$AuthToken();
                if (realmGet$AuthToken != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.AuthTokenIndex, rowIndex, realmGet$AuthToken, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.AuthTokenIndex, rowIndex, false);
                }
                Table.nativeSetLong(tableNativePtr, columnInfo.PurchaseTypeIndex, rowIndex, ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseType(), false);
                java.lang.String realmGet$PurchaseSignature = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseSignature();
                if (realmGet$PurchaseSignature != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PurchaseSignatureIndex, rowIndex, realmGet$PurchaseSignature, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.PurchaseSignatureIndex, rowIndex, false);
                }
                java.lang.String realmGet$PurchaseResponse = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseResponse();
                if (realmGet$PurchaseResponse != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PurchaseResponseIndex, rowIndex, realmGet$PurchaseResponse, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.PurchaseResponseIndex, rowIndex, false);
                }
                java.lang.String realmGet$PurchaseReceipt = ((RealmPurchaseRealmProxyInterface) object).realmGet$PurchaseReceipt();
                if (realmGet$PurchaseReceipt != null) {
                    Table.nativeSetString(tableNativePtr, columnInfo.PurchaseReceiptIndex, rowIndex, realmGet$PurchaseReceipt, false);
                } else {
                    Table.nativeSetNull(tableNativePtr, columnInfo.PurchaseReceiptIndex, rowIndex, false);
                }
            }
        }
    }

    /**
     * Copies a managed object into a new plain RealmPurchase. It returns null when realmObject is
     * null or currentDepth exceeds maxDepth; with maxDepth 0, depth 0 is still copied and depth 1
     * gives null. The cache remembers, per source, the copy and the smallest depth at which it was
     * reached.
     */
    public static com.app.wayo.entities.database.RealmPurchase createDetachedCopy(com.app.wayo.entities.database.RealmPurchase realmObject, int currentDepth, int maxDepth, Map<RealmModel, CacheData<RealmModel>> cache) {
        if (currentDepth > maxDepth || realmObject == null) {
            return null;
        }
        CacheData<RealmModel> cachedObject = cache.get(realmObject);
        com.app.wayo.entities.database.RealmPurchase unmanagedObject;
        if (cachedObject != null) {
            // Reuse the cached object; refill it when it is now reached at a lower depth.
            if (currentDepth >= cachedObject.minDepth) {
                return (com.app.wayo.entities.database.RealmPurchase)cachedObject.object;
            } else {
                unmanagedObject = (com.app.wayo.entities.database.RealmPurchase)cachedObject.object;
                // Example: a copy cached at depth 2 and reached again at depth 1 has minDepth set
                // to 1 and its fields copied again, so a later visit at depth 1 returns it at
                // once.
                cachedObject.minDepth = currentDepth;
            }
        } else {
            unmanagedObject = new com.app.wayo.entities.database.RealmPurchase();
            // Cached before the fields are copied, with the depth at which the copy was first
            // made.
            cache.put(realmObject, new RealmObjectProxy.CacheData<RealmModel>(currentDepth, unmanagedObject));
        }
        RealmPurchaseRealmProxyInterface unmanagedCopy = (RealmPurchaseRealmProxyInterface) unmanagedObject;
        RealmPurchaseRealmProxyInterface realmSource = (RealmPurchaseRealmProxyInterface) realmObject;
        unmanagedCopy.realmSet$AuthToken(realmSource.realmGet$AuthToken());
        unmanagedCopy.realmSet$PurchaseType(realmSource.realmGet$PurchaseType());
        unmanagedCopy.realmSet$PurchaseSignature(realmSource.realmGet$PurchaseSignature());
        unmanagedCopy.realmSet$PurchaseResponse(realmSource.realmGet$PurchaseResponse());
        unmanagedCopy.realmSet$PurchaseReceipt(realmSource.realmGet$PurchaseReceipt());

        return unmanagedObject;
    }

    /**
     * Returns a fixed message for an invalid object instead of reading its row. Otherwise the
     * output looks like RealmPurchase =
     * [{AuthToken:t},{PurchaseType:1},{PurchaseSignature:s},{PurchaseResponse:r},{PurchaseReceipt:null}].
     */
    @Override
    @SuppressWarnings("ArrayToString")
    public String toString() {
        if (!RealmObject.isValid(this)) {
            return "Invalid object";
        }
        StringBuilder stringBuilder = new StringBuilder("RealmPurchase = [");
        stringBuilder.append("{AuthToken:");
        stringBuilder.append(realmGet$AuthToken());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PurchaseType:");
        stringBuilder.append(realmGet$PurchaseType());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PurchaseSignature:");
        stringBuilder.append(realmGet$PurchaseSignature());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PurchaseResponse:");
        stringBuilder.append(realmGet$PurchaseResponse());
        stringBuilder.append("}");
        stringBuilder.append(",");
        stringBuilder.append("{PurchaseReceipt:");
        // PurchaseReceipt is the nullable field; a null receipt prints as the text null.
        stringBuilder.append(realmGet$PurchaseReceipt() != null ? realmGet$PurchaseReceipt() : "null");
        stringBuilder.append("}");
        stringBuilder.append("]");
        return stringBuilder.toString();
    }

    /**
     * Exposes this object's state, which the static helpers above use to find an object's Realm
     * and row index.
     */
    @Override
    public ProxyState realmGet$proxyState() {
        return proxyState;
    }

    /**
     * Hashes the identity of the row, not its field values: the Realm path, the table name and the
     * row index, combined with the usual 17 and 31 multipliers. Two proxies for the same row
     * therefore hash alike, even when they were created separately.
     */
    @Override
    public int hashCode() {
        String realmName = proxyState.getRealm$realm().getPath();
        String tableName = proxyState.getRow$realm().getTable().getName();
        long rowIndex = proxyState.getRow$realm().getIndex();

        int result = 17;
        result = 31 * result + ((realmName != null) ? realmName.hashCode() : 0);
        result = 31 * result + ((tableName != null) ? tableName.hashCode() : 0);
        // Folds the 64-bit index into an int by XOR of its high and low halves; for index 5 the
        // high half is 0, so this term adds 5.
        result = 31 * result + (int) (rowIndex ^ (rowIndex >>> 32));
        return result;
    }

    /**
     * Two proxies are equal only when they share the Realm path, table name and row index, the
     * same inputs hashCode uses; field values are not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // The getClass comparison rejects a plain RealmPurchase, even one whose fields match.
        if (o == null || getClass() != o.getClass()) return false;

        RealmPurchaseRealmProxy aRealmPurchase = (RealmPurchaseRealmProxy)o;

        String path = proxyState.getRealm$realm().getPath();
        String otherPath = aRealmPurchase.proxyState.getRealm$realm().getPath();
        if (path != null ? !path.equals(otherPath) : otherPath != null) return false;

        String tableName = proxyState.getRow$realm().getTable().getName();
        String otherTableName = aRealmPurchase.proxyState.getRow$realm().getTable().getName();
        if (tableName != null ? !tableName.equals(otherTableName) : otherTableName != null) return false;

        if (proxyState.getRow$realm().getIndex() != aRealmPurchase.proxyState.getRow$realm().getIndex()) return false;

        return true;
    }

    /**
     * Column indices for the five fields, plus a name-to-index map registered with ColumnInfo.
     * validateTable builds it, and proxies receive it through the object context.
     */
    static final class RealmPurchaseColumnInfo extends ColumnInfo
        implements Cloneable {

        public long AuthTokenIndex;
        public long PurchaseTypeIndex;
        public long PurchaseSignatureIndex;
        public long PurchaseResponseIndex;
        public long PurchaseReceiptIndex;

        /**
         * Resolves each field name to its column index with getValidColumnIndex and records the
         * same pair in the map, so a lookup by field name and a read of the field give the same
         * index.
         */
        RealmPurchaseColumnInfo(String path, Table table) {
            final Map<String, Long> indicesMap = new HashMap<String, Long>(5);
            this.AuthTokenIndex = getValidColumnIndex(path, table, "RealmPurchase", "AuthToken");
            indicesMap.put("AuthToken", this.AuthTokenIndex);
            this.PurchaseTypeIndex = getValidColumnIndex(path, table, "RealmPurchase", "PurchaseType");
            indicesMap.put("PurchaseType", this.PurchaseTypeIndex);
            this.PurchaseSignatureIndex = getValidColumnIndex(path, table, "RealmPurchase", "PurchaseSignature");
            indicesMap.put("PurchaseSignature", this.PurchaseSignatureIndex);
            this.PurchaseResponseIndex = getValidColumnIndex(path, table, "RealmPurchase", "PurchaseResponse");
            indicesMap.put("PurchaseResponse", this.PurchaseResponseIndex);
            this.PurchaseReceiptIndex = getValidColumnIndex(path, table, "RealmPurchase", "PurchaseReceipt");
            indicesMap.put("PurchaseReceipt", this.PurchaseReceiptIndex);

            setIndicesMap(indicesMap);
        }

        /**
         * Overwrites this instance's indices with another's in place, so holders of this instance
         * see the new indices without swapping references. The cast throws if other is a different
         * ColumnInfo subclass.
         */
        @Override
        public final void copyColumnInfoFrom(ColumnInfo other) {
            final RealmPurchaseColumnInfo otherInfo = (RealmPurchaseColumnInfo) other;
            this.AuthTokenIndex = otherInfo.AuthTokenIndex;
            this.PurchaseTypeIndex = otherInfo.PurchaseTypeIndex;
            this.PurchaseSignatureIndex = otherInfo.PurchaseSignatureIndex;
            this.PurchaseResponseIndex = otherInfo.PurchaseResponseIndex;
            this.PurchaseReceiptIndex = otherInfo.PurchaseReceiptIndex;

            setIndicesMap(otherInfo.getIndicesMap());
        }

        @Override
        public final RealmPurchaseColumnInfo clone() {
            return (RealmPurchaseColumnInfo) super.clone();
        }

    }
}

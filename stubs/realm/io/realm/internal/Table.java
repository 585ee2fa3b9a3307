// Stand-in for Realm's Table: named, typed columns and rows of cells, kept in memory.
package io.realm.internal;

import io.realm.RealmFieldType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Table {

    /**
     * The library's native table pointer is here the table's position in this list.
     */
    private static final List<Table> tables = new ArrayList<Table>();

    private final String name;
    private final long nativeTablePointer;
    private final List<String> columnNames = new ArrayList<String>();
    private final List<RealmFieldType> columnTypes = new ArrayList<RealmFieldType>();
    private final List<Boolean> columnNullable = new ArrayList<Boolean>();
    private final List<Map<Long, Object>> rows = new ArrayList<Map<Long, Object>>();

    Table(String name) {
        this.name = name;
        synchronized (tables) {
            this.nativeTablePointer = tables.size();
            tables.add(this);
        }
    }

    public String getName() {
        return name;
    }

    public long getNativeTablePointer() {
        return nativeTablePointer;
    }

    public long addColumn(RealmFieldType type, String name, boolean isNullable) {
        columnNames.add(name);
        columnTypes.add(type);
        columnNullable.add(isNullable);
        return columnNames.size() - 1;
    }

    /**
     * The generated code only passes "", which means no primary key, so no key is kept.
     */
    public void setPrimaryKey(String columnName) {
    }

    public long getColumnCount() {
        return columnNames.size();
    }

    public String getColumnName(long columnIndex) {
        return columnNames.get((int) columnIndex);
    }

    public RealmFieldType getColumnType(long columnIndex) {
        return columnTypes.get((int) columnIndex);
    }

    public boolean isColumnNullable(long columnIndex) {
        return columnNullable.get((int) columnIndex);
    }

    public long getColumnIndex(String columnName) {
        return columnNames.indexOf(columnName);
    }

    /**
     * isDefault is dropped here, as in the other setters and the native* methods below; Realm's
     * own Table passes it on to its native table to mark the write as a default value.
     */
    public void setLong(long columnIndex, long rowIndex, long value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setString(long columnIndex, long rowIndex, String value, boolean isDefault) {
        set(columnIndex, rowIndex, value);
    }

    public void setNull(long columnIndex, long rowIndex, boolean isDefault) {
        set(columnIndex, rowIndex, null);
    }

    Object get(long columnIndex, long rowIndex) {
        return rows.get((int) rowIndex).get(columnIndex);
    }

    /**
     * A value is stored whatever the column's type or nullability, and the column index is not
     * checked against the column count; Realm's native setters check the column's index and type
     * and throw IllegalArgumentException on a mismatch.
     */
    void set(long columnIndex, long rowIndex, Object value) {
        rows.get((int) rowIndex).put(columnIndex, value);
    }

    private static Table table(long nativeTablePointer) {
        synchronized (tables) {
            return tables.get((int) nativeTablePointer);
        }
    }

    /**
     * Adds the given number of empty rows and returns the index of the first one.
     */
    public static long nativeAddEmptyRow(long nativeTablePointer, long rows) {
        Table table = table(nativeTablePointer);
        long first = table.rows.size();
        for (long i = 0; i < rows; i++) {
            table.rows.add(new HashMap<Long, Object>());
        }
        return first;
    }

    public static void nativeSetLong(long nativeTablePointer, long columnIndex, long rowIndex, long value, boolean isDefault) {
        table(nativeTablePointer).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetString(long nativeTablePointer, long columnIndex, long rowIndex, String value, boolean isDefault) {
        table(nativeTablePointer).set(columnIndex, rowIndex, value);
    }

    public static void nativeSetNull(long nativeTablePointer, long columnIndex, long rowIndex, boolean isDefault) {
        table(nativeTablePointer).set(columnIndex, rowIndex, null);
    }
}

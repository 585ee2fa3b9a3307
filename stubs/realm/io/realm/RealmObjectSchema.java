// Stand-in for Realm's RealmObjectSchema: the properties of one class of the schema, kept in memory.
package io.realm;

import java.util.ArrayList;
import java.util.List;

public class RealmObjectSchema {

    private final String className;
    private final List<Property> properties = new ArrayList<Property>();

    RealmObjectSchema(String className) {
        this.className = className;
    }

    public void add(Property property) {
        properties.add(property);
    }
}

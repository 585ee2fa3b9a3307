package com.app.wayo.utils;

import com.app.wayo.entities.Contact;

import java.util.Comparator;

/**
 * Orders phone contacts alphabetically by name, ignoring case. Contacts without a name go last.
 */
public class NameComparator implements Comparator<Contact> {

    @Override
    public int compare(Contact contact1, Contact contact2) {
        String name1 = contact1.getName();
        String name2 = contact2.getName();
        if (name1 == null || name2 == null) {
            return name1 == null ? (name2 == null ? 0 : 1) : -1;
        }
        return name1.compareToIgnoreCase(name2);
    }
}

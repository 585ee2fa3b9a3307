package com.app.wayo.entities;

/**
 * A row of the mockup map list: either a user or, with the flag set, the closing row that belongs
 * to no user (id -1).
 */
public class MapListItem {

    private int id;
    private User user;
    private boolean footer;

    public MapListItem(User user) {
        this.user = user;
    }

    public MapListItem(int id, boolean footer) {
        this.id = id;
        this.footer = footer;
    }
}

package com.app.wayo.entities;

import com.google.android.gms.maps.model.LatLng;

/**
 * A sample member of the mockup data: id, name, address, position and a bundled picture.
 */
public class User {

    private int id;
    private String name;
    private String address;
    private LatLng position;
    private int tempDrawable;

    public User(int id, String name, String address, LatLng position, int tempDrawable) {
        this.id = id;
        this.name = name;
        this.address = address;
        this.position = position;
        this.tempDrawable = tempDrawable;
    }
}

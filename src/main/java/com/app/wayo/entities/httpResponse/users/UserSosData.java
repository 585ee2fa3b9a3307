package com.app.wayo.entities.httpResponse.users;

/**
 * A sample SOS contact row of the mockup data.
 */
public class UserSosData {

    private String name;
    private int tempDrawable;
    private String userId;
    private boolean selected;

    public UserSosData(String name, int tempDrawable, String userId, boolean selected) {
        this.name = name;
        this.tempDrawable = tempDrawable;
        this.userId = userId;
        this.selected = selected;
    }
}

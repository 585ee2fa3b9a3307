package com.app.wayo.entities;

/**
 * A sample group of the mockup data, or a header row built from its title alone.
 */
public class Group {

    public enum groupType {
        PUBLIC,
        PRIVATE
    }

    private String id;
    private String name;
    private String creatorName;
    private String description;
    private int members;
    private groupType type;
    private boolean mine;
    private boolean header;

    public Group(String id, String name, String creatorName, String description, int members, groupType type, boolean mine) {
        this.id = id;
        this.name = name;
        this.creatorName = creatorName;
        this.description = description;
        this.members = members;
        this.type = type;
        this.mine = mine;
    }

    /**
     * A header row: only the name is set.
     */
    public Group(String name) {
        this.name = name;
        this.header = true;
    }
}

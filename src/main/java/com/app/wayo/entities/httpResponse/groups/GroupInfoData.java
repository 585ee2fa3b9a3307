/*
 * Describes one group as decoded by Gson from the annotated keys, and doubles as a row model for a
 * list adapter through the unannotated footer, position, isHeader, isEmpty and isLoader flags that
 * mark loader, header and empty rows. The whole object, including those flags and the users and
 * places lists, can be passed between Android components as a Parcelable through writeToParcel,
 * the Parcel constructor and CREATOR, which must keep the same field order. removePlace and
 * updatePlace edit the places list in place by matching ids, so the list has to be set first.
 */
package com.app.wayo.entities.httpResponse.groups;

import android.os.Parcel;
import android.os.Parcelable;

import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.users.UserData;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.Iterator;

public class GroupInfoData implements Parcelable {

    @SerializedName("GroupId")
    String id;

    @SerializedName("Name")
    String name;

    @SerializedName("Description")
    String description;

    @SerializedName("PublicGroup")
    boolean publicGroup;

    @SerializedName("Moderation")
    boolean moderation;

    @SerializedName("Mine")
    boolean mine;

    /**
     * Members of the group as UserData, parcelled with writeList and readList, so UserData's class
     * loader is passed when reading.
     */
    @SerializedName("Users")
    ArrayList<UserData> users;

    @SerializedName("Members")
    int members;

    @SerializedName("Distance")
    int distance;

    @SerializedName("CreatorName")
    String creatorName;

    @SerializedName("Visible")
    boolean imVisible;

    //set when we add a loader item at the end of the list
    boolean footer = false;

    // adapter's position of the item
    int position = -1;

    //set when item is a header
    boolean isHeader;

    //set when list is empty
    boolean isEmpty;

    //set when list is loading
    boolean isLoader;

    @SerializedName("Places")
    private ArrayList<Place> places;

    public GroupInfoData() {
    }

    /**
     * Reads each field in the order writeToParcel wrote it. Booleans come back from single bytes,
     * where any nonzero byte means true, and a fresh users list is created before readList fills
     * it.
     */
    protected GroupInfoData(Parcel in) {
        id = in.readString();
        name = in.readString();
        description = in.readString();
        publicGroup = in.readByte() != 0;
        moderation = in.readByte() != 0;
        mine = in.readByte() != 0;
        users = new ArrayList<>();
        in.readList(users, UserData.class.getClassLoader());
        members = in.readInt();
        distance = in.readInt();
        creatorName = in.readString();
        imVisible = in.readByte() != 0;
        footer = in.readByte() != 0;
        position = in.readInt();
        isHeader = in.readByte() != 0;
        isEmpty = in.readByte() != 0;
        isLoader = in.readByte() !=0;
        // Places are read with Place.CREATOR to match writeTypedList on the writing side, where
        // they are the last value in the parcel.
        places = in.createTypedArrayList(Place.CREATOR);
    }

    /**
     * Sets every field except places, which stays null, so removePlace and updatePlace cannot be
     * used on an instance built here until setPlaces is called.
     */
    public GroupInfoData(String id, String name, String description, boolean publicGroup,
                         boolean moderation, boolean mine, ArrayList<UserData> users,
                         int members, int distance, String creatorName,
                         boolean imVisible, boolean footer, int position,
                         boolean isHeader, boolean isEmpty, boolean isLoader) {
        this.id = id;
        this.name = name;
        this.description = description;
        this.publicGroup = publicGroup;
        this.moderation = moderation;
        this.mine = mine;
        this.users = users;
        this.members = members;
        this.distance = distance;
        this.creatorName = creatorName;
        this.imVisible = imVisible;
        this.footer = footer;
        this.position = position;
        this.isHeader = isHeader;
        this.isEmpty = isEmpty;
        this.isLoader = isLoader;
    }

    /**
     * Constructor use to create a footer item with loading
     * @param footer true
     */
    public GroupInfoData(boolean footer) {
        // All other fields keep their defaults: strings and lists null, ints 0 except position,
        // which stays -1, and booleans false.
        this.footer = footer;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public boolean isPublicGroup() {
        return publicGroup;
    }

    public void setPublicGroup(boolean publicGroup) {
        this.publicGroup = publicGroup;
    }

    public boolean isModeration() {
        return moderation;
    }

    public void setModeration(boolean moderation) {
        this.moderation = moderation;
    }

    public boolean isMine() {
        return mine;
    }

    public void setMine(boolean mine) {
        this.mine = mine;
    }

    public ArrayList<UserData> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<UserData> users) {
        this.users = users;
    }

    public boolean isFooter() {
        return footer;
    }

    public void setFooter(boolean footer) {
        this.footer = footer;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }

    public int getMembers() {
        return members;
    }

    public void setMembers(int members) {
        this.members = members;
    }

    public boolean isHeader() {
        return isHeader;
    }

    public void setHeader(boolean header) {
        isHeader = header;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public void setEmpty(boolean empty) {
        isEmpty = empty;
    }

    public boolean isLoader() {
        return isLoader;
    }

    public void setLoader(boolean loader) {
        isLoader = loader;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public boolean isImVisible() {
        return imVisible;
    }

    public void setImVisible(boolean imVisible) {
        this.imVisible = imVisible;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Booleans are stored as one byte each, 1 for true and 0 for false. The write order here, from
     * id through the group flags and users on to places, is the contract the Parcel constructor
     * reads back.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.description);
        dest.writeByte(this.publicGroup ? (byte) 1 : (byte) 0);
        dest.writeByte(this.moderation ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mine ? (byte) 1 : (byte) 0);
        dest.writeList(this.users);
        dest.writeInt(this.members);
        dest.writeInt(this.distance);
        dest.writeString(this.creatorName);
        dest.writeByte(this.imVisible ? (byte) 1 : (byte) 0);
        dest.writeByte(this.footer ? (byte) 1 : (byte) 0);
        dest.writeInt(this.position);
        dest.writeByte(this.isHeader ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isEmpty ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isLoader ? (byte) 1 : (byte) 0);
        dest.writeTypedList(places);
    }

    /**
     * Android finds this field by the name CREATOR and uses it to rebuild instances through the
     * protected Parcel constructor.
     */
    public static final Creator<GroupInfoData> CREATOR = new Creator<GroupInfoData>() {
        @Override
        public GroupInfoData createFromParcel(Parcel source) {
            return new GroupInfoData(source);
        }

        @Override
        public GroupInfoData[] newArray(int size) {
            return new GroupInfoData[size];
        }
    };

    public ArrayList<Place> getPlaces() {
        return places;
    }

    public void setPlaces(ArrayList<Place> places) {
        this.places = places;
    }

    /**
     * Removes every place whose id equals the given place's id, not only the first, using the
     * iterator's remove so the list can be changed while it is walked; if nothing matches, the
     * list is unchanged. Each stored place needs a non-null id, since equals is called on it.
     */
    public void removePlace(Place mPlaceToEdit) {
        Iterator<Place> iterator = getPlaces().iterator();

        while (iterator.hasNext()) {
            Place place = iterator.next();

            if (place.getId().equals(mPlaceToEdit.getId())) {
                iterator.remove();
            }

        }
    }

    /**
     * Copies latitude, longitude, name, radius and address from the given place onto each stored
     * place with the same id, so objects already in the list are changed rather than replaced. The
     * stored place's other fields are untouched, and the given object itself is never added to the
     * list.
     */
    public void updatePlace(Place place) {
        Iterator<Place> iterator = getPlaces().iterator();

        while (iterator.hasNext()) {
            Place placeToEdit = iterator.next();

            if (placeToEdit.getId().equals(place.getId())) {
                placeToEdit.setLatitude(place.getLatitude());
                placeToEdit.setLongitude(place.getLongitude());
                placeToEdit.setName(place.getName());
                placeToEdit.setRadius(place.getRadius());
                placeToEdit.setAddress(place.getAddress());
            }

        }
    }

}

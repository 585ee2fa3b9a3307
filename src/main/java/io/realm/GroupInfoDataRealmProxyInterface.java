/*
 * Declares a get/set pair for each persisted field of a group record: string identity and text
 * fields, a member count, several boolean flags, user and place lists, and two int values. Each
 * getter returns the type that its matching setter takes. Realm proxy classes implement these
 * pairs so that reads and writes of the fields go through the stored object.
 */
package io.realm;

import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.users.UserData;

public interface GroupInfoDataRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$creatorName();
    public void realmSet$creatorName(String value);
    public String realmGet$description();
    public void realmSet$description(String value);
    public int realmGet$members();
    public void realmSet$members(int value);
    public boolean realmGet$publicGroup();
    public void realmSet$publicGroup(boolean value);
    public boolean realmGet$moderation();
    public void realmSet$moderation(boolean value);
    public boolean realmGet$mine();
    public void realmSet$mine(boolean value);
    public boolean realmGet$imVisible();
    public void realmSet$imVisible(boolean value);
    /**
     * The isEmpty, isHeader, isLoader and footer flags are kept in the same record as the group
     * data. Each flag has its own independent boolean pair.
     */
    public boolean realmGet$isEmpty();
    public void realmSet$isEmpty(boolean value);
    public boolean realmGet$isHeader();
    public void realmSet$isHeader(boolean value);
    public boolean realmGet$isLoader();
    public void realmSet$isLoader(boolean value);
    public boolean realmGet$footer();
    public void realmSet$footer(boolean value);
    /**
     * Users and places are typed as RealmList, the library's list type for linked objects. So each
     * setter takes a whole list rather than single elements.
     */
    public RealmList<UserData> realmGet$users();
    public void realmSet$users(RealmList<UserData> value);
    public RealmList<Place> realmGet$places();
    public void realmSet$places(RealmList<Place> value);
    public int realmGet$distance();
    public void realmSet$distance(int value);
    public int realmGet$position();
    public void realmSet$position(int value);
}

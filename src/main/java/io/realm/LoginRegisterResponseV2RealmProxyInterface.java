/*
 * Declares get/set pairs for the record built from a login or register response. It covers a token
 * and password string, the user, and group and monitored-place lists. It also covers SOS state and
 * contacts, credit configuration and variation, an active share link and a selected group. Single
 * linked objects use their own entity types, while collections use RealmList.
 */
package io.realm;

import com.app.wayo.entities.Place;
import com.app.wayo.entities.httpResponse.credits.CreditConfiguration;
import com.app.wayo.entities.httpResponse.credits.CreditVariation;
import com.app.wayo.entities.httpResponse.groups.GroupInfoData;
import com.app.wayo.entities.httpResponse.users.ActiveSOS;
import com.app.wayo.entities.httpResponse.users.ActiveUserSOS;
import com.app.wayo.entities.httpResponse.users.SOSContact;
import com.app.wayo.entities.httpResponse.users.SharePositionLinkResponse;
import com.app.wayo.entities.httpResponse.users.UserData;

public interface LoginRegisterResponseV2RealmProxyInterface {
    public String realmGet$token();
    public void realmSet$token(String value);
    public UserData realmGet$user();
    public void realmSet$user(UserData value);
    public RealmList<GroupInfoData> realmGet$groups();
    public void realmSet$groups(RealmList<GroupInfoData> value);
    public RealmList<Place> realmGet$monitoredPlaces();
    public void realmSet$monitoredPlaces(RealmList<Place> value);
    /**
     * activeSOS is a single ActiveSOS object. The two SOS contact lists that follow have different
     * element types, ActiveUserSOS and SOSContact.
     */
    public ActiveSOS realmGet$activeSOS();
    public void realmSet$activeSOS(ActiveSOS value);
    public RealmList<ActiveUserSOS> realmGet$contactsInSOS();
    public void realmSet$contactsInSOS(RealmList<ActiveUserSOS> value);
    public RealmList<SOSContact> realmGet$contactsToSendSOS();
    public void realmSet$contactsToSendSOS(RealmList<SOSContact> value);
    public CreditConfiguration realmGet$creditConfiguration();
    public void realmSet$creditConfiguration(CreditConfiguration value);
    public CreditVariation realmGet$creditsVariation();
    public void realmSet$creditsVariation(CreditVariation value);
    public SharePositionLinkResponse realmGet$activeLink();
    public void realmSet$activeLink(SharePositionLinkResponse value);
    /**
     * selectedGroup holds one GroupInfoData separate from the groups list; nothing here requires
     * it to be an entry of that list.
     */
    public GroupInfoData realmGet$selectedGroup();
    public void realmSet$selectedGroup(GroupInfoData value);
    public String realmGet$password();
    public void realmSet$password(String value);
}

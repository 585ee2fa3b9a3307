/*
 * Declares get/set pairs for a place: id, name and address strings, an Alert, an int radius,
 * latitude and longitude, a userId string, and a Place-typed instance field.
 */
package io.realm;

import com.app.wayo.entities.Alert;
import com.app.wayo.entities.Place;

public interface PlaceRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
    public Alert realmGet$alert();
    public void realmSet$alert(Alert value);
    public int realmGet$radius();
    public void realmSet$radius(int value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public String realmGet$userId();
    public void realmSet$userId(String value);
    /**
     * instance is typed Place, so a place record can link to another Place object; nothing in this
     * interface constrains which one.
     */
    public Place realmGet$instance();
    public void realmSet$instance(Place value);
}

/*
 * Declares get/set pairs for one position fix: a date, six double measurements, an int battery
 * value and a boolean sos flag.
 */
package io.realm;

public interface LastPositionRealmProxyInterface {
    /**
     * The date is carried as a String, so this interface imposes no date type or ordering on it.
     */
    public String realmGet$date();
    public void realmSet$date(String value);
    public double realmGet$latitude();
    public void realmSet$latitude(double value);
    public double realmGet$longitude();
    public void realmSet$longitude(double value);
    public double realmGet$altitude();
    public void realmSet$altitude(double value);
    public double realmGet$accuracy();
    public void realmSet$accuracy(double value);
    public double realmGet$speed();
    public void realmSet$speed(double value);
    public double realmGet$orientation();
    public void realmSet$orientation(double value);
    public int realmGet$battery();
    public void realmSet$battery(int value);
    public boolean realmGet$sos();
    public void realmSet$sos(boolean value);
}

/*
 * Builds fixed, hard-coded lists of the app's entity types (users, map items, places, alerts, chat
 * messages, contacts, notifications, groups, devices, telemetry rows and rankings) so that screens
 * can be filled without live data. Each public static method allocates a new ArrayList and appends
 * a literal sequence of constructor calls, so no state carries over between calls. The only method
 * that consumes another's output is getUsersMapList, which wraps the first ten users of a list
 * such as the one returned by getUsersList. The three getSensors overloads build the same eighteen
 * telemetry rows in the same label order; the later overloads swap placeholders for real values
 * taken from a LastPosition and, optionally, a WeatherResponse. Methods that take a Context read
 * their labels from string resources, so they need a live Context.
 */
package com.app.wayo.utils;

import android.content.Context;

import com.app.wayo.R;
import com.app.wayo.entities.Alert;
import com.app.wayo.entities.ChatMessage;
import com.app.wayo.entities.Contact;
import com.app.wayo.entities.Group;
import com.app.wayo.entities.MapListItem;
import com.app.wayo.entities.Notification;
import com.app.wayo.entities.Place;
import com.app.wayo.entities.Ranking;
import com.app.wayo.entities.Sensor;
import com.app.wayo.entities.User;
import com.app.wayo.entities.WayoDevice;
import com.app.wayo.entities.httpResponse.positions.LastPosition;
import com.app.wayo.entities.httpResponse.users.UserSosData;
import com.app.wayo.entities.httpResponse.weather.WeatherResponse;
import com.google.android.gms.maps.model.LatLng;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Holds only static factory methods, and each one allocates a fresh ArrayList on every call, so a
 * caller can add, remove or reorder entries without affecting other callers or later calls.
 */
public class MockupData {

    /**
     * Returns ten users with ids 1 to 10, each with a name, an address line, a LatLng and a
     * drawable resource; entries 6 to 10 reuse the names, addresses, coordinates and pictures of
     * entries 1 to 5 under new ids.
     */
    public static ArrayList<User> getUsersList() {
        ArrayList<User> usersList = new ArrayList<>();
        usersList.add(new User(1, "Ellien Quinn", "Calle Ali Bei 245, 08003 Barcelona", new LatLng(41.397849, 2.186422), R.drawable.user_1));
        usersList.add(new User(2, "Eliza Morgan", "Calle Sicilia 230, 08010 Barcelona", new LatLng(41.398988, 2.177414), R.drawable.user_2));
        usersList.add(new User(3, "Barry Alvarado", "Calle Roger de Flor 67, 08003 Barcelona", new LatLng(41.393611, 2.179482), R.drawable.user_3));
        usersList.add(new User(4, "Marie Harrington", "Calle Sant Jordi 5, 08014 Barcelona", new LatLng(41.375309, 2.133795), R.drawable.user_4));
        usersList.add(new User(5, "Nathaniel Conner", "Calle Numancia 15, 08014 Barcelona", new LatLng(41.382021, 2.140416), R.drawable.user_5));
        usersList.add(new User(6, "Ellien Quinn", "Calle Ali Bei 245, 08003 Barcelona", new LatLng(41.397849, 2.186422), R.drawable.user_1));
        usersList.add(new User(7,"Eliza Morgan", "Calle Sicilia 230, 08010 Barcelona", new LatLng(41.398988, 2.177414), R.drawable.user_2));
        usersList.add(new User(8,"Barry Alvarado", "Calle Roger de Flor 67, 08003 Barcelona", new LatLng(41.393611, 2.179482), R.drawable.user_3));
        usersList.add(new User(9,"Marie Harrington", "Calle Sant Jordi 5, 08014 Barcelona", new LatLng(41.375309, 2.133795), R.drawable.user_4));
        usersList.add(new User(10, "Nathaniel Conner", "Calle Numancia 15, 08014 Barcelona", new LatLng(41.382021, 2.140416), R.drawable.user_5));
        return usersList;
    }

    /**
     * Wraps the users at indices 0 through 9 in order, so the argument must hold at least ten
     * entries or ArrayList.get throws IndexOutOfBoundsException; entries past index 9 are ignored.
     */
    public static ArrayList<MapListItem> getUsersMapList(ArrayList<User> usersList) {
        ArrayList<MapListItem> items = new ArrayList<>();
        items.add(new MapListItem(usersList.get(0)));
        items.add(new MapListItem(usersList.get(1)));
        items.add(new MapListItem(usersList.get(2)));
        items.add(new MapListItem(usersList.get(3)));
        items.add(new MapListItem(usersList.get(4)));
        items.add(new MapListItem(usersList.get(5)));
        items.add(new MapListItem(usersList.get(6)));
        items.add(new MapListItem(usersList.get(7)));
        items.add(new MapListItem(usersList.get(8)));
        items.add(new MapListItem(usersList.get(9)));
        // This trailing item is built with the (int, boolean) constructor rather than from a user,
        // so the result always has eleven items and the last one is the only one not backed by a
        // User.
        items.add(new MapListItem(-1, true));
        return items;
    }

    /**
     * Returns two places with string ids "1" and "2", each with a name, an address line, a
     * latitude and longitude pair and a trailing integer (200 and 500).
     */
    public static ArrayList<Place> getPlacesList() {
        ArrayList<Place> placeItems = new ArrayList<>();
        placeItems.add(new Place("1","Trabajo", "Ronda Sant Pere 35, 08014 Barcelona", 41.391554, 2.177397, 200));
        placeItems.add(new Place("2","Discotecas", "Calle Marina 56, 08006 Barcelona", 41.399719, 2.182867, 500));
        return placeItems;
    }

    /**
     * Returns two alerts with ids "0" and "1" that share the same first flag and differ only in
     * the second.
     */
    public static ArrayList<Alert> getAlertsList() {
        ArrayList<Alert> alertsItems = new ArrayList<>();
        alertsItems.add(new Alert("0", true,false));
        alertsItems.add(new Alert("1", true,true));
        return alertsItems;
    }

    /**
     * Builds a 39-entry conversation from three reusable texts of different lengths so the list
     * shows bubbles of several heights.
     */
    public static ArrayList<ChatMessage> getChatList() {
        ArrayList<ChatMessage> chatItems = new ArrayList<>();
        String shortestString = "Li Europan lingues es membres del sam familie. Lor separat";
        String shortString = "Lorem ipsum dolor sit amet, consectetuer adipiscing elit. Aenean commodo ligula eget dolor. Aenean massa.";
        String longString = "Y, viéndole don Quijote de aquella manera, con muestras de tanta tristeza, le dijo: Sábete, Sancho, que " +
                "no es un hombre más que otro si no hace más que otro. Todas estas borrascas que nos suceden son señales de que";
        // One Calendar is taken once and passed to every message, so all entries carry the same
        // instance read at the moment this method runs.
        Calendar c = Calendar.getInstance();
        // Entries built with the Calendar alone are interleaved between the text entries; there
        // are nine such entries in the sequence.
        chatItems.add(new ChatMessage(c));
        // Text entries pass either 1 or -1 as the second argument, and the sequence alternates
        // between runs of each value so both kinds appear next to one another.
        chatItems.add(new ChatMessage(longString, 1, c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(shortestString, -1, c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, -1, c));

        // The blank lines split the sequence into six blocks; each block starts with a
        // Calendar-only entry, and the later blocks repeat similar patterns of short and long
        // texts.
        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, 1, c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(shortString, -1, c));
        chatItems.add(new ChatMessage(c));

        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, -1, c));

        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, 1, c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(shortString, -1, c));

        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, -1, c));

        chatItems.add(new ChatMessage(c));
        chatItems.add(new ChatMessage(shortString, 1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        chatItems.add(new ChatMessage(longString, -1, c));
        return chatItems;
    }

    /**
     * Returns ten UserSosData objects built from identical arguments, each a separate instance,
     * with an empty third string and a false flag.
     */
    public static ArrayList<UserSosData> getSosList() {
        ArrayList<UserSosData> usersList = new ArrayList<>();
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        usersList.add(new UserSosData("Ellien Quinn", R.drawable.user_1, "",false));
        return usersList;
    }

    /**
     * Returns ten contacts with ids 1 to 10; every entry passes null as the third argument and 34
     * as the fourth, and entries 6 to 10 reuse the names and pictures of entries 1 to 5 with
     * different number strings.
     */
    public static ArrayList<Contact> getContactList() {
        ArrayList<Contact> usersList = new ArrayList<>();
        usersList.add(new Contact(1, "Ellien Quinn", null,34,"666 998 877", R.drawable.user_1));
        usersList.add(new Contact(2,"Eliza Morgan", null,34,"123 456 798", R.drawable.user_2));
        usersList.add(new Contact(3,"Barry Alvarado", null,34,"987 654 321", R.drawable.user_3));
        usersList.add(new Contact(4,"Marie Harrington", null,34,"555 666 777", R.drawable.user_4));
        usersList.add(new Contact(5,"Nathaniel Conner",null,34,"145 875 265", R.drawable.user_5));
        usersList.add(new Contact(6,"Ellien Quinn", null,34,"748 456 128", R.drawable.user_1));
        usersList.add(new Contact(7,"Eliza Morgan", null,34,"987 123 456", R.drawable.user_2));
        usersList.add(new Contact(8,"Barry Alvarado", null,34,"000 000 001", R.drawable.user_3));
        usersList.add(new Contact(9,"Marie Harrington", null,34,"999 887 745", R.drawable.user_4));
        usersList.add(new Contact(10,"Nathaniel Conner", null,34,"483 109 200", R.drawable.user_5));
        return usersList;
    }

    private static ArrayList<Notification> notificationsList;

    /**
     * Each call fills a new local list, so the result never depends on earlier calls and the
     * static field of the same name above is not read or written here.
     */
    public static ArrayList<Notification> getNotificationsList() {
        ArrayList<Notification> notificationsList = new ArrayList<>();
        // Twelve notifications with ids 1 to 12: the second six repeat the type order of the first
        // six (ENTER, SOS, ENTER, ADD_GROUP, EXIT, WAYO), and only the last one uses a different
        // picture from its counterpart.
        notificationsList.add(new Notification(1, Notification.NotificationType.ENTER, "Roonie Wright", "2 horas", "Trabajo", R.drawable.user_1));
        // SOS and WAYO entries pass an empty string where the ENTER, EXIT and ADD_GROUP entries
        // pass a place or group name.
        notificationsList.add(new Notification(2, Notification.NotificationType.SOS, "Connor Blair", "10 minutis", "", R.drawable.user_2));
        notificationsList.add(new Notification(3, Notification.NotificationType.ENTER, "Gerald Douglas", "5 horas", "Trabajo", R.drawable.user_3));
        notificationsList.add(new Notification(4, Notification.NotificationType.ADD_GROUP, "Gerald Douglas", "2 horas", "Familia", R.drawable.user_4));
        notificationsList.add(new Notification(5, Notification.NotificationType.EXIT, "Gerald Douglas", "1 hora", "Trabajo", R.drawable.user_1));
        notificationsList.add(new Notification(6, Notification.NotificationType.WAYO, "Compra compra compra", "2 horas", "", R.drawable.mcdonalds));
        notificationsList.add(new Notification(7, Notification.NotificationType.ENTER, "Roonie Wright", "2 horas", "Trabajo", R.drawable.user_1));
        notificationsList.add(new Notification(8, Notification.NotificationType.SOS, "Connor Blair", "10 minutis", "", R.drawable.user_2));
        notificationsList.add(new Notification(9, Notification.NotificationType.ENTER, "Gerald Douglas", "5 horas", "Trabajo", R.drawable.user_3));
        notificationsList.add(new Notification(10, Notification.NotificationType.ADD_GROUP, "Gerald Douglas", "2 horas", "Familia", R.drawable.user_4));
        notificationsList.add(new Notification(11, Notification.NotificationType.EXIT, "Gerald Douglas", "1 hora", "Trabajo", R.drawable.user_1));
        notificationsList.add(new Notification(12, Notification.NotificationType.WAYO, "Compra compra compra", "2 horas", "", R.drawable.user_2));
        return notificationsList;
    }

    /**
     * Returns seven groups with ids "1" to "7" and no section headers, mixing PUBLIC and PRIVATE
     * types and true and false flags; every description is read from the same string resource, so
     * the Context must be usable.
     */
    public static ArrayList<Group> getGroupsListHome(Context context) {
        ArrayList<Group> groupsList = new ArrayList<>();
        groupsList.add(new Group("1","Concierto de Bruce Springsteen", "Scott Tucker", context.getString(R.string.lorem_short),156, Group.groupType.PUBLIC,true));
        groupsList.add(new Group("2","Quedada amigos", "Scott Tucker", context.getString(R.string.lorem_short),16, Group.groupType.PRIVATE,true));
        groupsList.add(new Group("3","Partido de futbol", "Scott Tucker",context.getString(R.string.lorem_short),6, Group.groupType.PRIVATE,true));
        groupsList.add(new Group("4","Amigos de los gatos", "Scott Tucker",context.getString(R.string.lorem_short),12, Group.groupType.PUBLIC,false));
        groupsList.add(new Group("5","Salida de noche", "Scott Tucker",context.getString(R.string.lorem_short),9, Group.groupType.PRIVATE,false));
        groupsList.add(new Group("6","Buscando a nemo", "Scott Tucker",context.getString(R.string.lorem_short),29, Group.groupType.PUBLIC,true));
        groupsList.add(new Group("7","Corriendo por Barcelona", "Scott Tucker", context.getString(R.string.lorem_short),48, Group.groupType.PRIVATE,false));


        return groupsList;
    }

    /**
     * Returns the same seven group names as getGroupsListHome, with two header entries built from
     * the single-string constructor inserted at positions 0 and 5, for nine entries in all.
     */
    public static ArrayList<Group> getGroupsList(Context context) {
        ArrayList<Group> groupsList = new ArrayList<>();
        // A header row is a Group holding only a resource string, so code that walks this list
        // must tell headers apart from real groups rather than assume every entry has an id.
        groupsList.add(new Group(context.getString(R.string.search_groups_header_for_you)));
        groupsList.add(new Group("1","Concierto de Bruce Springsteen", "Scott Tucker", context.getString(R.string.lorem_short),156, Group.groupType.PUBLIC,true));
        // Unlike getGroupsListHome, every real group in this list is PUBLIC with the flag set to
        // true.
        groupsList.add(new Group("2","Quedada amigos", "Scott Tucker", context.getString(R.string.lorem_short),16, Group.groupType.PUBLIC,true));
        groupsList.add(new Group("3","Partido de futbol", "Scott Tucker",context.getString(R.string.lorem_short),6, Group.groupType.PUBLIC,true));
        groupsList.add(new Group("4","Amigos de los gatos", "Scott Tucker",context.getString(R.string.lorem_short),12, Group.groupType.PUBLIC,true));
        groupsList.add(new Group(context.getString(R.string.search_groups_header_near)));
        groupsList.add(new Group("5","Salida de noche", "Scott Tucker",context.getString(R.string.lorem_short),9, Group.groupType.PUBLIC,true));
        groupsList.add(new Group("6","Buscando a nemo", "Scott Tucker",context.getString(R.string.lorem_short),29, Group.groupType.PUBLIC,true));
        groupsList.add(new Group("7","Corriendo por Barcelona", "Scott Tucker", context.getString(R.string.lorem_short),48, Group.groupType.PUBLIC,true));


        return groupsList;
    }

    /**
     * Returns two devices, each with a numeric string id, a drawable, a display name and a colour
     * from the WayoDeviceColors enum (BLACK and PINK).
     */
    public static ArrayList<WayoDevice> getWayoDevices() {
        ArrayList<WayoDevice> wayoDevicesList = new ArrayList<>();
        wayoDevicesList.add(new WayoDevice("132465789", R.drawable.user_1,"WayoGPS de Martin Leonard", WayoDevice.WayoDeviceColors.BLACK));
        wayoDevicesList.add(new WayoDevice("987654321",  R.drawable.user_2, "WayoGPS de Carrie Kelly", WayoDevice.WayoDeviceColors.PINK));
        return wayoDevicesList;
    }

    /**
     * Builds the eighteen telemetry rows with placeholder values only; the row order here matches
     * the other two overloads exactly, so a view that addresses rows by position sees the same
     * label at the same index whichever overload filled it.
     */
    public static ArrayList<Sensor> getSensors(Context context) {
        ArrayList<Sensor> sensorsList = new ArrayList<>();
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_latitude), "-.-"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_longitude), "-.-"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_velocity), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_acceleration), "-.- G"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_altimeter), "- m"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_pressure), "- kPa"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_temperature), "-º C"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_humidity), "-%"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_wind), "-.- Km/h"));
        // Here the magnetometer placeholder is "-.-", while both overloads that take a
        // LastPosition use "-".
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_magnetometer), "-.-"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_inclination), "-.-º"));
        // Row index 11 is a filler entry with the literal label "Empty" and an empty value,
        // sitting between the inclination row and the movement-time row.
        sensorsList.add(new Sensor("Empty", ""));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_movement_time), "-:- h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_stop_time), "-:- h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_average_speed), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_max_speed), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_km_done), "-.- Km"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_max_g_force), "-.- G"));
        return sensorsList;
    }

    /**
     * Fills latitude, longitude, speed, altitude and orientation from the given position and
     * leaves every other row as a placeholder; a null lastPosition throws NullPointerException on
     * the first getter call.
     */
    public static ArrayList<Sensor> getSensors(Context context, LastPosition lastPosition) {
        ArrayList<Sensor> sensorsList = new ArrayList<>();
        // Latitude and longitude are turned into text by string concatenation with no guard, so a
        // value of zero is still shown rather than replaced by a placeholder.
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_latitude), lastPosition.getLatitude() + ""));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_longitude), lastPosition.getLongitude() + ""));
        // Only a strictly positive speed is shown; zero, a negative value or NaN fails the
        // comparison and falls back to the "-.- Km/h" placeholder.
        if(lastPosition.getSpeed() > 0) {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_velocity), Utils.truncateDouble(lastPosition.getSpeed()) + " Km/h"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_velocity), "-.- Km/h"));
        }
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_acceleration), "-.- G"));
        // The altimeter row uses the same rule, so an altitude of exactly 0 or anything below it
        // shows "- m" rather than a number.
        if(lastPosition.getAltitude() > 0) {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_altimeter), Utils.truncateDouble(lastPosition.getAltitude()) + " m"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_altimeter), "- m"));
        }
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_pressure), "- kPa"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_temperature), "-º C"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_humidity), "-%"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_wind), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_magnetometer), "-"));
        // Orientation feeds the inclination row, and a value of 0 shows the "-.-º" placeholder
        // rather than a formatted angle.
        if(lastPosition.getOrientation() > 0) {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_inclination), Utils.truncateDouble(lastPosition.getOrientation()) + "º"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_inclination), "-.-º"));
        }
        sensorsList.add(new Sensor("Empty", ""));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_movement_time), "-:- h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_stop_time), "-:- h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_average_speed), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_max_speed), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_km_done), "-.- Km"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_max_g_force), "-.- G"));
        return sensorsList;
    }

    /**
     * Extends the two-argument overload by filling the pressure, temperature, humidity and wind
     * rows from weatherData; the position rows follow the same positive-value rules as that
     * overload.
     */
    public static ArrayList<Sensor> getSensors(Context context, LastPosition lastPosition, WeatherResponse weatherData) {
        // The "##.##" pattern prints at most two fraction digits and drops trailing zeros, and
        // DecimalFormat built this way takes its separators from the default locale, so a comma
        // may appear in place of the decimal point.
        NumberFormat nf = new DecimalFormat("##.##");
        ArrayList<Sensor> sensorsList = new ArrayList<>();
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_latitude), lastPosition.getLatitude() + ""));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_longitude), lastPosition.getLongitude() + ""));
        if(lastPosition.getSpeed() > 0) {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_velocity), Utils.truncateDouble(lastPosition.getSpeed()) + " Km/h"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_velocity), "-.- Km/h"));
        }
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_acceleration), "-.- G"));
        if(lastPosition.getAltitude() > 0) {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_altimeter), Utils.truncateDouble(lastPosition.getAltitude()) + " m"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_altimeter), "- m"));
        }
        // All three objects must be present to fill any weather row; if weatherData, its main info
        // or its wind info is null, the four weather rows all get placeholders together, so they
        // are never partly filled.
        if(weatherData != null && weatherData.getMainInfo() != null && weatherData.getWindInfo() != null) {
            // The pressure is divided by 10 before formatting, so a reading of 1013 becomes 101.3
            // and is shown as "101.3 kPa".
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_pressure), nf.format((weatherData.getMainInfo().getPressure())/10F) + " kPa"));
            // The int cast truncates toward zero with no rounding, so 21.8 is shown as "21 º C"
            // and -3.7 as "-3 º C"; the filled row also has a space before º that the placeholder
            // lacks.
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_temperature), (int) weatherData.getMainInfo().getTemperature() + " º C"));
            // Humidity goes through the same formatter, so 65.0 is shown as "65 %" and 65.456 as
            // "65.46 %".
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_humidity), nf.format(weatherData.getMainInfo().getHumidity()) + " %"));
            // Wind speed is concatenated as is, with no formatter and no positive-value check, so
            // zero and negative readings are shown as numbers.
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_wind), weatherData.getWindInfo().getSpeed() + " Km/h"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_pressure), "- kPa"));
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_temperature), "-º C"));
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_humidity), "-%"));
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_wind), "-.- Km/h"));
        }
        // Magnetometer and the rows after inclination stay as placeholders in this overload, so
        // only position and weather data change the output.
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_magnetometer), "-"));
        if(lastPosition.getOrientation() > 0) {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_inclination), Utils.truncateDouble(lastPosition.getOrientation()) + "º"));
        } else {
            sensorsList.add(new Sensor(context.getString(R.string.telemetry_inclination), "-.-º"));
        }
        // The filler row keeps index 11 here as well, so all three overloads line up row for row.
        sensorsList.add(new Sensor("Empty", ""));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_movement_time), "-:- h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_stop_time), "-:- h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_average_speed), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_max_speed), "-.- Km/h"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_km_done), "-.- Km"));
        sensorsList.add(new Sensor(context.getString(R.string.telemetry_max_g_force), "-.- G"));
        return sensorsList;
    }

    /**
     * Returns ten ranking entries appended in descending score order, from 17856 down to 458;
     * nothing here sorts them, so the order comes only from the sequence of the calls below, and
     * entries 6 to 10 reuse the names and pictures of entries 1 to 5 with lower scores.
     */
    public static ArrayList<Ranking> getRanking() {
        ArrayList<Ranking> rankingList = new ArrayList<>();
        rankingList.add(new Ranking("Ellen Quinn", 17856, R.drawable.user_1));
        rankingList.add(new Ranking("Daniel Bishop", 15643, R.drawable.user_2));
        rankingList.add(new Ranking("Eugene Long", 13256, R.drawable.user_3));
        rankingList.add(new Ranking("Leila Marsh", 11943, R.drawable.user_4));
        rankingList.add(new Ranking("Louisa Terry", 9801, R.drawable.user_5));
        rankingList.add(new Ranking("Ellen Quinn", 8754, R.drawable.user_1));
        rankingList.add(new Ranking("Daniel Bishop", 7542, R.drawable.user_2));
        rankingList.add(new Ranking("Eugene Long", 5648, R.drawable.user_3));
        rankingList.add(new Ranking("Leila Marsh", 1548, R.drawable.user_4));
        rankingList.add(new Ranking("Louisa Terry", 458, R.drawable.user_5));
        return rankingList;
    }
}

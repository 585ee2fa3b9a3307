/*
 * Stand-in for the app's backend (UsersService, GroupsService, PlacesService, CreditsService,
 * LogService under /api/), Google's geocoding and directions web services (under /maps/api/) and
 * the weather service (under /data/2.5/): one JDK HttpServer on a localhost port, state in memory.
 * Every answer is computed from what was stored or asked; addresses and weather come from the data
 * files /stubserver/points.json and /stubserver/weather.json on the class path.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StubServer {

    /** System property read on every Version/Check: 0 go on, 1 optional update, 2 mandatory. */
    public static final String VERSION_STATUS = "stubserver.version.status";
    public static final int INVITED = 0, MEMBER = 1, REQUESTED = 2;
    public static final int MAX_GROUPS = 10, PAGE_SIZE = 20, SEARCH_PAGE_SIZE = 10;
    public static final int SOS_MINUTES = 30, FOLLOW_MINUTES = 30;
    /** Minutes of each share-link DurationType 0..6. */
    static final int[] LINK_MINUTES = {15, 30, 60, 120, 240, 480, 1440};
    /** Geocoding answers ZERO_RESULTS past this distance from every named point. */
    static final double GEOCODE_KM = 5;
    /** Credit amounts of CreditConfiguration: charges negative, rewards positive, packs by purchase type. */
    public static final Map<String, Integer> CREDITS = new LinkedHashMap<>();

    static {
        int[] packs = {100, 250, 500, 1000, 2500, 5000, 10000};
        for (int i = 0; i < packs.length; i++) CREDITS.put("WayoCredits" + (i + 1), packs[i]);
        CREDITS.put("PublicGroupCreate", -20);
        CREDITS.put("Follow", -5);
        CREDITS.put("Register", 50);
        CREDITS.put("FirstDailyLogin", 5);
        CREDITS.put("FreeHistoricalDataDays", 1);
        CREDITS.put("HistoricalData", -10);
        CREDITS.put("LinkFacebookAccount", 20);
        CREDITS.put("PlaceCreate", -10);
        CREDITS.put("Telemetry", -3);
    }

    public static class User {
        public String id, phone, name, email, password, avatarUrl, facebookId, pushToken, selectedGroupId;
        public String platform = "android", lastLoginDay;
        public int countryCode, credits, unread, placesCreated;
        public long sosEnd;
        public byte[] avatar;
        public final List<Pos> positions = new ArrayList<>();
        public final List<String> sosContacts = new ArrayList<>(), sosTargets = new ArrayList<>(), logs = new ArrayList<>();
        public final List<Notice> notices = new ArrayList<>();
        /** Push messages as GCMPushReceiverService reads them: param1 = type, alert, param2..6, badge. */
        public final List<Map<String, String>> pushes = new ArrayList<>();
        public final Set<String> paidHistory = new HashSet<>();
        /** The last User/UpdateParams body. */
        public JsonObject params;

        public Pos last() {
            return positions.isEmpty() ? null : positions.get(positions.size() - 1);
        }

        public boolean sosActive() {
            return sosEnd > System.currentTimeMillis();
        }
    }

    public static class Pos {
        public double lat, lng, altitude, accuracy, speed, orientation;
        public int battery;
        public long time;
    }

    public static class Group {
        public String id, name, description, owner;
        public boolean publicGroup, moderation;
        /** userId -> INVITED, MEMBER or REQUESTED, in joining order. */
        public final Map<String, Integer> members = new LinkedHashMap<>();
        public final Set<String> hidden = new HashSet<>();
    }

    public static class Place {
        public String id, groupId, userId, name, address;
        public double lat, lng;
        public int radius;
    }

    /** watcher is told when target enters (in) or leaves (out) place. */
    public static class Alert {
        public String watcher, placeId, target;
        public boolean in, out;
    }

    public static class Follow {
        public String id, from, to;
        public long until;
    }

    public static class Link {
        public String id, userId;
        public int minutes, status;
        public long expires;
    }

    public static class Notice {
        public String id;
        public int type;
        public String[] params;
        public long time;
    }

    static class Fail extends RuntimeException {
        final int code;

        Fail(int code) {
            super(null, null, false, false);
            this.code = code;
        }
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    interface Act {
        void run(Req r) throws Exception;
    }

    public final Map<String, User> users = new LinkedHashMap<>();
    /** token -> userId; every login issues a new one and older ones stay valid. */
    public final Map<String, String> tokens = new HashMap<>();
    public final Map<String, Group> groups = new LinkedHashMap<>();
    public final Map<String, Place> places = new LinkedHashMap<>();
    public final List<Alert> alerts = new ArrayList<>();
    public final Map<String, Follow> follows = new LinkedHashMap<>();
    public final Map<String, Link> links = new LinkedHashMap<>();
    /** One line per request: "METHOD path status". */
    public final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    /** While true the server is down: it closes each connection without an answer. */
    public volatile boolean down;

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Map<String, Handler> routes = new HashMap<>();
    private final List<Map<String, Object>> points = load("points.json"), weather = load("weather.json");
    private HttpServer http;
    private int seq;

    private void on(String apiPath, Handler h) {
        routes.put("/api/" + apiPath, h);
    }

    /** A route whose answer is the status alone. */
    private void act(String apiPath, Act a) {
        on(apiPath, r -> {
            a.run(r);
            return null;
        });
    }

    public static StubServer start(int port) throws IOException {
        StubServer s = new StubServer();
        s.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        s.http.createContext("/", s::serve);
        s.http.start();
        return s;
    }

    public static void main(String[] args) throws IOException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stub server listening on http://127.0.0.1:" + s.port() + "/");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port() + "/";
    }

    StubServer() {
        users();
        groups();
        places();
        credits();
        google();
        routes.put("/data/2.5/weather", this::weather);
    }

    // region HTTP plumbing

    class Req {
        final Map<String, String> query = new HashMap<>(), parts = new HashMap<>(), headers = new HashMap<>();
        JsonObject body = new JsonObject();
        byte[] file;

        String s(String k) {
            JsonElement e = body.get(k);
            if (e != null && e.isJsonPrimitive()) return e.getAsString();
            return parts.containsKey(k) ? parts.get(k) : query.get(k);
        }

        int i(String k) {
            try {
                return (int) Double.parseDouble(s(k).trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }

        double d(String k) {
            try {
                return Double.parseDouble(s(k).trim());
            } catch (RuntimeException e) {
                throw new Fail(400);
            }
        }

        boolean b(String k) {
            return "true".equalsIgnoreCase(s(k));
        }

        List<String> list(String k) {
            List<String> l = new ArrayList<>();
            JsonElement e = body.get(k);
            if (e != null && e.isJsonArray()) for (JsonElement x : e.getAsJsonArray()) l.add(x.isJsonPrimitive() ? x.getAsString() : x.toString());
            return l;
        }
    }

    private void serve(HttpExchange ex) throws IOException {
        if (down) {
            ex.close();
            return;
        }
        String path = ex.getRequestURI().getPath();
        int code = 200;
        byte[] out = null;
        String type = "application/json; charset=utf-8";
        try {
            Req r = parse(ex);
            Handler h = routes.get(path);
            if (h == null && path.startsWith("/api/Avatar/")) h = x -> avatar(path.substring(12));
            if (h == null && path.startsWith("/api/Share/")) h = x -> shared(path.substring(11));
            if (h == null) throw new Fail(404);
            Object res;
            synchronized (this) {
                res = h.handle(r);
            }
            if (res instanceof byte[]) {
                out = (byte[]) res;
                type = "image/*";
            } else if (res != null) {
                out = gson.toJson(res).getBytes(StandardCharsets.UTF_8);
            }
        } catch (Fail f) {
            code = f.code;
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
        }
        String line = ex.getRequestMethod() + " " + path + " " + code;
        log.add(line);
        System.out.println(line);
        if (out != null) ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, out == null ? -1 : out.length);
        if (out != null) ex.getResponseBody().write(out);
        ex.close();
    }

    private Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        String q = ex.getRequestURI().getRawQuery();
        for (String kv : q == null ? new String[0] : q.split("&")) {
            int eq = kv.indexOf('=');
            if (eq > 0) r.query.put(dec(kv.substring(0, eq)), dec(kv.substring(eq + 1)));
        }
        for (String h : ex.getRequestHeaders().keySet()) r.headers.put(h.toLowerCase(), ex.getRequestHeaders().getFirst(h));
        ByteArrayOutputStream bo = new ByteArrayOutputStream();
        try (InputStream in = ex.getRequestBody()) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) bo.write(buf, 0, n);
        }
        byte[] body = bo.toByteArray();
        String ct = r.headers.containsKey("content-type") ? r.headers.get("content-type") : "";
        if (ct.startsWith("multipart/")) {
            String boundary = "--" + ct.substring(ct.indexOf("boundary=") + 9).replace("\"", "");
            for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
                int h = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile("[; ]name=\"([^\"]*)\"").matcher(part);
                if (h < 0 || !name.find() || name.start() > h) continue;
                String head = part.substring(0, h);
                String value = part.substring(h + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
                if (head.contains("filename=")) r.file = value.getBytes(StandardCharsets.ISO_8859_1);
                else r.parts.put(name.group(1), new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else if (body.length > 0) {
            JsonElement e = JsonParser.parseString(new String(body, StandardCharsets.UTF_8));
            if (e.isJsonObject()) r.body = e.getAsJsonObject();
        }
        return r;
    }

    private static String dec(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static List<Map<String, Object>> load(String name) {
        InputStream in = StubServer.class.getResourceAsStream("/stubserver/" + name);
        if (in == null) return new ArrayList<>();
        return new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                new TypeToken<List<Map<String, Object>>>() { }.getType());
    }

    /** A JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> m(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    /** Dates as the app reads them: "yyyy-MM-dd'T'HH:mm:ss" in UTC. */
    static String date(long millis) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(millis));
    }

    static long parseDate(String s) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return f.parse(s).getTime();
        } catch (Exception e) {
            return System.currentTimeMillis();
        }
    }

    /** The calendar day of a moment in this machine's zone, as the app's RequestedDay starts. */
    static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    static String digits(String s) {
        return s == null ? "" : s.replaceAll("[^0-9]", "");
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    private String nextId(String prefix) {
        return prefix + (++seq);
    }

    // endregion

    // region state helpers

    /** Adds a registered user with the Register reward; tests use it to seed other members. */
    public User addUser(int countryCode, String phone, String name, String password) {
        User u = new User();
        u.id = nextId("u");
        u.countryCode = countryCode;
        u.phone = digits(phone);
        u.name = name;
        u.password = password != null ? password : UUID.randomUUID().toString().substring(0, 8);
        u.credits = CREDITS.get("Register");
        users.put(u.id, u);
        return u;
    }

    /** A fresh token for the user, as a login gives. */
    public String tokenFor(User u) {
        String t = UUID.randomUUID().toString();
        tokens.put(t, u.id);
        return t;
    }

    public User findByPhone(int countryCode, String phone) {
        String p = digits(phone);
        for (User u : users.values()) if (u.phone.equals(p) && (countryCode == 0 || u.countryCode == countryCode)) return u;
        return null;
    }

    /** A user whose number a contact's phone text names, with or without country prefix. */
    private User byContactPhone(String phone) {
        String p = digits(phone);
        for (User u : users.values()) if (!u.phone.isEmpty() && (p.equals(u.phone) || p.endsWith(u.countryCode + u.phone))) return u;
        return null;
    }

    private User me(Req r) {
        String id = tokens.get(r.s("AuthToken"));
        if (id == null || !users.containsKey(id)) throw new Fail(401);
        return users.get(id);
    }

    private User user(String id) {
        User u = id == null ? null : users.get(id);
        if (u == null) throw new Fail(404);
        return u;
    }

    private Group group(String id) {
        Group g = id == null ? null : groups.get(id);
        if (g == null) throw new Fail(404);
        return g;
    }

    private boolean isMember(Group g, User u) {
        return Integer.valueOf(MEMBER).equals(g.members.get(u.id));
    }

    private Group memberGroup(Req r, User u) {
        Group g = group(r.s("GroupId"));
        if (!isMember(g, u)) throw new Fail(404);
        return g;
    }

    private List<Group> groupsOf(User u) {
        List<Group> l = new ArrayList<>();
        for (Group g : groups.values()) if (isMember(g, u)) l.add(g);
        return l;
    }

    private Group sharedGroup(User a, User b) {
        for (Group g : groupsOf(a)) if (isMember(g, b)) return g;
        return null;
    }

    private int charge(User u, String key) {
        int amount = CREDITS.get(key);
        if (u.credits + amount < 0) throw new Fail(402);
        u.credits += amount;
        return amount;
    }

    private Map<String, Object> variation(User u, int amount) {
        return m("CreditVariation", amount, "TotalCredits", u.credits);
    }

    private int dailyReward(User u) {
        String today = day(System.currentTimeMillis());
        if (today.equals(u.lastLoginDay)) return 0;
        u.lastLoginDay = today;
        u.credits += CREDITS.get("FirstDailyLogin");
        return CREDITS.get("FirstDailyLogin");
    }

    private void notice(User to, int type, String... params) {
        Notice n = new Notice();
        n.id = nextId("n");
        n.type = type;
        n.params = params;
        n.time = System.currentTimeMillis();
        to.notices.add(n);
        to.unread++;
    }

    private void push(User to, int type, String alert, String... params) {
        Map<String, String> d = new LinkedHashMap<>();
        d.put("param1", String.valueOf(type));
        if (alert != null) d.put("alert", alert);
        for (int i = 0; i < params.length; i++) d.put("param" + (i + 2), params[i]);
        d.put("badge", String.valueOf(to.unread));
        to.pushes.add(d);
    }

    /** Tells the group's other members that the group changed (push type 15). */
    private void groupChanged(Group g, User except) {
        for (String id : g.members.keySet()) if (!id.equals(except.id) && g.members.get(id) == MEMBER) push(users.get(id), 15, null, g.id);
    }

    // endregion

    // region JSON shapes of the app's entities

    private Map<String, Object> lastPosition(User u) {
        Pos p = u.last();
        return p == null ? null : m("Date", date(p.time), "Latitude", p.lat, "Longitude", p.lng, "Altitude", p.altitude,
                "Accuracy", p.accuracy, "Speed", p.speed, "Orientation", p.orientation, "Battery", p.battery, "Sos", u.sosActive());
    }

    /** UserData of the signed-in user. */
    private Map<String, Object> self(User u) {
        return m("UserId", u.id, "CountryCode", u.countryCode, "PhoneNumber", u.phone, "Name", u.name, "Email", u.email,
                "Status", MEMBER, "Visible", true, "LastPosition", lastPosition(u), "AvatarURL", u.avatarUrl,
                "UnreadNotifications", u.unread, "Credits", u.credits, "SelectedGroupId", u.selectedGroupId,
                "Platform", u.platform, "FacebookId", u.facebookId);
    }

    /** UserData of a group's member as viewer sees it, with viewer's alerts on that member. */
    private Map<String, Object> memberData(Group g, User u, int status, User viewer) {
        boolean visible = !g.hidden.contains(u.id), located = status == MEMBER && visible || u == viewer;
        List<Object> al = new ArrayList<>();
        for (Alert a : alerts) if (a.watcher.equals(viewer.id) && a.target.equals(u.id)) al.add(m("PlaceId", a.placeId, "AlertIn", a.in, "AlertOut", a.out));
        return m("UserId", u.id, "CountryCode", u.countryCode, "PhoneNumber", u.phone, "Name", u.name, "Status", status,
                "Visible", visible, "LastPosition", located ? lastPosition(u) : null, "AvatarURL", u.avatarUrl,
                "Platform", u.platform, "Alerts", al);
    }

    private Map<String, Object> placeData(Place p) {
        return m("PlaceId", p.id, "GroupId", p.groupId, "UserId", p.userId, "Name", p.name, "Address", p.address,
                "Latitude", p.lat, "Longitude", p.lng, "Radius", p.radius);
    }

    private Map<String, Object> groupData(Group g, User viewer) {
        List<Object> us = new ArrayList<>(), pl = new ArrayList<>();
        int count = 0;
        for (Map.Entry<String, Integer> e : g.members.entrySet()) {
            if (e.getValue() == REQUESTED) continue;
            us.add(memberData(g, users.get(e.getKey()), e.getValue(), viewer));
            if (e.getValue() == MEMBER) count++;
        }
        for (Place p : places.values()) if (p.groupId.equals(g.id)) pl.add(placeData(p));
        return m("GroupId", g.id, "Name", g.name, "Description", g.description, "PublicGroup", g.publicGroup,
                "Moderation", g.moderation, "Mine", g.owner.equals(viewer.id), "Users", us, "Members", count, "Distance", 0,
                "CreatorName", users.get(g.owner).name, "Visible", !g.hidden.contains(viewer.id), "Places", pl);
    }

    /** u's groups but the selected one, which the answers carry apart (Home puts it first). */
    private List<Object> groupList(User u, Group selected) {
        List<Object> l = new ArrayList<>();
        for (Group g : groupsOf(u)) if (g != selected) l.add(groupData(g, u));
        return l;
    }

    /** The group asked for if u is in it, else the last one selected, else the first; it becomes selected. */
    private Group select(User u, String groupId) {
        List<Group> mine = groupsOf(u);
        Group sel = null;
        for (Group g : mine) if (g.id.equals(groupId)) sel = g;
        for (Group g : mine) if (sel == null && g.id.equals(u.selectedGroupId)) sel = g;
        if (sel == null && !mine.isEmpty()) sel = mine.get(0);
        u.selectedGroupId = sel == null ? null : sel.id;
        return sel;
    }

    private Map<String, Object> linkData(Link l) {
        return m("LinkId", l.id, "Link", baseUrl() + "api/Share/" + l.id, "Status", l.status, "ExpirationDate", date(l.expires));
    }

    private List<Object> monitoredPlaces(User u) {
        List<Object> l = new ArrayList<>();
        Set<String> seen = new HashSet<>();
        for (Alert a : alerts) if (a.target.equals(u.id) && seen.add(a.placeId)) l.add(placeData(places.get(a.placeId)));
        return l;
    }

    private List<Object> sosContacts(User u) {
        List<Object> l = new ArrayList<>();
        for (String id : u.sosContacts) {
            User c = users.get(id);
            l.add(m("UserId", c.id, "CountryCode", c.countryCode, "PhoneNumber", c.phone, "Name", c.name, "AvatarURL", c.avatarUrl, "Checked", true));
        }
        return l;
    }

    /** LoginRegisterResponseV2 (a superset of LoginRegisterResponse) with a new token. */
    private Map<String, Object> session(User u, int creditVariation) {
        Group sel = select(u, null);
        Link active = null;
        for (Link l : links.values()) if (l.userId.equals(u.id) && l.status == 1 && l.expires > System.currentTimeMillis()) active = l;
        List<Object> inSos = new ArrayList<>();
        for (User o : users.values()) {
            if (!o.sosActive() || !o.sosTargets.contains(u.id)) continue;
            Group shared = sharedGroup(u, o);
            inSos.add(m("UserId", o.id, "AvatarURL", o.avatarUrl, "EndDate", date(o.sosEnd), "GroupId", shared == null ? null : shared.id));
        }
        return m("AuthToken", tokenFor(u), "Password", u.password, "SelectedGroup", sel == null ? null : groupData(sel, u),
                "Groups", groupList(u, sel), "CreditConfiguration", CREDITS, "CreditVariation", variation(u, creditVariation),
                "ActiveLink", active == null ? null : linkData(active),
                "ActiveSOS", u.sosActive() ? m("EndDate", date(u.sosEnd)) : null, "ContactsInSOS", inSos,
                "SOSContacts", sosContacts(u), "MonitoredPlaces", monitoredPlaces(u), "User", self(u));
    }

    // endregion

    // region UsersService

    private void users() {
        on("Version/Check", r -> m("Status", Integer.getInteger(VERSION_STATUS, 0)));
        on("User/CheckPhone", r -> {
            throw new Fail(findByPhone(r.i("CountryCode"), r.s("PhoneNumber")) != null ? 302 : 404);
        });
        on("User/LoginDigits", r -> {
            int cc = r.i("CountryCode");
            String phone = digits(r.s("PhoneNumber"));
            User u = phone.isEmpty() ? null : findByPhone(cc, phone);
            if (phone.isEmpty()) {
                // No number in the body: take it from the OAuth-echo values the sign-in sent.
                String echo = r.s("XAuthServiceProvider") + " " + r.s("XVerifyCredentialsAuthorization") + " "
                        + r.headers.get("x-auth-service-provider") + " " + r.headers.get("x-verify-credentials-authorization");
                Matcher mm = Pattern.compile("(?:phone(?:_number)?=\"?|\\+)(\\d{5,})").matcher(echo);
                if (!mm.find()) throw new Fail(401);
                phone = mm.group(1);
                u = byContactPhone(phone);
                if (u == null && cc > 0 && phone.startsWith(String.valueOf(cc))) phone = phone.substring(String.valueOf(cc).length());
            }
            int reward = 0;
            if (u == null) {
                u = addUser(cc, phone, null, null);
                reward = CREDITS.get("Register");
            }
            if (r.s("Platform") != null) u.platform = r.s("Platform");
            reward += dailyReward(u);
            return m("Data", session(u, reward));
        });
        Handler login = r -> {
            User u = findByPhone(r.i("CountryCode"), r.s("PhoneNumber"));
            if (u == null || !u.password.equals(r.s("Password"))) throw new Fail(401);
            return session(u, dailyReward(u));
        };
        on("User/LoginV2", login);
        on("User/Login", login);
        Handler register = r -> {
            if (findByPhone(r.i("CountryCode"), r.s("PhoneNumber")) != null) throw new Fail(302);
            if (digits(r.s("PhoneNumber")).isEmpty()) throw new Fail(400);
            User u = addUser(r.i("CountryCode"), r.s("PhoneNumber"), r.s("Name"), r.s("Password"));
            u.email = r.s("Email");
            if (r.s("Platform") != null) u.platform = r.s("Platform");
            setAvatar(u, r);
            return session(u, CREDITS.get("Register") + dailyReward(u));
        };
        on("User/Register", register);
        on("User/RegisterBySteps", register);
        act("User/RememberPassword", r -> {
            if (findByPhone(r.i("CountryCode"), r.s("PhoneNumber")) == null) throw new Fail(404);
        });
        on("User/Update", r -> {
            User u = me(r);
            if (r.s("Name") != null) u.name = r.s("Name");
            if (r.s("Phone") != null) u.phone = digits(r.s("Phone"));
            if (r.s("Email") != null) u.email = r.s("Email");
            if (r.s("Password") != null) u.password = r.s("Password");
            if (r.s("Country") != null) u.countryCode = r.i("Country");
            setAvatar(u, r);
            return self(u);
        });
        act("User/RegisterPush", r -> me(r).pushToken = r.s("PushToken"));
        act("User/PostPositions", r -> {
            User u = me(r);
            if (r.body.has("Positions")) for (JsonElement e : r.body.getAsJsonArray("Positions")) addPosition(u, e.getAsJsonObject());
        });
        act("User/UpdateParams", r -> me(r).params = r.body);
        on("User/GenerateSharePositionLink", r -> {
            User u = me(r);
            int type = r.i("DurationType");
            if (type < 0 || type >= LINK_MINUTES.length) throw new Fail(400);
            Link l = new Link();
            l.id = UUID.randomUUID().toString().replace("-", "").substring(0, 12);
            l.userId = u.id;
            l.minutes = LINK_MINUTES[type];
            l.expires = System.currentTimeMillis() + l.minutes * 60000L;
            links.put(l.id, l);
            return linkData(l);
        });
        on("User/ActivateSharePositionLink", r -> {
            Link l = ownLink(r);
            for (Link o : links.values()) if (o.userId.equals(l.userId) && o.status == 1) o.status = 2;
            l.status = 1;
            l.expires = System.currentTimeMillis() + l.minutes * 60000L;
            return linkData(l);
        });
        act("User/CancelSharePositionLink", r -> ownLink(r).status = 2);
        on("User/Follow", r -> follow(r));
        on("User/StartFollow", r -> {
            User u = me(r);
            Follow f = follows.get(r.s("FollowId"));
            if (f == null || !f.to.equals(u.id)) throw new Fail(404);
            f.until = System.currentTimeMillis() + FOLLOW_MINUTES * 60000L;
            push(users.get(f.from), 2, u.name + " accepted your follow", u.id);
            return m("FollowMinutes", FOLLOW_MINUTES);
        });
        on("User/LinkFacebookAccount", r -> {
            User u = me(r);
            String fb = r.s("FacebookId");
            if (fb == null) throw new Fail(400);
            int reward = 0;
            if (u.facebookId == null) {
                reward = CREDITS.get("LinkFacebookAccount");
                u.credits += reward;
            }
            u.facebookId = fb;
            return m("FacebookId", fb, "CreditVariation", variation(u, reward));
        });
        on("User/GetIsHistoricalFree", r -> {
            User u = me(r);
            return historyFree(u, visibleUser(u, r.s("UserId")), r.s("RequestedDay"));
        });
        on("User/GetHistoricalData", r -> {
            User u = me(r);
            User t = visibleUser(u, r.s("UserId"));
            String day = r.s("RequestedDay");
            List<Object> l = new ArrayList<>();
            for (Pos p : t.positions) if (day != null && day.startsWith(day(p.time))) l.add(m("Date", date(p.time), "Latitude", p.lat, "Longitude", p.lng));
            if (l.isEmpty()) throw new Fail(404);
            int cost = 0;
            if (!historyFree(u, t, day)) {
                cost = charge(u, "HistoricalData");
                u.paidHistory.add(t.id + "/" + day.substring(0, 10));
            }
            return m("Positions", l, "CreditVariation", variation(u, cost));
        });
        on("UserNotification/GetUserNotifications", r -> {
            User u = me(r);
            int page = r.i("Page");
            List<Object> l = new ArrayList<>();
            for (int i = u.notices.size() - 1 - page * PAGE_SIZE, n = 0; i >= 0 && n < PAGE_SIZE; i--, n++) {
                Notice x = u.notices.get(i);
                Map<String, Object> o = m("NotificationId", x.id, "Type", x.type, "Date", date(x.time));
                for (int p = 0; p < x.params.length; p++) o.put("Param" + (p + 1), x.params[p]);
                l.add(o);
            }
            if (page == 0) u.unread = 0;
            return m("Notifications", l);
        });
        act("UserNotification/DeleteNotification", r -> {
            String id = r.s("UserNotificationId");
            me(r).notices.removeIf(n -> n.id.equals(id));
        });
        on("User/SendSOS", r -> {
            User u = me(r);
            List<String> to = r.list("UserId");
            u.sosTargets.clear();
            u.sosEnd = System.currentTimeMillis() + SOS_MINUTES * 60000L;
            for (String id : to.isEmpty() ? u.sosContacts : to) {
                User t = users.get(id);
                if (t == null) continue;
                Group g = sharedGroup(u, t);
                u.sosTargets.add(id);
                notice(t, 7, u.name, u.avatarUrl);
                push(t, 8, u.name + " sent an SOS", u.id, u.avatarUrl, g == null ? null : g.id, date(u.sosEnd));
            }
            return m("EndDate", date(u.sosEnd));
        });
        act("User/CancelSOS", r -> {
            User u = me(r);
            u.sosEnd = 0;
            for (String id : u.sosTargets) push(users.get(id), 10, null, u.id);
            u.sosTargets.clear();
        });
        on("User/GetSOSContacts", r -> {
            // The list SosSettingsAdapter toggles: the chosen contacts, Checked, then the other members of my groups.
            User u = me(r);
            List<Object> l = sosContacts(u);
            Set<String> seen = new HashSet<>(u.sosContacts);
            seen.add(u.id);
            for (Group g : groupsOf(u)) for (String id : g.members.keySet()) {
                User c = users.get(id);
                if (isMember(g, c) && seen.add(id)) l.add(m("UserId", c.id, "CountryCode", c.countryCode, "PhoneNumber", c.phone, "Name", c.name, "AvatarURL", c.avatarUrl, "Checked", false));
            }
            return m("Contacts", l);
        });
        act("User/SetSOSContacts", r -> {
            User u = me(r);
            u.sosContacts.clear();
            for (String id : r.list("UserId")) if (users.containsKey(id) && !id.equals(u.id)) u.sosContacts.add(id);
        });
        on("User/CheckContactsV2", r -> {
            me(r);
            List<Object> l = new ArrayList<>();
            for (JsonElement e : r.body.has("Contacts") ? r.body.getAsJsonArray("Contacts") : new JsonArray()) {
                JsonObject c = e.getAsJsonObject();
                String phone = c.has("PhoneNumber") ? c.get("PhoneNumber").getAsString() : c.has("Phone") ? c.get("Phone").getAsString() : "";
                User u = byContactPhone(phone);
                // FriendsInWayo: the users who share a group with that contact.
                Set<String> friends = new HashSet<>();
                if (u != null) for (Group g : groupsOf(u)) for (String id : g.members.keySet()) if (g.members.get(id) == MEMBER) friends.add(id);
                friends.remove(u == null ? null : u.id);
                l.add(m("PhoneNumber", phone, "IsWayoUser", u != null, "AvatarURL", u == null ? null : u.avatarUrl, "FriendsInWayo", friends.size()));
            }
            return m("Contacts", l);
        });
    }

    private void setAvatar(User u, Req r) {
        if (r.file == null) return;
        u.avatar = r.file;
        u.avatarUrl = baseUrl() + "api/Avatar/" + u.id + "?v=" + (++seq);
    }

    private Object avatar(String userId) {
        User u = user(userId);
        if (u.avatar == null) throw new Fail(404);
        return u.avatar;
    }

    /** The page a share link opens: the owner's last position while the link is active. */
    private Object shared(String linkId) {
        Link l = links.get(linkId);
        if (l == null) throw new Fail(404);
        if (l.status != 1 || l.expires < System.currentTimeMillis()) throw new Fail(410);
        User u = users.get(l.userId);
        return m("Name", u.name, "Position", lastPosition(u), "ExpirationDate", date(l.expires));
    }

    private void addPosition(User u, JsonObject o) {
        Pos p = new Pos();
        p.lat = num(o, "Latitude");
        p.lng = num(o, "Longitude");
        p.altitude = num(o, "Altitude");
        p.accuracy = num(o, "Accuracy");
        p.speed = num(o, "Speed");
        p.orientation = num(o, "Orientation");
        p.battery = (int) num(o, "Battery");
        p.time = o.has("PositionDate") ? parseDate(o.get("PositionDate").getAsString()) : System.currentTimeMillis();
        int i = u.positions.size();
        while (i > 0 && u.positions.get(i - 1).time > p.time) i--;
        u.positions.add(i, p);
    }

    private static double num(JsonObject o, String k) {
        JsonElement e = o.get(k);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private Link ownLink(Req r) {
        User u = me(r);
        Link l = links.get(r.s("SharePositionId"));
        if (l == null || !l.userId.equals(u.id)) throw new Fail(404);
        return l;
    }

    private Object follow(Req r) {
        User u = me(r);
        User t = user(r.s("UserId"));
        if (sharedGroup(u, t) == null || t == u) throw new Fail(404);
        if (r.b("Follow")) {
            charge(u, "Follow");
            Follow f = new Follow();
            f.id = nextId("f");
            f.from = u.id;
            f.to = t.id;
            follows.put(f.id, f);
            notice(u, 2, t.name, t.avatarUrl);
            notice(t, 1, u.name, u.avatarUrl);
            push(t, 1, u.name + " follows you", f.id);
        } else {
            follows.values().removeIf(f -> f.from.equals(u.id) && f.to.equals(t.id));
            notice(u, 4, t.name, t.avatarUrl);
            notice(t, 3, u.name, u.avatarUrl);
            push(t, 3, u.name + " stopped following you");
            push(u, 4, null, null, t.id);
        }
        return null;
    }

    /** The user asked for, if it is u or shares a group with u. */
    private User visibleUser(User u, String id) {
        User t = user(id);
        if (t != u && sharedGroup(u, t) == null) throw new Fail(404);
        return t;
    }

    private boolean historyFree(User u, User t, String requestedDay) {
        if (requestedDay == null || requestedDay.length() < 10) throw new Fail(400);
        String d = requestedDay.substring(0, 10);
        if (u.paidHistory.contains(t.id + "/" + d)) return true;
        for (int i = 0; i < CREDITS.get("FreeHistoricalDataDays"); i++) if (d.equals(day(System.currentTimeMillis() - i * 86400000L))) return true;
        return false;
    }

    // endregion

    // region GroupsService

    private void groups() {
        on("Group/Create", r -> {
            User u = me(r);
            if (r.s("Name") == null || r.s("Name").trim().isEmpty()) throw new Fail(400);
            if (groupsOf(u).size() >= MAX_GROUPS) throw new Fail(403);
            int cost = r.b("PublicGroup") ? charge(u, "PublicGroupCreate") : 0;
            Group g = new Group();
            g.id = nextId("g");
            g.owner = u.id;
            g.name = r.s("Name");
            g.description = r.s("Description");
            g.publicGroup = r.b("PublicGroup");
            g.moderation = r.b("Moderation");
            g.members.put(u.id, MEMBER);
            groups.put(g.id, g);
            invite(g, u, r.list("InvitedUsers"));
            u.selectedGroupId = g.id;
            return m("Group", groupData(g, u), "CreditVariation", variation(u, cost));
        });
        on("Group/GetAll", r -> m("Groups", groupList(me(r), null)));
        on("Group/GetAllV2", r -> {
            User u = me(r);
            Group sel = select(u, r.s("SelectedGroupId"));
            return m("SelectedGroup", sel == null ? null : groupData(sel, u), "Groups", groupList(u, sel));
        });
        on("Group/Get", r -> {
            User u = me(r);
            Group g = group(r.s("GroupId"));
            if (!g.members.containsKey(u.id) || g.members.get(u.id) == REQUESTED) throw new Fail(404);
            return m("Group", groupData(g, u), "CreditVariation", variation(u, 0));
        });
        on("Group/SearchPublicGroups", r -> {
            final User u = me(r);
            final double lat = r.d("Latitude"), lng = r.d("Longitude");
            String text = r.s("SearchText") == null ? "" : r.s("SearchText").trim().toLowerCase();
            List<Group> found = new ArrayList<>();
            final Map<Group, Double> dist = new HashMap<>();
            for (Group g : groups.values()) {
                if (!g.publicGroup || g.members.containsKey(u.id) || !g.name.toLowerCase().contains(text)) continue;
                Pos p = users.get(g.owner).last();
                dist.put(g, p == null ? Double.MAX_VALUE : km(lat, lng, p.lat, p.lng));
                found.add(g);
            }
            List<Object> recommended = new ArrayList<>(), nearest = new ArrayList<>();
            if (r.i("Page") == 0) {
                found.sort((a, b) -> b.members.size() - a.members.size());
                for (Group g : found.subList(0, Math.min(3, found.size()))) recommended.add(searchData(g, u, dist.get(g)));
            }
            found.sort((a, b) -> Double.compare(dist.get(a), dist.get(b)));
            int from = r.i("Page") * SEARCH_PAGE_SIZE;
            for (int i = from; i < found.size() && i < from + SEARCH_PAGE_SIZE; i++) nearest.add(searchData(found.get(i), u, dist.get(found.get(i))));
            return m("Recommended", recommended, "Nearest", nearest);
        });
        on("Group/Update", r -> {
            User u = me(r);
            Group g = memberGroup(r, u);
            if (g.owner.equals(u.id)) {
                if (r.s("Name") != null) g.name = r.s("Name");
                g.moderation = r.b("Moderation");
                g.publicGroup = r.b("PublicGroup");
            }
            invite(g, u, r.list("InvitedUsers"));
            groupChanged(g, u);
            return groupData(g, u);
        });
        act("Group/Join", r -> {
            User u = me(r);
            Group g = group(r.s("GroupId"));
            Integer status = g.members.get(u.id);
            if (status != null && status == MEMBER) return;
            if (groupsOf(u).size() >= MAX_GROUPS) throw new Fail(403);
            if (status != null && status == INVITED) {
                g.members.put(u.id, MEMBER);
                dropNotices(u, 0, 0, g.id);
                groupChanged(g, u);
            } else if (!g.publicGroup) {
                throw new Fail(404);
            } else if (g.moderation) {
                g.members.put(u.id, REQUESTED);
                User owner = users.get(g.owner);
                notice(owner, 6, u.id, u.name, u.avatarUrl, g.id, g.name);
                push(owner, 7, u.name + " wants to join " + g.name, g.id, u.id);
            } else {
                g.members.put(u.id, MEMBER);
                groupChanged(g, u);
            }
        });
        act("Group/RejectJoin", r -> {
            User u = me(r);
            Group g = group(r.s("GroupId"));
            if (Integer.valueOf(INVITED).equals(g.members.get(u.id))) g.members.remove(u.id);
            dropNotices(u, 0, 0, g.id);
        });
        act("Group/AcceptUser", r -> {
            User u = me(r);
            Group g = ownGroup(r, u);
            User t = user(r.s("UserId"));
            if (!Integer.valueOf(REQUESTED).equals(g.members.get(t.id))) throw new Fail(404);
            if (groupsOf(t).size() >= MAX_GROUPS) throw new Fail(403);
            g.members.put(t.id, MEMBER);
            u.notices.removeIf(n -> n.type == 6 && g.id.equals(n.params[3]) && t.id.equals(n.params[0]));
            groupChanged(g, u);
        });
        act("Group/RejectUser", r -> {
            User u = me(r);
            Group g = ownGroup(r, u);
            User t = user(r.s("UserId"));
            if (Integer.valueOf(REQUESTED).equals(g.members.get(t.id))) g.members.remove(t.id);
            u.notices.removeIf(n -> n.type == 6 && g.id.equals(n.params[3]) && t.id.equals(n.params[0]));
        });
        act("Group/DeleteUserFromGroup", r -> {
            User u = me(r);
            Group g = ownGroup(r, u);
            User t = user(r.s("UserId"));
            if (t == u || g.members.remove(t.id) == null) throw new Fail(404);
            leftGroup(g, t);
            notice(t, 5, g.name);
            push(t, 6, "You were removed from " + g.name, g.id);
            groupChanged(g, u);
        });
        act("Group/Leave", r -> {
            User u = me(r);
            Group g = memberGroup(r, u);
            g.members.remove(u.id);
            leftGroup(g, u);
            if (g.owner.equals(u.id)) {
                for (String id : g.members.keySet()) if (g.owner.equals(u.id) && g.members.get(id) == MEMBER) g.owner = id;
                if (g.owner.equals(u.id)) deleteGroup(g);
            }
            groupChanged(g, u);
        });
        act("Group/Delete", r -> {
            User u = me(r);
            Group g = ownGroup(r, u);
            groupChanged(g, u);
            deleteGroup(g);
        });
        on("Group/GetUsersData", r -> {
            User u = me(r);
            Group g = memberGroup(r, u);
            List<String> ids = new ArrayList<>();
            for (String k : r.body.keySet()) if (r.body.get(k).isJsonArray()) ids = r.list(k);
            List<Object> l = new ArrayList<>();
            for (String id : ids.isEmpty() ? new ArrayList<>(g.members.keySet()) : ids) {
                User t = users.get(id);
                Pos p = t == null || !isMember(g, t) || g.hidden.contains(id) ? null : t.last();
                if (p != null) l.add(m("UserId", id, "Latitude", p.lat, "Longitude", p.lng, "Date", date(p.time), "Battery", p.battery,
                        "Speed", p.speed, "Altitude", p.altitude, "Accuracy", p.accuracy));
            }
            return l;
        });
        act("Group/SetVisible", r -> {
            User u = me(r);
            Group g = memberGroup(r, u);
            if (r.b("Visible")) g.hidden.remove(u.id);
            else g.hidden.add(u.id);
            groupChanged(g, u);
        });
    }

    private Map<String, Object> searchData(Group g, User viewer, double km) {
        Map<String, Object> d = groupData(g, viewer);
        d.put("Distance", km == Double.MAX_VALUE ? -1 : (int) Math.round(km));
        return d;
    }

    private Group ownGroup(Req r, User u) {
        Group g = group(r.s("GroupId"));
        if (!g.owner.equals(u.id)) throw new Fail(404);
        return g;
    }

    /** Invites app users by phone: they join the group as pending (status 0) and get notice type 0. */
    private void invite(Group g, User by, List<String> phones) {
        for (String phone : phones) {
            User t = byContactPhone(phone);
            if (t == null || g.members.containsKey(t.id)) continue;
            g.members.put(t.id, INVITED);
            notice(t, 0, g.id, g.name, by.name, by.avatarUrl);
            push(t, 0, by.name + " invited you to " + g.name, g.id);
        }
    }

    /** Removes u's notices of a type whose param (0-based index) names the group. */
    private void dropNotices(User u, int type, int param, String groupId) {
        u.notices.removeIf(n -> n.type == type && groupId.equals(n.params[param]));
    }

    /** Drops u's visibility setting and the alerts between u and the group's places. */
    private void leftGroup(Group g, User u) {
        g.hidden.remove(u.id);
        alerts.removeIf(a -> g.id.equals(places.get(a.placeId).groupId) && (a.watcher.equals(u.id) || a.target.equals(u.id)));
    }

    private void deleteGroup(Group g) {
        groups.remove(g.id);
        for (Place p : new ArrayList<>(places.values())) if (p.groupId.equals(g.id)) placeChanged(places.remove(p.id), false);
    }

    // endregion

    // region PlacesService

    private void places() {
        on("Place/GetIsCreatePlaceFree", r -> me(r).placesCreated == 0);
        on("Place/Create", r -> {
            User u = me(r);
            Group g = memberGroup(r, u);
            int cost = u.placesCreated == 0 ? 0 : charge(u, "PlaceCreate");
            Place p = new Place();
            p.id = nextId("p");
            p.groupId = g.id;
            p.userId = u.id;
            readPlace(p, r);
            places.put(p.id, p);
            u.placesCreated++;
            groupChanged(g, u);
            return m("Group", groupData(g, u), "CreditVariation", variation(u, cost));
        });
        act("Place/Edit", r -> {
            User u = me(r);
            Place p = editablePlace(r, u);
            readPlace(p, r);
            placeChanged(p, true);
            groupChanged(groups.get(p.groupId), u);
        });
        act("Place/Delete", r -> {
            User u = me(r);
            Place p = editablePlace(r, u);
            places.remove(p.id);
            placeChanged(p, false);
            groupChanged(groups.get(p.groupId), u);
        });
        act("Place/SetAlert", r -> {
            User u = me(r);
            Place p = places.get(r.s("PlaceId"));
            if (p == null) throw new Fail(404);
            Group g = groups.get(p.groupId);
            User t = user(r.s("UserId"));
            if (!isMember(g, u) || !isMember(g, t)) throw new Fail(404);
            Alert a = null;
            for (Alert x : alerts) if (x.watcher.equals(u.id) && x.target.equals(t.id) && x.placeId.equals(p.id)) a = x;
            if (a == null) {
                a = new Alert();
                a.watcher = u.id;
                a.target = t.id;
                a.placeId = p.id;
                alerts.add(a);
            }
            a.in = r.b("AlertIn");
            a.out = r.b("AlertOut");
            if (!a.in && !a.out) alerts.remove(a);
            boolean watched = false;
            for (Alert x : alerts) watched |= x.target.equals(t.id) && x.placeId.equals(p.id);
            pushPlace(t, p, watched);
        });
        act("Place/ActivateAlert", r -> {
            User u = me(r);
            Place p = places.get(r.s("PlaceId"));
            if (p == null) throw new Fail(404);
            boolean in = r.b("AlertIn");
            for (Alert a : alerts) {
                if (!a.target.equals(u.id) || !a.placeId.equals(p.id) || !(in ? a.in : a.out)) continue;
                User w = users.get(a.watcher);
                notice(w, in ? 9 : 10, u.name, p.name, u.avatarUrl);
                push(w, in ? 12 : 13, u.name + (in ? " arrived at " : " left ") + p.name);
            }
        });
        on("User/MonitoredPlaces", r -> monitoredPlaces(me(r)));
    }

    private void readPlace(Place p, Req r) {
        p.name = r.s("Name");
        p.address = r.s("Address");
        p.lat = r.d("Latitude");
        p.lng = r.d("Longitude");
        p.radius = r.i("Radius");
    }

    /** A place the user may change: one they made or one of a group they own. */
    private Place editablePlace(Req r, User u) {
        Place p = places.get(r.s("PlaceId"));
        if (p == null || !(p.userId.equals(u.id) || groups.get(p.groupId).owner.equals(u.id))) throw new Fail(404);
        return p;
    }

    /** Tells every user monitored at p to add/update or remove its geofence (push type 14). */
    private void placeChanged(Place p, boolean add) {
        Set<String> targets = new HashSet<>();
        for (Alert a : alerts) if (a.placeId.equals(p.id)) targets.add(a.target);
        if (!add) alerts.removeIf(a -> a.placeId.equals(p.id));
        for (String id : targets) pushPlace(users.get(id), p, add);
    }

    private void pushPlace(User to, Place p, boolean add) {
        push(to, 14, null, add ? "1" : "0", p.id, String.valueOf(p.lat), String.valueOf(p.lng), String.valueOf(p.radius));
    }

    // endregion

    // region CreditsService and LogService

    private void credits() {
        on("Credits/GetConfiguration", r -> CREDITS);
        on("Credits/SavePurchase", r -> {
            User u = me(r);
            Integer pack = CREDITS.get("WayoCredits" + r.i("PurchaseType"));
            if (pack == null || r.s("PurchaseReceipt") == null) throw new Fail(400);
            u.credits += pack;
            return variation(u, pack);
        });
        on("Credits/RequestTelemetry", r -> {
            User u = me(r);
            return variation(u, charge(u, "Telemetry"));
        });
        act("Log/SaveLog", r -> {
            for (String line : r.list("Log")) me(r).logs.add(line);
        });
    }

    // endregion

    // region Google geocoding and directions

    private void google() {
        // Unlike Google's Geocoding API, no key is checked, and an address is matched only as a
        // case-insensitive substring of the joined fields of the points from points.json, with
        // every match returned unranked; Google geocodes free text and ranks what it finds.
        routes.put("/maps/api/geocode/json", r -> {
            List<Object> results = new ArrayList<>();
            String address = r.s("address");
            if (address != null) {
                // Address search: every named point whose address contains the text.
                if (address.trim().isEmpty()) return m("results", results, "status", "INVALID_REQUEST");
                for (Map<String, Object> p : points) {
                    Map<String, Object> result = geocodeResult(p);
                    if (((String) result.get("formatted_address")).toLowerCase().contains(address.trim().toLowerCase())) results.add(result);
                }
                return m("results", results, "status", results.isEmpty() ? "ZERO_RESULTS" : "OK");
            }
            double[] at = latLng(r.s("latlng"));
            if (at == null) return m("results", new ArrayList<>(), "status", "INVALID_REQUEST");
            Map<String, Object> best = nearest(points, at[0], at[1]);
            // Reverse geocoding here gives at most one result, the nearest point, and ZERO_RESULTS
            // past GEOCODE_KM, while Google usually returns several results of different types
            // (street address, locality, country and so on) for one location.
            if (best == null || km(at[0], at[1], num(best, "lat"), num(best, "lng")) > GEOCODE_KM) return m("results", new ArrayList<>(), "status", "ZERO_RESULTS");
            return m("results", Collections.singletonList(geocodeResult(best)), "status", "OK");
        });
        // The route is a straight great-circle line between the stops at a fixed speed, not
        // Google's routing along roads or paths, and no key is checked.
        routes.put("/maps/api/directions/json", r -> {
            String mode = r.s("mode") == null ? "driving" : r.s("mode");
            // Transit mode gets kmh 0 and so INVALID_REQUEST here, though Google answers transit
            // requests.
            double kmh = mode.equals("driving") ? 40 : mode.equals("bicycling") ? 15 : mode.equals("walking") ? 5 : 0;
            List<double[]> stops = new ArrayList<>();
            stops.add(latLng(r.s("origin")));
            // Google applies optimize:true to reorder the waypoints and reports the new order as
            // waypoint_order; here that segment is only skipped and the given order kept. A via:
            // waypoint here becomes a full stop that starts a new leg, where Google routes through
            // it without splitting the leg.
            for (String w : r.s("waypoints") == null ? new String[0] : r.s("waypoints").split("\\|")) if (!w.startsWith("optimize:")) stops.add(latLng(w.replace("via:", "")));
            stops.add(latLng(r.s("destination")));
            // Every stop must be a lat,lng pair; a place name or address, which Google would
            // geocode, fails latLng here and gives INVALID_REQUEST.
            if (kmh == 0 || stops.contains(null)) return m("routes", new ArrayList<>(), "status", "INVALID_REQUEST");
            List<Object> legs = new ArrayList<>();
            for (int i = 1; i < stops.size(); i++) {
                double[] a = stops.get(i - 1), b = stops.get(i);
                double meters = km(a[0], a[1], b[0], b[1]) * 1000;
                long seconds = Math.round(meters / (kmh / 3.6));
                // The units parameter is not read, so distances are always metric, while Google
                // gives miles and feet for units=imperial.
                Object dist = m("text", meters < 1000 ? Math.round(meters) + " m" : String.format("%.1f km", meters / 1000), "value", Math.round(meters));
                Object dur = m("text", duration(seconds), "value", seconds);
                Object step = m("polyline", m("points", polyline(stops.subList(i - 1, i + 1))));
                legs.add(m("distance", dist, "duration", dur, "start_location", m("lat", a[0], "lng", a[1]),
                        "end_location", m("lat", b[0], "lng", b[1]), "steps", Collections.singletonList(step)));
            }
            Object route = m("legs", legs, "overview_polyline", m("points", polyline(stops)));
            return m("routes", Collections.singletonList(route), "status", "OK");
        });
    }

    /** A geocoding result of a named point: its fields as address components, joined as the address. */
    static Map<String, Object> geocodeResult(Map<String, Object> point) {
        List<Object> components = new ArrayList<>();
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, Object> e : point.entrySet()) {
            if (e.getKey().equals("lat") || e.getKey().equals("lng")) continue;
            // The types list holds the point's own field name, whatever that is, rather than a
            // type from Google's set of address component types.
            components.add(m("long_name", e.getValue(), "short_name", e.getValue(), "types", Collections.singletonList(e.getKey())));
            names.add(String.valueOf(e.getValue()));
        }
        // A result has no place_id, and its geometry has no viewport or location_type, all of
        // which Google's results carry.
        return m("address_components", components, "formatted_address", String.join(", ", names),
                "geometry", m("location", m("lat", point.get("lat"), "lng", point.get("lng"))), "types", Collections.singletonList("street_address"));
    }

    static double[] latLng(String s) {
        try {
            String[] p = s.split(",");
            return new double[]{Double.parseDouble(p[0].trim()), Double.parseDouble(p[1].trim())};
        } catch (RuntimeException e) {
            return null;
        }
    }

    static double num(Map<String, Object> m, String k) {
        return ((Number) m.get(k)).doubleValue();
    }

    static Map<String, Object> nearest(List<Map<String, Object>> data, double lat, double lng) {
        Map<String, Object> best = null;
        double bestKm = Double.MAX_VALUE;
        for (Map<String, Object> p : data) {
            double d = km(lat, lng, num(p, "lat"), num(p, "lng"));
            if (d < bestKm) {
                bestKm = d;
                best = p;
            }
        }
        return best;
    }

    /** Google's duration text, e.g. "1 min", "25 mins", "1 hour 5 mins". */
    static String duration(long seconds) {
        long min = Math.max(1, Math.round(seconds / 60.0)), h = min / 60;
        min %= 60;
        String mins = min + (min == 1 ? " min" : " mins");
        return h == 0 ? mins : h + (h == 1 ? " hour" : " hours") + (min == 0 ? "" : " " + mins);
    }

    /** Google's encoded polyline of the points. */
    static String polyline(List<double[]> pts) {
        StringBuilder sb = new StringBuilder();
        long pLat = 0, pLng = 0;
        for (double[] p : pts) {
            long lat = Math.round(p[0] * 1e5), lng = Math.round(p[1] * 1e5);
            encode(sb, lat - pLat);
            encode(sb, lng - pLng);
            pLat = lat;
            pLng = lng;
        }
        return sb.toString();
    }

    private static void encode(StringBuilder sb, long v) {
        v = v < 0 ? ~(v << 1) : v << 1;
        while (v >= 0x20) {
            sb.append((char) ((0x20 | (v & 0x1f)) + 63));
            v >>= 5;
        }
        sb.append((char) (v + 63));
    }

    // endregion

    // region weather

    /** Current weather of the nearest data point; temperature in Celsius for units=metric, else Kelvin. */
    private Object weather(Req r) {
        // Only lat and lon locate the place here, and a missing or bad one gives 400; no appid key
        // is checked. The real weather API also takes a city name, id or zip, and it answers 401
        // without a valid key.
        double lat = r.d("lat"), lon = r.d("lon");
        Map<String, Object> w = nearest(weather, lat, lon);
        if (w == null) throw new Fail(404);
        // Any units value other than metric gives Kelvin here, imperial included, while the real
        // service gives Fahrenheit for units=imperial.
        double temp = num(w, "temp") + ("metric".equals(r.s("units")) ? 0 : 273.15);
        // The answer holds only coord, name, main (temp, pressure, humidity), wind.speed and cod;
        // the real service also sends a weather array with the condition and its icon, plus sys,
        // dt and other fields.
        return m("coord", m("lat", lat, "lon", lon), "name", w.get("name"), "main", m("temp", Math.round(temp * 100) / 100.0,
                "pressure", w.get("pressure"), "humidity", w.get("humidity")), "wind", m("speed", w.get("wind")), "cod", 200);
    }

    // endregion
}

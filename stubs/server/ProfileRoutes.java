package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the profile calls and the chat member directory.
 * Members are the "users" of data/accounts.json (name, e-mail, phone, state, city,
 * "status" 1 while the account is active); the rest of a profile is kept in "profile_details"
 * (data/profile.json) under the same userid. A member's picture is stored with
 * store.putFile("profilepic/" + userid + ".jpg") and served at /media/profilepic/{userid}.jpg.
 */
final class ProfileRoutes {

    /** Profile fields kept in "profile_details": request header -> key. */
    private static final String[][] DETAIL_HEADERS = {{"X-MOB", "mobile"}, {"X-AD", "address"},
            {"X-HA", "affiliation"}, {"X-SP", "speciality"}};
    /** Profile fields kept in the member's "users" entry: request header -> key. */
    private static final String[][] USER_HEADERS = {{"X-FN", "fname"}, {"X-LN", "lname"},
            {"X-EM", "email"}, {"X-PH", "phone"}, {"X-ST", "state"}, {"X-CT", "city"}};

    private ProfileRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // A member's profile
        server.route("GET", "/api/users/{userid}/profile", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject user = store.find("users", "userid", request.param("userid"));
                if (user == null) return Response.status(404, "no member " + request.param("userid"));
                return Response.json(profile(store, user));
            }
        });

        // Update with a picture: the JPEG is the multipart part "fileContents" (the request's
        // Content-Type is image/jpg; Request.parts() reads the boundary from the body's first line).
        server.route("POST", "/api/users/{userid}/profile", request -> {
            if (store.refused(request)) return Response.unauthorized();
            Request.Part picture = request.part("fileContents");
            if (picture == null || picture.data.length == 0) return Response.status(400, "no picture");
            return update(store, request, picture.data);
        });

        // Update without a picture
        server.route("POST", "/api/users/{userid}/profile/noimage", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return update(store, request, null);
        });

        // Active members changed after X-TIME ("" before the first call), oldest change first
        server.route("GET", "/api/chat/members", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String since = text(request.header("X-TIME"));
            List<JSONObject> members = new ArrayList<>();
            synchronized (store) {
                JSONArray users = store.list("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (active(user) && details(store, user).optString("modifiedtime").compareTo(since) > 0) {
                        members.add(member(store, user));
                    }
                }
            }
            members.sort((a, b) -> a.optString("modifiedtime").compareTo(b.optString("modifiedtime")));
            return Response.json(new JSONArray(members));
        });

        // Members whose account is no longer active
        server.route("GET", "/api/chat/members/removed", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray users = store.list("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = users.getJSONObject(i);
                    if (!active(user)) out.put(new JSONObject().put("userid", user.getString("userid")));
                }
            }
            return Response.json(out);
        });
    }

    /** Keeps the fields the app sent (a missing header keeps the stored value) and the picture. */
    private static Response update(Store store, Request request, byte[] picture) throws Exception {
        synchronized (store) {
            JSONObject user = store.find("users", "userid", request.param("userid"));
            if (user == null) return Response.status(404, "no member " + request.param("userid"));
            JSONObject details = details(store, user);
            for (String[] h : USER_HEADERS) {
                if (request.header(h[0]) != null) user.put(h[1], request.header(h[0]).trim());
            }
            for (String[] h : DETAIL_HEADERS) {
                if (request.header(h[0]) != null) details.put(h[1], request.header(h[0]).trim());
            }
            if (picture != null) {
                store.putFile("profilepic/" + user.getString("userid") + ".jpg", picture);
                // A new query each time, so the app's image cache fetches the new picture.
                details.put("profilepic", "/media/profilepic/" + user.getString("userid") + ".jpg?v=" + store.nextId());
            }
            details.put("modifiedtime", now());
            return Response.json(new JSONObject().put("status", true)
                    .put("profilepic", picture(details)));
        }
    }

    /** A member's profile object: every key the profile screens read, "" when empty. */
    private static JSONObject profile(Store store, JSONObject user) throws Exception {
        JSONObject details = details(store, user);
        String first = user.optString("fname");
        String last = user.optString("lname");
        return new JSONObject()
                .put("userid", user.getString("userid"))
                .put("firstname", first)
                .put("lastname", last)
                .put("name", (first + " " + last).trim())
                .put("email", user.optString("email"))
                .put("phone", user.optString("phone"))
                .put("mobile", details.optString("mobile"))
                .put("address", details.optString("address"))
                .put("affiliation", details.optString("affiliation"))
                .put("speciality", details.optString("speciality"))
                .put("state", user.optString("state"))
                .put("city", user.optString("city"))
                .put("profilepic", picture(details));
    }

    /** A member directory element; the member's web id serves as both his chat id and his profile id. */
    private static JSONObject member(Store store, JSONObject user) throws Exception {
        JSONObject details = details(store, user);
        return new JSONObject()
                .put("userid", user.getString("userid"))
                .put("id", user.getString("userid"))
                .put("firstname", user.optString("fname"))
                .put("lastname", user.optString("lname"))
                .put("speciality", details.optString("speciality"))
                .put("city", user.optString("city"))
                .put("state", user.optString("state"))
                .put("userstatus", details.optString("userstatus", "true"))
                .put("color", details.optInt("color"))
                .put("modifiedtime", details.optString("modifiedtime"))
                .put("profilepic", picture(details));
    }

    /** The member's "profile_details" entry, made when he has none yet. */
    private static JSONObject details(Store store, JSONObject user) throws Exception {
        JSONObject details = store.find("profile_details", "userid", user.getString("userid"));
        if (details == null) {
            details = new JSONObject().put("userid", user.getString("userid")).put("modifiedtime", now());
            store.list("profile_details").put(details);
        }
        return details;
    }

    /** A modifiedtime: sortable as text. */
    private static String now() {
        return new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date());
    }

    private static String picture(JSONObject details) {
        String path = details.optString("profilepic");
        return path.isEmpty() ? "" : BackendServer.base() + path;
    }

    private static boolean active(JSONObject user) {
        return user.optInt("status", 1) == 1;
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }
}

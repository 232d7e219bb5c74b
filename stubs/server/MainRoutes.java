package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the main screen's calls: the member's
 * status and picture, the announcements that the notifications screen lists, the version check,
 * feedback messages and the device's push id. Data: data/main.json ("app_version", "announcements";
 * feedback is kept in "feedback_messages", push ids in "gcm_ids"). Members are the "users" of
 * data/accounts.json, active while their "status" is 1.
 */
final class MainRoutes {

    private MainRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // The member's status: who he is, his picture and whether his account is active
        server.route("GET", "/api/users/{userid}/status", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject user = store.find("users", "userid", request.param("userid"));
                if (user == null) return Response.status(404, "no member " + request.param("userid"));
                JSONObject details = store.find("profile_details", "userid", user.getString("userid"));
                String picture = details == null ? "" : details.optString("profilepic");
                return Response.json(new JSONObject()
                        .put("userid", user.getString("userid"))
                        .put("name", (user.optString("fname") + " " + user.optString("lname")).trim())
                        .put("profilepic", picture.isEmpty() ? "" : BackendServer.base() + picture)
                        .put("isuseractive", active(user)));
            }
        });

        // The member's picture: the one he uploaded, else a shipped one, else none
        server.route("GET", "/api/users/{userid}/profilepic", request ->
                MediaRoutes.serve(store, "profilepic/" + request.param("userid") + ".jpg"));

        // The announcements, newest first
        server.route("GET", "/api/announcements", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONArray all = store.list("announcements");
                JSONArray answer = new JSONArray();
                for (int i = all.length() - 1; i >= 0; i--) {
                    answer.put(all.getJSONObject(i));
                }
                return Response.json(answer);
            }
        });

        // Is the member still active, and which app version is current
        server.route("GET", "/api/users/{userid}/version", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject user = store.find("users", "userid", request.param("userid"));
                JSONObject version = store.object("app_version");
                return Response.json(new JSONObject()
                        .put("isuseractive", user != null && active(user))
                        .put("currentversion", version.getString("currentversion"))
                        .put("appversioncode", version.getInt("appversioncode"))
                        .put("isupdaterequired", version.getBoolean("isupdaterequired"))
                        .put("appversionname", version.getString("appversionname")));
            }
        });

        // A feedback message {"message": text}; an empty one is refused
        server.route("POST", "/api/users/{userid}/message", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String message = request.body.length == 0 ? "" : request.json().optString("message").trim();
            if (message.isEmpty()) return Response.status(400, "empty message");
            synchronized (store) {
                if (store.find("users", "userid", request.param("userid")) == null) {
                    return Response.status(404, "no member " + request.param("userid"));
                }
                store.list("feedback_messages").put(new JSONObject()
                        .put("messageid", store.nextId())
                        .put("userid", request.param("userid"))
                        .put("message", message)
                        .put("date", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date())));
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // The device's push id for the member; sending the same id again changes nothing
        server.route("GET", "/api/users/{userid}/gcm/{gcmid}", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String userid = request.param("userid");
            String gcmid = request.param("gcmid");
            if (gcmid.isEmpty()) return Response.json(new JSONObject().put("status", false));
            synchronized (store) {
                if (store.find("users", "userid", userid) == null) {
                    return Response.json(new JSONObject().put("status", false));
                }
                JSONArray ids = store.list("gcm_ids");
                boolean known = false;
                for (int i = 0; i < ids.length(); i++) {
                    JSONObject o = ids.getJSONObject(i);
                    known |= userid.equals(o.optString("userid")) && gcmid.equals(o.optString("gcmid"));
                }
                if (!known) {
                    ids.put(new JSONObject().put("userid", userid).put("gcmid", gcmid));
                }
            }
            return Response.json(new JSONObject().put("status", true));
        });
    }

    private static boolean active(JSONObject user) {
        return user.optInt("status", 1) == 1;
    }
}

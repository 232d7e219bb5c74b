package server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the old collab'd calls: the member
 * directory, cases shared with a member and the collab'd groups. Members are the "users" of
 * data/accounts.json ("status" 1 while active) with their "profile_details"; cases are the "cases"
 * of data/cases.json. data/old.json holds "old_shares" ({postid, shareid, isgroup, shareddate}:
 * a case made visible to a member, or to a group's members) and "old_groups" ({groupid, groupname,
 * owner, profilepic, createddate, users: [userid]}). A group's picture is kept with
 * store.putFile("groups/" + name) and served at /media/groups/{name}.
 */
final class OldRoutes {

    private OldRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // The active members.
        server.route("GET", "/api/directory", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray users = store.list("users");
                for (int i = 0; i < users.length(); i++) {
                    if (active(users.getJSONObject(i))) out.put(member(store, users.getJSONObject(i)));
                }
            }
            return Response.json(out);
        });

        // The members whose account is no longer active.
        server.route("GET", "/api/directory/deleted", request -> {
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

        // Makes the case visible to a member (or a group); sharing it again changes nothing.
        server.route("GET", "/api/cases/{postid}/share", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String postId = request.param("postid");
            String shareId = request.param("shareid");
            boolean isGroup = "true".equals(request.param("isgroup"));
            synchronized (store) {
                if (store.find("cases", "postid", postId) == null) return Response.status(404, "no case " + postId);
                if (store.find(isGroup ? "old_groups" : "users", isGroup ? "groupid" : "userid", shareId) == null) {
                    return Response.status(404, "no " + (isGroup ? "group " : "member ") + shareId);
                }
                if (share(store, postId, shareId, isGroup) == null) {
                    store.list("old_shares").put(new JSONObject().put("postid", Integer.parseInt(postId))
                            .put("shareid", shareId).put("isgroup", isGroup)
                            .put("shareddate", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date())));
                }
            }
            return Response.json(new JSONObject().put("message", "Case shared"));
        });

        // The cases shared with the member, directly or through one of his groups, newest
        // share first.
        server.route("GET", "/api/users/{userid}/posts", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String userId = request.param("userid");
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray shares = store.list("old_shares");
                for (int i = shares.length() - 1; i >= 0; i--) {
                    JSONObject shared = shares.getJSONObject(i);
                    boolean forMe = shared.getBoolean("isgroup")
                            ? inGroup(store.find("old_groups", "groupid", shared.getString("shareid")), userId)
                            : shared.getString("shareid").equals(userId);
                    JSONObject found = store.find("cases", "postid", shared.get("postid"));
                    if (!forMe || found == null) continue;
                    JSONObject owner = store.find("users", "userid", found.getString("userid"));
                    JSONArray files = new JSONArray(found.getJSONArray("fileslist").toString());
                    for (int f = 0; f < files.length(); f++) {
                        files.getJSONObject(f).put("fileurl", BackendServer.absolute(files.getJSONObject(f).getString("fileurl")));
                    }
                    out.put(new JSONObject()
                            .put("postid", found.getInt("postid"))
                            .put("username", owner == null ? "" : name(owner))
                            .put("age", found.getInt("age"))
                            .put("description", found.getString("description"))
                            .put("diagnosis", found.getString("diagnosis"))
                            .put("sex", found.getString("sex"))
                            .put("shareddate", shared.getString("shareddate"))
                            .put("fileslist", files)
                            .put("commentlist", new JSONArray())
                            .put("profilepic", owner == null ? "" : picture(store, owner)));
                }
            }
            return Response.json(out);
        });

        // A new group with the member as owner and first member; the picture is the multipart
        // part "fileContents".
        server.route("POST", "/api/users/{userid}/groups/create", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String groupName = request.param("groupname") == null ? "" : request.param("groupname").trim();
            Request.Part part = request.part("fileContents");
            if (groupName.isEmpty()) return Response.status(400, "no groupname");
            if (part == null || part.data.length == 0) return Response.status(400, "no fileContents");
            int groupId;
            synchronized (store) {
                if (store.find("users", "userid", request.param("userid")) == null) {
                    return Response.status(404, "no member " + request.param("userid"));
                }
                groupId = store.nextId();
                String name = request.param("filename") == null ? part.filename : request.param("filename");
                name = groupId + (name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "");
                store.putFile("groups/" + name, part.data);
                store.list("old_groups").put(new JSONObject()
                        .put("groupid", groupId)
                        .put("groupname", groupName)
                        .put("owner", request.param("userid"))
                        .put("profilepic", "/media/groups/" + name)
                        .put("createddate", new SimpleDateFormat("MM/dd/yyyy").format(new Date()))
                        .put("users", new JSONArray().put(request.param("userid"))));
            }
            return Response.json(new JSONObject().put("groupid", String.valueOf(groupId)));
        });

        // Adds the member to the group (already in it: nothing to do).
        server.route("GET", "/api/groups/{groupid}/users/{userid}/add", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject group = store.find("old_groups", "groupid", request.param("groupid"));
                JSONObject user = store.find("users", "userid", request.param("userid"));
                if (group == null) return Response.status(404, "no group " + request.param("groupid"));
                if (user == null) return Response.status(404, "no member " + request.param("userid"));
                if (inGroup(group, request.param("userid"))) {
                    return Response.json(new JSONObject().put("message", name(user) + " is already in the group"));
                }
                group.getJSONArray("users").put(request.param("userid"));
                return Response.json(new JSONObject().put("message", name(user) + " added to the group"));
            }
        });

        // Takes the member out of the group (not in it: nothing to do).
        server.route("GET", "/api/groups/{groupid}/users/{userid}/remove", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject group = store.find("old_groups", "groupid", request.param("groupid"));
                if (group == null) return Response.status(404, "no group " + request.param("groupid"));
                JSONArray users = group.getJSONArray("users");
                for (int i = users.length() - 1; i >= 0; i--) {
                    if (users.getString(i).equals(request.param("userid"))) users.remove(i);
                }
            }
            return Response.json(new JSONObject().put("message", "user removed from group"));
        });

        // The group's members.
        server.route("GET", "/api/groups/{groupid}/users", request -> {
            if (store.refused(request)) return Response.unauthorized();
            List<JSONObject> members = new ArrayList<>();
            synchronized (store) {
                JSONObject group = store.find("old_groups", "groupid", request.param("groupid"));
                if (group == null) return Response.status(404, "no group " + request.param("groupid"));
                JSONArray users = group.getJSONArray("users");
                for (int i = 0; i < users.length(); i++) {
                    JSONObject user = store.find("users", "userid", users.getString(i));
                    if (user != null) members.add(member(store, user));
                }
            }
            return Response.json(new JSONArray(members));
        });
    }

    /** A directory entry: every key DBAdapter and DirectoryModelWrapper read. */
    private static JSONObject member(Store store, JSONObject user) throws Exception {
        JSONObject details = store.find("profile_details", "userid", user.getString("userid"));
        return new JSONObject()
                .put("userid", user.getString("userid"))
                .put("name", name(user))
                .put("firstname", user.optString("fname"))
                .put("lastname", user.optString("lname"))
                .put("profilepic", picture(store, user))
                .put("city", user.optString("city"))
                .put("speciality", details == null ? "" : details.optString("speciality"));
    }

    private static String name(JSONObject user) {
        return (user.optString("fname") + " " + user.optString("lname")).trim();
    }

    private static String picture(Store store, JSONObject user) {
        JSONObject details = store.find("profile_details", "userid", user.optString("userid"));
        return details == null ? "" : BackendServer.absolute(details.optString("profilepic"));
    }

    private static JSONObject share(Store store, String postId, String shareId, boolean isGroup) throws Exception {
        JSONArray shares = store.list("old_shares");
        for (int i = 0; i < shares.length(); i++) {
            JSONObject shared = shares.getJSONObject(i);
            if (shared.getString("postid").equals(postId) && shared.getString("shareid").equals(shareId)
                    && shared.getBoolean("isgroup") == isGroup) {
                return shared;
            }
        }
        return null;
    }

    private static boolean inGroup(JSONObject group, String userId) throws Exception {
        if (group == null) return false;
        JSONArray users = group.getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getString(i).equals(userId)) return true;
        }
        return false;
    }

    private static boolean active(JSONObject user) {
        return user.optInt("status", 1) == 1;
    }
}

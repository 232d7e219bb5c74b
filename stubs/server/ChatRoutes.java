/*
 * Registers the chat routes on the server; the routes that read or change the store's collections
 * do so inside a block synchronized on that store, and dates leave as MM/dd/yyyy hh:mm:ss a in UTC
 * through time(). Messages, notification pushes and delivery pushes are stored only once per chat
 * id, and group members once per group and user.
 */
package server;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the chat side-calls (the member
 * directory is in ProfileRoutes), answered from data/chat.json:
 * "chat_groups" ({groupid, groupname, groupdesc, groupadmin, grouppic, createdat}),
 * "chat_group_users" ({groupid, userid, isadmin}), "chat_group_chats" (the copies of group
 * messages: {lrid, chatid, groupid, content, fromuser, imageid, caseid, hasimage, hascase,
 * chattime}), "chat_images" ({fileid, userid, uid}), "chat_notifications" (pushes owed to offline
 * members: {to, from, fromid, message, chatid}) and "chat_deliveries" ({from, chatid}). Cases
 * attached to chats are the "cases" of CaseRoutes. Times go out as MM/dd/yyyy hh:mm:ss a in UTC.
 * Group pictures are kept with store.putFile("chatgroups/" + name), chat pictures with
 * store.putFile("chatimages/" + fileid + ".jpg").
 */
final class ChatRoutes {

    private ChatRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // The member's groups with their members.
        server.route("GET", "/api/chat/users/{userid}/groups", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String userId = request.param("userid");
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray groups = store.list("chat_groups");
                for (int i = 0; i < groups.length(); i++) {
                    JSONObject group = groups.getJSONObject(i);
                    String groupId = group.getString("groupid");
                    if (!isMember(store, groupId, userId)) continue;
                    JSONObject sent = new JSONObject();
                    sent.put("groupid", groupId);
                    sent.put("groupname", group.getString("groupname"));
                    sent.put("groupdesc", group.getString("groupdesc"));
                    sent.put("groupadmin", group.getString("groupadmin"));
                    sent.put("grouppic", BackendServer.absolute(group.getString("grouppic")));
                    sent.put("createdat", time(group.getLong("createdat")));
                    JSONArray users = new JSONArray();
                    JSONArray members = store.list("chat_group_users");
                    for (int m = 0; m < members.length(); m++) {
                        JSONObject member = members.getJSONObject(m);
                        if (member.getString("groupid").equals(groupId)) {
                            users.put(new JSONObject().put("userid", member.getString("userid")).put("groupid", groupId));
                        }
                    }
                    sent.put("groupusers", users);
                    out.put(sent);
                }
            }
            return Response.json(out);
        });

        // The messages posted to the member's groups by others after "after", oldest first.
        server.route("GET", "/api/chat/users/{userid}/groupchats", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String userId = request.param("userid");
            String after = request.param("after");
            long last = after != null && after.matches("\\d+") ? Long.parseLong(after) : 0;
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray chats = store.list("chat_group_chats");
                for (int i = 0; i < chats.length(); i++) {
                    JSONObject chat = chats.getJSONObject(i);
                    if (chat.getLong("lrid") <= last || chat.getString("fromuser").equals(userId)
                            || !isMember(store, chat.getString("groupid"), userId)) {
                        continue;
                    }
                    JSONObject sent = new JSONObject(chat.toString());
                    sent.put("touser", userId);
                    sent.put("chattime", time(chat.getLong("chattime")));
                    sent.put("lrid", String.valueOf(chat.getLong("lrid")));
                    out.put(sent);
                }
            }
            return Response.json(out);
        });

        // The case attached to a chat.
        server.route("GET", "/api/chat/cases/{id}", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject found = store.find("cases", "postid", request.param("id"));
                if (found == null) return Response.status(404, "no case " + request.param("id"));
                JSONObject sent = new JSONObject();
                sent.put("postid", String.valueOf(found.get("postid")));
                sent.put("age", String.valueOf(found.get("age")));
                sent.put("sex", found.getString("sex"));
                sent.put("description", found.getString("description"));
                JSONArray files = new JSONArray();
                JSONArray stored = found.getJSONArray("fileslist");
                for (int i = 0; i < stored.length(); i++) {
                    JSONObject file = stored.getJSONObject(i);
                    files.put(new JSONObject().put("fileid", file.getString("fileid"))
                            .put("fileurl", BackendServer.absolute(file.getString("fileurl"))));
                }
                sent.put("fileslist", files);
                return Response.json(sent);
            }
        });

        // Creates the group (its admin is "groupadmin") or changes its name and description.
        server.route("POST", "/api/chat/groups", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONObject body = request.json();
            String groupId = body.optString("groupid");
            if (groupId.isEmpty()) return Response.status(400, "no groupid");
            synchronized (store) {
                JSONObject group = store.find("chat_groups", "groupid", groupId);
                if (group == null) {
                    String admin = body.optString("groupadmin");
                    if (admin.isEmpty()) return Response.status(404, "no group " + groupId);
                    group = new JSONObject();
                    group.put("groupid", groupId);
                    group.put("groupadmin", admin);
                    group.put("grouppic", "");
                    group.put("createdat", System.currentTimeMillis());
                    store.list("chat_groups").put(group);
                }
                group.put("groupname", body.optString("groupname"));
                group.put("groupdesc", body.optString("groupdesc"));
            }
            return Response.json(new JSONObject().put("status", true).put("groupid", groupId));
        });

        // Adds members to groups (a member already in the group stays once).
        server.route("POST", "/api/chat/groups/members", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray body = request.jsonArray();
            synchronized (store) {
                for (int i = 0; i < body.length(); i++) {
                    JSONObject member = body.getJSONObject(i);
                    String groupId = member.getString("groupid");
                    String userId = member.getString("userid");
                    if (!isMember(store, groupId, userId)) {
                        store.list("chat_group_users").put(new JSONObject().put("groupid", groupId)
                                .put("userid", userId).put("isadmin", member.optBoolean("isadmin")));
                    }
                }
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // The group's picture (header GRID), answered with its URL in "message".
        server.route("POST", "/api/chat/groups/pic", request -> {
            String groupId = request.header("GRID");
            Request.Part part = request.part("fileContents");
            if (groupId == null || part == null || part.data.length == 0) return Response.status(400, "no picture");
            String name;
            synchronized (store) {
                name = groupId + "-" + store.nextId() + ".jpg";
                store.putFile("chatgroups/" + name, part.data);
                JSONObject group = store.find("chat_groups", "groupid", groupId);
                if (group != null) group.put("grouppic", "/media/chatgroups/" + name);
            }
            return Response.json(new JSONObject().put("message", BackendServer.absolute("/media/chatgroups/" + name)));
        });

        // A picture sent in a chat, answered with its id in "message".
        server.route("POST", "/api/chat/images", request -> {
            if (store.refused(request)) return Response.unauthorized();
            Request.Part part = request.part("fileContents");
            if (part == null || part.data.length == 0) return Response.status(400, "no picture");
            String fileId;
            synchronized (store) {
                fileId = String.valueOf(store.nextId());
                store.putFile("chatimages/" + fileId + ".jpg", part.data);
                store.list("chat_images").put(new JSONObject().put("fileid", fileId)
                        .put("userid", text(request.header("X-USERID"))).put("uid", text(request.header("UID"))));
            }
            return Response.json(new JSONObject().put("message", fileId).put("fileid", fileId)
                    .put("fileurl", BackendServer.base() + "/PermaChatFile.aspx?fileid=" + fileId));
        });

        // A chat picture by its id.
        server.route("GET", "/PermaChatFile.aspx", request -> {
            byte[] data = store.file("chatimages/" + request.param("fileid") + ".jpg");
            return data == null ? Response.status(404, "no picture " + request.param("fileid"))
                    : Response.bytes("image/jpeg", data);
        });

        // The server's copy of a group message (sent once per chatid).
        server.route("POST", "/api/chat/groupchats", request -> {
            JSONObject body = request.json();
            String chatId = body.optString("chatid");
            if (chatId.isEmpty() || body.optString("groupid").isEmpty()) return Response.status(400, "no chatid or groupid");
            synchronized (store) {
                if (store.find("chat_group_chats", "chatid", chatId) == null) {
                    JSONObject chat = new JSONObject();
                    chat.put("lrid", store.nextId());
                    chat.put("chatid", chatId);
                    chat.put("groupid", body.getString("groupid"));
                    chat.put("content", body.optString("content"));
                    chat.put("fromuser", body.optString("fromuser"));
                    chat.put("imageid", body.optString("imageid"));
                    chat.put("caseid", body.optString("caseid"));
                    chat.put("hasimage", body.optBoolean("hasimage"));
                    chat.put("hascase", body.optBoolean("hascase"));
                    chat.put("chattime", System.currentTimeMillis());
                    store.list("chat_group_chats").put(chat);
                }
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // The member leaves the group.
        server.route("GET", "/api/chat/groups/{groupid}/leave/{userid}", request -> {
            synchronized (store) {
                removeMember(store, request.param("groupid"), request.param("userid"));
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // A member is taken out of the group.
        server.route("GET", "/api/chat/groups/{groupid}/remove/{userid}", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject group = store.find("chat_groups", "groupid", request.param("groupid"));
                if (group == null) return Response.status(404, "no group " + request.param("groupid"));
                removeMember(store, request.param("groupid"), request.param("userid"));
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // A push owed to a member who was offline when a chat was sent (once per chat).
        server.route("GET", "/api/chat/notify/{to}", request -> {
            JSONObject push = new JSONObject().put("to", request.param("to"))
                    .put("from", text(request.header("X-FROM"))).put("fromid", text(request.header("X-FROMID")))
                    .put("message", text(request.header("X-MSG"))).put("chatid", text(request.header("X-CHATID")));
            synchronized (store) {
                if (!kept(store, "chat_notifications", push)) store.list("chat_notifications").put(push);
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // The sender's push that an offline chat was delivered (once per chat).
        server.route("GET", "/api/chat/delivered/{from}", request -> {
            JSONObject push = new JSONObject().put("from", request.param("from")).put("chatid", text(request.header("X-CHATID")));
            synchronized (store) {
                if (!kept(store, "chat_deliveries", push)) store.list("chat_deliveries").put(push);
            }
            return Response.json(new JSONObject().put("status", true));
        });
    }

    /**
     * Whether a push is kept already: one with its chat id, or, when it has none, one with all
     * its values (so a retried request stores nothing new).
     */
    private static boolean kept(Store store, String collection, JSONObject push) throws Exception {
        String chatId = push.getString("chatid");
        JSONArray kept = store.list(collection);
        for (int i = 0; i < kept.length(); i++) {
            JSONObject other = kept.getJSONObject(i);
            boolean same = true;
            for (java.util.Iterator<String> keys = push.keys(); keys.hasNext(); ) {
                String key = keys.next();
                same &= push.getString(key).equals(other.optString(key));
            }
            if (chatId.isEmpty() ? same : chatId.equals(other.optString("chatid"))) return true;
        }
        return false;
    }

    private static boolean isMember(Store store, String groupId, String userId) throws Exception {
        JSONArray members = store.list("chat_group_users");
        for (int i = 0; i < members.length(); i++) {
            JSONObject member = members.getJSONObject(i);
            if (member.getString("groupid").equals(groupId) && member.getString("userid").equals(userId)) return true;
        }
        return false;
    }

    private static void removeMember(Store store, String groupId, String userId) throws Exception {
        JSONArray members = store.list("chat_group_users");
        for (int i = members.length() - 1; i >= 0; i--) {
            JSONObject member = members.getJSONObject(i);
            if (member.getString("groupid").equals(groupId) && member.getString("userid").equals(userId)) {
                members.remove(i);
            }
        }
    }

    /** The app reads chat times as MM/dd/yyyy hh:mm:ss a in UTC. */
    private static String time(long millis) {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy hh:mm:ss a", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }
}

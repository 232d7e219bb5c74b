package server;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the case calls,
 * answered from data/cases.json: "cases" (a member's cases with their fields and "fileslist" of
 * {fileid, fileurl}; file URLs are paths on this server that go out as full URLs) and
 * "case_likes" ({userid, fileid}: one entry per member who likes a picture). The photo hub is
 * every picture of the public cases. Uploaded pictures are kept with
 * store.putFile("cases/" + name) and served at /media/cases/{name}.
 */
final class CaseRoutes {

    /** Photo hub pictures per page. */
    private static final int PAGE_SIZE = 20;
    /** Case fields sent as request headers by create and update: header -> key. */
    private static final String[][] CREATE_HEADERS = {{"X-DESC", "description"}, {"X-DIAG", "diagnosis"},
            {"X-PTID", "patientid"}, {"X-REG", "region"}, {"X-EXAM", "examination"},
            {"X-INVE", "investigation"}, {"X-RESP", "response"}, {"X-INFO", "information"}};

    private CaseRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // The member's cases, newest first.
        server.route("GET", "/api/users/{userid}/cases", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(myCases(store, request.param("userid"), null));
        });

        // The member's cases whose notes, diagnosis, patient id or region contain the query.
        server.route("GET", "/api/users/{userid}/cases/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(myCases(store, request.param("userid"), request.param("q")));
        });

        // A new case without files; the fields come as headers. The app reads
        // "uploadsuccess": false as "created, no file uploaded yet".
        server.route("GET", "/api/users/{userid}/cases/create", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONObject created = new JSONObject();
            synchronized (store) {
                created.put("postid", store.nextId());
                created.put("userid", request.param("userid"));
                created.put("sex", "");
                created.put("age", 0);
                created.put("ispublic", true);
                created.put("datetime", new SimpleDateFormat("MM/dd/yyyy HH:mm:ss").format(new Date()));
                created.put("fileslist", new JSONArray());
                for (String[] field : CREATE_HEADERS) created.put(field[1], "");
                setFields(created, request);
                store.list("cases").put(created);
            }
            JSONObject reply = new JSONObject();
            reply.put("uploadsuccess", false);
            reply.put("postid", String.valueOf(created.getInt("postid")));
            return Response.json(reply);
        });

        // Changes the case's fields (headers and sex/age/public as for a new case).
        server.route("GET", "/api/cases/{postid}/update", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject found = store.find("cases", "postid", request.param("postid"));
                if (found == null) return Response.status(404, "no case " + request.param("postid"));
                setFields(found, request);
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // One picture of a case, the multipart part "fileContents".
        server.route("POST", "/api/cases/{postid}/files", request -> {
            if (store.refused(request)) return Response.unauthorized();
            Request.Part part = request.part("fileContents");
            if (part == null || part.data.length == 0) return Response.status(400, "no fileContents");
            JSONObject file = new JSONObject();
            synchronized (store) {
                JSONObject found = store.find("cases", "postid", request.param("postid"));
                if (found == null) return Response.status(404, "no case " + request.param("postid"));
                String fileId = String.valueOf(store.nextId());
                String name = request.param("filename") == null ? part.filename : request.param("filename");
                name = fileId + (name != null && name.lastIndexOf('.') >= 0 ? name.substring(name.lastIndexOf('.')) : "");
                store.putFile("cases/" + name, part.data);
                file.put("fileid", fileId);
                file.put("fileurl", "/media/cases/" + name);
                found.getJSONArray("fileslist").put(file);
            }
            return Response.json(new JSONObject().put("status", true).put("fileid", file.getString("fileid"))
                    .put("fileurl", BackendServer.absolute(file.getString("fileurl"))));
        });

        // Takes one picture off a case (already gone: nothing to do).
        server.route("GET", "/api/cases/{postid}/files/{fileid}/remove", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject found = store.find("cases", "postid", request.param("postid"));
                if (found != null) {
                    JSONArray files = found.getJSONArray("fileslist");
                    for (int i = files.length() - 1; i >= 0; i--) {
                        if (files.getJSONObject(i).getString("fileid").equals(request.param("fileid"))) {
                            files.remove(i);
                        }
                    }
                }
                store.remove("case_likes", "fileid", request.param("fileid"));
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // Deletes a case with its pictures (already gone: nothing to do).
        server.route("GET", "/api/cases/{postid}/remove", request -> {
            if (store.refused(request)) return Response.unauthorized();
            synchronized (store) {
                JSONObject found = store.find("cases", "postid", request.param("postid"));
                if (found != null) {
                    JSONArray files = found.getJSONArray("fileslist");
                    for (int i = 0; i < files.length(); i++) {
                        store.remove("case_likes", "fileid", files.getJSONObject(i).getString("fileid"));
                    }
                    store.remove("cases", "postid", request.param("postid"));
                }
            }
            return Response.json(new JSONObject().put("status", true));
        });

        // The pictures of the public cases, newest case first; "page" counts from 0 (the app
        // may send the literal ":pageid", read as 0).
        server.route("GET", "/api/users/{userid}/photohub", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String page = request.param("page");
            int from = page != null && page.matches("\\d+") ? Integer.parseInt(page) * PAGE_SIZE : 0;
            JSONArray all = photoHub(store, request.param("userid"), null);
            JSONArray out = new JSONArray();
            for (int i = from; i < all.length() && i < from + PAGE_SIZE; i++) out.put(all.get(i));
            return Response.json(out);
        });

        // The photo hub pictures whose diagnosis, notes, region or owner contain the query.
        server.route("GET", "/api/users/{userid}/photohub/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(photoHub(store, request.param("userid"), request.param("q")));
        });

        // Likes the picture for the member, or takes his like back.
        server.route("GET", "/api/users/{userid}/photohub/{fileid}/like", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String userId = request.param("userid");
            String fileId = request.param("fileid");
            synchronized (store) {
                if (publicCaseOf(store, fileId) == null) return Response.json(new JSONObject().put("status", false));
                boolean liked = likedBy(store, userId, fileId);
                if (liked) {
                    JSONArray likes = store.list("case_likes");
                    for (int i = likes.length() - 1; i >= 0; i--) {
                        JSONObject like = likes.getJSONObject(i);
                        if (like.getString("userid").equals(userId) && like.getString("fileid").equals(fileId)) {
                            likes.remove(i);
                        }
                    }
                } else {
                    store.list("case_likes").put(new JSONObject().put("userid", userId).put("fileid", fileId));
                }
                return Response.json(new JSONObject().put("status", true).put("isLiked", !liked)
                        .put("likesCount", String.valueOf(likes(store, fileId))));
            }
        });
    }

    /** Sex, age and public from the query, the other fields from the headers that are sent. */
    private static void setFields(JSONObject found, Request request) throws Exception {
        if (request.param("sex") != null) found.put("sex", request.param("sex"));
        if (request.param("age") != null) {
            found.put("age", request.param("age").matches("\\d+") ? Integer.parseInt(request.param("age")) : 0);
        }
        if (request.param("public") != null) found.put("ispublic", !"false".equals(request.param("public")));
        for (String[] field : CREATE_HEADERS) {
            if (request.header(field[0]) != null) found.put(field[1], request.header(field[0]));
        }
    }

    private static JSONArray myCases(Store store, String userId, String query) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("cases");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject found = all.getJSONObject(i);
                if (!found.getString("userid").equals(userId)) continue;
                String text = found.getString("description").replace("%0a", " ") + " " + found.getString("diagnosis")
                        + " " + found.getString("patientid") + " " + found.getString("region");
                if (!Store.matches(text, query)) continue;
                JSONObject sent = new JSONObject(found.toString());
                JSONArray files = sent.getJSONArray("fileslist");
                int likes = 0;
                for (int f = 0; f < files.length(); f++) {
                    JSONObject file = files.getJSONObject(f);
                    file.put("fileurl", BackendServer.absolute(file.getString("fileurl")));
                    likes += likes(store, file.getString("fileid"));
                }
                sent.put("likesCount", likes);
                out.put(sent);
            }
        }
        return out;
    }

    private static JSONArray photoHub(Store store, String userId, String query) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("cases");
            for (int i = all.length() - 1; i >= 0; i--) {
                JSONObject found = all.getJSONObject(i);
                if (!found.getBoolean("ispublic")) continue;
                JSONObject owner = store.find("users", "userid", found.getString("userid"));
                String ownerName = owner == null ? "" : owner.optString("fname") + " " + owner.optString("lname");
                String text = found.getString("diagnosis") + " " + found.getString("description").replace("%0a", " ")
                        + " " + found.getString("region") + " " + ownerName;
                if (!Store.matches(text, query)) continue;
                JSONObject details = store.find("profile_details", "userid", found.getString("userid"));
                String ownerPic = details == null ? "" : details.optString("profilepic");
                JSONArray files = found.getJSONArray("fileslist");
                for (int f = 0; f < files.length(); f++) {
                    String fileId = files.getJSONObject(f).getString("fileid");
                    JSONObject picture = new JSONObject();
                    picture.put("fileid", fileId);
                    picture.put("doctorid", found.getString("userid"));
                    picture.put("pic", BackendServer.absolute(files.getJSONObject(f).getString("fileurl")));
                    picture.put("doctorpic", ownerPic.isEmpty() ? "" : BackendServer.absolute(ownerPic));
                    picture.put("doctorname", ownerName);
                    picture.put("diagnosis", found.getString("diagnosis"));
                    picture.put("description", found.getString("description"));
                    picture.put("isLiked", likedBy(store, userId, fileId));
                    picture.put("likesCount", String.valueOf(likes(store, fileId)));
                    picture.put("postdate", found.getString("datetime"));
                    picture.put("metadata", found.getInt("age") + " year old, " + found.getString("sex"));
                    out.put(picture);
                }
            }
        }
        return out;
    }

    /** The public case holding the picture, or null. */
    private static JSONObject publicCaseOf(Store store, String fileId) throws Exception {
        JSONArray all = store.list("cases");
        for (int i = 0; i < all.length(); i++) {
            JSONObject found = all.getJSONObject(i);
            JSONArray files = found.getJSONArray("fileslist");
            for (int f = 0; f < files.length(); f++) {
                if (found.getBoolean("ispublic") && files.getJSONObject(f).getString("fileid").equals(fileId)) {
                    return found;
                }
            }
        }
        return null;
    }

    private static int likes(Store store, String fileId) throws Exception {
        int count = 0;
        JSONArray likes = store.list("case_likes");
        for (int i = 0; i < likes.length(); i++) {
            if (likes.getJSONObject(i).getString("fileid").equals(fileId)) count++;
        }
        return count;
    }

    private static boolean likedBy(Store store, String userId, String fileId) throws Exception {
        JSONArray likes = store.list("case_likes");
        for (int i = 0; i < likes.length(); i++) {
            JSONObject like = likes.getJSONObject(i);
            if (like.getString("userid").equals(userId) && like.getString("fileid").equals(fileId)) return true;
        }
        return false;
    }
}

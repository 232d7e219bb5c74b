package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the video diary calls, answered from data/video.json: "video_subcategories" (videosubcatid,
 * videosubcatname, startingletter) and "videos" (videoid, videosubcatid, videotitle, videoauthor,
 * videodescription, videoduration, videothumbnail and videourl, the last two paths on this server
 * that go out as full URLs).
 */
final class VideoRoutes {

    private VideoRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // Every sub-category, by name.
        server.route("GET", "/api/videos/subcategories", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(subCategories(store, null));
        });

        // The sub-categories whose name contains the query.
        server.route("GET", "/api/videos/subcategories/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(subCategories(store, request.param("q")));
        });

        // The videos of one sub-category.
        server.route("GET", "/api/videos/subcategories/{subcatid}/videos", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(videos(store, request.param("subcatid"), null));
        });

        // The videos of one sub-category whose title, author or description contain the query.
        server.route("GET", "/api/videos/subcategories/{subcatid}/videos/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(videos(store, request.param("subcatid"), request.param("q")));
        });
    }

    private static JSONArray subCategories(Store store, String query) throws Exception {
        List<JSONObject> found = new ArrayList<>();
        synchronized (store) {
            JSONArray all = store.list("video_subcategories");
            for (int i = 0; i < all.length(); i++) {
                JSONObject subCategory = all.getJSONObject(i);
                if (Store.matches(subCategory.getString("videosubcatname"), query)) {
                    found.add(new JSONObject(subCategory.toString()));
                }
            }
        }
        found.sort((a, b) -> a.optString("videosubcatname").compareToIgnoreCase(b.optString("videosubcatname")));
        return new JSONArray(found);
    }

    private static JSONArray videos(Store store, String subCategoryId, String query) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("videos");
            for (int i = 0; i < all.length(); i++) {
                JSONObject video = all.getJSONObject(i);
                if (!video.getString("videosubcatid").equals(subCategoryId)) continue;
                String text = video.getString("videotitle") + " " + video.getString("videoauthor") + " "
                        + video.getString("videodescription");
                if (!Store.matches(text, query)) continue;
                JSONObject sent = new JSONObject(video.toString());
                sent.put("videothumbnail", BackendServer.absolute(video.getString("videothumbnail")));
                sent.put("videourl", BackendServer.absolute(video.getString("videourl")));
                out.put(sent);
            }
        }
        return out;
    }
}

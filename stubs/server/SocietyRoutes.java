package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the society calls,
 * answered from the "society_files" collection (data/society.json): each file set has an id,
 * title, description, date and up to three PDFs served from /media/pdf/. Favourite, read and
 * deleted are kept on the device only.
 */
final class SocietyRoutes {

    private SocietyRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // Every society file.
        server.route("GET", "/api/societyfiles", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(files(store, null));
        });

        // Files whose title or description contain the query; an empty query gives all.
        server.route("GET", "/api/societyfiles/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(files(store, request.param("q")));
        });
    }

    private static JSONArray files(Store store, String query) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("society_files");
            for (int i = 0; i < all.length(); i++) {
                JSONObject file = all.getJSONObject(i);
                if (query != null && !Store.matches(file.getString("title"), query)
                        && !Store.matches(file.getString("description"), query)) continue;
                JSONObject copy = new JSONObject(file.toString());
                JSONArray urls = copy.getJSONArray("files");
                for (int j = 0; j < urls.length(); j++) {
                    JSONObject url = urls.getJSONObject(j);
                    url.put("fileurl", BackendServer.absolute(url.getString("fileurl")));
                }
                out.put(copy);
            }
        }
        return out;
    }
}

package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the event calls,
 * answered from the "events" collection (data/events.json): events and ads ("isad") with their
 * category (1 international, 2 regional, 3 national), dates MM/dd/yyyy, venue and featured flag.
 * Links that are paths on this server ("/media/...") go out as full URLs.
 */
final class EventRoutes {

    private EventRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // Every event (no ads).
        server.route("GET", "/api/events", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(events(store, null, null, false));
        });

        // Events whose title, place, address or description contain the query.
        server.route("GET", "/api/events/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(events(store, null, request.param("q"), false));
        });

        // The events and ads of one category; "n" is not used.
        server.route("GET", "/api/events/category/{cat}", request -> {
            if (store.refused(request)) return Response.unauthorized();
            return Response.json(events(store, request.param("cat"), null, true));
        });

        // One event as a one-element array (empty when there is no such event).
        server.route("GET", "/api/events/{id}", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONObject event = store.find("events", "eventid", request.param("id"));
                if (event != null && !event.getBoolean("isad")) out.put(sent(event));
            }
            return Response.json(out);
        });

        // Venue coordinates from the stored events whose "address place" or place contains
        // the query (the app joins words with '+').
        server.route("GET", "/api/places/textsearch", request -> {
            String query = request.param("query") == null ? "" : request.param("query").replace('+', ' ').trim();
            JSONArray results = new JSONArray();
            synchronized (store) {
                JSONArray all = store.list("events");
                for (int i = 0; i < all.length() && !query.isEmpty(); i++) {
                    JSONObject event = all.getJSONObject(i);
                    if (event.getBoolean("isad")) continue;
                    String venue = event.getString("eventaddress") + " " + event.getString("eventlocaton");
                    if (Store.matches(venue, query)) {
                        JSONObject location = new JSONObject().put("lat", event.getDouble("lat")).put("lng", event.getDouble("lng"));
                        results.put(new JSONObject().put("formatted_address", venue)
                                .put("geometry", new JSONObject().put("location", location)));
                    }
                }
            }
            return Response.json(new JSONObject().put("results", results).put("status", results.length() > 0 ? "OK" : "ZERO_RESULTS"));
        });
    }

    /** The stored events (with ads when asked) of a category (all when null) matching the query. */
    private static JSONArray events(Store store, String category, String query, boolean ads) throws Exception {
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("events");
            for (int i = 0; i < all.length(); i++) {
                JSONObject event = all.getJSONObject(i);
                boolean isAd = event.getBoolean("isad");
                if (isAd && !ads) continue;
                if (category != null && !category.equals(event.optString("eventcategory"))) continue;
                if (query != null && !isAd && !(Store.matches(event.getString("eventtitle"), query)
                        || Store.matches(event.getString("eventlocaton"), query)
                        || Store.matches(event.getString("eventaddress"), query)
                        || Store.matches(event.getString("eventabout"), query))) continue;
                out.put(sent(event));
            }
        }
        return out;
    }

    private static JSONObject sent(JSONObject event) throws Exception {
        JSONObject copy = new JSONObject(event.toString());
        copy.put("eventlink", BackendServer.absolute(copy.getString("eventlink")));
        if (copy.has("thumbnail")) copy.put("thumbnail", BackendServer.absolute(copy.getString("thumbnail")));
        return copy;
    }
}

package server;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the patient calls,
 * answered from the "patient_topics" and "patient_subtopics" collections (data/patient.json).
 * Topics go out in name order, the first topic of each letter carrying that letter; a sub-topic's
 * "pdf" file is served from /media/pdf/.
 */
final class PatientRoutes {

    private PatientRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // All topics, or those whose name matches the query.
        server.route("GET", "/api/patient/topics", request -> topics(store, request, null));
        server.route("GET", "/api/patient/topics/search",
                request -> topics(store, request, request.param("q") == null ? "" : request.param("q")));

        // A topic's sub-topics with its ads, or its sub-topics matching the query.
        server.route("GET", "/api/patient/topics/{id}/subtopics", request -> subTopics(store, request, null));
        server.route("GET", "/api/patient/topics/{id}/subtopics/search",
                request -> subTopics(store, request, request.param("q") == null ? "" : request.param("q")));
    }

    private static Response topics(Store store, Request request, String query) throws Exception {
        if (store.refused(request)) return Response.unauthorized();
        List<JSONObject> found = new ArrayList<>();
        synchronized (store) {
            JSONArray all = store.list("patient_topics");
            for (int i = 0; i < all.length(); i++) {
                JSONObject topic = all.getJSONObject(i);
                if (query == null || Store.matches(topic.getString("topicname"), query)) found.add(topic);
            }
        }
        found.sort((a, b) -> a.optString("topicname").compareToIgnoreCase(b.optString("topicname")));
        JSONArray out = new JSONArray();
        String letter = "";
        for (JSONObject topic : found) {
            String name = topic.getString("topicname");
            String first = name.isEmpty() ? "" : name.substring(0, 1).toUpperCase();
            out.put(new JSONObject()
                    .put("startingletter", first.equals(letter) ? "" : first)
                    .put("topicid", topic.getInt("topicid"))
                    .put("topicimage", BackendServer.absolute(topic.getString("topicimage")))
                    .put("topicname", name));
            letter = first;
        }
        return Response.json(out);
    }

    private static Response subTopics(Store store, Request request, String query) throws Exception {
        if (store.refused(request)) return Response.unauthorized();
        JSONArray out = new JSONArray();
        synchronized (store) {
            JSONArray all = store.list("patient_subtopics");
            for (int i = 0; i < all.length(); i++) {
                JSONObject sub = all.getJSONObject(i);
                if (!sub.optString("maintopicid").equals(request.param("id"))) continue;
                if (query != null && (sub.getBoolean("isad") || !Store.matches(sub.getString("topicname"), query))) {
                    continue;
                }
                String pdf = sub.getString("pdf").isEmpty() ? "" : BackendServer.absolute("/media/pdf/" + sub.getString("pdf"));
                out.put(new JSONObject()
                        .put("isad", sub.getBoolean("isad"))
                        .put("issubad", sub.getBoolean("issubad"))
                        .put("topicid", sub.getInt("topicid"))
                        .put("topicimage", BackendServer.absolute(sub.getString("topicimage")))
                        .put("topicname", sub.getString("topicname"))
                        .put("mailbody", sub.getString("mailbody"))
                        .put("topicpdf", pdf)
                        .put("maintopicid", sub.getInt("maintopicid"))
                        .put("pdflongurl", pdf));
            }
        }
        return Response.json(out);
    }
}

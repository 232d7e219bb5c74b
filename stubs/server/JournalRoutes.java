/*
 * Registers the journal and article routes, which read the journals, journal_articles and
 * journal_purchases collections inside a block synchronized on the store and send stored paths out
 * as absolute URLs. A journal's newarticlecount counts those of its non-ad articles whose version
 * number is above previousversion, where a version that does not parse counts as 0.
 */
package server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the journal calls,
 * answered from the "journals", "journal_articles" and "journal_purchases" collections
 * (data/journals.json). Links that are paths on this server ("/media/...") go out as full URLs.
 */
final class JournalRoutes {

    private static final String[] ARTICLE_KEYS = {"articletitle", "articleauthors", "articledate",
            "articleissuenumber", "articlevolume"};
    private static final String[] SECTION_KEYS = {"customtitle", "customcontent", "background",
            "methods", "results", "conclusion"};

    private JournalRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // Journals and ads; newarticlecount counts the journal's articles added in a version
        // later than the one the app saw before.
        server.route("GET", "/api/journals", request -> {
            if (store.refused(request)) return Response.unauthorized();
            double previous = version(request.param("previousversion"));
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray journals = store.list("journals");
                for (int i = 0; i < journals.length(); i++) {
                    JSONObject journal = new JSONObject(journals.getJSONObject(i).toString());
                    if (journal.getBoolean("isad")) {
                        journal.put("link", BackendServer.absolute(journal.getString("link")));
                    } else {
                        int count = 0;
                        for (JSONObject article : articles(store, journal.getInt("journalid"), null)) {
                            if (version(article.optString("version")) > previous) count++;
                        }
                        journal.put("newarticlecount", count);
                    }
                    journal.put("journalthumbnail", BackendServer.absolute(journal.getString("journalthumbnail")));
                    out.put(journal);
                }
            }
            return Response.json(out);
        });

        // A journal's articles with its ads, in stored order.
        server.route("GET", "/api/journals/{id}/articles", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray out = new JSONArray();
            synchronized (store) {
                JSONArray all = store.list("journal_articles");
                for (int i = 0; i < all.length(); i++) {
                    JSONObject article = all.getJSONObject(i);
                    if (article.optString("journalid").equals(request.param("id"))) {
                        out.put(listed(store, article));
                    }
                }
            }
            return Response.json(out);
        });

        // The articles of one journal matching the query.
        server.route("GET", "/api/journals/{journalid}/articles/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray out = new JSONArray();
            synchronized (store) {
                int journalId = Integer.parseInt(request.param("journalid"));
                for (JSONObject article : articles(store, journalId, request.param("q"))) {
                    out.put(listed(store, article));
                }
            }
            return Response.json(out);
        });

        // Articles of every journal whose title, authors or journal name match the query.
        server.route("GET", "/api/articles/search", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONArray out = new JSONArray();
            synchronized (store) {
                for (JSONObject article : articles(store, null, request.param("q"))) {
                    out.put(listed(store, article));
                }
            }
            return Response.json(out);
        });

        // One article in a one-element array; isuserallowed tells whether the signed-in
        // member has bought a paid article.
        server.route("GET", "/api/articles/{id}", request -> {
            if (store.refused(request)) return Response.unauthorized();
            JSONObject member = store.signedIn(request);
            synchronized (store) {
                JSONObject article = store.find("journal_articles", "articleid", request.param("id"));
                if (article == null || article.getBoolean("isad")) {
                    return Response.status(404, "no article " + request.param("id"));
                }
                JSONObject out = listed(store, article);
                out.put("ispaid", article.getBoolean("ispaid"));
                out.put("isuserallowed", !article.getBoolean("ispaid") || member != null
                        && bought(store, member.getString("userid"), article.getInt("articleid")));
                out.put("pdflink", BackendServer.absolute("/media/pdf/" + article.getString("pdf")));
                for (String key : SECTION_KEYS) {
                    if (article.has(key)) out.put(key, article.getString(key));
                }
                return Response.json(new JSONArray().put(out));
            }
        });
    }

    /** The non-ad articles of one journal (or of all when journalId is null) matching the query. */
    private static java.util.List<JSONObject> articles(Store store, Integer journalId, String query)
            throws Exception {
        java.util.List<JSONObject> found = new java.util.ArrayList<>();
        JSONArray all = store.list("journal_articles");
        for (int i = 0; i < all.length(); i++) {
            JSONObject article = all.getJSONObject(i);
            if (article.getBoolean("isad")) continue;
            if (journalId != null && article.getInt("journalid") != journalId) continue;
            String name = journalName(store, article.getInt("journalid"));
            if (query == null || Store.matches(article.getString("articletitle"), query)
                    || Store.matches(article.getString("articleauthors"), query)
                    || journalId == null && Store.matches(name, query)) {
                found.add(article);
            }
        }
        return found;
    }

    /** An article as the lists show it, or an ad with its text and link. */
    private static JSONObject listed(Store store, JSONObject article) throws Exception {
        JSONObject out = new JSONObject().put("isad", article.getBoolean("isad"));
        if (article.getBoolean("isad")) {
            return out.put("articletitle", article.getString("articletitle"))
                    .put("desc", article.getString("desc"))
                    .put("link", BackendServer.absolute(article.getString("link")));
        }
        out.put("articleid", article.getInt("articleid"));
        out.put("journalname", journalName(store, article.getInt("journalid")));
        for (String key : ARTICLE_KEYS) {
            out.put(key, article.get(key));
        }
        return out;
    }

    private static String journalName(Store store, int journalId) {
        JSONObject journal = store.find("journals", "journalid", journalId);
        return journal == null ? "" : journal.optString("journalname");
    }

    private static boolean bought(Store store, String userId, int articleId) throws Exception {
        JSONArray purchases = store.list("journal_purchases");
        for (int i = 0; i < purchases.length(); i++) {
            JSONObject p = purchases.getJSONObject(i);
            if (p.getString("userid").equals(userId) && p.getInt("articleid") == articleId) return true;
        }
        return false;
    }

    /** A version as a number ("0" when absent or not a number). */
    private static double version(String text) {
        try {
            return Double.parseDouble(text);
        } catch (Exception e) {
            return 0;
        }
    }
}

package server;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's data: every stubs/server/data/*.json file (each a JSON object of named
 * collections) merged into one object, plus what the app posts. Uploaded files are kept as bytes.
 * Handlers lock the store (synchronized (store)) around reads and writes.
 */
public class Store {

    public static final File DATA_DIR = new File(System.getProperty("backend.data", "stubs/server/data"));

    private JSONObject data;
    private final Map<String, byte[]> files = new HashMap<>();
    private int nextId;

    /** Reloads the shipped data and forgets everything posted since. */
    public synchronized void reset() {
        try {
            data = new JSONObject();
            File[] jsons = DATA_DIR.listFiles((dir, name) -> name.endsWith(".json"));
            if (jsons != null) {
                java.util.Arrays.sort(jsons);
                for (File f : jsons) {
                    JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), "UTF-8"));
                    for (Iterator<String> keys = part.keys(); keys.hasNext(); ) {
                        String key = keys.next();
                        data.put(key, part.get(key));
                    }
                }
            }
            files.clear();
            nextId = 10000;
        } catch (Exception e) {
            throw new IllegalStateException("backend data could not be read from " + DATA_DIR, e);
        }
    }

    /** A named collection (created empty when absent). */
    public synchronized JSONArray list(String name) {
        JSONArray list = data.optJSONArray(name);
        if (list == null) {
            list = new JSONArray();
            try {
                data.put(name, list);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return list;
    }

    /** A named object (created empty when absent). */
    public synchronized JSONObject object(String name) {
        JSONObject o = data.optJSONObject(name);
        if (o == null) {
            o = new JSONObject();
            try {
                data.put(name, o);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return o;
    }

    /** The first element of a collection whose field has the given value (compared as text). */
    public synchronized JSONObject find(String collection, String field, Object value) {
        JSONArray list = list(collection);
        for (int i = 0; i < list.length(); i++) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(field, null))) return o;
        }
        return null;
    }

    /** Removes the elements of a collection whose field has the given value; returns how many. */
    public synchronized int remove(String collection, String field, Object value) {
        JSONArray list = list(collection);
        int removed = 0;
        for (int i = list.length() - 1; i >= 0; i--) {
            JSONObject o = list.optJSONObject(i);
            if (o != null && String.valueOf(value).equals(o.optString(field, null))) {
                list.remove(i);
                removed++;
            }
        }
        return removed;
    }

    public synchronized int nextId() {
        return nextId++;
    }

    public synchronized void putFile(String key, byte[] bytes) {
        files.put(key, bytes);
    }

    public synchronized byte[] file(String key) {
        return files.get(key);
    }

    /**
     * The member a request is signed in as: X-USERID and X-KEY must match a "users" entry's
     * "userid" and "key". Null when they don't.
     */
    public synchronized JSONObject signedIn(Request request) {
        String id = request.header("X-USERID");
        String key = request.header("X-KEY");
        if (id == null || key == null) return null;
        JSONObject user = find("users", "userid", id);
        return user != null && key.equals(user.optString("key", null)) ? user : null;
    }

    /**
     * A call to refuse with 401: it sends a member id (X-USERID) with a key (X-KEY)
     * that is absent or not his. A call that sends no member id is never refused.
     */
    public boolean refused(Request request) {
        String id = request.header("X-USERID");
        return id != null && !id.trim().isEmpty() && signedIn(request) == null;
    }

    /** True when the text contains the query, ignoring case (an empty query matches everything). */
    public static boolean matches(String text, String query) {
        return query == null || text != null && text.toLowerCase().contains(query.trim().toLowerCase());
    }
}

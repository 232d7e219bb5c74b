/*
 * Registers the account handlers on a BackendServer; they read and change the shared Store's
 * "users" and "regnumbers" lists, and all but the number check run under the store's lock. Joining
 * requires a known membership number (compared without whitespace, in upper case), an email and a
 * four-digit passcode. An email already taken by the same number and passcode is answered as that
 * member, so a retried request does not fail. Login matches the email without regard to case and
 * the passcode exactly. Reset and change first pass store.refused, and a change also accepts a
 * retry whose new passcode is already stored.
 */
package server;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The backend stand-in's routes for the account calls: membership numbers,
 * joining, login, changing and resetting the passcode. Members are the "users" of
 * data/accounts.json (plus those who join); the numbers the society issued are "regnumbers".
 */
final class AccountRoutes {

    private AccountRoutes() {
    }

    static void register(BackendServer server) {
        Store store = server.store;

        // GET /api/registration/validate/:reg
        server.route("GET", "/api/registration/validate/{reg}", request -> {
            boolean known = knownNumber(store, request.param("reg"));
            return status(known, known ? "Membership number verified" : "This membership number is not registered with the society");
        });

        // GET /api/registration, the member's details in X- headers
        server.route("GET", "/api/registration", request -> {
            String email = request.header("X-EMAIL");
            String regnum = request.header("X-REGNUM");
            String passcode = request.header("X-PASS");
            synchronized (store) {
                if (!knownNumber(store, regnum)) {
                    return status(false, "This membership number is not registered with the society");
                }
                if (email == null || email.trim().isEmpty() || passcode == null || !passcode.matches("\\d{4}")) {
                    return status(false, "Email and a 4 digit passcode are required");
                }
                JSONObject user = byEmail(store, email);
                if (user != null) {
                    // A retried request (Volley re-sends a slow GET) finds the member it made.
                    if (normal(regnum).equals(normal(user.optString("regnum"))) && passcode.equals(user.optString("passcode"))) {
                        return member(user);
                    }
                    return status(false, "This email is already registered");
                }
                String id = String.valueOf(store.nextId());
                user = new JSONObject()
                        .put("userid", id)
                        .put("key", "key-" + id + "-" + Long.toHexString(System.nanoTime()))
                        .put("email", email.trim())
                        .put("passcode", passcode)
                        .put("regnum", regnum.trim())
                        .put("fname", text(request.header("X-FNAME")))
                        .put("lname", text(request.header("X-LNAME")))
                        .put("phone", text(request.header("X-PHONE")))
                        .put("state", text(request.header("X-STATE")))
                        .put("city", text(request.header("X-CITY")))
                        .put("status", 1);
                store.list("users").put(user);
                return member(user);
            }
        });

        // GET /api/login, X-EMAIL and X-PASS
        server.route("GET", "/api/login", request -> {
            synchronized (store) {
                JSONObject user = byEmail(store, request.header("X-EMAIL"));
                if (user == null) {
                    return status(false, "No member is registered with this email");
                }
                if (!user.optString("passcode").equals(request.header("X-PASS"))) {
                    return status(false, "Wrong passcode");
                }
                return member(user);
            }
        });

        // GET /api/passcode/reset?email=&passcode=
        server.route("GET", "/api/passcode/reset", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String passcode = request.param("passcode");
            synchronized (store) {
                JSONObject user = byEmail(store, request.param("email"));
                if (user == null || passcode == null || !passcode.matches("\\d{4}")) {
                    return status(false, "Passcode could not be changed");
                }
                user.put("passcode", passcode);
                return status(true, "Passcode changed");
            }
        });

        // GET /api/users/:userid/passcode?old=&new=
        server.route("GET", "/api/users/{userid}/passcode", request -> {
            if (store.refused(request)) return Response.unauthorized();
            String passcode = request.param("new");
            synchronized (store) {
                JSONObject user = store.signedIn(request);
                if (user == null || !user.optString("userid").equals(request.param("userid"))) {
                    return status(false, "Passcode could not be changed");
                }
                String current = user.optString("passcode");
                // A retry of a change already made finds the new passcode stored.
                if (passcode == null || !passcode.matches("\\d{4}")
                        || !current.equals(request.param("old")) && !current.equals(passcode)) {
                    return status(false, "Current passcode does not match");
                }
                user.put("passcode", passcode);
                return status(true, "Passcode changed");
            }
        });
    }

    private static boolean knownNumber(Store store, String regnum) {
        JSONArray numbers = store.list("regnumbers");
        for (int i = 0; i < numbers.length(); i++) {
            if (normal(numbers.optString(i)).equals(normal(regnum))) return true;
        }
        return false;
    }

    private static JSONObject byEmail(Store store, String email) {
        JSONArray users = store.list("users");
        for (int i = 0; i < users.length(); i++) {
            JSONObject user = users.optJSONObject(i);
            if (user != null && email != null && email.trim().equalsIgnoreCase(user.optString("email"))) return user;
        }
        return null;
    }

    /** A membership number as compared: without spaces, upper case. */
    private static String normal(String regnum) {
        return regnum == null ? "" : regnum.replaceAll("\\s", "").toUpperCase();
    }

    private static String text(String value) {
        return value == null ? "" : value.trim();
    }

    private static Response status(boolean ok, String message) throws JSONException {
        return Response.json(new JSONObject().put("validatestatus", ok).put("message", message));
    }

    /** What login and registration answer: the member, with the key later calls must carry. */
    private static Response member(JSONObject user) throws JSONException {
        String fname = user.optString("fname");
        String lname = user.optString("lname");
        return Response.json(new JSONObject()
                .put("validatestatus", true)
                .put("message", "Welcome " + fname)
                .put("userid", user.getString("userid"))
                .put("key", user.getString("key"))
                .put("name", fname + " " + lname)
                .put("firstname", fname)
                .put("lastname", lname)
                .put("email", user.getString("email"))
                .put("regnum", user.optString("regnum"))
                .put("state", user.optString("state"))
                .put("city", user.optString("city"))
                .put("phone", user.optString("phone"))
                .put("status", user.optInt("status", 1)));
    }
}

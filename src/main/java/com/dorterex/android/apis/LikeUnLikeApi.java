package com.dorterex.android.apis;

import android.app.Activity;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.dorterex.android.AppController;

import java.util.HashMap;
import java.util.Map;

/**
 * Likes a photo hub picture, or takes the like back when the member already liked it: the same
 * url_like_photo call toggles. The reply is a JSON object with a boolean "status".
 */
public class LikeUnLikeApi extends GetApi {

    public LikeUnLikeApi(Activity activity) {
        super(activity);
    }

    /**
     * As GetApi.request, but sent only once: a toggle resent by Volley's retry would undo itself.
     */
    @Override
    public void request() {
        StringRequest request = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        onDataObtained(response);
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                onErrorObtained(error.networkResponse != null ? error.networkResponse.statusCode : 0,
                        error.getMessage());
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Accept", "application/json");
                headers.put("X-USERID", userData.getUserId());
                headers.put("X-KEY", userData.get_UniqueKey());
                return headers;
            }
        };
        request.setRetryPolicy(new DefaultRetryPolicy(DefaultRetryPolicy.DEFAULT_TIMEOUT_MS, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        AppController.getInstance().addToRequestQueue(request, "like_photo_request");
    }
}

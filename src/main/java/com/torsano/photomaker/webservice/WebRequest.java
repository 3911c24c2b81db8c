package com.torsano.photomaker.webservice;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

/**
 * Plain HTTP requests made with Volley.
 */
public class WebRequest {
    private final RequestQueue queue;

    public WebRequest(Context context) {
        queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    /**
     * Sends a GET to url and hands the body and callType to the listener, or the failure to
     * onError, on the main thread. params and showLoader are not used.
     */
    public void GET_METHOD(String url, final WebResponseListener listener, String params,
                           final WebCallType callType, boolean showLoader) {
        queue.add(new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                listener.onResponse(response, callType);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                listener.onError(String.valueOf(error));
            }
        }));
    }
}

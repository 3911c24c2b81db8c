package com.torsano.photomaker.webservice;

/**
 * Receives the outcome of a WebRequest on the main thread.
 */
public interface WebResponseListener {
    /** The response body text and the type the request was made with. */
    void onResponse(Object obj, WebCallType callType);

    /** The request failed. */
    void onError(String error);
}

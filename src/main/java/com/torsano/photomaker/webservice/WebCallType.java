package com.torsano.photomaker.webservice;

/**
 * Which request a response answers.
 */
public enum WebCallType {
    GET_STICKER_LIST, GET_PATTERN
}

/*
 * Callbacks for one request, each given the id passed to AdRequest.start; onSuccess receives the
 * AdResponse as its Object argument.
 */
package com.bralavo.common.net;

public interface RequestListener {
    void onStart(int requestId);

    void onSuccess(int requestId, Object extraInfo);

    void onFailure(int requestId, String msg);

    void onCancel(int requestId);
}

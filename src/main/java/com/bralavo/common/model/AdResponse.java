/*
 * Parses the server's body in the constructor and throws JSONException for malformed JSON or a
 * wrong status. Any AdResponse that exists therefore holds a fully parsed ad list, which may be
 * empty.
 */
package com.bralavo.common.model;

import com.bralavo.api.Ad;
import com.bralavo.common.loader.RequestParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The ad server's answer: {"status":1,"data":[ad, ...]}. Any other status is an error.
 */
public class AdResponse {
    private final List<Ad> ads = new ArrayList<Ad>();

    public AdResponse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        int status = json.optInt(RequestParams.STATUS_FIELD, 0);
        if (status != RequestParams.DEFAULT_STATE) {
            // Includes the server's "msg" text, or nothing if it is absent, so the failure string
            // that AdRequest reports carries the server's reason.
            throw new JSONException("status " + status + ": " + json.optString("msg"));
        }
        JSONArray data = json.optJSONArray(RequestParams.DATA_KEY);
        // A missing or non-array data field gives an empty list, not an error. An element that is
        // not an object makes getJSONObject throw, which rejects the whole answer.
        for (int i = 0; data != null && i < data.length(); i++) {
            ads.add(new Ad(data.getJSONObject(i)));
        }
    }

    public List<Ad> getAds() {
        return ads;
    }
}

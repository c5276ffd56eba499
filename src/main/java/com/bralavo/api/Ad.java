/*
 * Immutable ad value built from one JSON object of the server's answer. Every field is read once
 * in the constructor, and afterwards there are only getters.
 */
package com.bralavo.api;

import org.json.JSONObject;

/**
 * One ad as the ad server sends it in the "data" array.
 */
public class Ad {
    private final String title;
    private final String body;
    private final String cta;
    private final String iconUrl;
    private final String imageUrl;
    private final String link;
    private final double rating;

    /**
     * optString gives "" for a missing key, so a missing link or url is an empty string, never
     * null. optDouble gives 0 for a missing or non-numeric rating.
     */
    public Ad(JSONObject json) {
        title = json.optString("title");
        body = json.optString("body");
        cta = json.optString("cta");
        iconUrl = json.optString("icon_url");
        imageUrl = json.optString("image_url");
        link = json.optString("link");
        rating = json.optDouble("rating", 0);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getCta() {
        return cta;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLink() {
        return link;
    }

    public double getRating() {
        return rating;
    }
}

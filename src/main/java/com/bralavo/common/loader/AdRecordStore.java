/*
 * Reads the stored ad ids for an app key from private preferences and returns them as AdRecord
 * objects. getRecordKey tells whether anything is stored and returns the key that getRecords
 * expects.
 */
package com.bralavo.common.loader;

import android.content.Context;
import android.content.SharedPreferences;

import com.bralavo.common.model.AdRecord;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Reads the ad records stored for an app: preferences file "bralavo_ad_records", key
 * "&lt;appKey&gt;_records", value a JSON array of ad ids. This class only reads them.
 */
public class AdRecordStore {
    private final SharedPreferences preferences;

    private AdRecordStore(Context context) {
        preferences = context.getSharedPreferences("bralavo_ad_records", Context.MODE_PRIVATE);
    }

    /** Android keeps one SharedPreferences per file, so each store reads the same records. */
    public static AdRecordStore getInstance(Context context) {
        return new AdRecordStore(context);
    }

    /** The key under which the app's records are stored, or null when it has none. */
    public String getRecordKey(String appKey) {
        String key = appKey + "_records";
        // Checks only that the key exists, so a stored empty array still returns the key.
        return preferences.contains(key) ? key : null;
    }

    public CopyOnWriteArraySet<AdRecord> getRecords(String key) {
        // The shown AdRecord does not override equals, so the set keeps a repeated id as two
        // records.
        CopyOnWriteArraySet<AdRecord> records = new CopyOnWriteArraySet<AdRecord>();
        try {
            // A missing key reads as "[]" and gives an empty set. If parsing fails, the loop stops
            // and the records read so far are returned.
            JSONArray ids = new JSONArray(preferences.getString(key, "[]"));
            for (int i = 0; i < ids.length(); i++) {
                records.add(new AdRecord(ids.getString(i)));
            }
        } catch (JSONException e) {
            // an unreadable value counts as no records
        }
        return records;
    }
}

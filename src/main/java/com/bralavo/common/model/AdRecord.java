/*
 * Value object wrapping one stored ad id. It has no equals or hashCode, so two records with the
 * same id are distinct objects.
 */
package com.bralavo.common.model;

/**
 * A stored record of one ad, by its id.
 */
public class AdRecord {
    private final String id;

    public AdRecord(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}

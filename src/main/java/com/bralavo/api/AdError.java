/*
 * Carries a failure message; toString adds a prefix, so "timeout" prints as "AdError: timeout".
 */
package com.bralavo.api;

public class AdError {
    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return "AdError: " + message;
    }
}

/*
 * Platform code implements these callbacks. logEvent comes in two overloads: one takes a single
 * event string, the other takes category, action, label and an int value in the same order as
 * trackEvent.
 */
package com.dallaren.runeforge.callbacks;

/**
 * The game's hook to its platform's analytics and event services.
 */
public interface Listener {

    void trackEvent(String category, String action, String label, int value);

    void logEvent(String category, String action, String label, int value);

    void logEvent(String event);

    void logDetailedEvent(String category, String action, String label, long value);

    void flush();

    void sync();

    void trackScreen(String screen);

    void onReturnToMap();

    void track(String event);
}

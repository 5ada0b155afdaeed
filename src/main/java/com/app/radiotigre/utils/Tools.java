/*
 * Static registry that relays RadioService's status strings and audio session ids to each
 * registered EventListener, in registration order.
 */
package com.app.radiotigre.utils;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Hands the playback service's status and audio session id on to the registered listeners.
 */
public class Tools {

    private static final List<EventListener> listeners = new ArrayList<>();

    public Tools(Context context) {
    }

    public interface EventListener {
        void onEvent(String status);

        void onAudioSessionId(Integer audioSessionId);
    }

    public static void registerAsListener(EventListener listener) {
        // No duplicate check: a listener added twice is called twice, and each remove drops one
        // entry.
        listeners.add(listener);
    }

    public static void unregisterAsListener(EventListener listener) {
        listeners.remove(listener);
    }

    public static void onEvent(String status) {
        // Iterates a copy so a listener may unregister itself inside the callback.
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onEvent(status);
        }
    }

    public static void onAudioSessionId(Integer audioSessionId) {
        for (EventListener listener : new ArrayList<>(listeners)) {
            listener.onAudioSessionId(audioSessionId);
        }
    }
}

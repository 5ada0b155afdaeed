package com.app.radiotigre.utils;

/**
 * Config values are plain statics, so changes last for the whole process.
 */
public class Config {
    /**
     * Plays the stream as soon as the home screen is bound to the service; HomeFragment clears it
     * after the first play.
     */
    public static boolean AUTOPLAY_ON_START = true;
}

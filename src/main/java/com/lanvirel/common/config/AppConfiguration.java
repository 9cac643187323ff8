/*
 * Groups the device service's settings types; the region enum uses lower-case constant names.
 */
package com.lanvirel.common.config;

/**
 * The application's settings for the device service.
 */
public class AppConfiguration {
    /**
     * The cloud region.
     */
    public enum Locale {
        cn, sg
    }
}

/*
 * Groups the app's own exception types; the one here carries a message prefixed with a tag.
 */
package com.drasanex.yeelib.utils;

/** Exceptions the app reports to its crash log. */
public class AppExceptions {
    /** A reported fault, named by the reporting class's tag. */
    public static class TaggedException extends Throwable {
        public TaggedException(String tag, String message) {
            // For example, tag "Scan" and message "timeout" give the message "Scan: timeout".
            super(tag + ": " + message);
        }
    }
}

/*
 * Checked exception for calls refused before any request, such as a null device or no signed-in
 * account.
 */
package com.lanvirel.common.exception;

/**
 * Thrown when a call to the device service cannot be made at all.
 */
public class MiotException extends Exception {
    public MiotException(String message) {
        super(message);
    }
}

/*
 * One callback carrying the status code, the text and two untyped Objects.
 */
package com.drasanex.yeelib.listeners;

/** The answer to a pomodoro query: a status code, the answer as text, and up to two more values. */
public interface PomodoroCallback {
    void onResult(int status, String result, Object extra, Object reason);
}

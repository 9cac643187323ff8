/*
 * Commands either toggle power or connect the device; CommandManager switches on these.
 */
package com.drasanex.yeelib.enums;

/** What a widget command does to its device. */
public enum CommandType {
    TOGGLE, CONNECT
}

/*
 * Reordering constants changes getIndex, which must follow the edit screen's list order.
 */
package com.drasanex.yeelib.action;

/** What a Tasker action does to its device; the index is the action's place in the edit screen's list. */
public enum DeviceAction {
    ON, OFF, TOGGLE, BRIGHT, SCENE;

    public int getIndex() {
        return ordinal();
    }
}

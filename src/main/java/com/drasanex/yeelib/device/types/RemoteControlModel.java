/*
 * addRemote reports the pairing's outcome through the CompletionHandler it is given.
 */
package com.drasanex.yeelib.device.types;

import com.lanvirel.api.CompletionHandler;

/** A lamp that a remote control can be paired with: the lamp looks for a remote in pairing mode and binds it. */
public interface RemoteControlModel {
    void addRemote(CompletionHandler handler);
}

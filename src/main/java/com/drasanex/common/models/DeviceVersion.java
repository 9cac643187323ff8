/*
 * A mutable holder whose public version field stays null until assigned.
 */
package com.drasanex.common.models;

/** A lamp's firmware version. */
public class DeviceVersion {

	public String version;
}

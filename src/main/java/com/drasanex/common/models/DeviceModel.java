/*
 * Holds a lamp's name, which stays null until setName is called.
 */
package com.drasanex.common.models;

/** What the app knows of a lamp beside its connection: its name. */
public class DeviceModel {

	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}

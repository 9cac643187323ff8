/*
 * A plain row holder for one lamp event; all fields are public strings and can be changed.
 */
package com.drasanex.common.models;

/** One logged lamp event (a table row): its type, the time in seconds, a log file and the lamp's address. */
public class CherryLog {

	public String type;
	public String time;
	public String logFileName;
	public String address;

	/**
	 * Leaves logFileName null for events with no file.
	 */
	public CherryLog(String type, String time, String address) {
		this(type, time, null, address);
	}

	public CherryLog(String type, String time, String logFileName, String address) {
		this.type = type;
		this.time = time;
		this.logFileName = logFileName;
		this.address = address;
	}
}

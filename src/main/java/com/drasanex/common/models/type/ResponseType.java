/*
 * Notifications are matched by comparing Response.type to value as strings, so the lowercase hex
 * here must match the case of the incoming type text exactly.
 */
package com.drasanex.common.models.type;

/** The first two bytes (hex) of each notification a Cherry lamp sends: Response.type. */
public enum ResponseType {
	AUTHORIZATIONNOTIFICATION("4363"), STATUSNOTIFITATION("4345"), COLORFLOWNOTIFICATION("434c"), VERSIONNOTIFICATION("435d"),
	LIGHTNAMENOTIFICATION("4353"), SCENENOTIFICATION("4371"), NIGHTLIGHTNOTIFICATION("4351"), DELAYTIMENOTIFICATION("434f"),
	ALARMNOTIFICATION("4359");

	public final String value;

	ResponseType(String value) {
		this.value = value;
	}
}

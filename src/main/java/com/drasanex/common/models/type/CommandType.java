/*
 * Maps each command to its four-digit lowercase hex code, which Command puts before the arguments
 * before the whole text is turned into bytes for the lamp.
 */
package com.drasanex.common.models.type;

/** The first two bytes (hex) of each packet the app sends to a Cherry lamp. */
public enum CommandType {
	POWER("4340"), COLOR("4341"), MODE("4342"), TEMPERATURE("4343"), STATUS("4344"), SIMPLECOLORFLOW("434a"),
	COLORFLOWQUERY("434b"), NIGHTLIGHTQUERY("4350"), NAME("4352"), ALARM("4358"), VERSION("435c"),
	BEACON("4357"), DELAY("434d"), RENAME("4354"), UNBIND("4369"), RESET("436a"), BAND("4373"), NIGHTLIGHT("434f"), DELAYQUERY("434e"), AUTHORIZATION("4367"), DISCONNECT("4368");

	public final String code;

	CommandType(String code) {
		this.code = code;
	}
}

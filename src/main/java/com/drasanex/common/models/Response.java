/*
 * Holds a lamp notification's fields; readers take only the first value entry, and a null or empty
 * array reads as empty text and no bytes.
 */
package com.drasanex.common.models;

import com.drasanex.common.utils.ByteUtils;

/**
 * One notification from a lamp: id is the lamp's address, type the first two bytes in hex
 * (a ResponseType value) and value the rest in hex.
 */
public class Response {

	public String id;
	public String type;
	public String[] value;

	public String getValue() {
		return value == null || value.length == 0 ? "" : value[0];
	}

	public byte[] getBytesValue() {
		return ByteUtils.hexToBytes(getValue());
	}
}

/*
 * Checked exception for an unaccepted data type; callers must catch or declare it.
 */
package miot.typedef.exception;

public class InvalidDataTypeException extends Exception{
	public InvalidDataTypeException(String errorMsg) {
		super(errorMsg);
	}
}

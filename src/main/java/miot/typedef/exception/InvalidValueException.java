/*
 * Unchecked exception for an unacceptable value, optionally wrapping a cause; callers need not
 * declare it.
 */
package miot.typedef.exception;

public class InvalidValueException extends RuntimeException{
	public InvalidValueException(String errorMsg){
		super(errorMsg);
	}
	public InvalidValueException(String errorMsg, Throwable cause){
		super(errorMsg, cause);
	}
}

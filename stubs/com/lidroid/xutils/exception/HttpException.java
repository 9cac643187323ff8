// Stand-in for xUtils' HttpException (not served).
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	/**
	 * No status code here, unlike xUtils' HttpException and its getExceptionCode.
	 */
	public HttpException(String msg) {
		super(msg);
	}
}

// Stand-in for xUtils' HttpRequest (not served): only its HttpMethod.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		/**
		 * Only GET and POST, fewer than xUtils' HttpMethod.
		 */
		GET, POST
	}
}

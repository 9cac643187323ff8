// Stand-in for xUtils' RequestParams (not served): a request body from an HttpEntity.
package com.lidroid.xutils.http;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

import java.io.IOException;

public class RequestParams {

	public final String charset;
	public byte[] body;
	public String contentType;

	public RequestParams(String charset) {
		this.charset = charset;
	}

	/** Sets the body. */
	public void a(HttpEntity entity) {
		try {
			body = EntityUtils.toByteArray(entity);
			contentType = entity.getContentType() == null ? "application/json; charset=" + charset : entity.getContentType().getValue();
		} catch (IOException e) {
			throw new IllegalArgumentException(e);
		}
	}
}

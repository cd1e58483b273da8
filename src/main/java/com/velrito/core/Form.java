package com.velrito.core;

import java.util.Map;

/**
 * The result of one action request as its observers receive it: the request type and the data
 * read from the server's answer ("code" "404" when there was no answer).
 */
public class Form {

	/**
	 * The type tells observers of a shared action which request answered.
	 */
	private final int requestType;
	private final Map<String, Object> data;

	public Form(int requestType, Map<String, Object> data) {
		this.requestType = requestType;
		// The map is stored, not copied, so every observer of one Form sees the same map.
		this.data = data;
	}

	public int getRequestType() {
		return requestType;
	}

	public Map<String, Object> getData() {
		return data;
	}
}

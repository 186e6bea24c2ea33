package com.evritro.common;

/** The answer of a server call: its HTTP status code. */
public class ServiceResponse {

	public int code;

	public ServiceResponse(int code) {
		this.code = code;
	}
}

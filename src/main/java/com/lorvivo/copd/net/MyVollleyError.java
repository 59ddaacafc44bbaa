/*
 * Same shape as MyVolleyError: an error code set only by the int constructor and a text form
 * chosen by that code.
 */
package com.lorvivo.copd.net;

import com.android.volley.NetworkResponse;
import com.android.volley.VolleyError;

/**
 * Exception style class encapsulating Volley errors
 */
@SuppressWarnings("serial")
public class MyVollleyError extends VolleyError{
	public final NetworkResponse networkResponse;
	/**
	 * Stays 0 unless the int constructor is used.
	 */
	private int errorCode;
	public MyVollleyError() {
		networkResponse = null;
	}
 
	public MyVollleyError(NetworkResponse response) {
		this.networkResponse = response;
	}
 
	public MyVollleyError(int errorCode) {
		super();
		this.networkResponse = null;
		this.errorCode = errorCode;
	}
 
	public MyVollleyError(String exceptionMessage) {
		super(exceptionMessage);
		this.networkResponse = null;
	}
 
	public MyVollleyError(String exceptionMessage, Throwable reason) {
		super(exceptionMessage, reason);
		this.networkResponse = null;
	}
 
	public MyVollleyError(Throwable cause) {
		super(cause);
		this.networkResponse = null;
	}
	@Override
	public int getErrorCode() {
		return errorCode;
	}

	@Override
	public String toString() {
		// Code 404 gives the network-unavailable message and every other code, 0 included, gives
		// the generic failure text, so messages or causes passed to the other constructors never
		// appear in toString.
		if (errorCode == 404) {
			return "当前网络不可用，请检查网络设置";				
		}
		return "请求失败";
	}
}

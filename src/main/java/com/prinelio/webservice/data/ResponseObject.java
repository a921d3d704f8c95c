/*
 * Serializable result holding a return code and a return message as strings, readable and writable
 * directly or through bean accessors.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;

public class ResponseObject implements Serializable
{
	public String returncode;
	public String returnmessage;

	public String getReturncode() {
		return returncode;
	}

	public void setReturncode(String returncode) {
		this.returncode = returncode;
	}

	public String getReturnmessage() {
		return returnmessage;
	}

	public void setReturnmessage(String returnmessage) {
		this.returnmessage = returnmessage;
	}
}

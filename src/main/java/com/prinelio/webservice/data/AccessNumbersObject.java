/*
 * Wraps a list of AccessNumberObject records as a ResponseObject; toString always returns an empty
 * string, whatever the list holds.
 */
package com.prinelio.webservice.data;

import java.util.List;

public class AccessNumbersObject extends ResponseObject
{
	public List<AccessNumberObject> accessnumberlist;
	
	@Override
	public String toString()
	{
		return "";
	}

	public List<AccessNumberObject> getAccessnumberlist() {
		return accessnumberlist;
	}

	public void setAccessnumberlist(List<AccessNumberObject> accessnumberlist) {
		this.accessnumberlist = accessnumberlist;
	}
}

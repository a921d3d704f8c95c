/*
 * ResponseObject wrapping a public list of PushNObject entries; toString returns an empty string,
 * whatever the list holds.
 */
package com.prinelio.webservice.data;

import java.util.List;

public class MobileAppPushNObject extends ResponseObject
{
	public List<PushNObject> pushnlist;
	
	@Override
	public String toString()
	{
		return "";
	}

	public List<PushNObject> getPushnlist() {
		return pushnlist;
	}

	public void setPushnlist(List<PushNObject> pushnlist) {
		this.pushnlist = pushnlist;
	}
}

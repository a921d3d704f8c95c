/*
 * ResponseObject wrapping a public list of SpeeddialObject entries; toString always returns an
 * empty string, whatever the list contains.
 */
package com.prinelio.webservice.data;

import java.util.List;

public class MCCSpeedDialObject extends ResponseObject
{
	public List<SpeeddialObject> speeddiallist;
	
	@Override
	public String toString()
	{
		return "";
	}

	public List<SpeeddialObject> getSpeeddiallist() {
		return speeddiallist;
	}

	public void setSpeeddiallist(List<SpeeddialObject> speeddiallist) {
		this.speeddiallist = speeddiallist;
	}
}

/*
 * Serializable ResponseObject wrapping a public list of CardObject entries; toString always
 * returns an empty string, so printing it shows nothing of the cards.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;
import java.util.List;

public class MCCCardObject extends ResponseObject implements Serializable
{
	public List<CardObject> cardlist;
	
	@Override
	public String toString()
	{
		return "";
	}

	public List<CardObject> getCardlist() {
		return cardlist;
	}

	public void setCardlist(List<CardObject> cardlist) {
		this.cardlist = cardlist;
	}
}

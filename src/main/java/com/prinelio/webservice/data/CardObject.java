/*
 * Serializable card holding an integer id and a text value, exposed both as public fields and
 * through bean getters and setters.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;

public class CardObject implements Serializable
{
	public Integer cardID;
	public String cardValue;

	@Override
	public String toString()
	{
		// A null id or value prints as "null".
		return "cardID: " + cardID + " cardValue: " + cardValue;
	}

	public Integer getCardID() {
		return cardID;
	}

	public void setCardID(Integer cardID) {
		this.cardID = cardID;
	}

	public String getCardValue() {
		return cardValue;
	}

	public void setCardValue(String cardValue) {
		this.cardValue = cardValue;
	}
}

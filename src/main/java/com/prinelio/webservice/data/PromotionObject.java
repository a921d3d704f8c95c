/*
 * Carries one promotion entry: a numeric id, a name, a description, an icon, a type and a target
 * link, each private behind a getter and setter; the class is serializable as well as a
 * ResponseObject.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;

public class PromotionObject extends ResponseObject implements Serializable
{
	/**
	 * Integer wrapper, so an id that was never set is null and toString prints it as null.
	 */
	private Integer promoID;
	private String promoName;
	private String promoDescription;
	private String promoIcon;
	private String promotionType;
	private String targetLink;
	
	@Override
	public String toString()
	{
		// Prints all six fields with labels, e.g. id 7 and name Spring with the rest unset gives
		// "promoID: 7 promoName: Spring promoDescription: null promoIcon: null promotionType: null
		// targetLink: null".
		return "promoID: " + promoID + " promoName: " + promoName + " promoDescription: " 
				+ promoDescription + " promoIcon: " + promoIcon 
				+ " promotionType: " + promotionType + " targetLink: " + targetLink;
	}

	public Integer getPromoID() {
		return promoID;
	}

	public void setPromoID(Integer promoID) {
		this.promoID = promoID;
	}

	public String getPromoName() {
		return promoName;
	}

	public void setPromoName(String promoName) {
		this.promoName = promoName;
	}

	public String getPromoDescription() {
		return promoDescription;
	}

	public void setPromoDescription(String promoDescription) {
		this.promoDescription = promoDescription;
	}

	public String getPromoIcon() {
		return promoIcon;
	}

	public void setPromoIcon(String promoIcon) {
		this.promoIcon = promoIcon;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}

	public String getTargetLink() {
		return targetLink;
	}

	public void setTargetLink(String targetLink) {
		this.targetLink = targetLink;
	}
}

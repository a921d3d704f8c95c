/*
 * Carries one upsell entry for a user as a ResponseObject: two Integer ids, a definition text, an
 * Integer promoID, an image path and a target link, each private behind a getter and setter.
 */
package com.prinelio.webservice.data;

public class UserUpsellObject extends ResponseObject
{
	/**
	 * Integer wrappers here and in promoID, so any id left unset stays null and toString prints
	 * null for it.
	 */
	private Integer mobileAppUserUpsellID;
	private Integer mobileAppUpsellID;
	private String upsellDefinition;
	private Integer promoID;
	private String upsellImagePath;
	private String upsellTargetLink;

	@Override
	public String toString()
	{
		// Prints all six fields with labels in declaration order, e.g. "mobileAppUserUpsellID: 3
		// mobileAppUpsellID: 9 upsellDefinition: null promoID: null upsellImagePath: null
		// upsellTargetLink: null" when only the two ids are set.
		return "mobileAppUserUpsellID: " + mobileAppUserUpsellID + " mobileAppUpsellID: " + mobileAppUpsellID 
				+ " upsellDefinition: " + upsellDefinition + " promoID: " + promoID
				+ " upsellImagePath: "+ upsellImagePath + " upsellTargetLink: " + upsellTargetLink;
	}

	public Integer getMobileAppUserUpsellID() {
		return mobileAppUserUpsellID;
	}

	public void setMobileAppUserUpsellID(Integer mobileAppUserUpsellID) {
		this.mobileAppUserUpsellID = mobileAppUserUpsellID;
	}

	public Integer getMobileAppUpsellID() {
		return mobileAppUpsellID;
	}

	public void setMobileAppUpsellID(Integer mobileAppUpsellID) {
		this.mobileAppUpsellID = mobileAppUpsellID;
	}

	public String getUpsellDefinition() {
		return upsellDefinition;
	}

	public void setUpsellDefinition(String upsellDefinition) {
		this.upsellDefinition = upsellDefinition;
	}

	public Integer getPromoID() {
		return promoID;
	}

	public void setPromoID(Integer promoID) {
		this.promoID = promoID;
	}

	public String getUpsellImagePath() {
		return upsellImagePath;
	}

	public void setUpsellImagePath(String upsellImagePath) {
		this.upsellImagePath = upsellImagePath;
	}

	public String getUpsellTargetLink() {
		return upsellTargetLink;
	}

	public void setUpsellTargetLink(String upsellTargetLink) {
		this.upsellTargetLink = upsellTargetLink;
	}
}

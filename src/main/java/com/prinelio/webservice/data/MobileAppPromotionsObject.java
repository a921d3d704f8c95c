/*
 * Serializable ResponseObject wrapping a public list of PromotionObject entries, reachable
 * directly or through the accessors; toString always returns an empty string.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;
import java.util.List;

public class MobileAppPromotionsObject extends ResponseObject implements Serializable
{
	public List<PromotionObject> promotionslist;
	
	@Override
	public String toString()
	{
		return "";
	}

	public List<PromotionObject> getPromotionslist() {
		return promotionslist;
	}

	public void setPromotionslist(List<PromotionObject> promotionslist) {
		this.promotionslist = promotionslist;
	}
}

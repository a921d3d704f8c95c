/*
 * Carries one PushN entry as a ResponseObject: an Integer id, a name, a description and a target
 * link, each private with a getter and setter.
 */
package com.prinelio.webservice.data;

public class PushNObject extends ResponseObject
{
	private Integer pushNID;
	private String pushNName;
	private String pushNDescription;
	private String targetLink;
	
	@Override
	public String toString()
	{
		// Prints all four fields with labels in declaration order, e.g. only pushNID 2 set gives
		// "pushNID: 2 pushNName: null pushNDescription: null targetLink: null".
		return "pushNID: " + pushNID + " pushNName: " + pushNName + " pushNDescription: " 
				+ pushNDescription + " targetLink: " + targetLink;
	}

	public Integer getPushNID() {
		return pushNID;
	}

	public void setPushNID(Integer pushNID) {
		this.pushNID = pushNID;
	}

	public String getPushNName() {
		return pushNName;
	}

	public void setPushNName(String pushNName) {
		this.pushNName = pushNName;
	}

	public String getPushNDescription() {
		return pushNDescription;
	}

	public void setPushNDescription(String pushNDescription) {
		this.pushNDescription = pushNDescription;
	}

	public String getTargetLink() {
		return targetLink;
	}

	public void setTargetLink(String targetLink) {
		this.targetLink = targetLink;
	}
}

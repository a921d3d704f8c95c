/*
 * Holds one speed-dial entry: an Integer slot number, a value and a label, as public fields with
 * accessors; unlike most types here, it does not extend ResponseObject.
 */
package com.prinelio.webservice.data;

public class SpeeddialObject 
{
	public Integer speedDialNo;
	public String speedDialValue;
	public String speedDialLabel;
	
	@Override
	public String toString()
	{
		// Always returns an empty string, so printing an entry shows none of its fields.
		return "";
	}

	public Integer getSpeedDialNo() {
		return speedDialNo;
	}

	public void setSpeedDialNo(Integer speedDialNo) {
		this.speedDialNo = speedDialNo;
	}

	public String getSpeedDialValue() {
		return speedDialValue;
	}

	public void setSpeedDialValue(String speedDialValue) {
		this.speedDialValue = speedDialValue;
	}

	public String getSpeedDialLabel() {
		return speedDialLabel;
	}

	public void setSpeedDialLabel(String speedDialLabel) {
		this.speedDialLabel = speedDialLabel;
	}
}

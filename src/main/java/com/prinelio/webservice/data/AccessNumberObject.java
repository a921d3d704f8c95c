/*
 * Carries one access-number record: numeric ids for the record, its state and its country, a city,
 * two number strings, a creation date, an active flag, a type, and country and state codes and
 * names, each name with a TR-suffixed counterpart. All fields are private behind paired getters
 * and setters, and toString renders them as one labelled line.
 */
package com.prinelio.webservice.data;

import java.util.Date;

public class AccessNumberObject extends ResponseObject
{
	/**
	 * Integer and Boolean wrappers instead of primitives, so a field that is never set stays null
	 * rather than 0 or false, and toString prints the word null for it.
	 */
	private Integer stateAccessNumberID;
	private Integer stateID;
	private Integer countryID;
	private String city;
	private String accessNumber;
	private String accessNumberToCall;
	/**
	 * The only field left out of toString, so a printed record never shows this date.
	 */
	private Date createDate;
	/**
	 * Can be true, false, or null when unset; a caller unboxing it into a boolean must check for
	 * null first, or unboxing throws a NullPointerException.
	 */
	private Boolean activeYN;
	private String accessNumberType;
	private String countryISOCode;
	private String countryName;
	private String countryNameTR;
	private String stateCode;
	private String stateName;
	private String stateNameTR;
	
	@Override
	public String toString()
	{
		// Joins fourteen fields with label prefixes and single spaces, e.g. a record with only
		// city set to Paris yields "stateAccessNumberID: null stateID: null countryID: null city:
		// Paris accessNumber: null ..." and so on through "stateNameTR: null".
		return "stateAccessNumberID: " + stateAccessNumberID + " stateID: " + stateID + " countryID: " + countryID + " city: " + city
				+ " accessNumber: " + accessNumber + " accessNumberToCall: " + accessNumberToCall + " activeYN: " + activeYN 
				+ " accessNumberType: " + accessNumberType + " countryISOCode: " + countryISOCode + " countryName: " + countryName
				+ " countryNameTR: " + countryNameTR + " stateCode: " + stateCode + " stateName: " + stateName 
				+ " stateNameTR: " + stateNameTR;
	}

	public Integer getStateAccessNumberID() {
		return stateAccessNumberID;
	}

	public void setStateAccessNumberID(Integer stateAccessNumberID) {
		this.stateAccessNumberID = stateAccessNumberID;
	}

	public Integer getStateID() {
		return stateID;
	}

	public void setStateID(Integer stateID) {
		this.stateID = stateID;
	}

	public Integer getCountryID() {
		return countryID;
	}

	public void setCountryID(Integer countryID) {
		this.countryID = countryID;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getAccessNumber() {
		return accessNumber;
	}

	public void setAccessNumber(String accessNumber) {
		this.accessNumber = accessNumber;
	}

	public String getAccessNumberToCall() {
		return accessNumberToCall;
	}

	public void setAccessNumberToCall(String accessNumberToCall) {
		this.accessNumberToCall = accessNumberToCall;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Boolean getActiveYN() {
		return activeYN;
	}

	public void setActiveYN(Boolean activeYN) {
		this.activeYN = activeYN;
	}

	public String getAccessNumberType() {
		return accessNumberType;
	}

	public void setAccessNumberType(String accessNumberType) {
		this.accessNumberType = accessNumberType;
	}

	public String getCountryISOCode() {
		return countryISOCode;
	}

	public void setCountryISOCode(String countryISOCode) {
		this.countryISOCode = countryISOCode;
	}

	public String getCountryName() {
		return countryName;
	}

	public void setCountryName(String countryName) {
		this.countryName = countryName;
	}

	public String getCountryNameTR() {
		return countryNameTR;
	}

	public void setCountryNameTR(String countryNameTR) {
		this.countryNameTR = countryNameTR;
	}

	public String getStateCode() {
		return stateCode;
	}

	public void setStateCode(String stateCode) {
		this.stateCode = stateCode;
	}

	public String getStateName() {
		return stateName;
	}

	public void setStateName(String stateName) {
		this.stateName = stateName;
	}

	public String getStateNameTR() {
		return stateNameTR;
	}

	public void setStateNameTR(String stateNameTR) {
		this.stateNameTR = stateNameTR;
	}
}

/*
 * Holds one user as a serializable ResponseObject: login name and password, a numeric id, first
 * and last name, the user's SipAccount list and phone-verification data. Every field is public and
 * also has a getter and setter, so code may read or write it either way with the same effect.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;
import java.util.List;

public class MCCUserObject extends ResponseObject implements Serializable 
{
	public String mccUserName;
	/**
	 * Left out of toString, like every field except userID, firstName and lastName, so printing
	 * the object shows neither the password nor the account list.
	 */
	public String mccUserPassword;
	public Integer userID;
	public String firstName;
	public String lastName;
	public List<SipAccount> sipaccountlist;
	/**
	 * Primitive boolean, so it is false until set and can never be null, unlike the Integer
	 * userID.
	 */
	public boolean userPhoneNumberVerifiedYN;
	public String verifiedCountryCode;
	public String verifiedPhoneNumber;

	@Override
	public String toString() 
	{
		return "userID: " + userID + " firstName: " + firstName + " lastName: " + lastName;
	}

	public String getMccUserName() {
		return mccUserName;
	}

	public void setMccUserName(String mccUserName) {
		this.mccUserName = mccUserName;
	}

	public String getMccUserPassword() {
		return mccUserPassword;
	}

	public void setMccUserPassword(String mccUserPassword) {
		this.mccUserPassword = mccUserPassword;
	}

	public Integer getUserID() {
		return userID;
	}

	public void setUserID(Integer userID) {
		this.userID = userID;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public List<SipAccount> getSipaccountlist() {
		return sipaccountlist;
	}

	public void setSipaccountlist(List<SipAccount> sipaccountlist) {
		this.sipaccountlist = sipaccountlist;
	}

	public boolean isUserPhoneNumberVerifiedYN() {
		return userPhoneNumberVerifiedYN;
	}

	public void setUserPhoneNumberVerifiedYN(boolean userPhoneNumberVerifiedYN) {
		this.userPhoneNumberVerifiedYN = userPhoneNumberVerifiedYN;
	}

	public String getVerifiedCountryCode() {
		return verifiedCountryCode;
	}

	public void setVerifiedCountryCode(String verifiedCountryCode) {
		this.verifiedCountryCode = verifiedCountryCode;
	}

	public String getVerifiedPhoneNumber() {
		return verifiedPhoneNumber;
	}

	public void setVerifiedPhoneNumber(String verifiedPhoneNumber) {
		this.verifiedPhoneNumber = verifiedPhoneNumber;
	}
}

/*
 * Serializable ResponseObject holding one account record: login and account values, a SIP user
 * name and password, a balance and minute figures, the owner's id and names, a comment, a
 * smartcall flag and four auto-refill settings. Fields are public and mirrored by getters and
 * setters, several start with fixed defaults, and toString prints every field but masks the two
 * passwords.
 */
package com.prinelio.webservice.data;

import java.io.Serializable;

public class SipAccount extends ResponseObject implements Serializable
{
	/**
	 * Public fields and accessors reach the same storage, so a change made through either is
	 * visible through the other.
	 */
	public String mccUserName;
	public String mccUserPassword;
	public String mccAccount;
	public String sipUserName;
	public String sipUserPassword;
	/**
	 * Balance, minutes and initial balance are held as strings and never parsed here, so any
	 * arithmetic needs the caller to convert them first.
	 */
	public String balance;
	/**
	 * Defaults applied at construction: freeminute 20, promominute 40 and inital_balance 0.78,
	 * kept until a setter or a direct write replaces them.
	 */
	public String freeminute = "20";
	public String promominute = "40";
	public String inital_balance = "0.78";
	public Integer userID;
	public String firstName;
	public String lastName;
	/**
	 * This and the three auto-refill strings start empty rather than null, so toString prints
	 * nothing for them instead of the word null.
	 */
	public String comment = "";
	public boolean smartcallyn = false;
	public String autorefillcreditcard = "";
	public String autorefillamount = "";
	public String autorefillat = "";
	/**
	 * Primitive boolean, false unless set, so it can never be null.
	 */
	public boolean autorefillyn = false;
	
	@Override
	public String toString() 
	{
		// Both passwords are replaced by a fixed six-asterisk mask whatever their value, null
		// included, so the output reveals neither content nor length. The four auto-refill values
		// follow without labels, separated by " - ", so a fresh object ends with "smartcallyn:
		// false -  -  -  - false".
		return "userID: " + userID + " firstName: " + firstName + 
				" lastName: " + lastName + " mccUserName: " + mccUserName + 
				" mccUserPassword: ****** mccAccount: " + mccAccount +
				" sipUserName: " + sipUserName + " sipUserPassword: ******" + 
				" balance: " + balance + " freeminute: " + freeminute + " promominute: " + promominute +
				" inital_balance: " + inital_balance + " comment: " + comment + " smartcallyn: " + smartcallyn +
				" - " + autorefillcreditcard +
				" - " + autorefillamount +
				" - " + autorefillat +
				" - " + autorefillyn;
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

	public String getMccAccount() {
		return mccAccount;
	}

	public void setMccAccount(String mccAccount) {
		this.mccAccount = mccAccount;
	}

	public String getSipUserName() {
		return sipUserName;
	}

	public void setSipUserName(String sipUserName) {
		this.sipUserName = sipUserName;
	}

	public String getSipUserPassword() {
		return sipUserPassword;
	}

	public void setSipUserPassword(String sipUserPassword) {
		this.sipUserPassword = sipUserPassword;
	}

	public String getBalance() {
		return balance;
	}

	public void setBalance(String balance) {
		this.balance = balance;
	}

	public String getFreeminute() {
		return freeminute;
	}

	public void setFreeminute(String freeminute) {
		this.freeminute = freeminute;
	}

	public String getPromominute() {
		return promominute;
	}

	public void setPromominute(String promominute) {
		this.promominute = promominute;
	}

	public String getInital_balance() {
		return inital_balance;
	}

	public void setInital_balance(String inital_balance) {
		this.inital_balance = inital_balance;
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

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public boolean isSmartcallyn() {
		return smartcallyn;
	}

	public void setSmartcallyn(boolean smartcallyn) {
		this.smartcallyn = smartcallyn;
	}

	public String getAutorefillcreditcard() {
		return autorefillcreditcard;
	}

	public void setAutorefillcreditcard(String autorefillcreditcard) {
		this.autorefillcreditcard = autorefillcreditcard;
	}

	public String getAutorefillamount() {
		return autorefillamount;
	}

	public void setAutorefillamount(String autorefillamount) {
		this.autorefillamount = autorefillamount;
	}

	public String getAutorefillat() {
		return autorefillat;
	}

	public void setAutorefillat(String autorefillat) {
		this.autorefillat = autorefillat;
	}

	public boolean isAutorefillyn() {
		return autorefillyn;
	}

	public void setAutorefillyn(boolean autorefillyn) {
		this.autorefillyn = autorefillyn;
	}
}

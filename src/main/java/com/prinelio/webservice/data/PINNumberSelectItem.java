/*
 * SipAccount subtype whose toString is built from the encrypted mccAccount value: it decrypts that
 * value with EncryptHelper and passes the result, with the number 5, to Hizmetci.getirGizliSTR.
 * The class redeclares fourteen of SipAccount's fields with the same names and defaults, and its
 * getters and setters work on these copies.
 */
package com.prinelio.webservice.data;

import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;

import java.io.Serializable;

public class PINNumberSelectItem extends SipAccount implements Serializable
{
	/**
	 * Each field here hides the SipAccount field of the same name, so the accessors below and
	 * toString read this class's copy. Code that reads the field through a SipAccount-typed
	 * reference gets the inherited copy, which can hold a different value; the auto-refill
	 * accessors are inherited and use SipAccount's fields.
	 */
	public String mccUserName;
	public String mccUserPassword;
	public String mccAccount;
	public String sipUserName;
	public String sipUserPassword;
	public String balance;
	/**
	 * Same defaults as in SipAccount, and both copies are initialised at construction, so an unset
	 * item reports 20, 40 and 0.78 through either type.
	 */
	public String freeminute = "20";
	public String promominute = "40";
	public String inital_balance = "0.78";
	public Integer userID;
	public String firstName;
	public String lastName;
	public String comment = "";
	public boolean smartcallyn = false;
	
	@Override
	public String toString() 
	{
		// No exception handling here, so any unchecked exception thrown by the decrypt call or by
		// getirGizliSTR propagates to whoever prints the item.
		return Hizmetci.getirGizliSTR(EncryptHelper.decryptTransactionUsingDesEde(mccAccount), 5);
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
}

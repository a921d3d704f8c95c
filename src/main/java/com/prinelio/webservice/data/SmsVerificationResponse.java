/*
 * SipAccount subtype adding a private sentCode string; its toString prints only that code and none
 * of the inherited account fields.
 */
package com.prinelio.webservice.data;

public class SmsVerificationResponse extends SipAccount
{
	private String sentCode;
	
	@Override
	public String toString()
	{
		return "sentCode: " + sentCode;
	}

	public String getSentCode() {
		return sentCode;
	}

	public void setSentCode(String sentCode) {
		this.sentCode = sentCode;
	}
}

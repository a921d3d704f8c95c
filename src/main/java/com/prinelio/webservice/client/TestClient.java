/*
 * Sends one request to the connect service and reads the reply: a PIN is encrypted with
 * EncryptHelper and put in the pinNumber parameter of a getSipInfoFromPinNumber operation with an
 * empty sessionid. The request goes out through WebService.webGet, and Gson parses the returned
 * JSON text into a SipAccount.
 */
package com.prinelio.webservice.client;

import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.data.SipAccount;

import java.util.HashMap;
import java.util.Map;

public class TestClient 
{	
	public static void main(String[] args) 
	{
		String pin = "PIN_NUMBER_PLACEHOLDER";
		
		// Stays empty when encryption throws, and the request still goes out, carrying an empty
		// pinNumber.
		String encryptedpin = "";
		try 
		{
			encryptedpin = EncryptHelper.encryptTransactionUsingDesEde(pin);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}

		WebService webService = new WebService("https://secure.webservice.example/connectservices/ConnectService");
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getSipInfoFromPinNumber");
		params.put("pinNumber", encryptedpin);
		params.put("sessionid", "");
		
		String response = webService.webGet("", params);

		try
		{
			Gson gson = new Gson();
			SipAccount sipaccount = gson.fromJson(response, SipAccount.class);
		} 
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
	}
}

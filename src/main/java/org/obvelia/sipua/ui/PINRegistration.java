/*
 * Runs the PIN sign-in and SIP account activation flow in one activity, swapping layouts with
 * setContentView instead of starting new activities. The PIN typed on the first layout is
 * encrypted and sent to the account web service, and Gson parses the JSON reply into SipAccount.
 * That reply decides between an error message, the phone-number layout, or saving SIP settings to
 * the default shared preferences, restarting Receiver.engine and opening Backoffice. From the
 * phone layout SendSMSVerificationCode requests an SMS code, and on the expected return code it
 * shows the code-entry layout, whose button calls CreateSipAccount. The two boolean fields carry
 * each request's outcome to the branch that updates the screen.
 */
package org.obvelia.sipua.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.MobileSite;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.SipAccount;
import com.prinelio.webservice.data.SmsVerificationResponse;
import com.mezuncall.call.R;

import java.util.HashMap;
import java.util.Map;

public class PINRegistration extends Activity{

	   Button but_pinactivation;

	   Button buttonCreatePIN;
	   Button buttonLogin;

	   Button but_verifyphone;
	   Button but_activatesipaccount;
	   Button but_submitactivationform;


	
	
		TextView pinnumber;
		TextView phone_country_code;
		TextView phone_no;
		TextView activation_code;
		


		TextView create_pin_alert;
		TextView mobile_phone_title;
		
		ImageView img_mezuncall_logo;
		
		
		
		/**
		 * Written by the request methods and read right after to pick the next screen; each method
		 * clears both before its request, so an earlier attempt's result never carries over.
		 */
		boolean sip_account_existyn=false;
		boolean pinnumber_validyn=false;
		
	String line;
	/**
	 * Holds this activity so click listeners, where this is the listener, can pass it as the
	 * Context for the preferences and Receiver.engine calls.
	 */
	Context mContext;

	/**
	 * Inflates the PIN layout and wires its buttons; the phone inputs and their title start
	 * invisible and are shown again only by CreateSipAccount when an activation code is rejected.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		mContext=this;
		
		setContentView(R.layout.pin_registration);
		
		
		
		
		setTitle("Register your PIN Number");
		
		create_pin_alert=(TextView)findViewById(R.id.create_pin_alert);
		mobile_phone_title=(TextView)findViewById(R.id.mobile_phone_title);
		
		
		buttonLogin=(Button)findViewById(R.id.but_pinnumber);
		buttonLogin.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				GetSIPAccountFromPINNumber();

			}
		});
		
		buttonCreatePIN=(Button)findViewById(R.id.but_createpinnumber);
		buttonCreatePIN.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
		        
		        Intent intent = new Intent(PINRegistration.this,MobileSite.class);
		        startActivity(intent);

			}
		});

		// This field is never reassigned, so every later request reads the PIN from the view found
		// here, even after setContentView has replaced the layout.
		pinnumber=(TextView) findViewById(R.id.pinnumber);
		phone_country_code=(TextView) findViewById(R.id.phone_country_code);
		phone_no=(TextView) findViewById(R.id.phone_no);
		
		activation_code=(TextView) findViewById(R.id.activation_code);
		
		
		// findViewById returns null when the current layout has no view with that id; each catch
		// then logs the NullPointerException and lets the remaining setup go on.
		try{
			phone_country_code.setVisibility(View.INVISIBLE);
			phone_no.setVisibility(View.INVISIBLE);
			mobile_phone_title.setVisibility(View.INVISIBLE);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		try
		{
			but_verifyphone=(Button) findViewById(R.id.but_verifyphone);
			but_verifyphone.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SendSMSVerificationCode();
				}
			});		
		
		}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		
		
		try
		{
			but_activatesipaccount=(Button) findViewById(R.id.but_activatesipaccount);
			but_activatesipaccount.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					SendSMSVerificationCode();
				}
			});
		
		}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		
		try
		{

			
			img_mezuncall_logo=(ImageView)findViewById(R.id.img_mezuncall_logo);
			
			img_mezuncall_logo.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {

			        // Starts a fresh PINRegistration on top of this one, which shows the first
			        // layout again after the screen has been swapped.
			        Intent intent = new Intent(PINRegistration.this,PINRegistration.class);
			        startActivity(intent);
					
				}
			});
		
		}
		catch(Exception e)
			{
			e.printStackTrace();
			}
		
	}

	

		/**
		 * Switches to the pinactivation_step1 layout; because setContentView discards the old view
		 * tree, the button, alert and code references are fetched again so later calls write to
		 * visible views.
		 */
		void GoPinActivation(){
			
			
			try{
				
				setContentView(R.layout.pinactivation_step1);
				
				
				try
				{
					but_submitactivationform=(Button) findViewById(R.id.but_submitactivationform);
					
					but_submitactivationform.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
						}
					});
				
				}
				catch(Exception e)
					{
					e.printStackTrace();
					}
				
				
				try
				{
					
					but_activatesipaccount=(Button) findViewById(R.id.but_activatesipaccount);
					
					but_activatesipaccount.setOnClickListener(new View.OnClickListener() {

						public void onClick(View v) {
							CreateSipAccount();
						}
					});
				
				}
				catch(Exception e)
					{
					e.printStackTrace();
					}
				
				
				
				create_pin_alert=(TextView)findViewById(R.id.create_pin_alert);

				activation_code=(TextView) findViewById(R.id.activation_code);
			}
			
			catch(Exception e)
			{}
			
			

		}
		
		
		/**
		 * Looks up the account for the entered PIN and branches three ways: no valid PIN shows an
		 * error, a valid PIN without SIP credentials moves to the SMS layout, and full credentials
		 * are saved before Backoffice opens.
		 */
		void GetSIPAccountFromPINNumber() {
			try {
				// Disabled to block a second tap while the request runs; the finally block turns
				// it back on whether the method returns normally or throws.
				buttonLogin.setEnabled(false);
				String failure="An error occured please try again!"; // the service gave no answer
				
				
				try{
					
					
					
				sip_account_existyn=false;
				pinnumber_validyn=false;
				String pin=pinnumber.getText().toString();
				String encryptedpin="";
				
				
				//Encrypt Data First
				
				try{
					// If encryption throws, encryptedpin stays empty and the request still goes
					// out with an empty pinNumber.
					encryptedpin = EncryptHelper.encryptTransactionUsingDesEde(pin);
					
					}
				catch (Exception e) {
					
					e.printStackTrace();
				}
				
				
				
				WebService webService = new WebService("https://secure.provider.example/services/AccountService");
				Map<String, String> params = new HashMap<String,String>();
				params.put("operation", "getSipInfoFromPinNumber");		
				
				params.put("pinNumber", encryptedpin);
				params.put("sessionid", "");

				
				// webGet returns the reply body as a String before the method goes on, so the
				// parsing below always sees the finished response.
				String response=webService.webGet("",params);

				
				try {

					
					Gson gson = new Gson();
					SipAccount target2 = gson.fromJson(response, SipAccount.class);
					
					
					

                    if(target2!=null){
                    	failure=null; // the service answered: without an account the PIN is not valid
                    	// Every returned field is decrypted before use; a blank username or
                    	// password means the service knows the PIN but has no SIP login for it
                    	// yet.
                    	String tmp_username=EncryptHelper.decryptTransactionUsingDesEde(target2.getSipUserName());
						String tmp_password=EncryptHelper.decryptTransactionUsingDesEde(target2.getSipUserPassword());
						String tmp_pinnumber=EncryptHelper.decryptTransactionUsingDesEde(target2.getMccAccount());
						
						// Example: username and password both non-empty sets both flags true, so
						// the branch below starts Backoffice.
						if((tmp_username!=null && !tmp_username.equals("")) && (tmp_password!=null && !tmp_password.equals(""))){
							

							
							pinnumber_validyn=true;
		    	            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		    	            edit.putString("username", tmp_username);
		    	            edit.putString("password", tmp_password);
		    	            // Stores the account value exactly as the service returned it, before
		    	            // decryption, unlike CreateSipAccount, which stores the encrypted PIN
		    	            // it sent.
		    	            edit.putString("pinnumber", target2.getMccAccount());
		    	            edit.putString("dialerpinnumber", target2.getMccAccount());
		    	            edit.putString("server", "sip.provider.example");
		    	            edit.putString("domain", "sip.provider.example");
		    	            edit.putString("fromuser", "");
		    	            edit.putString("port", Settings.DEFAULT_PORT);
		    	            edit.putString("protocol", "udp");
		    	            edit.putString("pref", "PSTN");
		    	            edit.putBoolean("3g", true);
		    	            edit.putBoolean("wlan", true);
		    	            edit.putBoolean("edge", true);
		    	            edit.putBoolean("stun", false);
		    	            edit.putString("stun_server", "stun.provider.example");
		    	            edit.putString("stun_server_port", "3478");
		    	            // commit writes synchronously, so all these settings are stored before
		    	            // the engine calls that follow.
		    	            edit.commit();
		    	            
		    	            
		    				// Called in this order: updateDNS, then halt, then StartEngine, right
		    				// after the new settings are saved.
		    				Receiver.engine(mContext).updateDNS();
		    				Receiver.engine(mContext).halt();
		    				Receiver.engine(mContext).StartEngine();
		    	            
		    	    		sip_account_existyn=true;
							
						}
						else if((tmp_pinnumber!=null && !tmp_pinnumber.equals(""))){
							
							pinnumber_validyn=true;
							
						}
						
                    }

				} catch (Exception e) {
					
					e.printStackTrace();
				}

				
				}
				catch(Exception e)
				{
					
				}
				
				
				// A false pinnumber_validyn shows failure when the reply could not be parsed,
				// otherwise the invalid-PIN message.
				if(!pinnumber_validyn){
					
					create_pin_alert.setText(failure!=null ? failure : "The PIN Number you entered is invalid. Please try again or you can create a new account!");
				    create_pin_alert.setTextColor(Color.RED);
				}
				else if(!sip_account_existyn){
					
					
					///Move to another View to enter sms code

					setContentView(R.layout.sip_registration);
					// The new layout discards the old buttons, so the verify button, alert and
					// phone inputs are looked up again here; without this SendSMSVerificationCode
					// would read the hidden inputs of the first layout.
					try
					{
						
						
						
	        			but_verifyphone = (Button) findViewById(R.id.but_verifyphone);
	        			but_verifyphone.setOnClickListener(new View.OnClickListener() {

	        				public void onClick(View v) {
	        					SendSMSVerificationCode();
	        				}
	        			});		
		        		
					}
					catch(Exception e)
						{
						e.printStackTrace();
						}
					
					
					create_pin_alert=(TextView)findViewById(R.id.create_pin_alert);
					
					
					try
					{
				        create_pin_alert.setText("Send Activation Code");
					}
					catch(Exception e)
					{
						e.printStackTrace();
					}
				
					phone_country_code=(TextView) findViewById(R.id.phone_country_code);
					phone_no=(TextView) findViewById(R.id.phone_no);
					
				}
				else{
					
					
			        Intent intent = new Intent(PINRegistration.this,Backoffice.class);
			        startActivity(intent);
					
				}
			}

			catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				buttonLogin.setEnabled(true);
			}
		}
		
		
		/**
		 * Sends the PIN, phone number and country code to request an SMS code, then swaps to the
		 * code-entry layout on success.
		 */
		void SendSMSVerificationCode() {
			try {
				
				try
				{
					// If the button is missing the method returns before any request is made.
					but_verifyphone.setEnabled(false);
				}
				catch(Exception e)
				{
					
					e.printStackTrace();
					
					return;
				
				}
				
				
				try{
					
				sip_account_existyn=false;
				pinnumber_validyn=false;
				String pin=pinnumber.getText().toString();
				String encryptedpin="";
				
				
				//Encrypt Data First
				
				try{
					encryptedpin = EncryptHelper.encryptTransactionUsingDesEde(pin);
					
					}
				catch (Exception e) {
					
					e.printStackTrace();
				}
				
                WebService webService = new WebService("https://secure.provider.example/services/AccountService");
				Map<String, String> params = new HashMap<String,String>();
				params.put("operation", "sendSMSVerification");		
				
				params.put("pinNumber", encryptedpin);
				// The phone fields are sent exactly as typed, with no trimming or format check.
				params.put("phoneNumber",phone_no.getText().toString());
				params.put("countrycode",phone_country_code.getText().toString());

				
				String response=webService.webGet("",params);

				
				try {

					
					Gson gson = new Gson();
					SmsVerificationResponse target2 = gson.fromJson(response, SmsVerificationResponse.class);
					
					
					
					
					
						// Only this exact return code string counts as success; a null reply or
						// any other code keeps the layout and shows the generic error, while a
						// Gson exception is only logged.
						if(target2!=null && "RP002".equals(target2.getReturncode())){
							

							
			    	           // Swapping layouts means the activation button, alert and code
			    	           // field must be fetched again so CreateSipAccount reads the code
			    	           // typed on this screen.
			    	           setContentView(R.layout.confirm_activation_code);
			    	           
			    	           

							
			    	    		
							try
							{
								
								but_activatesipaccount=(Button) findViewById(R.id.but_activatesipaccount);
								but_activatesipaccount.setOnClickListener(new View.OnClickListener() {

									public void onClick(View v) {
										CreateSipAccount();
									}
								});
								
							}
							catch(Exception e)
								{
								e.printStackTrace();
								}	

							
							
							
							create_pin_alert=(TextView)findViewById(R.id.create_pin_alert);
							
							activation_code=(TextView) findViewById(R.id.activation_code);
							
						}
						else{
							
							create_pin_alert.setText("An error occured please try again!");
						    create_pin_alert.setTextColor(Color.RED);
						}
						

				} catch (Exception e) {
					
					e.printStackTrace();
				}

				
				
				}
				catch(Exception e)
				{
					
				}

			}
			finally{
				but_verifyphone.setEnabled(true);
			}
		}
		
		
		
		/**
		 * Sends the PIN, phone details and typed activation code to create the SIP account, then
		 * saves the returned credentials or reports why none came back.
		 */
		void CreateSipAccount() {
			try {
				
				try
				{
					but_verifyphone.setEnabled(false);
				}
				catch(Exception e)
				{
					
					e.printStackTrace();
					
					return;
				
				}
				
				String failure="An error occured please try again!"; // the service gave no answer
				try{
					
				sip_account_existyn=false;
				pinnumber_validyn=false;
				
				
				
				
				String activation_code_text="";
				// Guards against a missing code field so activation_code_text is never null below.
				if(activation_code!=null && activation_code.getText()!=null){
					activation_code_text=activation_code.getText().toString();
				}
				
				

				
				
				//An empty code is refused here; the service compares the code entered by the user with the one it sent by SMS
				if(activation_code_text==null ||  activation_code_text.equals("")){
					
					// With valid true and exists false, an empty code reaches the
					// invalid-activation-code branch below without contacting the service.
					pinnumber_validyn=true;
					sip_account_existyn=false;
					
				}
				else{
				
				
				
				
				String pin=pinnumber.getText().toString();
				String encryptedpin="";
				
				
				//Encrypt Data First
				
				try{
					encryptedpin = EncryptHelper.encryptTransactionUsingDesEde(pin);
					
					}
				catch (Exception e) {
					
					e.printStackTrace();
				}
				
				
                WebService webService = new WebService("https://secure.provider.example/services/AccountService");
				Map<String, String> params = new HashMap<String,String>();
				params.put("operation", "createSIPAccount");		
				
				params.put("pinNumber", encryptedpin);
				params.put("phoneNumber",phone_no.getText().toString());
				params.put("countrycode",phone_country_code.getText().toString());
				params.put("confirmationcode",activation_code_text);

				
				String response=webService.webGet("",params);

				
				try {

					
					Gson gson = new Gson();
					SipAccount target2 = gson.fromJson(response, SipAccount.class);
					
					
					
					
					
                    if(target2!=null){
                    	failure=null; // the service answered: without an account the PIN is not valid
                    	String tmp_username=EncryptHelper.decryptTransactionUsingDesEde(target2.getSipUserName());
						String tmp_password=EncryptHelper.decryptTransactionUsingDesEde(target2.getSipUserPassword());
						String tmp_pinnumber=EncryptHelper.decryptTransactionUsingDesEde(target2.getMccAccount());
						
						if((tmp_username!=null && !tmp_username.equals("")) && (tmp_password!=null && !tmp_password.equals(""))){
							

							
							pinnumber_validyn=true;
		    	            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
		    	            edit.putString("username", tmp_username);
		    	            edit.putString("password", tmp_password);
		    	            // Stores the encrypted PIN that was sent, not a value from the reply,
		    	            // under both PIN keys.
		    	            edit.putString("pinnumber", encryptedpin);
		    	            edit.putString("dialerpinnumber", encryptedpin);
		    	            edit.putString("server", "sip.provider.example");
		    	            edit.putString("domain", "sip.provider.example");
		    	            edit.putString("fromuser", "");
		    	            edit.putString("port", Settings.DEFAULT_PORT);
		    	            edit.putString("protocol", "udp");
		    	            edit.putString("pref", "PSTN");
		    	            edit.putBoolean("3g", true);
		    	            edit.putBoolean("wlan", true);
		    	            edit.putBoolean("edge", true);
		    	            edit.putBoolean("stun", false);
		    	            edit.putString("stun_server", "stun.provider.example");
		    	            edit.putString("stun_server_port", "3478");
		    	            edit.commit();
		    	            
		    	            
		    				Receiver.engine(mContext).updateDNS();
		    				Receiver.engine(mContext).halt();
		    				Receiver.engine(mContext).StartEngine();
		    	            
		    	    		sip_account_existyn=true;
							
						}
						else if((tmp_pinnumber!=null && !tmp_pinnumber.equals(""))){
							
							pinnumber_validyn=true;

						}
						
                    }

				} catch (Exception e) {
					
					e.printStackTrace();
				}

				}
				
				}
				catch(Exception e)
				{
					
				}
				
				
				// Same three-way outcome as the PIN lookup, but a rejected PIN also relabels the
				// verify button as Resend.
				if(!pinnumber_validyn){
					
					create_pin_alert.setText(failure!=null ? failure : "The PIN Number you entered is invalid. Please try again or signup!");
				    create_pin_alert.setTextColor(Color.RED);
				    
				    but_verifyphone.setText("Resend");
				    
				}
				else if(!sip_account_existyn){
					
					
					
					// Shows the phone inputs and their title hidden in onCreate, so the user can
					// request a new code.
					phone_country_code.setVisibility(View.VISIBLE);
					phone_no.setVisibility(View.VISIBLE);
					mobile_phone_title.setVisibility(View.VISIBLE);

					
					
					
					create_pin_alert.setText("Activation Code you entered is invalid, you can get a new code or call our customer service!");
				    create_pin_alert.setTextColor(Color.RED);
					
					
					
				}
				else{
					
					
			        Intent intent = new Intent(PINRegistration.this,Backoffice.class);
			        startActivity(intent);
				   
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			finally{
				but_verifyphone.setEnabled(true);
			}
		}

		
}

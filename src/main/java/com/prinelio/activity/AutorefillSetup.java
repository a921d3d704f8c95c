/*
 * Screen for setting up automatic account refill: the user picks a stored credit card, the balance
 * that triggers a refill and the refill amount, and the choice is sent to the ConnectService web
 * service. onCreate builds the two fixed dollar lists, fetches the user's cards over the network
 * and binds all three spinners. After that, getCurrentAutoRechargeStatus asks the server for the
 * current settings and preselects the matching spinner entries. Saving reads the spinner positions
 * back and posts them. onResume shows a dialog leading to MobileSiteRefill if no card was loaded.
 */
package com.prinelio.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.CardObject;
import com.prinelio.webservice.data.MCCCardObject;
import com.prinelio.webservice.data.ResponseObject;
import com.prinelio.webservice.data.SipAccount;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AutorefillSetup extends BaseActivity implements AdapterView.OnItemSelectedListener{

	Spinner spin_cc;
	Spinner spin_refillat;
	Spinner spin_refillamount;
	Button but_save_autorefill;


	/**
	 * Each list holds the spinner labels in display order; spinner positions index straight into
	 * these lists and into cclist.
	 */
	List<String> creditcard_values;
	List<String> refillat_values;
	List<String> chargemaount_values;
	List<CardObject> cclist;
	int selection=0;
	/**
	 * Holds the server's autorefill flag, read in getCurrentAutoRechargeStatus.
	 */
	boolean autorefillenabledyn=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(
				savedInstanceState,
				R.layout.activity_auto_refill_setup,
				getResources().getString(R.string.menu_Autorefill));


		cclist = new ArrayList<CardObject>(); 


		chargemaount_values = new ArrayList<String>();
		chargemaount_values.add("$5");
		chargemaount_values.add("$10");
		chargemaount_values.add("$20");
		chargemaount_values.add("$30");
		chargemaount_values.add("$40");

		chargemaount_values.add("$50");
		chargemaount_values.add("$60");
		chargemaount_values.add("$75");
		chargemaount_values.add("$100");
		chargemaount_values.add("$110");
		chargemaount_values.add("$120");

		refillat_values = new ArrayList<String>();
		refillat_values.add("$3");
		refillat_values.add("$5");
		refillat_values.add("$10");


		creditcard_values = new ArrayList<String>();
		// Card labels are built in cclist order, so spinner position i is the card at
		// cclist.get(i).
		cclist = getCreditCards();
		for (CardObject acc : cclist) {
			creditcard_values.add(acc.getCardValue());
		}




		spin_cc = (Spinner) findViewById(R.id.autorefill_creditcard);
		spin_cc.setOnItemSelectedListener(this); 

		ArrayAdapter adap_cc = new ArrayAdapter(AutorefillSetup.this,
				android.R.layout.simple_spinner_item, creditcard_values);
		adap_cc.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spin_cc.setAdapter(adap_cc);



		spin_refillat = (Spinner) findViewById(R.id.autorefill_chargeat);
		spin_refillat.setOnItemSelectedListener(this); 
		ArrayAdapter adap_refillat = new ArrayAdapter(AutorefillSetup.this,
				android.R.layout.simple_spinner_item, refillat_values);
		adap_refillat.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spin_refillat.setAdapter(adap_refillat);



		spin_refillamount = (Spinner) findViewById(R.id.autorefill_chargeamount);
		spin_refillamount.setOnItemSelectedListener(this);

		ArrayAdapter adap_refillamount = new ArrayAdapter(AutorefillSetup.this,
				android.R.layout.simple_spinner_item, chargemaount_values);
		adap_refillamount.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
		spin_refillamount.setAdapter(adap_refillamount);



		but_save_autorefill = (Button) findViewById(R.id.but_save_autorefill);
		but_save_autorefill.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				// Manually send a track event with category and action
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent("ui_action", "button_press","but_pin_select", 1000L);



				saveAutorefill();



			}
		});


		// Must run after all three adapters are set, since it moves the spinner selections.
		getCurrentAutoRechargeStatus();

	}

	void getCurrentAutoRechargeStatus()
	{
		try
		{
			// Only the stored pin number identifies the account in this status request.
			String encpin =  PreferenceManager.getDefaultSharedPreferences(this).getString("pinnumber", "");
			WebService webService =
					new WebService("https://secure.callservice.example/connectservices/ConnectService");

			// Create request parameters
			Map<String, String> params = new HashMap<String, String>();
			params.put("operation", "getAutoRechargeInfoFromPinNumber");
			params.put("pinNumber", encpin);
			params.put("ipaddress", "0.0.0.0");
			params.put("lang", "en");

			String response = webService.webGet("", params);

			try
			{
				SipAccount mccuserobject  = new Gson().fromJson(response, SipAccount.class);  
				// A returncode of "RP002" is treated as success; any other code leaves the button
				// text and spinners untouched.
				if (mccuserobject != null && mccuserobject.getReturncode().equals("RP002")) {
					autorefillenabledyn = mccuserobject.isAutorefillyn();
					if (mccuserobject.isAutorefillyn())
						but_save_autorefill.setText(getValue(R.string.menu_UpdateAutorefillSettings));
					else
						but_save_autorefill.setText(getValue(R.string.menu_StartAutorefill));
					// Each spinner is set in its own try, so a bad card id does not stop the
					// amount or threshold from being applied.
					try
					{
						spin_cc.setSelection(findIndexOfSelectionForCC(Integer.parseInt(mccuserobject.getAutorefillcreditcard())), true);
					}
					catch (Exception ex)
					{

					}
					try
					{
						spin_refillamount.setSelection(findIndexOfSelectionForChargeAmount(mccuserobject.getAutorefillamount()), true);
					}
					catch (Exception ex)
					{

					}
					try
					{
						spin_refillat.setSelection(findIndexOfSelectionForChargeAt (mccuserobject.getAutorefillat()), true);
					}
					catch (Exception ex)
					{

					}
				}

			}

			catch (Exception ex) 
			{
				ex.printStackTrace();
			}

		}
		catch (Exception ex) 
		{
			ex.printStackTrace();
		}
	}



	/**
	 * Returns the position in cclist of the card whose id equals cardid, or 0 if none matches or
	 * cardid is null.
	 */
	public int findIndexOfSelectionForCC (Integer cardid)
	{
		try
		{
			int selection=0;
			for (CardObject cc : cclist ) 
			{
				if (cc.getCardID().intValue()==cardid.intValue())
					return selection;
				selection ++; 

			}
		}
		catch (Exception ex)
		{

		}
		return 0;
	}
	
	/**
	 * Matches by numeric value, so "$" signs and formatting do not matter. Example: "5.00" parses
	 * to 5.0 and equals "$5" at index 1. It falls back to 0 when nothing matches or the value
	 * cannot be parsed.
	 */
	public int findIndexOfSelectionForChargeAt (String val)
	{
		try
		{
			int selection=0;
			for (String cc : refillat_values ) 
			{
				if (Double.parseDouble(val.replace("$", ""))==Double.parseDouble(cc.replace("$", "")))
					return selection;
				selection ++; 

			}
		}
		catch (Exception ex)
		{

		}
		return 0;
	}
	/**
	 * Same numeric match against the amount list. Example: "75" matches "$75" at index 7.
	 */
	public int findIndexOfSelectionForChargeAmount (String val)
	{
		try
		{
			int selection=0;
			for (String cc : chargemaount_values ) 
			{
				if (Double.parseDouble(val.replace("$", ""))==Double.parseDouble(cc.replace("$", "")))
					return selection;
				selection ++; 

			}
		}
		catch (Exception ex)
		{

		}
		return 0;
	}
	
	/**
	 * Encrypts the stored username and password with EncryptHelper and asks the server for the
	 * user's cards. If encryption fails, empty strings are sent instead. Any failure or a return
	 * code other than "RP002" yields an empty list.
	 */
	List<CardObject> getCreditCards() {
		try {
			String mccusername =  PreferenceManager.getDefaultSharedPreferences(this).getString("mccusername", "");            
			String mccpassword =  PreferenceManager.getDefaultSharedPreferences(this).getString("mccpassword", "");
			String encpin =  PreferenceManager.getDefaultSharedPreferences(this).getString("pinnumber", "");
			String encryptedemail="";
			String encryptedpass="";
			try {

				encryptedemail= EncryptHelper.encryptTransactionUsingDesEde(mccusername);
				encryptedpass= EncryptHelper.encryptTransactionUsingDesEde(mccpassword);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				WebService webService =
						new WebService(
								"https://secure.callservice.example/connectservices/ConnectService");

				// Create request parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put("operation", "getCardsOfUser");
				params.put("email", encryptedemail);
				params.put("password", encryptedpass);
				params.put("pinNumber", encpin);
				params.put("ipaddress", "0.0.0.0");



				params.put("lang", "en");

				String response = webService.webGet("", params);

				try
				{
					MCCCardObject mccuserobject  = new Gson().fromJson(response, MCCCardObject.class);  
					if (mccuserobject != null && mccuserobject.getReturncode().equals("RP002")) {
						return mccuserobject.getCardlist();
					}
				}

				catch (Exception ex) 
				{
					ex.printStackTrace();
				}

			} catch (Exception ex) {

				ex.printStackTrace(); 

			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return  new ArrayList<CardObject>();

	}

	/**
	 * Selections are read only when saving, so changes need no handling here.
	 */
	public void onItemSelected(AdapterView<?> parent, View v, int position,
			long id) {

	}

	public void onNothingSelected(AdapterView<?> parent) {

	}


	
	

	/**
	 * Adds no items and skips the superclass menu.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {


		return true;
	}


	


	void saveAutorefill()
	{
		try
		{

			// The button is disabled while the request runs; the finally block turns it back on in
			// every case, including the successful return.
			but_save_autorefill.setEnabled( false);
			String mccusername =  PreferenceManager.getDefaultSharedPreferences(this).getString("mccusername", "");            
			String mccpassword =  PreferenceManager.getDefaultSharedPreferences(this).getString("mccpassword", "");
			String encpin =  PreferenceManager.getDefaultSharedPreferences(this).getString("pinnumber", "");
			String encryptedemail="";
			String encryptedpass="";

			// With no cards the spinner position is invalid, so this get throws; the outer catch
			// then leads to the failure toast.
			CardObject selectedcc = cclist.get(spin_cc.getSelectedItemPosition()); 
			String refillAmount =   chargemaount_values.get(spin_refillamount.getSelectedItemPosition()); 
			String refillAt =   refillat_values.get(spin_refillat.getSelectedItemPosition()); 

			try {

				encryptedemail= EncryptHelper.encryptTransactionUsingDesEde(mccusername);
				encryptedpass= EncryptHelper.encryptTransactionUsingDesEde(mccpassword);
			} catch (Exception e2) {
				e2.printStackTrace();
			}
			try {
				WebService webService =
						new WebService(
								"https://secure.callservice.example/connectservices/ConnectService");

				// Create request parameters
				Map<String, String> params = new HashMap<String, String>();
				params.put("operation", "activateAutoRechargeForPinNumber");
				params.put("email", encryptedemail);
				params.put("password", encryptedpass);
				params.put("pinNumber", encpin);
				// The card id is encrypted, while the amounts go as plain numbers with the "$"
				// removed, e.g. "$75" is sent as "75".
				params.put("creditcard", EncryptHelper.encryptTransactionUsingDesEde(selectedcc.getCardID().toString()));

				params.put("refillamount", refillAmount.replace("$", ""));
				params.put("refillat", refillAt.replace("$", ""));
				params.put("ipaddress", "0.0.0.0");
				params.put("lang", "en");

				String response = webService.webGet("", params);

				try
				{
					ResponseObject mccuserobject  = new Gson().fromJson(response, ResponseObject.class);  
					if (mccuserobject != null && mccuserobject.getReturncode().equals("RP002")) {
						but_save_autorefill.setText(getValue(R.string.menu_UpdateAutorefillSettings));
						Toast.makeText(getApplicationContext(), getValue(R.string.menu_AutorefillSuccessfull),Toast.LENGTH_SHORT).show();
						// Returning here skips the failure toast below, though the finally block
						// still runs first.
						return;
					}
				}
				
				catch (Exception ex) 
				{
					ex.printStackTrace();
				}
				

			} catch (Exception ex) {

				ex.printStackTrace(); 

			}
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		finally
		{
			but_save_autorefill.setEnabled( true);
		}
		// Reached after any exception or a return code other than "RP002".
		Toast.makeText(getApplicationContext(), getValue(R.string.menu_AutorefillFailed),Toast.LENGTH_SHORT).show();
		return;

	}

	
	@Override
	public void onStart() {
		super.onStart();
		// Paired with activityStop in onStop so analytics sees this screen's visible span.
		EasyTracker.getInstance().activityStart(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}
	
	@Override
	public void onResume() {
		super.onResume();

		// A null or empty card list both trigger the prompt, each time the screen resumes.
		if  (this.cclist==null  ||  this.cclist.isEmpty())
		{
			this.call_addcreditcard_menu(this);
		}




	}

	
	/**
	 * The dialog cannot be dismissed by back press. OK opens MobileSiteRefill and closes this
	 * screen; Cancel only closes the dialog, leaving the card spinner empty.
	 */
	void call_addcreditcard_menu(Context mContext) {
		try {
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}
			m_AlertDlg = new android.app.AlertDialog.Builder(AutorefillSetup.this).create();
			m_AlertDlg.setMessage(getValue(R.string.menu_ToActivateAutorefill));
			m_AlertDlg.setTitle("No credit card defined");
			m_AlertDlg.setIcon(R.drawable.icon22);
			m_AlertDlg.setCancelable(false);
			m_AlertDlg.setButton(getValue(R.string.ok),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {

					m_AlertDlg.cancel();
					Intent intent = new Intent(AutorefillSetup.this, MobileSiteRefill.class);
					startActivity(intent);

					AutorefillSetup.this.finish();

				}
			});

			m_AlertDlg.setButton2(getValue(R.string.cancel),
					new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					m_AlertDlg.cancel();

				}
			});


			m_AlertDlg.show();
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}


	/**
	 * Static, so an earlier dialog from any instance of this class is cancelled before a new one
	 * is shown.
	 */
	private static AlertDialog m_AlertDlg;


}

/*
 * Shows a calling rate for a chosen zone type and country. Zone labels come from the zonetypes
 * string array, and countries come from the local database through DataBaseHelper. Choosing a zone
 * records its position as the type id and enables the country spinner. Choosing a country calls
 * getRate and prints one quote-delimited piece of the reply. The first zone entry keeps the
 * country spinner disabled.
 */
package com.prinelio.activity;

import android.content.Context;
import android.database.SQLException;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.prinelio.util.Country;
import com.prinelio.util.DataBaseHelper;
import com.prinelio.webservice.client.WebService;
import com.mezuncall.call.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Rates extends BaseActivity {

	Context mContext;
	Spinner zonespin;
	Spinner countryspin;
	List<String> zones;
	List<Country> countries;
	String item1;
	String item1type;
	Country item2;
	TextView rateText;
	TextView descText;
	String[] zonetypes;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_rates,getValue(R.string.menu_Rates));
		zonetypes = getResources().getStringArray(R.array.zonetypes);
		mContext = this;
		zones = new ArrayList<String>();
		countries = new ArrayList<Country>();

		rateText = (TextView) findViewById(R.id.rateText);
		descText = (TextView) findViewById(R.id.infoText);
		descText.setText(getValue(R.string.menu_ratescheckrate));

		// The database is created if needed, opened, read once into countries and closed in the
		// finally. An IOException from creation becomes an Error that ends onCreate.
		DataBaseHelper db = new DataBaseHelper(mContext);
		try {
			db.createDataBase();
		} catch (IOException ioe) {
			throw new Error("Unable to create database");
		}
		try {
			db.openDataBase();
		} catch (SQLException sqle) {
			throw sqle;
		}
		try {
			countries = db.getAllCountries();
		} catch (SQLException sqle) {
			throw sqle;
		} finally {
			if (db != null)
				db.close();
		}

		// Only the first seven zonetypes entries are copied, so the array must hold at least seven
		// items or indexing throws.
		zones.add(zonetypes[0]);
		zones.add(zonetypes[1]);
		zones.add(zonetypes[2]);
		zones.add(zonetypes[3]);
		zones.add(zonetypes[4]);
		zones.add(zonetypes[5]);
		zones.add(zonetypes[6]);
		zonespin = (Spinner) findViewById(R.id.zone);
		zonespin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long id) {
				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
				item1 = (String) arg0.getItemAtPosition(position);
				// The position, not the label, is sent as accessnumbertypeid; the third entry
				// sends "2".
				item1type = position + "";
				// The first entry disables the country spinner. Any other entry enables it and
				// moves it back to position 0.
				if (item1.equals(zonetypes[0])) {

					countryspin.setEnabled(false);

				} 
				
				else {

					countryspin.setEnabled(true);
					countryspin.setSelection(0);

				}

			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});
		countryspin = (Spinner) findViewById(R.id.country);
		countryspin.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			public void onItemSelected(AdapterView<?> arg0, View v,
					int position, long id) {
				((TextView) arg0.getChildAt(0)).setTextColor(Color.WHITE);
				item2 = (Country) arg0.getItemAtPosition(position);

				// The placeholder country, matched by its text against menu_ratesselectcountry,
				// clears the rate instead of querying.
				if (item2.toString().equals(getValue(R.string.menu_ratesselectcountry)) ) 
				{
					rateText.setText("");
				} 
				else 
				{
					String html = getRate(item1type, item2.getZoneName(), "en");
					// Splitting on double quotes takes the fourth piece. For a reply like
					// {"rate":"0.05"} the pieces are {, rate, :, 0.05, }, so the text becomes
					// Rate:$0.05. A null reply or fewer than four pieces shows the generic error.
					String[] splitted = html == null ? new String[0] : html.split("\"");
					rateText.setText(splitted.length > 3 ? "Rate:$" + splitted[3] : getValue(R.string.menu_dialererroroccured));
				}
			}

			public void onNothingSelected(AdapterView<?> arg0) {
			}
		});

		ArrayAdapter zoneadapter = new ArrayAdapter(this,
				android.R.layout.simple_spinner_item, zones);
		ArrayAdapter<Country> countryAdapter = new ArrayAdapter<Country>(this,
				android.R.layout.simple_spinner_item, countries);
		zoneadapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		zonespin.setAdapter(zoneadapter);
		countryAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		countryspin.setAdapter(countryAdapter);
		// The country spinner starts disabled until a zone other than the first is chosen.
		countryspin.setEnabled(false);

	}
	
	/**
	 * Sends a getMCCRateByZone request and returns the raw response text. Any exception yields
	 * null, which the country listener shows as the error message.
	 */
	String getRate(String Type, String code, String lang) {

		String getrate = null;
		try {
			WebService webService = new WebService(
					"https://secure.example/connectservices/ConnectService");

			Map<String, String> params = new HashMap<String, String>();
			params.put("operation", "getMCCRateByZone");
			params.put("accessnumbertypeid", Type);
			params.put("zone", code);
			params.put("lang", lang);

			getrate = webService.webGet("", params);
		} catch (Exception ex) {
		}
		return getrate;
	}

}

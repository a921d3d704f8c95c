/*
 * Lets the user switch a stored Smartcall flag, enter a dialer pin, see the preferred access
 * number and pick an access-number category. onCreate and onResume both reload the toggle state,
 * the masked pin and the access number from default shared preferences, so values changed on other
 * screens show on return. The toggle and save buttons write back to the same preferences.
 * keypadClickListener maps each category button to an accessnumbertitles entry and passes it as
 * the AccessnumberType extra to the category list activity.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.mezuncall.call.R;

public class PrinelioCallDialerSettings extends BaseActivity {
	Button but_savedialerpin;
	EditText dialerpin ;
	TextView selectedaccessnumber;
	TableRow dialerpinrow;
	String[] accessnumbertitles;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_dialer_settings,getValue(R.string.menu_PrinelioDialerSettings));
		accessnumbertitles =getResources().getStringArray(R.array.accessnumbertitles);
		toggleBtn = (ToggleButton) findViewById(R.id.dialer_toggle);
		
		String smartcallstatus =PreferenceManager.getDefaultSharedPreferences(this).
    	getString("SMARTCALLSTATUS","");
		// The toggle stores its displayed text in SMARTCALLSTATUS, so only a saved value of
		// exactly "On" checks it. An unset preference reads as "" and leaves it unchecked.
		if ( smartcallstatus.equals("On")) {
			toggleBtn.setChecked(true);
		}else {
			toggleBtn.setChecked(false);
		}
		 
		toggleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// onClick runs after the toggle has flipped, so its text already shows the new
				// state. "On" here means it was just switched on.
				String state = toggleBtn.getText().toString();
				if ( state.equals("On")) {
					 dialerpinrow = (TableRow)findViewById(R.id.dialerpinrow);
					 // The pin row is hidden when Smartcall is on and shown when it is off.
					 dialerpinrow.setVisibility(TableRow.INVISIBLE);
					 Toast.makeText(PrinelioCallDialerSettings.this, "Enabling Smartcall", Toast.LENGTH_LONG).show();
				}else {
					dialerpinrow = (TableRow)findViewById(R.id.dialerpinrow);
					 dialerpinrow.setVisibility(TableRow.VISIBLE);
					 Toast.makeText(PrinelioCallDialerSettings.this, "Disabling Smartcall", Toast.LENGTH_LONG).show();
				}
				SharedPreferences.Editor editor =PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
				editor.putString("SMARTCALLSTATUS",state);
				editor.commit();
			}
		});
		
		dialerpin = (EditText)findViewById(R.id.dialerpin);
		String encpin=PreferenceManager.getDefaultSharedPreferences(this ).
    	getString("dialerpinnumber","");
		try {
		// The stored pin is decrypted and passed to getirGizliSTR with 5 before display. If
		// decryption throws, the field keeps its layout text.
		encpin = EncryptHelper.decryptTransactionUsingDesEde(encpin);
		dialerpin.setText(Hizmetci.getirGizliSTR(encpin,5));
		} catch (Exception  e) {}

		selectedaccessnumber = (TextView)findViewById(R.id.selectedaccessnumber);
        String accnumber =PreferenceManager.getDefaultSharedPreferences(this ).
    	getString("prefferedaccessnumber","");
        selectedaccessnumber.setText(accnumber);
        dialerpinrow = (TableRow)findViewById(R.id.dialerpinrow);
        // The row is only ever made visible here. With Smartcall on, its visibility comes from the
        // layout.
        if (!smartcallstatus.equals("On")) {
        	 dialerpinrow.setVisibility(TableRow.VISIBLE);
        }
        
        but_savedialerpin = (Button) findViewById(R.id.but_savedialerpin);
        
		but_savedialerpin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				try {
					String str_dialerpin=dialerpin.getText().toString();
					// Empty, blank or shorter-than-6 input is rejected: "12345" fails and "123456"
					// passes. The length counts untrimmed characters.
					if (str_dialerpin==null || (str_dialerpin!=null && str_dialerpin.trim().equals("")) || str_dialerpin.length()<6  ) {
						Toast.makeText(PrinelioCallDialerSettings.this, getValue(R.string.menu_dialerPLeaseenteravalidpinnumber), Toast.LENGTH_LONG).show();
					}else {
						// a masked pin is the stored one shown again, so nothing is saved
						if ( str_dialerpin!=null && str_dialerpin.indexOf("*")>=0) {
							Toast.makeText(PrinelioCallDialerSettings.this, getValue(R.string.menu_dialerpinnumbersavedsuccess), Toast.LENGTH_LONG).show();
						}else{
							SharedPreferences.Editor editor =PreferenceManager.getDefaultSharedPreferences(getBaseContext()).edit();
							// The pin is stored only after passing through
							// encryptTransactionUsingDesEde. If that throws, the catch shows the
							// error toast and nothing is committed.
							editor.putString("dialerpinnumber",  EncryptHelper.encryptTransactionUsingDesEde(str_dialerpin));
							editor.commit();
							Toast.makeText(PrinelioCallDialerSettings.this, getValue(R.string.menu_dialerpinnumbersavedsuccess), Toast.LENGTH_LONG).show();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(PrinelioCallDialerSettings.this, getValue(R.string.menu_dialererroroccured), Toast.LENGTH_LONG).show();
				}
			} 
		});
	}
	ToggleButton toggleBtn;


	@Override
	public void onResume() {
		super.onResume();
		toggleBtn = (ToggleButton) findViewById(R.id.dialer_toggle);
		
		String smartcallstatus =PreferenceManager.getDefaultSharedPreferences(this).
    	getString("SMARTCALLSTATUS","");
		if ( smartcallstatus.equals("On")) {
			toggleBtn.setChecked(true);
		}else {
			toggleBtn.setChecked(false);
		}
		
	  	dialerpin = (EditText)findViewById(R.id.dialerpin);
		String encpin=PreferenceManager.getDefaultSharedPreferences(this ).
    	getString("dialerpinnumber","");
		try {
		encpin = EncryptHelper.decryptTransactionUsingDesEde(encpin);
		dialerpin.setText(Hizmetci.getirGizliSTR(encpin,5));
		} catch (Exception  e) {}

		selectedaccessnumber = (TextView)findViewById(R.id.selectedaccessnumber);
        String accnumber =PreferenceManager.getDefaultSharedPreferences(this ).
    	getString("prefferedaccessnumber","");
        selectedaccessnumber.setText(accnumber);
        
        
        dialerpinrow = (TableRow)findViewById(R.id.dialerpinrow);
        if (!smartcallstatus.equals("On")) {
        	 dialerpinrow.setVisibility(TableRow.VISIBLE);
        }
		 
	}
	
	/**
	 * Maps each category button to entries 0 through 5 of accessnumbertitles and starts the
	 * category list with that entry as the AccessnumberType extra. An unknown id sends an empty
	 * string. This activity is not finished, so Back returns here.
	 */
	public void  keypadClickListener(View v) {
	    // Code here executes on main thread after user presses button
		Intent accessnumberlistintent = new Intent(this,PrinelioCallAccesNumbersByCategory.class);
		String tile="";
		switch (v.getId()) {
		case R.id.but_USLOCALACCESSNUMBER:
			tile= accessnumbertitles[0];
 		 
 			break;
		case R.id.but_CANADAACCESSNUMBER:
			tile= accessnumbertitles[1];
 		 
 			break;
		case R.id.but_MOBILEACCESSNUMBER:
			tile= accessnumbertitles[2];
		 
 			break;
		case R.id.but_INTERNATIONALACCESSNUMBER:
			tile= accessnumbertitles[3];
		 
 			break;
		case R.id.but_TOLLFREEACCESSNUMBER:
			tile= accessnumbertitles[4];
 		 
 			break;
		case R.id.but_TURKEYACCESSNUMBER:
 			tile= accessnumbertitles[5];
 		  
 			break;
		default : break;
		}
		accessnumberlistintent.putExtra("AccessnumberType",tile);
		startActivity(accessnumberlistintent);
	}

}

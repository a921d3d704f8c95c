/*
 * Runs the MCCSignup sign-up screen with a Facebook login in front of it. onCreate first opens a
 * Facebook session asking for the "email" permission. Once the session is open, an asynchronous
 * Graph "me" request fills fName, lName and eMail, which the verify-phone button passes to
 * SendSMSVerificationCode. The parent's onCreate then builds the screen with a PIN-activation or
 * registration title chosen by the "pinactivationyn" extra, after which the country spinner, PIN
 * field and buttons are wired. onActivityResult hands login results back to the active session so
 * the login can finish.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.model.GraphUser;
import com.google.analytics.tracking.android.EasyTracker;
import com.prinelio.util.Hizmetci;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.List;

import org.obvelia.sipua.ui.PINRegistration;

public class MCCFacebookSignup extends MCCSignup {
	
	boolean sip_account_existyn = false;
	boolean pinnumber_validyn = false;
	public List<String> permissionList = new ArrayList<String>();
	/**
	 * Set only by the Graph callback, so they stay null until it completes, or for good if it
	 * returns no user.
	 */
	String fName;
	String lName;
	String eMail;
	Button but_gorefill;
	Button but_welcomepage;
	Button button_go_dialer_screen;
	
	ImageView img_mezuncall_logo;
	TextView signup_title;
	
	public MCCFacebookSignup()
	{
		super();
		// putHeaderBGYN is a field of the parent class, cleared here before onCreate runs.
		putHeaderBGYN = false;		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The open request built below asks for this permission so the Graph user can carry an
		// "email" property.
		permissionList.add("email");

        Session.OpenRequest o = new Session.OpenRequest(this)
        .setPermissions(permissionList)
        .setCallback(new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                // If the Session is now open, then fetch user info.
                if (session.isOpened()) {
                	
                    // Execute the Graph API request
                    Request.executeMeRequestAsync(session, new Request.GraphUserCallback() {
                        @Override
                        public void onCompleted(GraphUser user, Response response) {
                            if (user != null) {
                                // Keep user info
                            	fName  = user.getFirstName();
                            	lName = user.getLastName();
                            	eMail = (String)response.getGraphObject().getProperty("email");
                            }
                        }
                    });
                }
            }
        });
        
        
        
        // Passing true lets the SDK show its login UI, whose result returns through
        // onActivityResult; the session is opened before the parent's onCreate builds the layout.
        Session.openActiveSession(this, true, o);

		String pinactivationyn = Hizmetci.getirDegerini(getIntent().getStringExtra("pinactivationyn"));
		
		// Only the exact string "1" selects the PIN-activation title; null or any other value
		// gives the registration title.
		if (pinactivationyn !=null && pinactivationyn.equals("1")) {
			super.onCreate(savedInstanceState,R.layout.activity_facebook_signup,getValue(R.string.menu_PINActivation));
		}
		else {
			super.onCreate(savedInstanceState,R.layout.activity_facebook_signup,getValue(R.string.menu_Registration));
		}
		
		
		
		
		// These arrays are read by position: onItemSelected takes the dial code at the spinner
		// index from countryvalues, so countries and countrydialcodes must list countries in the
		// same order.
		countryitems = getResources().getStringArray(R.array.countries);
		countryvalues = getResources().getStringArray(R.array.countrydialcodes);
		countryidvalues = getResources().getStringArray(R.array.countryids);
		countrycodevalues = getResources().getStringArray(R.array.countrycodes);	
		countrytritems = getResources().getStringArray(R.array.countries_tr);
		
		
		
		
    	signup_countrycodelist=(Spinner) findViewById(R.id.signup_countrycodelist);
    	signup_countrycodelist.setOnItemSelectedListener(this);
	
	    ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item,countryitems);
	    aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	    signup_countrycodelist.setAdapter(aa);

		
		
		
		
		create_pin_alert=(TextView) findViewById(R.id.create_pin_alert);
	    signup_title=(TextView) findViewById(R.id.signup_title);
	    signup_password=(EditText) findViewById(R.id.signup_password);
    	signup_pinnumber=(EditText) findViewById(R.id.signup_pinnumber);		
    	
    	// In PIN activation the PIN field stays editable and the title is replaced; otherwise the
    	// field shows a hint and is disabled.
    	if (pinactivationyn.equals("1")) {
			signup_pinnumber.setEnabled(true); 
			signup_title.setText(getValue(R.string.menu_PINActivation));
			 }
		else {
			signup_pinnumber.setHint(" " + getValue(R.string.hint3));
			signup_pinnumber.setEnabled(false);
			 }
    	
    	
    	signup_phone_country_code = (EditText) findViewById(R.id.signup_phone_country_code);
    	signup_phone_no = (EditText) findViewById(R.id.signup_phone_no);
    	signup_activation_code = (EditText) findViewById(R.id.signup_activation_code);

    	
		// Each button is bound in its own try block, so a view missing from the layout, where
		// findViewById returns null, skips only that binding and the rest are still wired.
		try {
			but_gorefill=(Button) findViewById(R.id.but_gorefill);
			but_gorefill.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EasyTracker.getInstance();		
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_gorefill", 1005L);       				
					Intent someIntent;
        			someIntent = new Intent(MCCFacebookSignup.this, MobileSiteRefill.class);
        			startActivity(someIntent);
        			// Finishing removes this screen from the back stack, so pressing back on the
        			// refill page does not return here.
        			finish();
				}
			});
		}
		catch (Exception e) {}

		
		try {
			button_go_dialer_screen=(Button) findViewById(R.id.button_go_dialer_screen);
			button_go_dialer_screen.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EasyTracker.getInstance();		
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "button_go_dialer_screen", 1006L);       				
					Intent someIntent;
        			someIntent = new Intent(MCCFacebookSignup.this, Backoffice.class);
        			startActivity(someIntent);
        			finish();
				}
			});
		} catch (Exception e) {}

		
		try {
			but_verifyphone=(Button) findViewById(R.id.but_verifyphone);
			but_verifyphone.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EasyTracker.getInstance();		
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_verifyphone", 1007L);       				
					// fName, lName and eMail can still be null here if the Graph request has not
					// completed yet.
					SendSMSVerificationCode(true,fName,lName,eMail);
				}
			});
		}
		catch (Exception e) {e.printStackTrace();}

		
		
		
		try {
			but_activatesipaccount=(Button) findViewById(R.id.but_activatesipaccount);
			but_activatesipaccount.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EasyTracker.getInstance();		
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_activatesipaccount", 1013L);       				
					CreateMCCAccount();
				}
			});
		} catch (Exception e) {e.printStackTrace();}
		
		try {
			img_mezuncall_logo=(ImageView) findViewById(R.id.img_mezuncall_logo);
			img_mezuncall_logo.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {

					
					EasyTracker.getInstance();		
					EasyTracker.getTracker().trackEvent("ui_action", "logo_press", "img_mezuncall_logo", 1009L);       				
					Intent someIntent;
        			// The logo, not a button, is what leads to PINRegistration.
        			someIntent = new Intent(MCCFacebookSignup.this, PINRegistration.class);
        			startActivity(someIntent);
        			finish();
				}
			});
		} catch (Exception e) {e.printStackTrace();}

		try {
			but_welcomepage=(Button) findViewById(R.id.but_welcomepage);  
			but_welcomepage.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					EasyTracker.getInstance();		
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_welcomepage", 10099L);       				
					Intent someIntent;
        			someIntent = new Intent(MCCFacebookSignup.this, WelcomeOfferPage.class);
        			startActivity(someIntent);
        			finish();
				}
			});
		}catch (Exception e) {e.printStackTrace();}
		
		


	
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	    super.onActivityResult(requestCode, resultCode, data);
	    // The Facebook session needs these results to complete the login started by
	    // openActiveSession; super runs first so the parent still receives every result.
	    Session.getActiveSession().onActivityResult(this, requestCode, resultCode, data);
	}
	
	







 






	    @Override
	    public void onItemSelected(AdapterView< ?> parent, View v, int position, long id) {
	    	// For example, position 0 sets the field to "+" followed by the first entry of
	    	// countrydialcodes.
	    	signup_phone_country_code.setText("+" + countryvalues[position]);
	    }
	
	
}

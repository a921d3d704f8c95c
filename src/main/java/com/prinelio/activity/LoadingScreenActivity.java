/*
 * Shows a loading spinner, then opens the system contact picker and turns the picked contact into
 * one phone number and a display name. These are stored in default shared preferences under
 * "selectedphone" and "selectedname". onCreate schedules the picker, and onActivityResult reads
 * the contact's phone rows, lets the user choose when there are several, strips the number and
 * saves it. openReturningPage then closes the screen, and the "returnpage" extra decides whether
 * "SELECTEDTAB" is also set to "2" first.
 */
package com.prinelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.List;

public class LoadingScreenActivity  extends  Activity {
	ContentResolver cnt = null;
	/**
	 * Delay in milliseconds between setting the loading layout and launching the contact picker.
	 */
	private final int WAIT_TIME = 100;
	/**
	 * Read from the "returnpage" intent extra in onCreate, so it is null when the extra is absent;
	 * only openReturningPage reads it.
	 */
	private  String returnpage="";
	private Button btn = null;
	private TextView txt = null;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        System.out.println("LoadingScreenActivity  screen started");
        setContentView(R.layout.loading_screen);
        // Show the progress
        findViewById(R.id.mainSpinner1).setVisibility(View.VISIBLE);
        
        returnpage = getIntent().getStringExtra("returnpage");
        // The Thread object serves only as a Runnable: the Handler created here on the main thread
        // calls its run() after WAIT_TIME ms, and the thread itself is never started.
        new Handler().postDelayed(new Thread() {
            public

void run() {
            	try {
	    	    	Intent contactIntent = new Intent(Intent.ACTION_PICK,ContactsContract.Contacts.CONTENT_URI);
	    	    	// Request code 1 is the only request this activity starts for a result, so
	    	    	// onActivityResult does not check reqCode.
	    	    	startActivityForResult(contactIntent,1);
            	  
            	}
            	catch (Exception e)
            	{
            		try {
            			e.printStackTrace();
            		Log.e("Error in intent : ", e.toString());
            		} catch (Exception e2) {e2.printStackTrace();}
            	}
          	
                
            }
        }, WAIT_TIME);
    }

	@Override
	public void onActivityResult(int reqCode, int resultCode, Intent data) {
	    super.onActivityResult(reqCode, resultCode, data);
	 
	    try {
	    // A cancelled pick only closes this screen.
	    switch(resultCode) {
	    case Activity.RESULT_CANCELED:
	        finish();
	        break;
	    // A successful pick builds one "label: number" string per phone row of the contact, and
	    // name keeps the display name of the last row read.
	    case Activity.RESULT_OK: {
	        
	            Cursor c = null;
	            String number ="";
	        	String name="";
				 List<String> numbers = new ArrayList<String>();
	            try{
	        	// The picked contact URI ends in the contact id, which selects that contact's rows
	        	// in the phone table; if data or its URI is null the exception is swallowed below
	        	// and numbers stays empty.
	        	Uri contactData = data.getData();
                // getting phone number
                String id = contactData.getLastPathSegment();

                c = getContentResolver().query(Phone.CONTENT_URI, null, Phone.CONTACT_ID + "=?", new String[]{id}, null);
                int numberColumnIndex = c.getColumnIndex(Phone.NUMBER);
                int numberTypeIndex = c.getColumnIndex(Phone.TYPE);

                if (c.moveToFirst()) {
                    while (c.isAfterLast() == false) {

                    	String typename="";
                    		try {
                    	    // Turns the numeric phone type into its display label; if that fails
                    	    // typename stays "" and the entry becomes ": number", which the
                    	    // stripping below still handles.
                    	    typename = (String)Phone.getTypeLabel(this.getResources(),c.getInt(numberTypeIndex),"");
                    	    
                  	 
                    		}
                    		catch (Exception e)
                    		{e.printStackTrace();
                    		}

                       number = typename +": "+ c.getString(numberColumnIndex);
                       
                       
                       name = c.getString(c.getColumnIndex(Phone.DISPLAY_NAME));
          
               		numbers.add(number);
                        c.moveToNext();
                    }


                }
	            
	            }
	            catch (Exception e) {
				}
	            finally {
					if (c != null) { c.close(); }
	            }
	            // items is final so the dialog listener can look up the tapped position in it.
	            final CharSequence[] items = numbers.toArray(new String[numbers.size()]);
	            final String tmpname = name;	
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Choose a number");
	            builder.setItems(items, new DialogInterface.OnClickListener() {
	                public void onClick(DialogInterface dialog, int item) {
	                	String tmpphone = items[item].toString();    
	                	
	                	tmpphone = tmpphone.replace("-", "");
	                	try {
	                	// Drops the label: "Mobile: 555-1234" loses its hyphens to give "Mobile:
	                	// 5551234", ":" sits at index 6, and substring(8) leaves "5551234".
	                	int fIndex1 = tmpphone.indexOf(":");
	                	tmpphone = tmpphone.substring(fIndex1+2);
	                	}
    	                catch (Exception e) {e.printStackTrace();}  
    	                try {
	                	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
	                	SharedPreferences.Editor editor = preferences.edit();
	                	editor.putString("selectedphone", tmpphone);
	                	editor.putString("selectedname", tmpname);
	                	// commit() writes synchronously, so both values are stored before the
	                	// screen closes.
	                	editor.commit();
	                	openReturningPage(getApplicationContext());
    	                }
    	                catch (Exception e) {e.printStackTrace();} 
    	                
	                }
	            });
                
	            AlertDialog alert = builder.create();
	            // With exactly one number the dialog is skipped and number, the only entry, is
	            // used directly. With none, number is "", substring(1) throws and is caught, and
	            // an empty phone and name are still saved before closing.
	            if (numbers.size() >1) {alert.show();} 
	            else {
                	
                	String tmpphone = number;
                	
                	tmpphone = tmpphone.replace("-", "");
                	try {
                	int fIndex1 = tmpphone.indexOf(":");
                	tmpphone = tmpphone.substring(fIndex1+2);
                	} 
	                catch (Exception e) {e.printStackTrace();}  
	                try {
                	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                	SharedPreferences.Editor editor = preferences.edit();
                	editor.putString("selectedphone", tmpphone);
                	editor.putString("selectedname", tmpname);
                	editor.commit();
                	openReturningPage(getApplicationContext());
	                }
	                catch (Exception e) {e.printStackTrace();} 
                	
	            	
	            }


	            
	}
		}
	    } catch (IllegalArgumentException e) {e.printStackTrace(); Log.e("IllegalArgumentException :: ", e.toString());}
	    catch (Exception e) {e.printStackTrace();Log.e("Error :: ", e.toString());}
	    
	}
	
	
	
	
	public void openReturningPage(final Context  mContext) {
		try {
    		
    		// A null returnpage is handled like any page other than the two favourites pages.
    		if (returnpage !=null)
    		{
    			if (returnpage.equals("addfavorites") || returnpage.equals("editfavorites"))
            	{
    				finish();
            	}
    			else {
			        	SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
			        	SharedPreferences.Editor editor = preferences.edit();
			        	// Every caller except the favourites pages gets tab "2" stored before the
			        	// screen closes.
			        	editor.putString("SELECTEDTAB", "2");
			        	editor.commit();
			        	finish();
    			}
    		}
    		else{
    			SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
	        	SharedPreferences.Editor editor = preferences.edit();
	        	editor.putString("SELECTEDTAB", "2");
	        	editor.commit();
	        	finish();
    		}
    		}
    		catch (Exception e) {e.printStackTrace();}
		
        
	}
	
	
	
}

/*
 * Shows a searchable list of access numbers and hands the chosen one to the Backoffice screen for
 * dialing. onCreate first fills accessnumers from a web-service call filtered by the fourth
 * access-number title. getRecentCallList then turns those into display strings (products) and a
 * map from each display string to the number to call (productList). The adapter is built from
 * products and the search box filters it. A tap looks up the row text in productList, normalizes
 * the number to an 011 prefix, stores it in shared preferences and starts the dialer. The calls
 * must run in this order because each reads the fields the previous one filled.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.AccessNumberObject;
import com.prinelio.webservice.data.AccessNumbersObject;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PrinelioCallCRMByCountry extends BaseActivity {
	String[] accessnumbertitles;
	/**
	 * Filled only by getAccessNumbersRecentCallList. It stays empty if the call fails or matches
	 * nothing, which leaves the list empty.
	 */
	List<AccessNumberObject> accessnumers = new ArrayList<AccessNumberObject>();
	String AccessnumberType = "";
	EditText inputSearch;
	private ListView lv;
	
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_customerservice_bycountry,getValue(R.string.menu_CustomerServices));
        accessnumbertitles = getResources().getStringArray(R.array.accessnumbertitles);
        // Index 3 of the accessnumbertitles array is both the web-service filter and the value
        // getRecentCallList checks, so the two always agree here.
        AccessnumberType = accessnumbertitles[3];
        // This must run before getRecentCallList, which sizes its array from accessnumers.
        getAccessNumbersRecentCallList(AccessnumberType);
        products = getRecentCallList();
        
        lv = ((ListView) findViewById(R.id.list_view_crm));
        
        inputSearch = (EditText) findViewById(R.id.inputSearch_crm);
      
        inputSearch.addTextChangedListener(new TextWatcher() {
       
            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3)
            {
                // The adapter is assigned later in onCreate, but text can only change after
                // onCreate returns, so it is set by the time this runs.
                adapter.getFilter().filter(cs);  
            }
           
            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                    int arg3)
            {
            }
           
            @Override
            public void afterTextChanged(Editable arg0)
            {
            }
        });
        
        ArrayList<ListViewItem> itemList = new ArrayList<ListViewItem>();
        for (int i = 0; i < products.length; i++) {
        		ListViewItem lvi = new ListViewItem();
        		lvi.title  =products[i];
        		itemList.add(lvi);
        }
        
        adapter =
        		new ListViewItemAdapter(this, R.layout.listviewitem, itemList);
        		 
        		lv.setAdapter(adapter);
      
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id)
            {
            	// The row text is the display string that getRecentCallList used as its key in
            	// productList.
            	final String item = (String) parent.getItemAtPosition(position);
            	EasyTracker.getInstance();
                // The event is sent before the empty check, so taps on empty rows are counted too.
                EasyTracker.getTracker().trackEvent("ui_action", "record_selected", "recentcallbuilder", 1027L);
               
                if (item!=null && !item.equals("")) {
                	recentcallselected(item);
                }
            }
        });
    }
    
    void recentcallselected(String item) {
    	try{
	    	if (products!=null && products.length>0  ) {
	    		String  recentcall = productList.get(item);
	    		if (recentcall!=null && !recentcall.equals("")) {
	    			// Dashes and spaces are removed before the prefix check. For example, "+44
	    			// 20-1234" becomes "+44201234" and then "01144201234", and "441234" becomes
	    			// "011441234". A number already starting with "011" is kept as is.
	    			recentcall=recentcall.replace("-","").replace(" ","");
	    			// normalize to the international dialing prefix 011
	    			if (!recentcall.startsWith("011")) {
	    				if (recentcall.startsWith("+")) {
	    					recentcall = recentcall.replaceFirst("\\+", "011");
	    				}else if (!recentcall.startsWith("+")) {
	    					recentcall = "011"+recentcall ;
	    				}
	    			}
		    		// commit writes synchronously, so the number and tab value are saved before
		    		// the Backoffice activity starts. finish then removes this list from the back
		    		// stack.
		    		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		    			try {
		    				editor.putString("selectedphone", recentcall);
		    				editor.putString("SELECTEDTAB", "2");
		    				editor.commit();
		    				Intent dialerintent = new Intent(this,Backoffice.class);
		    				startActivity(dialerintent);
		    				finish();
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
		    		} 
	    	}
    	}catch (Exception e) {
    		e.printStackTrace();
    	}
    }
    
    String[] products;
    ArrayAdapter<String> adapter;
    HashMap<String, String> productList ;
    
	/**
	 * Builds one "country, city number" string per access number, with the city passed through
	 * Hizmetci.getirDegerini, and maps each string to getAccessNumberToCall in productList. The
	 * array length equals accessnumers.size(). Because onCreate sets AccessnumberType to the same
	 * title it is compared against, every slot is filled. Entries with identical display text
	 * share one map key, so only the last one's number is kept.
	 */
	public  String[] getRecentCallList() {
		String[] splist =null;
		try {
		    
		    // Each call replaces the previous map rather than adding to it.
		    productList = new HashMap<String, String>();
			splist =new String[accessnumers.size()];
			int i=0;
			for (AccessNumberObject accessnumber:accessnumers) {
				if (AccessnumberType!=null && AccessnumberType.equals(accessnumbertitles[3])) {
					
						splist[i]= accessnumber.getCountryName()+", "+
		    					Hizmetci.getirDegerini( accessnumber.getCity())+" "+
						       accessnumber.getAccessNumber();
						productList.put(  splist[i], accessnumber.getAccessNumberToCall());
						i++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return splist;
	}
	
	
	 /**
	  * Requests the getAccessNumbers operation with fixed ipaddress and lang parameters and parses
	  * the JSON reply into AccessNumbersObject with Gson. Each entry whose upper-cased type,
	  * passed through getirDegerini, equals type is appended to accessnumers. A null or empty type
	  * keeps every entry.
	  */
	 public  void  getAccessNumbersRecentCallList(String type) {
			try{
			String uname = PreferenceManager.getDefaultSharedPreferences(this ).getString("mccusername","");
			String pass = PreferenceManager.getDefaultSharedPreferences(this ).getString("mccpassword","");
			String pin = PreferenceManager.getDefaultSharedPreferences(this ).getString("pinnumber","");
			
			try {
				uname = EncryptHelper.encryptTransactionUsingDesEde(uname);
				pass = EncryptHelper.encryptTransactionUsingDesEde(pass);
			} catch (Exception e) {
				e.printStackTrace();
			}
			WebService wbs = new WebService("https://secure.callprovider.example/connectservices/ConnectService");
			Map<String,String> params =  new HashMap<String,String>();
			params.put("operation", "getAccessNumbers"); 
			params.put("ipaddress", "0.0.0.0"); 
			params.put("lang", "en"); 

			String jsonstr = wbs.webGet("", params);
			try {
				Gson gson = new Gson();
				AccessNumbersObject accessnumbersresponseobject = gson.fromJson(
						jsonstr,AccessNumbersObject.class);
			 
				// Only return code RP002 with a non-empty list adds anything. Any other code, a
				// null parse result or an exception leaves accessnumers unchanged.
				if (accessnumbersresponseobject!=null && accessnumbersresponseobject.getReturncode().equals("RP002")
						&& accessnumbersresponseobject.getAccessnumberlist()!=null 
						&& !accessnumbersresponseobject.getAccessnumberlist().isEmpty()) {
							for (AccessNumberObject accessNumberObject:accessnumbersresponseobject.getAccessnumberlist()) {
						 
								if ( type==null || type.equals("") || type.equals(Hizmetci.getirDegerini(accessNumberObject.getAccessNumberType().toUpperCase())) ) {
									 
									// Entries are appended, not replaced, so a second call would
									// add the same entries again.
									accessnumers.add(accessNumberObject);
								 }
							
							}
					 
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			 
			} catch (Exception e) {
			}
		}
    
   
    
}

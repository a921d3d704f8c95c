/*
 * Shows four tabs (recent calls, favorites, the Obvelia screen and profile) and keeps the selected
 * tab's indicator on the secili_but_2 background and the rest on bitir_but. Each onResume picks
 * the tab index stored under "SELECTEDTAB" in default shared preferences, using it only once, or
 * index 2 otherwise. It then starts BalancePromoAsyncTasks. That task fetches an upsell record on
 * a worker thread into upsellinorder. Its onPostExecute, on the UI thread, opens
 * StaticUpsellActivity with the record and finishes this activity.
 */
package com.prinelio.activity;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TabHost;

import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.UserUpsellObject;
import com.mezuncall.call.R;

import java.util.HashMap;
import java.util.Map;

import org.obvelia.sipua.ui.Obvelia;

public class Backoffice extends TabActivity {
		
	/**
	 * Shared by onCreate, the tab-change listener, onResume and switchTab, so it must be set in
	 * onCreate before any of the others run.
	 */
	private TabHost tabHost; 
	
	/**
	 * Non-null only when the last fetch returned code RP002 with a non-null promo ID. It is
	 * written on the worker thread in GetUpsellInOrder and read on the UI thread in
	 * showUpselInOrder.
	 */
	UserUpsellObject upsellinorder = null;
	/**
	 * Set to true after the upsell screen has been launched, so this instance does not launch it a
	 * second time.
	 */
	boolean upsellshowninthissessionyn = false;

	@Override 
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backoffice);
		
		// TabActivity.getTabHost needs the backoffice layout to hold a TabHost with the id
		// android:id/tabhost.
		tabHost = getTabHost();


		Intent intent; 
		TabHost.TabSpec spec; // Reusable TabSpec for each tab
 


		// Tabs are added in the order First, Second, Third, Fourth, giving indices 0 to 3. The
		// listener and onResume rely on that mapping of tags to indices.
		intent = new Intent().setClass(this, RecentCalls.class); 
		spec = tabHost.newTabSpec("First")
		.setIndicator("",
				getResources().getDrawable(R.drawable.sonaramalar_icon_2x))
				.setContent(intent); 
		tabHost.addTab(spec);


		intent = new Intent().setClass(this, Favorites.class); 
		spec = tabHost.newTabSpec("Second")
				.setIndicator("",
						getResources().getDrawable(R.drawable.favoriler_icon_2x))
				.setContent(intent); 
		tabHost.addTab(spec);


		intent = new Intent().setClass(this, Obvelia.class); 
		spec = tabHost.newTabSpec("Third")
				.setIndicator("",
						getResources().getDrawable(R.drawable.klavye_icon_2x))
				.setContent(intent); 
		tabHost.addTab(spec);		
		
		intent = new Intent().setClass(this, MyProfile.class); 
		spec = tabHost.newTabSpec("Fourth")
				.setIndicator("",
						getResources().getDrawable(R.drawable.profil_icon_2x))
				.setContent(intent); 
		tabHost.addTab(spec);		
		
		
		// Tab iconlarini kuculttuk..
		for (int i = 0; i < tabHost.getTabWidget().getChildCount(); i++)
		{
		    // Scales each indicator's layout height to 80 percent and truncates to int, for
		    // example 100 px becomes 80.
		    tabHost.getTabWidget().getChildAt(i).getLayoutParams().height = (int) (tabHost.getTabWidget().getChildAt(i).getLayoutParams().height * 0.8);
		}
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabid) {
				// Maps the tab tag to its index and highlights that child. An unrecognised tag
				// falls back to index 2, the same default onResume uses.
				int selected = 0;
				if (tabid.equals("First")) {
					tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.secili_but_2);
					selected = 0;
				} else if (tabid.equals("Second")) {
					tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.secili_but_2);
					selected = 1;
				} else if (tabid.equals("Third")) {
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.secili_but_2);
					selected = 2;
				} else if (tabid.equals("Fourth")) {
					tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.secili_but_2);
					selected = 3;
				}else {
					tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.secili_but_2);
					selected = 2;
				}
				setTabColor(tabHost);
				// The fixed bound of 4 assumes exactly the four tabs added above. Every index
				// other than the selected one is reset to bitir_but.
				for(int y=0;y<4;y++)
				{
					if(selected != y)
					{
						tabHost.getTabWidget().getChildAt(y).setBackgroundResource(R.drawable.bitir_but);
					}
				}
			}
		});
		setTabColor(tabHost);
		// All four indicators start unhighlighted; onResume then highlights the chosen tab.
		tabHost.getTabWidget().getChildAt(0).setBackgroundResource(R.drawable.bitir_but);
		tabHost.getTabWidget().getChildAt(1).setBackgroundResource(R.drawable.bitir_but);
		tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.bitir_but);
		tabHost.getTabWidget().getChildAt(3).setBackgroundResource(R.drawable.bitir_but);
	}

	public static void setTabColor(TabHost tabhost) {
		for (int i = 0; i < tabhost.getTabWidget().getChildCount(); i++) {
		}
	}

	
    @Override
    public void onResume()
    {
        super.onResume();

        // The stored value is a tab index kept as a string, for example "1".
        String oncekisecilitab = PreferenceManager.getDefaultSharedPreferences(
				Backoffice.this).getString(
						"SELECTEDTAB", "");
		
        if (  oncekisecilitab != null && !oncekisecilitab.equals(""))
        {
        	// Integer.parseInt throws NumberFormatException out of onResume if the stored value is
        	// not numeric.
        	tabHost.setCurrentTab(Integer.parseInt(oncekisecilitab));
			tabHost.getTabWidget().getChildAt(Integer.parseInt(oncekisecilitab)).setBackgroundResource(R.drawable.secili_but_2);

        	SharedPreferences.Editor oeditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        	// Removing the key makes the stored choice apply to one resume only, so the next
        	// resume falls back to tab 2 unless the key is stored again.
        	oeditor.remove("SELECTEDTAB");
        	oeditor.commit();
        }
		else
		{
			// Assigning "2" here lets the shared parse below yield the same index as the default
			// branch.
			oncekisecilitab = "2";
			tabHost.setCurrentTab(2);
			tabHost.getTabWidget().getChildAt(2).setBackgroundResource(R.drawable.secili_but_2);
		}
        // For example, a stored "1" gives selected = 1, so indices 0, 2 and 3 are reset to
        // bitir_but.
        int selected = Integer.parseInt(oncekisecilitab);
		for(int y=0;y<4;y++)
		{
			if(selected != y)
			{
				tabHost.getTabWidget().getChildAt(y).setBackgroundResource(R.drawable.bitir_but);
			}
		}
		
		// A new task is started on every resume. The two empty arguments are not read by
		// doInBackground.
		new BalancePromoAsyncTasks(this).execute("","");

    }
	
	/**
	 * setCurrentTab fires the OnTabChangeListener when the index actually changes, and the
	 * listener then repaints the backgrounds.
	 */
	public void switchTab(int tab){
		tabHost.setCurrentTab(tab);
	}

	
	/**
	 * Called from doInBackground, so the network request runs off the UI thread. It sends the
	 * stored username and password encrypted with EncryptHelper, and the stored pin as-is. Every
	 * exception is swallowed. If the call fails before Gson assigns a result, upsellinorder keeps
	 * whatever value it had before.
	 */
	void GetUpsellInOrder()//satis sonrasi upsell gostermek icin
	{
		try
		{
			String uname = PreferenceManager.getDefaultSharedPreferences(this).getString("mccusername", "");
			String pass = PreferenceManager.getDefaultSharedPreferences(this).getString("mccpassword", "");
			String encpin = PreferenceManager.getDefaultSharedPreferences(this).getString("pinnumber", "");
			
			
			//kullanicinin kayit maili ve sifresi aliniyor..
			String encryptedemail = "";
			String encryptedpass = "";
				// If encryption throws, the empty strings are sent in their place.
				try {
					encryptedemail = EncryptHelper
							.encryptTransactionUsingDesEde(uname);
					encryptedpass = EncryptHelper
							.encryptTransactionUsingDesEde(pass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			  WebService webService = new WebService(
					  "https://services.callingcard.example/connectservices/ConnectService");
						
				  Map<String, String> params = new HashMap<String, String>();
				  
				params.put("operation", "getUpsellInOrder");
				params.put("email", encryptedemail);
				params.put("password", encryptedpass);
				params.put("pinNumber", encpin);
				params.put("ipaddress", "0.0.0.0");
				params.put("lang", "en");
				
		        String response = webService.webGet("", params);	        
		        
		        
		        try
		        {
		        	upsellinorder = new Gson().fromJson(response, UserUpsellObject.class);
		     

		        	// Any return code other than RP002 discards the record.
		        	if(upsellinorder != null)
		           	{
		           		if(!upsellinorder.getReturncode().equals("RP002"))
		           		{
		           			upsellinorder = null;
		           		}
		           	}
		        	
		        	// A record with RP002 but no promo ID is discarded too, so only a complete
		        	// upsell reaches showUpselInOrder.
		        	if(upsellinorder != null && upsellinorder.getReturncode().equals("RP002") && upsellinorder.getPromoID() == null)
		        	{
		        		upsellinorder = null;
		        	}
		        	
		        }
		        catch (Exception e)
		        {
						e.printStackTrace();
		        }
		}
		catch (Exception e)
		{
			
		}
	}
	

	/**
	 * Runs on the UI thread from onPostExecute, after GetUpsellInOrder has finished.
	 */
	private void showUpselInOrder()
	{
		try
		{
			if(upsellinorder != null && !upsellshowninthissessionyn)
			{
				if(upsellinorder.getReturncode().equals("RP002"))
				{
					Intent sifremdegistirintent = new Intent(this, StaticUpsellActivity.class);
					// Putting this object in an intent extra requires UserUpsellObject to be
					// Serializable or Parcelable.
					sifremdegistirintent.putExtra("upsellinorder",upsellinorder);
					startActivity(sifremdegistirintent);
					// Finishing removes these tabs from the back stack, so leaving the upsell
					// screen does not return here.
					this.finish();
					upsellshowninthissessionyn = true;
					upsellinorder = null;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		
	}

	
	
	
	/**
	 * A non-static inner class, so it calls the enclosing activity's methods directly and holds a
	 * reference to that activity while it runs.
	 */
	public class BalancePromoAsyncTasks extends AsyncTask<String, String, String> {
		private Context context;
		
				public BalancePromoAsyncTasks(Context context) {
			this.context = context;
			
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			
		}

		// automatically done on worker thread (separate from UI thread)
		@Override
		protected String doInBackground(String... args) 
		{
			String retVal = "";
			
			try
			{		
				try
				{
					// The nested try blocks mean a failure here only prints a stack trace, and an
					// empty string is still returned.
					GetUpsellInOrder();
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
			return retVal;
		}

		@Override
		protected void onPostExecute(String args) 
		{
			try
			{
				// onPostExecute runs on the UI thread, which startActivity in showUpselInOrder
				// needs.
				showUpselInOrder();
			}
			catch (Exception e)
			{
			}

		}
	}
	
}

/*
 * Shows the call history from the local database in a list and lets the user act on an entry.
 * Every load goes through getRecentCallListWithDate, which opens a fresh DataBaseHelper, reads
 * calls of one type and closes it. The voip and dial buttons reload with types 0 and 1, while
 * onCreate, onResume and single deletion use -1. Tapping an entry stores its number and id, and a
 * chooser dialog then hands them to call_top_menu. call_top_menu can pass the number to tab 2 of
 * the parent with a voip or dial flag, add it as a favourite, or delete the entry. The options
 * menu offers about, settings and exit.
 */
package com.prinelio.activity;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.SQLException;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.prinelio.util.DataBaseHelper;
import com.mezuncall.call.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.RegisterService;
import org.obvelia.sipua.ui.Obvelia;

public class RecentCalls extends BaseActivity {

	/**
	 * Item ids start one above Menu.FIRST; FIRST_MENU_ID itself is not given to any menu item.
	 */
	public final static int FIRST_MENU_ID = Menu.FIRST;
	public final static int CONFIGURE_MENU_ITEM = FIRST_MENU_ID + 1;
	public final static int ABOUT_MENU_ITEM = FIRST_MENU_ID + 2;
	public final static int EXIT_MENU_ITEM = FIRST_MENU_ID + 3;
	/**
	 * Static, so the delete-all confirmation and the about box share one slot, and whichever is
	 * open is cancelled before the next is created.
	 */
	private static AlertDialog m_AlertDlg;
	public List<CallItem> recentcallitems = new ArrayList<CallItem>();
	String[] menuitems;
	AlertDialog.Builder menubuilder;
	String selectednumber = "";
	int selectedid;
	CallItemAdapter adapter;
	Context cnt;
	DataBaseHelper db;
	ListView listview;
	ImageView mezuncall_topright_item;
	Button recent_dial_button;
	Button recent_voip_button;

	
	/**
	 * putHeaderBGYN is set in the constructor, so it already holds when the base class's lifecycle
	 * methods run.
	 */
	public RecentCalls() {
		putHeaderBGYN = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				R.layout.activity_recent_calls,getValue(R.string.menu_CallHistory));
		
		menuitems = getResources().getStringArray(R.array.recentcallmenus);
		cnt = this;
		listview = (ListView) findViewById(R.id.listview);

		recentcallitems = getRecentCallListWithDate(-1);
		adapter = new CallItemAdapter(RecentCalls.this,
				R.layout.callitem, recentcallitems);


		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
		    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		        CallItem item = (CallItem) parent.getItemAtPosition(position);
		        	
		        EasyTracker easyTracker = EasyTracker.getInstance();
				easyTracker.getTracker().trackEvent("ui_action", "record_selected", "recentcallbuilder", 1027L);
		        if(item != null && !item.equals("")) 
		        {	        	
		        	 recentcallselected(item);
		        }
		    }
		  });

		// The chosen index is passed straight to call_top_menu, so the order of the
		// recentcallmenus array must match its cases 0 to 3.
		menubuilder = new AlertDialog.Builder(this);
	    menubuilder.setTitle("Select One");
	    menubuilder.setItems(menuitems, new DialogInterface.OnClickListener() {
	        public void onClick(DialogInterface dialog, int which) {
	        	EasyTracker easyTracker = EasyTracker.getInstance();
				easyTracker.getTracker().trackEvent("ui_action", "button_press", "menubuilder", 1022L);
	        	
	            if(which >= 0) {
	                call_top_menu(which,getApplicationContext());	

	            }
	            dialog.dismiss();
	        }
	    });
	    
	    // The title is hidden, and the dial and voip filter buttons are shown in its place.
	    findViewById(R.id.mezuncall_activity_title).setVisibility(View.INVISIBLE);
			((RelativeLayout)findViewById(R.id.RecentCallButtons)).setVisibility(View.VISIBLE);
			recent_voip_button = (Button)findViewById(R.id.button_voip);
			recent_voip_button.setOnClickListener(new View.OnClickListener() {

	                public void onClick(View v) 
	                {
	                		                	
	                	// Type 0 lists voip calls, per the type note in getRecentCallListWithDate.
	                	// A new adapter is built rather than the old one being updated.
	                	recentcallitems = getRecentCallListWithDate(0);
	            		adapter = new CallItemAdapter(cnt,R.layout.callitem, recentcallitems);
	            		listview.setAdapter(adapter);
	                	
	                	
	                	try{
		                	recent_dial_button.setPressed(false);
		                	recent_dial_button.setBackgroundResource(R.drawable.roundedrectangle);
		                	recent_voip_button.setBackgroundResource(R.drawable.secili_but_2);
		    				recent_voip_button.setPressed(true);
	                	}catch(Exception ex)
		    			{
		    				ex.printStackTrace();
		    			}			                		
	                }
	            });
	            

		
			recent_dial_button = (Button)findViewById(R.id.button_dial);
			// The dial button starts pressed; onResume later resets both buttons to unpressed.
			recent_dial_button.setPressed(true);
			recent_dial_button.setOnClickListener(new View.OnClickListener() {

	                public void onClick(View v) 
	                {
	                	
	                		                	
	                	recentcallitems = getRecentCallListWithDate(1);
	            		adapter = new CallItemAdapter(cnt,R.layout.callitem, recentcallitems);
	            		listview.setAdapter(adapter);
	                	
	        			try{		                	
		        			recent_dial_button.setPressed(true);
		        			recent_dial_button.setBackgroundResource(R.drawable.secili_but_2);		        			
		        			recent_voip_button.setPressed(false);
		        			recent_voip_button.setBackgroundResource(R.drawable.roundedrectangle); 
	                	}catch(Exception ex)
		    			{
		    				ex.printStackTrace();
		    			}
			                		
	                }
	            });
			
			mezuncall_topright_item = (ImageView)findViewById(R.id.mezuncall_topright_item);
			mezuncall_topright_item.setVisibility(View.VISIBLE);
			mezuncall_topright_item.setOnClickListener(new View.OnClickListener() 
			{
				@Override
				public void onClick(View v) 
				{
					// The top-right icon opens the delete-all confirmation.
					removeall();
				}
			});
			
	}

	/**
	 * Runs the chooser's action for the entry last stored by recentcallselected. Cases 0 and 1 do
	 * nothing for an empty number. Otherwise they write the number and a voip or dial flag to the
	 * default SharedPreferences keys selectedphone and isCalled, then switch the parent Backoffice
	 * to tab 2. commit writes synchronously, so the values are stored before the switch.
	 */
	void call_top_menu(int selecteditem, Context modu) {

		SharedPreferences prefs = PreferenceManager
				.getDefaultSharedPreferences(RecentCalls.this);
		SharedPreferences.Editor edit = prefs.edit();
		switch (selecteditem) {

		case 0: {

			String recentcall = selectednumber;
			if (recentcall != null && !recentcall.equals("")) {

				try {
					
					edit.putString("selectedphone", recentcall);
					edit.putString("isCalled", "voip");
					edit.commit();
					((Backoffice)getParent()).switchTab(2);

				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}
			
		}
			break;
		case 1: {
			String recentcall = selectednumber;
			if (recentcall != null && !recentcall.equals("")) {
				try {
					edit.putString("selectedphone", recentcall);
					edit.putString("isCalled", "dial");
					edit.commit();
					((Backoffice)getParent()).switchTab(2);

				} catch (Exception ex) {

					ex.printStackTrace();
				}
			}
		}
			break;
		// Case 2 stores the number and an empty selectedname in preferences before starting
		// AddFavoriteActivity.
		case 2: {
			try{
				Intent searchIntent; 
				searchIntent = new Intent(this, AddFavoriteActivity.class);
				SharedPreferences prefs2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
				SharedPreferences.Editor edit2 = prefs2.edit();
				edit2.putString("selectedphone", selectednumber);
				edit2.putString("selectedname", "");
				edit2.commit();
				startActivity(searchIntent);
				
			}catch(Exception ex){ex.printStackTrace();}
		}
			break;
			
		// Case 3 deletes the row with selectedid and reloads the list with type -1. A creation
		// failure becomes an Error that is caught and printed. An SQLException propagates after
		// the finally closes the helper.
		case 3: 
			db = new DataBaseHelper(cnt);

			try {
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
					db.removeCall(selectedid);
				} catch (SQLException sqle) {
					throw sqle;
				}
			} catch (Error e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
			
			
			recentcallitems = getRecentCallListWithDate(-1);
			adapter = new CallItemAdapter(this, R.layout.callitem, recentcallitems);
			listview.setAdapter(adapter);
			break;

		default:
			break;
		}

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event, not auto-repeats, opens the quit confirmation. Returning true
		// keeps the default back handling from closing the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
			showQuitAlert();
			return true;
		}
		return super.onKeyDown(keyCode, event);
		
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// The base result is returned, so the menu is shown only when the base class returns true.
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, ABOUT_MENU_ITEM, 0, R.string.menu_about).setIcon(
				android.R.drawable.ic_menu_info_details);
		menu.add(0, EXIT_MENU_ITEM, 0, R.string.menu_exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		
		menu.add(0, CONFIGURE_MENU_ITEM, 0, R.string.menu_settings).setIcon(
				android.R.drawable.ic_menu_preferences);
		
		return result;
	}
	/**
	 * Puts a new DataBaseHelper in the shared db field, creates and opens the database and returns
	 * getCalls(type), closing the helper in finally. If creation fails, the Error is caught and
	 * the empty list is returned. An SQLException propagates to the caller.
	 */
	public List<CallItem> getRecentCallListWithDate(int type) {
		List<CallItem> splist = new ArrayList<CallItem>();
		db = new DataBaseHelper(cnt);

			try {
				try{
				db.createDataBase();
				}catch (IOException ioe){throw new Error("Unable to create database");}
				try{db.openDataBase();}catch (SQLException sqle){throw sqle;}
	
				splist = db.getCalls(type); //type 1=dial 0=voip
	
			} catch (SQLException sqle) {
				throw sqle;
			} catch (Error e) {
				e.printStackTrace();
			} finally {
				if (db != null)
					db.close();
			}
		
		return splist;
	}
	
	
	/**
	 * Asks for confirmation before deleting every stored call. OK removes all calls, reloads
	 * recentcallitems with type 1 and clears the adapter so the list appears empty. Cancel only
	 * closes the dialog.
	 */
	void removeall()
	{
		try{	
	        if (m_AlertDlg != null)
	        m_AlertDlg.cancel();

	        m_AlertDlg = new AlertDialog.Builder(RecentCalls.this).create();
	        m_AlertDlg.setMessage(getValue(R.string.menu_recentcalldeleteallhistory));

	        m_AlertDlg.setTitle(getValue(R.string.menu_rcentcalldeleteconfirmationtitle));

	        m_AlertDlg.setIcon(R.drawable.icon22);
	        m_AlertDlg.setCancelable(true);

	        m_AlertDlg.setButton(getValue(R.string.ok),
	                        new DialogInterface.OnClickListener()
	                        {
	                                public void onClick(DialogInterface dialog, int which)
	                                {
	                                	try
	            						{
	                                	DataBaseHelper mydb = new DataBaseHelper(cnt);
	                                	mydb.openDataBase();
	                                	mydb.removeAllCalls();
	                                	mydb.close();
	                                	recentcallitems = getRecentCallListWithDate(1);
	            						adapter.clear();
	                                	}catch(Exception ex)
	                                	{
	                                		ex.printStackTrace();
	                                	}
	                                	
	                            		m_AlertDlg.cancel();
	                                }
	                        });

	        m_AlertDlg.setButton2(getValue(R.string.cancel),
	                        new DialogInterface.OnClickListener()
	                        {
	                                public void onClick(DialogInterface dialog, int which)
	                                {
	                                        m_AlertDlg.cancel();
	                                }
	                        });

	        m_AlertDlg.show();
	     }catch(Exception ex)
	     {
	    	 ex.printStackTrace();
	     }
	}
	
	/**
	 * Records the tapped entry's phone and id for call_top_menu. The chooser opens only when the
	 * loaded list is not empty.
	 */
	void recentcallselected(CallItem item) {
		try {	
			selectednumber = item.phone;
			selectedid = item.id;
			if (recentcallitems != null && !recentcallitems.isEmpty()) {
			menubuilder.show();
			}

		} catch (Exception ex) {
			ex.printStackTrace();
		}

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		// The about text turns literal backslash-n sequences into line breaks and fills ${VERSION}
		// from getVersion.
		case ABOUT_MENU_ITEM: 
		{
			if (m_AlertDlg != null)
				m_AlertDlg.cancel();
			
			m_AlertDlg = new AlertDialog.Builder(this)
				.setMessage(getString(R.string.about).replace("\\n", "\n").replace("${VERSION}",getVersion(this)))
				.setTitle(getString(R.string.menu_about))
				.setIcon(R.drawable.icon22)
				.setCancelable(true)
				.show();
		}
		break;
		// Settings are reached by switching the parent Backoffice to tab 3.
		case CONFIGURE_MENU_ITEM:
			try {
				((Backoffice)getParent()).switchTab(3);
			} catch (ActivityNotFoundException e) {
			}
			break;

		// Halts the Receiver engine and drops its reference, calls reRegister(0) and stops
		// RegisterService. It then finishes this activity and the Obvelia application object. The
		// last finish also runs if the cast inside the try fails.
		case EXIT_MENU_ITEM: {
			Receiver.pos(true);
			Receiver.engine(this).halt();
			Receiver.mObveliaEngine = null;
			Receiver.reRegister(0);
			stopService(new Intent(this, RegisterService.class));
			try {
				finish();
				((Obvelia) getApplicationContext()).finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

			finish();
			break;
		}
		}
		return result;
	}
	
	@Override
	public void onResume() {
		// Each return to this screen reloads the list with type -1 and leaves both filter buttons
		// unpressed with the plain background.
		super.onResume();
			try{	
				// This local listview refers to the same view as the field.
				ListView listview = (ListView) findViewById(R.id.listview);
				recentcallitems = getRecentCallListWithDate(-1);
				try{
					recent_dial_button.setPressed(false);
					recent_dial_button.setBackgroundResource(R.drawable.roundedrectangle); 
					recent_voip_button.setPressed(false);
					recent_voip_button.setBackgroundResource(R.drawable.roundedrectangle);
				}catch(Exception ex)
				{
					ex.printStackTrace();
				}	
				adapter = new CallItemAdapter(this, R.layout.callitem, recentcallitems);			
				listview.setAdapter(adapter);
			}catch(Exception ex)
			{
			}
		
	}
	
	/**
	 * Returns the package versionName, or "Unknown" when context is null or the package is not
	 * found. A name containing " + " is cut before it and given a trailing b, so "2.1 + 5" becomes
	 * "2.1b".
	 */
	public static String getVersion(Context context) {

		String version = "Unknown";
		
		if (context != null) {
			try {
				PackageInfo packageInfo = context.getPackageManager()
						.getPackageInfo(context.getPackageName(), 0);
				version = packageInfo.versionName;
				if (version.contains(" + "))
					version = version.substring(0, version.indexOf(" + ")) + "b";
			} catch (PackageManager.NameNotFoundException e) {
			}
		}
		return version;
	}
}

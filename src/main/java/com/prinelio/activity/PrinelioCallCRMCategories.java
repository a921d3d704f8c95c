/*
 * Offers customer-service choices as buttons, all routed through keypadClickListener by the
 * pressed view's id. Two buttons dial a fixed number directly: they store it as selectedphone with
 * tab "2" and open the Backoffice activity. The third stores only the tab and opens the
 * access-number country list.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;

import com.mezuncall.call.R;

public class PrinelioCallCRMCategories  extends BaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,R.layout.activity_customer_service_category,getValue(R.string.menu_CustomerServices));
	}
	
	
	public void  keypadClickListener(View v) {
	    // Code here executes on main thread after user presses button
		Intent recentcallbuilder = new Intent(this,PrinelioCallCRMByCountry.class);
		SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
		String recentcall="";
		switch (v.getId()) {
		 
		case R.id.but_CRM_1 :
			try {
				recentcall="18005550100";
				editor.putString("selectedphone", recentcall );
				editor.putString("SELECTEDTAB", "2");
				// The values are committed before the activity starts, so they are saved by the
				// time it opens. finish drops this screen from the back stack.
				editor.commit();
				Intent dialerintent = new Intent(this,Backoffice.class);
				startActivity(dialerintent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
 			break;
		case R.id.but_CRM_2 :
			editor = PreferenceManager.getDefaultSharedPreferences(this).edit();
			try {
				recentcall="011905550000000";
				editor.putString("selectedphone", recentcall );
				editor.putString("SELECTEDTAB", "2");
				editor.commit();
				Intent dialerintent = new Intent(this,Backoffice.class);
				startActivity(dialerintent);
				finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
 			break;
		case R.id.but_CRM_3 :
 			// Only the tab value is stored here, because the country list stores the number once a
 			// row is picked. This screen is not finished, so Back returns to it.
 			editor.putString("SELECTEDTAB", "2");
			editor.commit();
			startActivity(recentcallbuilder);
 			break;
 		default : break;
		}
	}

}

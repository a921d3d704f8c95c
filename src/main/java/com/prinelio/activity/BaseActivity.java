/*
 * A base class for screens that call the three-argument onCreate with a layout and a title,
 * instead of the usual one. It removes the window title, sets the layout, and looks up optional
 * header views. Those are a title text, two logo images and a scroll view, and any of them may be
 * absent. Based on the stored layout id, it hides logos and chooses what a logo tap does: nothing,
 * finish, open WelcomePageActivity, or open Backoffice. It also offers a yes/no quit dialog and
 * getValue, which returns an empty string when a resource lookup fails.
 */
package com.prinelio.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.prinelio.util.Hizmetci;
import com.mezuncall.call.R;

public abstract class BaseActivity extends Activity {
	
	/**
	 * These header views are null when the current layout lacks them, and every use below checks
	 * for null first.
	 */
	TextView mezuncall_activity_title;
	ImageView mezuncalllogo,img_mobile_mezuncall_logo;

	/**
	 * Saved so the logo click listeners, which run later, can branch on which screen they belong
	 * to.
	 */
	private int mResLayoutId;
	
	/**
	 * A subclass must set this to false before calling onCreate to skip the scroll view lookup.
	 */
	protected boolean putHeaderBGYN = true;
	
	/**
	 * Assigned only when putHeaderBGYN is true and the layout contains scrollView1; otherwise it
	 * stays null.
	 */
	ScrollView sv = null;
	
	
	/**
	 * Subclasses pass a string resolved through getValue as title, which is then passed through
	 * Hizmetci.getirDegerini before it is shown.
	 */
	public void onCreate(Bundle savedInstanceState, int resLayout, String title) {
		super.onCreate(savedInstanceState);
		

		// Android requires requestWindowFeature before setContentView; the reverse order throws
		// AndroidRuntimeException.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(resLayout);
        
         mResLayoutId = resLayout;
        
         
         try
         {
	         if(putHeaderBGYN)
	         {
		         sv = (ScrollView)findViewById(R.id.scrollView1);
	         }
         }
         catch (Exception e)
         {
				e.printStackTrace();
         }
         
         
		if (img_mobile_mezuncall_logo == null) {
			img_mobile_mezuncall_logo = (ImageView) findViewById(R.id.img_mobile_mezuncall_logo);
		}
		
		if (mezuncalllogo == null) {
			mezuncalllogo = (ImageView) findViewById(R.id.mezuncalllogo);
		}
		
		mezuncall_activity_title = (TextView) findViewById(R.id.mezuncall_activity_title);
		// A layout with a title view shows the title in place of mezuncalllogo.
		if( mezuncall_activity_title != null )
		{		
			mezuncall_activity_title.setText(Hizmetci.getirDegerini(title));
			mezuncall_activity_title.setVisibility(View.VISIBLE);
			if(mezuncalllogo != null)
			{
				mezuncalllogo.setVisibility(View.INVISIBLE);
			}
		}
		
		// Hides the mobile logo on the register, profile, recent calls and favorites layouts.
		if(img_mobile_mezuncall_logo != null && (mResLayoutId == R.layout.activity_register_pin_number || mResLayoutId == R.layout.activity_my_profile || 
				 mResLayoutId == R.layout.activity_recent_calls || mResLayoutId == R.layout.activity_favorites))
		{
			img_mobile_mezuncall_logo.setVisibility(View.INVISIBLE);
		}
		
		
		// The mccmobile layout hides mezuncalllogo even when it has no title view.
		if(mezuncalllogo != null && mResLayoutId == R.layout.mccmobile)
		{
			mezuncalllogo.setVisibility(View.INVISIBLE);
		}
		
		try
		{
			if(img_mobile_mezuncall_logo != null)
			{	
				// Tapping the logo on profile, recent calls or favorites does nothing. On access
				// numbers or customer service by country it finishes the current screen. On pin
				// registration it opens WelcomePageActivity. Any other layout opens Backoffice.
				// Both listeners must keep this routing in step.
				img_mobile_mezuncall_logo.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        
	                    	if(mResLayoutId == R.layout.activity_my_profile || mResLayoutId == R.layout.activity_recent_calls || 
	                       			 mResLayoutId == R.layout.activity_favorites)
	                        {
	                       	 //nothing..
	                        }
	                        else if(mResLayoutId == R.layout.activity_accessnumbers  || 
	                        		 mResLayoutId == R.layout.activity_customerservice_bycountry)
	                        {
                               // finish alone returns to whatever activity is below this one on
                               // the back stack.
                               finish();
	                        }
	                        else if(mResLayoutId == R.layout.activity_register_pin_number)
	                        {
	                               Intent intent = new Intent(BaseActivity.this, WelcomePageActivity.class);
	                               startActivity(intent);
	                               finish();
	                        }	                      
	                        else
	                        {         	
	                       	  // Any layout not listed above falls through to this branch, which
	                       	  // opens Backoffice and finishes this screen.
	                       	  Intent intent = new Intent(BaseActivity.this, Backoffice.class);
	                          startActivity(intent);
	                          finish();
	                        }
	                    }
	            });
	        }
		}
		catch (Exception e)
        {
				e.printStackTrace();
        }
		
		
		try
		{
			if(mezuncalllogo != null)
			{
				// Same routing as the mobile logo listener above, applied to mezuncalllogo.
				mezuncalllogo.setOnClickListener(new View.OnClickListener() {
	                    @Override
	                    public void onClick(View view) {
	                        
	                    	if(mResLayoutId == R.layout.activity_my_profile || mResLayoutId == R.layout.activity_recent_calls || 
	                       			 mResLayoutId == R.layout.activity_favorites)
	                        {
	                       	 //nothing..
	                        }
	                        else if(mResLayoutId == R.layout.activity_accessnumbers  || 
	                        		 mResLayoutId == R.layout.activity_customerservice_bycountry)
	                        {
                               finish();
	                        }
	                        else if(mResLayoutId == R.layout.activity_register_pin_number)
	                        {
	                               Intent intent = new Intent(BaseActivity.this, WelcomePageActivity.class);
	                               startActivity(intent);
	                               finish();
	                        }	                      
	                        else
	                        {         	
	                       	  Intent intent = new Intent(BaseActivity.this, Backoffice.class);
	                          startActivity(intent);
	                          finish();
	                        }
	                    }
	            });
		       }
		}
		catch (Exception e)
        {
				e.printStackTrace();
        }
	}


	/**
	 * Yes finishes only this activity; No closes the dialog and changes nothing.
	 */
	public void showQuitAlert() {
		AlertDialog.Builder alertbox = new AlertDialog.Builder(BaseActivity.this);
		alertbox.setTitle(getValue(R.string.message));
		alertbox.setMessage(getValue(R.string.menu_QuitAlert));
		alertbox.setPositiveButton(getValue(R.string.yes),
			    new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						BaseActivity.this.exit();
					}
				});
		alertbox.setNeutralButton(getValue(R.string.no),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
					}
				});
		alertbox.show();
	}
	

	private void exit() {
		finish();
	}
	
	/**
	 * Returns an empty string when the lookup throws, for example Resources.NotFoundException for
	 * an unknown id, so callers never receive null.
	 */
	public String getValue(int id){
		String value = "";
		try{
			value = getResources().getString(id);
		}catch(Exception e){}
		return value;
	}
	
	
}

/*
 * Loads the category titles once in onCreate, and keypadClickListener then maps the clicked view's
 * id to a fixed index into that array.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mezuncall.call.R;

/**
 * Lists access number categories. Each button opens PrinelioCallAccesNumbersByCategory with the
 * category title as the extra.
 */
public class PrinelioCallAccesNumberCategories extends BaseActivity {
	String accessnumbertitles[];
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_accessnumber_categories,getValue(R.string.menu_AccessNumbers));
		
		accessnumbertitles =  getResources().getStringArray(R.array.accessnumbertitles);
	}
	
	/**
	 * Button ids map to indexes 0 to 5, so accessnumbertitles needs at least six titles in that
	 * order; an unlisted id leaves tile as "" and that value is still sent under
	 * "AccessnumberType".
	 */
	public void keypadClickListener(View view) {
		
		Intent someIntent = new Intent(this, PrinelioCallAccesNumbersByCategory.class);
		String tile ="";
		switch (view.getId()) {
		case R.id.but_USLOCALACCESSNUMBER:
			tile = accessnumbertitles[0];
			break;
		case R.id.but_CANADAACCESSNUMBER:
			tile=accessnumbertitles[1];
			break;
		case R.id.but_MOBILEACCESSNUMBER:
			tile=accessnumbertitles[2];
			break;
		case R.id.but_INTERNATIONALACCESSNUMBER:
			tile=accessnumbertitles[3];
			break;
		case R.id.but_TOLLFREEACCESSNUMBER:
			tile=accessnumbertitles[4];
			break;
		case R.id.but_TURKEYACCESSNUMBER:
			tile=accessnumbertitles[5];
			break;
		}
		someIntent.putExtra("AccessnumberType", tile);
		startActivity(someIntent);			
	}	
}

/*
 * Lets a user ask for a password reminder by e-mail. The send button runs sendPassword, which
 * checks the typed address, encrypts it with EncryptHelper and sends it to the connect service as
 * a remindMyPasswordByEmail request. The JSON reply decides the outcome. On success the screen is
 * replaced by the done layout, which has a button to WelcomePageActivity; otherwise an error stays
 * in the red message view. A second button goes straight to WelcomePageActivity after logging an
 * analytics event.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.MCCUserObject;
import com.prinelio.webservice.data.ResponseObject;
import com.mezuncall.call.R;

import java.util.HashMap;
import java.util.Map;

public class PasswordReminderActivity extends BaseActivity {

	Button but_sendpassword;
	TextView islemmesaji;
	EditText remind_email;

	Button but_back_to_login;Button but_welcomepage;
	ImageView img_mobile_mezuncall_logo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState,
				 R.layout.activity_send_password,getValue(R.string.menu_PasswordReminder));
		
		remind_email = (EditText) findViewById(R.id.remind_email);
		islemmesaji = (TextView) findViewById(R.id.islemmesaji);

		but_sendpassword = (Button) findViewById(R.id.but_sendpassword);
		but_sendpassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				sendPassword();
			}
		});
		
		  // The welcome-page wiring has its own try, so a failure here (for example a null button)
		  // does not undo the send button wired above.
		  try {
		  but_welcomepage = (Button) findViewById(R.id.but_welcomepage);
		  but_welcomepage.setOnClickListener(new View.OnClickListener() {
		  
		  @Override public void onClick(View v) { EasyTracker easyTracker =
		  EasyTracker.getInstance();
		  easyTracker.getTracker().trackEvent("ui_action", "button_press",
		  "but_welcomepage", 10100L);
		  
		  Intent searchIntent;
		  searchIntent = new Intent(PasswordReminderActivity.this,
		  WelcomePageActivity.class);
		  
		  
		  // finish removes this screen, so Back does not return to the reminder form.
		  startActivity(searchIntent); finish(); 
		  }
		  }); 
		  }
		 catch (Exception e) {
			 e.printStackTrace(); 
		}
		 
		

	}

	/**
	 * Runs the whole reminder round trip on the calling thread and reports the outcome in
	 * islemmesaji. The send button is disabled for the duration and re-enabled in the outer
	 * finally, which also runs after the early returns for a blank address or a failed reply.
	 */
	void sendPassword() {

		try {
			LayoutInflater inflater = getLayoutInflater();
			View layout = inflater.inflate(R.layout.toast_layout,
					(ViewGroup) findViewById(R.id.toast_layout_root));

			ImageView image = (ImageView) layout
					.findViewById(R.id.progress_login);
			image.setImageResource(R.drawable.progress_login);

			TextView text = (TextView) layout.findViewById(R.id.toast_text);
			text.setText(getValue(R.string.menu_pleasewait));

			Toast toast = new Toast(getApplicationContext());

			but_sendpassword.setEnabled(false);
			// result becomes true only for the RP002 return code. failure starts as the generic
			// error and becomes the invalid-email message when a parsed reply carries any other
			// code.
			boolean result = false;
			String failure = getValue(R.string.menu_dialererroroccured); // until the service answers

			String encryptedemail = "";

			// The message view is shown and turned red before validation, so the empty-address
			// prompt also appears on red.
			islemmesaji.setVisibility(View.VISIBLE);
			islemmesaji.setBackgroundColor(Color.RED);
			try {
				String uname = remind_email.getText().toString();

				// A blank or whitespace-only address stops here without contacting the service.
				if (uname == null || uname.trim().equals("")) {
					islemmesaji.setText(getValue(R.string.menu_passreminderenteremail));
					return;
				}
				try {

					encryptedemail = EncryptHelper
							.encryptTransactionUsingDesEde(uname);
				} catch (Exception ex) {
					ex.printStackTrace();
				}

				WebService webService;

				webService = new WebService(
						"https://secure.example/connectservices/ConnectService");

				Map<String, String> params = new HashMap<String, String>();
				params.put("operation", "remindMyPasswordByEmail");
				params.put("email", encryptedemail);
				params.put("deviceID", "0.0.0.0");
				params.put("lang", "en");

				String response = webService.webGet("", params);

				try {
					Gson gson = new Gson();
					ResponseObject mccuserobject = gson.fromJson(response,
							MCCUserObject.class);
					// If the parsed object has no return code, equals throws and the catch below
					// absorbs it, leaving the generic error in failure.
					if (mccuserobject != null && mccuserobject.getReturncode().equals("RP002")) 
					{
						result = true;
					}
					else if (mccuserobject != null)
					{
						failure = getValue(R.string.menu_passreminderinvalidemail);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}

			} catch (Exception ex) {
				/* hatayı yoksay */
			}
			if (!result) 
			{
				islemmesaji.setText(failure);
				return;
			}

			// Swapping the content view discards the form's views, so the title and the message
			// view are looked up again in the new layout before use.
			setContentView(R.layout.activity_send_password_done);
			try {
				mezuncall_activity_title = (TextView) findViewById(R.id.mezuncall_activity_title);
				if(mezuncall_activity_title!=null)
				{
					mezuncall_activity_title.setText(Hizmetci.getirDegerini(getValue(R.string.menu_PasswordReminder)));
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			islemmesaji = (TextView) findViewById(R.id.islemmesaji);
			islemmesaji.setBackgroundColor(Color.GREEN);
			
			islemmesaji.setText(getValue(R.string.menu_passremindersuccess));

			but_back_to_login = (Button) findViewById(R.id.but_back_to_login);
			// Opens WelcomePageActivity and finishes this activity, like the welcome-page button
			// but without an analytics event.
			but_back_to_login.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent searchIntent; 
					searchIntent = new Intent(PasswordReminderActivity.this,
							WelcomePageActivity.class);
					startActivity(searchIntent);

					finish();
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			but_sendpassword.setEnabled(true);
		}

	}
}

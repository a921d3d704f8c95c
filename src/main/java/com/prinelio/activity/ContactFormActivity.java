/*
 * Collects a subject and a message and hands them, with a fixed recipient, to an email app chosen
 * by the user.
 */
package com.prinelio.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.mezuncall.call.R;

public class ContactFormActivity extends BaseActivity {
	
	Button btnOK;	
	EditText txtTo;
	EditText txtSubject;
	EditText txtMessage;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState, R.layout.activity_contact_form, getValue(R.string.menu_ContactForm));
		
		btnOK = (Button) findViewById(R.id.btnOK);
	    
	    txtSubject = (EditText) findViewById(R.id.etSubject);
	    // Focus starts in the subject field.
	    txtSubject.requestFocus();
	    
	    txtMessage = (EditText) findViewById(R.id.etMessage);

	    btnOK.setOnClickListener(new View.OnClickListener() {
            
			@Override
			public void onClick(View v) {
			      
				String to = "support@callingcard.example";
			    String subject = txtSubject.getText().toString();
			    String message = txtMessage.getText().toString();

			    // EXTRA_EMAIL expects a String array, and the message/rfc822 type limits matching
			    // apps to those that handle email. createChooser always shows the picker, with a
			    // title taken from resources.
			    Intent email = new Intent(android.content.Intent.ACTION_SEND);
			    email.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{ to});					     
			    email.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
			    email.putExtra(android.content.Intent.EXTRA_TEXT, message);

			    email.setType("message/rfc822");

			    startActivity(Intent.createChooser(email, getValue(R.string.menu_Sendemailvia)));
				
			}
		});
     }
}

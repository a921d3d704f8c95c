/*
 * Runs a two-step phone signup. The first screen collects name, email, an optional password and
 * PIN, and a phone number whose country code is filled from a spinner. SendSMSVerificationCode
 * posts these to a web service that texts a verification code, and a reply with return code RP002
 * swaps in a confirmation layout whose button calls CreateMCCAccount. That call sends the entered
 * code with the same form values; when SIP credentials come back, they are decrypted, stored in
 * default SharedPreferences with fixed SIP settings, and the SIP engine is restarted before a
 * congratulations layout appears. The view references, the isFace/eMail values and the two result
 * flags are instance state shared by these steps, so CreateMCCAccount relies on the form fields
 * bound in onCreate.
 */
package com.prinelio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.SipAccount;
import com.prinelio.webservice.data.SmsVerificationResponse;
import com.mezuncall.call.R;

import java.util.HashMap;
import java.util.Map;

import org.obvelia.sipua.ui.PINRegistration;
import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.Settings;

/**
 * The activity is its own spinner listener, so every country pick goes through onItemSelected and
 * rewrites the country code field.
 */
public class MCCSignup extends BaseActivity implements OnItemSelectedListener {

    EditText signup_password;
    TextView signup_title;
    ImageView img_mezuncall_logo;
    /**
     * This is rebound after each layout swap, and CreateMCCAccount writes its red failure text
     * into whichever instance is current.
     */
    TextView create_pin_alert; // pinkod alani icin uyarili goster

    EditText signup_firstname, signup_lastname, signup_email, signup_pinnumber;
    EditText mobile_phone_title;
    EditText signup_phone_no, signup_phone_country_code;

    Spinner signup_countrycodelist;
    /**
     * These are parallel resource arrays indexed by the spinner position. countryitems feeds the
     * spinner, countryvalues gives the dial code for the country code field and countryidvalues
     * gives the countryid request value, so the resources must share length and order.
     */
    String countryitems[], countryvalues[], countryidvalues[], countrycodevalues[], countrytritems[];// i.e. United Kingdom
    Button but_verifyphone, but_activatesipaccount, but_gorefill, button_go_dialer_screen, but_welcomepage;
    Button mcc_facebook_login_button;
    EditText signup_activation_code;
    /**
     * These are result flags of CreateMCCAccount: both are reset before each request and read
     * afterwards to choose between the error text and the congratulations screen.
     * offer_accpeted_yn is set from the intent extra and adds promoid to the account request.
     */
    boolean sip_account_existyn = false, pinnumber_validyn = false, offer_accpeted_yn = false;
    Context mContext;

    /**
     * The constructor runs before any lifecycle method, so the inherited putHeaderBGYN flag
     * already holds false when onCreate starts.
     */
    public MCCSignup() {
        putHeaderBGYN = false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Intent i = getIntent();
        // The extra is passed through Hizmetci.getirDegerini before use. Only the exact value "1"
        // selects the PIN activation title, and any other value, including a missing extra,
        // selects the registration title.
        String pinactivationyn = Hizmetci.getirDegerini(i.getStringExtra("pinactivationyn"));
        if (pinactivationyn != null && pinactivationyn.equals("1")) {
            super.onCreate(savedInstanceState, R.layout.activity_register_pin_number, getValue(R.string.menu_PINActivation));
        } else {
            super.onCreate(savedInstanceState, R.layout.activity_register_pin_number, getValue(R.string.menu_Registration));
        }
        mContext = this;

        // Offer kontrolu basliyor
        String str_offer_accpeted_yn = i.getStringExtra("offer_accpeted_yn");
        // Any non-empty value of the extra counts as an accepted offer, because its content is
        // never read beyond this check.
        if (str_offer_accpeted_yn != null && !str_offer_accpeted_yn.equals("")) {
            offer_accpeted_yn = true;
        }
        // Offer kontrolu bitiyor

        countryitems = getResources().getStringArray(R.array.countries);
        countryvalues = getResources().getStringArray(R.array.countrydialcodes);
        countryidvalues = getResources().getStringArray(R.array.countryids);
        countrycodevalues = getResources().getStringArray(R.array.countrycodes);
        countrytritems = getResources().getStringArray(R.array.countries_tr);

        signup_countrycodelist = (Spinner)findViewById(R.id.signup_countrycodelist);
        signup_countrycodelist.setOnItemSelectedListener(this);
        // The adapter is built over countryitems, so a spinner position is also the index into
        // countryvalues and countryidvalues. Once the spinner is laid out it reports its initial
        // selection, position 0, through onItemSelected, which fills the country code field before
        // the user touches it.
        ArrayAdapter aa = new ArrayAdapter(this,android.R.layout.simple_spinner_item, countryitems);
        aa.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        signup_countrycodelist.setAdapter(aa);

        create_pin_alert = (TextView)findViewById(R.id.create_pin_alert);

        signup_title = (TextView) findViewById(R.id.signup_title);

        signup_password = (EditText) findViewById(R.id.signup_password);
        signup_firstname = (EditText) findViewById(R.id.signup_firstname);
        signup_lastname = (EditText) findViewById(R.id.signup_lastname);
        signup_email = (EditText) findViewById(R.id.signup_email);
        signup_pinnumber = (EditText) findViewById(R.id.signup_pinnumber);
        // In PIN mode the PIN field is editable. In registration mode it is disabled with a hint,
        // so it stays empty and both requests send pincardno as an empty string.
        if (pinactivationyn.equals("1")) {
            // PIN Activation
            signup_pinnumber.setEnabled(true);
            signup_title.setText("PIN Activation");
        } else {
            // Kayit olma
            signup_pinnumber.setHint(" PIN Number");
            signup_pinnumber.setEnabled(false);
        }

        signup_phone_country_code = (EditText) findViewById(R.id.signup_phone_country_code);
        signup_phone_no = (EditText) findViewById(R.id.signup_phone_no);

        signup_activation_code = (EditText) findViewById(R.id.signup_activation_code);

        // If the current layout lacks a view id, findViewById returns null and setOnClickListener
        // throws. Each button is therefore wired in its own try block, so one missing button does
        // not stop the others from being wired.
        try {
            but_gorefill = (Button)findViewById(R.id.but_gorefill);
            but_gorefill.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_gorefill", 1005L);
                    Intent intent = new Intent(MCCSignup.this, MobileSiteRefill.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {

        }

        try {
            button_go_dialer_screen = (Button)findViewById(R.id.button_go_dialer_screen);
            button_go_dialer_screen.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "button_go_dialer_screen", 1006L);

                    Intent intent = new Intent(MCCSignup.this, Backoffice.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {

        }

        try {
            // Both this button and but_activatesipaccount below start the SMS step on the first
            // layout. The activate button is rebound to CreateMCCAccount only after the
            // confirmation layout is loaded.
            but_verifyphone = (Button)findViewById(R.id.but_verifyphone);
            but_verifyphone.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_verifyphone", 1007L);

                    SendSMSVerificationCode(false, "", "", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            but_activatesipaccount = (Button) findViewById(R.id.but_activatesipaccount);
            but_activatesipaccount.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_activatesipaccount", 1008L);

                    SendSMSVerificationCode(false, "", "", "");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            img_mezuncall_logo = (ImageView) findViewById(R.id.img_mezuncall_logo);
            img_mezuncall_logo.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "logo_press", "img_mezuncall_logo", 1009L);
                    // Tapping the logo leaves this screen for the PINRegistration activity and
                    // finishes this one, so Back does not return to the form.
                    Intent intent = new Intent(MCCSignup.this, PINRegistration.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            but_welcomepage = (Button)findViewById(R.id.but_welcomepage);
            but_welcomepage.setOnClickListener(new OnClickListener() {
                public void onClick(View v) {
                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_welcomepage", 10099L);
                    Intent intent = new Intent(MCCSignup.this, WelcomeOfferPage.class);
                    startActivity(intent);
                    finish();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        //mcc facebook
        mcc_facebook_login_button = (Button)findViewById(R.id.mcc_facebook_login_button);
        // Unlike the buttons above, this one is not inside a try block, so the registration layout
        // must contain this id or onCreate throws.
        mcc_facebook_login_button.setOnClickListener(new OnClickListener(){
            public void onClick(View v) {
                EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_createpinnumber", 1001L);

                Intent intent = new Intent(MCCSignup.this, MCCFacebookSignup.class);
                startActivity(intent);
                finish();

            }
        });

    }

    /**
     * Validates the form, builds the sendSMSVerificationForSignup request and on success switches
     * to the confirmation layout. When isFacebook is true, name, lastName and eMail replace the
     * three text fields, their empty checks are skipped, and the values are kept in fields for
     * CreateMCCAccount. Results reach the user only through a custom centered toast or the new
     * layout.
     */
    void SendSMSVerificationCode(boolean isFacebook, String name, String lastName, String eMail) {
        try {
            View layout;
            ImageView image;
            TextView text;
            Toast toast;
            LayoutInflater inflater;
            try {
                // Preparing layout to show
                inflater = getLayoutInflater();
                // The toast view is inflated once up front. Every error path below only changes
                // its text and icon before showing it.
                layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
                image = (ImageView) layout.findViewById(R.id.progress_login);
                image.setImageResource(R.drawable.progress_login);
                text = (TextView) layout.findViewById(R.id.toast_text);
                text.setText("Please wait...");
                toast = new Toast(getApplicationContext());
                // End : Preparing layout to show

                but_verifyphone.setEnabled(false);
                // The nested try blocks split failures. Exceptions from validation, request
                // building or the web call reach the catch that shows a generic failure toast,
                // while exceptions while preparing the toast layout are only logged.
                try {
                    // The checks run in this order: first name, last name, email, country code,
                    // phone. The first empty field shows its own message and returns, so only one
                    // error is reported per tap.
                    if (!isFacebook && (signup_firstname.getText() == null || signup_firstname.getText().toString() == null || signup_firstname.getText().toString().equals(""))) {
                        // Signup failed! - Please enter your first name
                        text.setText(getValue(R.string.signupform_PLeaseenteryourfirstname)); // ceviriler
                        image.setImageResource(R.drawable.error_login);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }

                    if (!isFacebook && (signup_lastname.getText() == null || signup_lastname.getText().toString() == null || signup_lastname.getText().toString().equals(""))) {
                        // Signup failed! - Please enter your last name
                        text.setText(getValue(R.string.signupform_PLeaseenteryourlastname)); // ceviriler
                        image.setImageResource(R.drawable.error_login);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }

                    if (!isFacebook && (signup_email.getText() == null || signup_email.getText().toString() == null || signup_email.getText().toString().equals(""))) {
                        // Signup failed! - Please enter your email address
                        text.setText(getValue(R.string.signupform_PLeaseenteryourEmailaddress)); // ceviriler
                        image.setImageResource(R.drawable.error_login);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }

                    // The country code and phone checks apply on both paths, because the
                    // isFacebook values carry no phone number.
                    if (signup_phone_country_code.getText() == null || signup_phone_country_code.getText().toString() == null || signup_phone_country_code.getText().toString().equals("")) {
                        // Signup failed! - Please enter your mobile phone country code
                        text.setText(getValue(R.string.signupform_PLeaseenteryourcountrycode)); // ceviriler
                        image.setImageResource(R.drawable.error_login);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }

                    if (signup_phone_no.getText() == null || signup_phone_no.getText().toString() == null || signup_phone_no.getText().toString().equals("")) {
                        // Signup failed! - Please enter your mobile phone number
                        text.setText(getValue(R.string.menu_PLeaseenteryourphonenumber)); // ceviriler
                        image.setImageResource(R.drawable.error_login);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }

                    // The flags are cleared before a new request, so results from an earlier
                    // CreateMCCAccount run cannot leak into the next one.
                    sip_account_existyn = false;
                    pinnumber_validyn = false;

                    try {
                        EncryptHelper.encryptTransactionUsingDesEde("");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // Send SMS verification
                    WebService webService = new WebService("https://secure.signup-service.example/connectservices/ConnectService");
                    Map<String, String> params = new HashMap<String, String>();

                    params.put("operation", "sendSMSVerificationForSignup");

                    //facebook or normal
                    if (isFacebook) {
                        // isFace is only ever set to true and never cleared, so after one
                        // isFacebook call, CreateMCCAccount uses the stored eMail instead of the
                        // email field for the rest of this activity.
                        isFace = true;
                    }
                    if (isFacebook) {
                        params.put("firstname", name);
                        this.name = name;
                    } else {
                        params.put("firstname", signup_firstname.getText().toString());
                    }

                    if (isFacebook) {
                        params.put("lastname", lastName);
                        lName = lastName;
                    } else {
                        params.put("lastname", signup_lastname.getText().toString());
                    }

                    if (isFacebook) {
                        params.put("email", eMail);
                        this.eMail = eMail;
                    } else {
                        params.put("email", signup_email.getText().toString());
                    }
                    // The spinner position indexes the parallel id array. For example, position 5
                    // sends countryidvalues[5].
                    params.put("countryid", countryidvalues[signup_countrycodelist.getSelectedItemPosition()]);
                    params.put("stateid", "1");
                    params.put("ipaddress", "0.0.0.0");
                    params.put("deviceID", "");
                    params.put("publisherid", "27"); // App'in publisher id 'si
                    params.put("affiliateid", "1");

                    try {
                        // A non-empty password is sent encrypted with EncryptHelper. An empty
                        // field or any encryption exception sends an empty string instead of
                        // aborting the request.
                        if (signup_password.getText() != null && !signup_password.getText().toString().equals("")) {
                            params.put("password", EncryptHelper.encryptTransactionUsingDesEde(signup_password.getText().toString()));
                        } else {
                            params.put("password", "");
                        }
                    } catch (Exception e2) {
                        params.put("password", "");
                    }

                    try {
                        if (signup_pinnumber.getText() != null && !signup_pinnumber.getText().toString().equals("")) {
                            params.put("pincardno", EncryptHelper.encryptTransactionUsingDesEde(signup_pinnumber.getText().toString()));
                        } else {
                            params.put("pincardno", "");
                        }
                    } catch (Exception e2) {
                        params.put("pincardno", "");
                    }

                    params.put("deviceToken", "");
                    // The phone field is split after its third character. For example, 5321234567
                    // sends areacode 532 and phonenumber 1234567. A number shorter than three
                    // characters makes substring throw, which ends in the generic failure toast.
                    params.put("areacode", signup_phone_no.getText().toString().substring(0, 3));
                    params.put("phonenumber", signup_phone_no.getText().toString().substring(3));

                    // The leading plus added by onItemSelected is stripped, so +44 is sent as 44.
                    params.put("countrycode", signup_phone_country_code.getText().toString().replace("+", ""));
                    String response = webService.webGet("", params);
                    try {
                        final Gson gson = new Gson();
                        // Gson returns null for a null or empty response, which leads to the else
                        // branch below and its menu_Signupfailed message.
                        SmsVerificationResponse smsResponse = gson.fromJson(response, SmsVerificationResponse.class);
                        // Only return code RP002 moves on to code entry. Any other code shows the
                        // service's return message in the error toast.
                        if (smsResponse != null && smsResponse.getReturncode().equals("RP002")) {
                            // setContentView replaces the visible views, but signup_email,
                            // signup_phone_no, signup_password, signup_pinnumber and the country
                            // code field still point to the first layout's views and keep their
                            // text. CreateMCCAccount reads those values from them.
                            setContentView(R.layout.signup_confirm_activation_code);

                            // Prinelio Call title bar
                            try {
                                mezuncall_activity_title = (TextView) findViewById(R.id.mezuncall_activity_title);
                                // The null checks let layouts without a title bar skip this block
                                // instead of failing.
                                if (mezuncall_activity_title != null) {
                                    mezuncall_activity_title.setText(Hizmetci.getirDegerini("Registration"));
                                    mezuncall_activity_title.setVisibility(View.VISIBLE);
                                    mezuncalllogo = (ImageView) findViewById(R.id.mezuncalllogo);
                                    if (mezuncalllogo != null) {
                                        mezuncalllogo.setVisibility(View.INVISIBLE);
                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // End : Prinelio Call title bar

                            try {
                                but_activatesipaccount = (Button) findViewById(R.id.but_activatesipaccount);
                                but_activatesipaccount.setOnClickListener(new OnClickListener() {
                                    public void onClick(View v) {
                                        EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_activatesipaccount", 1010L);

                                        CreateMCCAccount();
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Only these two references are rebound, because CreateMCCAccount
                            // reads the activation code and writes its alert through them.
                            signup_activation_code = (EditText) findViewById(R.id.signup_activation_code);
                            create_pin_alert = (TextView) findViewById(R.id.create_pin_alert);
                        } else {
                            if (smsResponse != null) {
                                text.setText(smsResponse.getReturnmessage());
                            } else {
                                // Signup failed! - Please try again later
                                text.setText(getValue(R.string.menu_Signupfailed));
                            }
                            image.setImageResource(R.drawable.error_login);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.setDuration(Toast.LENGTH_LONG);
                            toast.setView(layout);
                            toast.show();
                        }
                    } catch (Exception e) {
                        // A response object without a return code throws here and is only logged.
                        // In that case no toast appears and the form stays as it was.
                        e.printStackTrace();
                    }
                } catch (Exception exp2) {
                    try {
                        // This catch is reached, for example, by a phone number under three
                        // characters. It reuses the prepared toast with a fixed text.
                        text.setText("Signup failed!");
                        image.setImageResource(R.drawable.error_login);
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        exp2.printStackTrace();
                    } catch (Exception exp22) {
                        exp22.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } finally {
            // This runs even after an early validation return, so the verify button is always
            // enabled again when the method leaves.
            but_verifyphone.setEnabled(true);
        }
    }

    /**
     * Sends the entered verification code to createMCCAccountWithDiscountCode and acts on the
     * SipAccount reply. Full SIP credentials are stored and the engine is restarted, after which
     * the congratulations layout appears. Any other reply leaves the user on the current layout
     * with red text in create_pin_alert.
     */
    void CreateMCCAccount() {
        try {
            try {
                but_verifyphone.setEnabled(false);
                // failure starts as the generic dialer error text. It is replaced only when a
                // SipAccount is parsed, so an unparseable reply shows this default.
                String failure = getValue(R.string.menu_dialererroroccured); // shown when no account comes back
                try {
                    sip_account_existyn = false;
                    pinnumber_validyn = false;

                    // 1.adim Aktivasyon degeri girilmis mi (the service checks the code itself, it never sends it back)
                    String entered_code = "";
                    // A missing view or a null text is treated the same as an empty entry.
                    if (signup_activation_code != null && signup_activation_code.getText() != null) {
                        entered_code = signup_activation_code.getText().toString();
                    }
                    if (entered_code == null || entered_code.equals("")) {
                        entered_code = "";
                    }
                    // An empty code shows the invalid-code toast and returns at once. The return
                    // skips the flag-based screen update below, while the finally block still
                    // re-enables the verify button.
                    if (entered_code.equals("")) {
                        pinnumber_validyn = true;
                        sip_account_existyn = false;

                        // Error Message
                        // Sorry, activation code is invalid
                        LayoutInflater inflater = getLayoutInflater();
                        View layout = inflater.inflate(R.layout.toast_layout, (ViewGroup) findViewById(R.id.toast_layout_root));
                        ImageView image = (ImageView) layout.findViewById(R.id.progress_login);
                        image.setImageResource(R.drawable.error_login);
                        TextView text = (TextView) layout.findViewById(R.id.toast_text);
                        text.setText(getValue(R.string.signupform_activationcodeinvalid)); // ceviriler
                        Toast toast = new Toast(getApplicationContext());
                        toast.setGravity(Gravity.CENTER, 0, 0);
                        toast.setDuration(Toast.LENGTH_LONG);
                        toast.setView(layout);
                        toast.show();
                        return;
                    }
                    // End : 1.adim Aktivasyon degeri kontrol ediliyor.

                    try {
                        EncryptHelper.encryptTransactionUsingDesEde("");
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }

                    // 3.adim - Create MCC Account
                    WebService webService = new WebService("https://secure.signup-service.example/connectservices/ConnectService");
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("operation", "createMCCAccountWithDiscountCode");
                    // email
                    if (isFace) {
                        // The email is sent encrypted in this request, while the SMS step sent it
                        // as typed. The stored eMail is used when the isFacebook path filled it.
                        params.put("email", EncryptHelper.encryptTransactionUsingDesEde(eMail));
                    } else {
                        params.put("email", EncryptHelper.encryptTransactionUsingDesEde(signup_email.getText().toString()));
                    }
                    // password
                    try {
                        if (signup_password.getText() != null && !signup_password.getText().toString().equals("")) {
                            params.put("password", EncryptHelper.encryptTransactionUsingDesEde(signup_password.getText().toString()));
                        } else {
                            params.put("password", "");
                        }
                    } catch (Exception e2) {
                        params.put("password", "");
                    }
                    // pincardno
                    try {
                        if (signup_pinnumber.getText() != null && !signup_pinnumber.getText().toString().equals("")) {
                            params.put("pincardno", EncryptHelper.encryptTransactionUsingDesEde(signup_pinnumber.getText().toString()));
                        } else {
                            params.put("pincardno", "");
                        }
                    } catch (Exception e2) {
                        params.put("pincardno", "");
                    }

                    // The code and the whole phone number are sent as typed. Here phoneNumber is
                    // not split into area code and number as in the SMS step.
                    params.put("confirmationcode", signup_activation_code.getText().toString());
                    params.put("phoneNumber", signup_phone_no.getText().toString());
                    params.put("countrycode", signup_phone_country_code.getText().toString().replace("+", ""));

                    params.put("ipaddress", "0.0.0.0");
                    params.put("deviceID", "");
                    params.put("publisherid", "27"); // App'in publisher id 'si
                    params.put("affiliateid", "11");

                    // Offer var ise promoid=23
                    if (offer_accpeted_yn) {
                        params.put("promoid", "23");
                    }

                    String response = webService.webGet("", params);
                    try {
                        final Gson gson = new Gson();
                        // A null parse result leaves both flags false, so the default failure text
                        // appears in red.
                        SipAccount spa = gson.fromJson(response, SipAccount.class);
                        if (spa != null) {
                            failure = spa.getReturnmessage(); // the service's reason, when it gives one
                            String tmp_username = spa.getSipUserName();
                            String tmp_password = spa.getSipUserPassword();
                            String tmp_pinnumber = spa.getMccAccount();
                            // If decryption throws, the catch below only logs it. Both flags stay
                            // false, and the service message already stored in failure is shown.
                            tmp_username = EncryptHelper.decryptTransactionUsingDesEde(tmp_username);
                            tmp_password = EncryptHelper.decryptTransactionUsingDesEde(tmp_password);
                            tmp_pinnumber = EncryptHelper.decryptTransactionUsingDesEde(tmp_pinnumber);
                            String tmp_mcc_password = "";
                            // The password is kept as typed, not encrypted, for the mccpassword
                            // preference.
                            if (signup_password.getText() != null && !signup_password.getText().toString().equals("")) {
                                tmp_mcc_password = signup_password.getText().toString();
                            }
                            // There are three outcomes. When username and password are both
                            // present, the account is stored and sip_account_existyn becomes true.
                            // When either is missing but a PIN came back, only pinnumber_validyn
                            // is set, which leads to activationcodeinvalid2. When all three are
                            // empty, both flags stay false, which leads to the red failure text.
                            if (tmp_username == null || tmp_username.equals("") || tmp_password == null || tmp_password.equals("")) {
                                if (tmp_pinnumber != null && !tmp_pinnumber.equals("")) {
                                    // PIN Activation
                                    pinnumber_validyn = true; // sadece tekrar yonlendir
                                }
                            } else {
                                // pin dogru, sip account olusturuldu veya var
                                pinnumber_validyn = true;
                                SharedPreferences editorprefs = PreferenceManager
                                        .getDefaultSharedPreferences(this);
                                Editor editor = editorprefs.edit();
                                editor.putString("username", tmp_username);
                                editor.putString("password", tmp_password);
                                if (isFace) {
                                    editor.putString("mccusername", eMail);
                                } else {
                                    editor.putString("mccusername", signup_email.getText().toString());
                                }
                                editor.putString("mccpassword", tmp_mcc_password);
                                // Both PIN preferences store the value exactly as returned by the
                                // service, not the decrypted tmp_pinnumber.
                                editor.putString("pinnumber", spa.getMccAccount());
                                editor.putString("dialerpinnumber", spa.getMccAccount());

                                // SIP account parameters
                                editor.putString("server", "sip.signup-service.example");
                                editor.putString("domain", "sip.signup-service.example");
                                editor.putString("fromuser", "");
                                editor.putString("port", Settings.DEFAULT_PORT);
                                editor.putString("protocol", "udp");
                                editor.putString("pref", "PSTN");
                                editor.putBoolean("3g", true);
                                editor.putBoolean("wlan", true);
                                editor.putBoolean("edge", true);
                                editor.putBoolean("stun", false);
                                editor.putString("stun_server", "stun.signup-service.example");
                                editor.putString("stun_server_port", "3478");

                                // commit() writes synchronously, so the new account is stored
                                // before the engine calls below run.
                                editor.commit();

                                // Hesap Olusturmak Basarili, Dialer Standartlarindaki SIP i ile Engine i yeniden baslat
                                Receiver.engine(this).updateDNS();
                                Receiver.engine(this).halt();
                                Receiver.engine(this).StartEngine();

                                // This flag is set only after storing and restarting finished. An
                                // exception in between leaves it false while pinnumber_validyn is
                                // true, so the user sees activationcodeinvalid2 instead of the
                                // congratulations screen.
                                sip_account_existyn = true;
                            }
                        }
                    } catch (Exception sp) {
                        sp.printStackTrace();
                    }
                } catch (Exception e1) {
                    // failure keeps the error message; the result flags below decide what to show
                }

                // The flags decide the screen: an invalid PIN shows red failure text and relabels
                // the verify button, a valid PIN without an account shows the phone fields and
                // activationcodeinvalid2, and both true loads the congratulations layout.
                if (!pinnumber_validyn) {
                    // pin sorunlu
                    create_pin_alert.setText(failure != null ? failure : "The PIN Number you entered is invalid. Please try again or signup!");
                    create_pin_alert.setTextColor(Color.RED);
                    but_verifyphone.setText("Resend");
                } else {
                    if (!sip_account_existyn) {
                        // aktiv sip account yok
                        signup_phone_country_code.setVisibility(View.VISIBLE);
                        signup_phone_no.setVisibility(View.VISIBLE);
                        if (mobile_phone_title != null) {
                            mobile_phone_title.setVisibility(View.VISIBLE);
                        }
                        create_pin_alert.setText(getValue(R.string.signupform_activationcodeinvalid2)); // ceviriler
                        create_pin_alert.setTextColor(Color.RED);
                    } else {
                        // Activation Page
                        setContentView(R.layout.activity_congratulations);

                        try {
                            but_gorefill = (Button)findViewById(R.id.but_gorefill);
                            but_gorefill.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_gorefill", 1011L);
                                    Intent intent = new Intent(MCCSignup.this, MobileSiteRefill.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } catch (Exception e1) {

                        }

                        try {
                            button_go_dialer_screen = (Button)findViewById(R.id.button_go_dialer_screen);
                            button_go_dialer_screen.setOnClickListener(new OnClickListener() {
                                public void onClick(View v) {
                                    EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "button_go_dialer_screen", 1012L);
                                    Intent intent = new Intent(MCCSignup.this, Backoffice.class);
                                    startActivity(intent);
                                    finish();
                                }
                            });
                        } catch (Exception e1) {

                        }
                    }
                }
            } catch (Exception exp2) {
                exp2.printStackTrace();
            }
        } finally {
            but_verifyphone.setEnabled(true);
        }
    }

    /**
     * These are set only by the isFacebook path of SendSMSVerificationCode and read by
     * CreateMCCAccount in place of the form fields.
     */
    boolean isFace = false;
    String name;
    String eMail;
    String lName;

    @Override
    public void onItemSelected(AdapterView<?> parent, final View v,
                               int position, long id) {
        // The selected position indexes the dial codes. For example, a value of 44 makes the field
        // show +44, and the plus is stripped again before each request.
        signup_phone_country_code.setText("+" + countryvalues[position]);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }


    /**
     * No items are added; returning true only lets the empty options menu be shown.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    // PIN Activation 1.adim
    void GoPinActivation() {
        try {
            // This loads the first PIN activation layout and binds its activate button to
            // CreateMCCAccount. Its code field has the id activation_code, which differs from the
            // registration layout, so signup_activation_code is rebound to it below.
            setContentView(R.layout.pinactivation_step1);

            try {
                mezuncall_activity_title = (TextView) findViewById(R.id.mezuncall_activity_title);
                if (mezuncall_activity_title != null) {
                    mezuncall_activity_title.setText(Hizmetci.getirDegerini("PIN Activation"));
                    mezuncall_activity_title.setVisibility(View.VISIBLE);
                    mezuncalllogo = (ImageView) findViewById(R.id.mezuncalllogo);
                    if (mezuncalllogo != null) {
                        mezuncalllogo.setVisibility(View.INVISIBLE);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            try {
                but_activatesipaccount = (Button) findViewById(R.id.but_activatesipaccount);
                but_activatesipaccount.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        EasyTracker.getInstance(); EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_activatesipaccount", 1013L);
                        CreateMCCAccount();
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            create_pin_alert = (TextView)findViewById(R.id.create_pin_alert);
            // Any exception in this method is swallowed by the outer catch, which leaves the
            // layout partly wired.
            signup_activation_code = (EditText) findViewById(R.id.activation_code);

        } catch (Exception exp2) {

        }
    }


    @Override
    public void onStart() {
        // Analytics activityStart here and activityStop in onStop bracket the time this activity
        // is visible.
        super.onStart();
        EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.activityStart(this);

    }

    @Override
    public void onStop() {
        super.onStop();

        EasyTracker easyTracker = EasyTracker.getInstance();
        easyTracker.activityStop(this);

    }
}

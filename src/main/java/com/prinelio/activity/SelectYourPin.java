/*
 * Lists the user's MCC PIN accounts and, once one is tapped, sets up the SIP client for it and
 * moves on. onCreate gets the account list from the launching intent or, failing that, from
 * LoginToMCC. It decrypts and masks each PIN and splits them into a single last-used entry
 * (account 0) and a list of the rest. Both click listeners store an index into sipaccountlist in
 * the shared field selection and call pinNumberSelected. That method either stores the PIN and
 * opens SipRegistration, or calls registerSIPAccountFromPINNumber to fetch SIP credentials, save
 * them to default SharedPreferences, restart the SIP engine and open Backoffice.
 */
package com.prinelio.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.MCCUserObject;
import com.prinelio.webservice.data.SipAccount;
import com.mezuncall.call.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.obvelia.sipua.ui.Receiver;
import org.obvelia.sipua.ui.Settings;
import org.obvelia.sipua.ui.SipRegistration;

public class SelectYourPin extends BaseActivity implements AdapterView.OnItemSelectedListener {

    ListView lastusedpin, otherpinslist;
    TextView otherPinText;
    ArrayAdapter<String> lastusedaa, otherpinsaa;
    List<SipAccount> sipaccountlist;
    List<String> pinnumbers;
    Context mContext;
    boolean isLastUsedPIN;
    /**
     * Index into sipaccountlist of the tapped PIN; each click listener sets it immediately before
     * calling pinNumberSelected, which reads it.
     */
    int selection = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_select_your_pin, getValue(R.string.menu_PINSelection));
        mContext = this;

        lastusedpin = (ListView) findViewById(R.id.lastUsedPIN);
        otherpinslist = (ListView) findViewById(R.id.otherPINs);
        otherPinText = (TextView) findViewById(R.id.textView2);

        // A caller may pass an already fetched user object; when it is absent, LoginToMCC logs in
        // with the saved credentials, and if that also yields null an error toast is shown and
        // both lists stay empty.
        MCCUserObject mccuserobject = (MCCUserObject) getIntent().getSerializableExtra("mccuserobject");
        if (mccuserobject == null)
            mccuserobject = LoginToMCC(this);
        if (mccuserobject == null)
            Toast.makeText(this, getValue(R.string.menu_dialererroroccured), Toast.LENGTH_LONG).show();

        // Start with empty lists so the fields are not null even when no accounts are found and
        // the block below is skipped.
        sipaccountlist = new ArrayList<SipAccount>();
        pinnumbers = new ArrayList<String>();

        // Setup runs only when there is at least one account, which guarantees that
        // pinnumbers.get(0) below exists.
        if (mccuserobject != null && mccuserobject.getSipaccountlist() != null && !mccuserobject.getSipaccountlist().isEmpty()) {
            sipaccountlist = mccuserobject.getSipaccountlist();

            for (SipAccount acc : sipaccountlist) {
                // The MCC account field holds the PIN encrypted; the decrypted value goes through
                // Hizmetci.getirGizliSTR with 5 and only that result is listed, so pinnumbers[k]
                // matches sipaccountlist[k] by position.
                String decrypted_pin = EncryptHelper.decryptTransactionUsingDesEde(acc.getMccAccount());
                String maskedpin = Hizmetci.getirGizliSTR(decrypted_pin, 5);
                pinnumbers.add(maskedpin);
            }

            // The second list and its label are switched on only for two or more PINs; otherwise
            // they keep the visibility the layout gives them.
            if (pinnumbers.size() > 1) {
                otherpinslist.setVisibility(View.VISIBLE);
                otherPinText.setVisibility(View.VISIBLE);
            }

            lastusedaa = new ArrayAdapter<String>(this, R.layout.list_black_text, R.id.list_content);
            lastusedaa.add(pinnumbers.get(0));
            lastusedpin.setAdapter(lastusedaa);

            // the first PIN is shown as the last used one, the rest go to the other list
            pinnumbers.remove(0);
            // After the removal, position p in this list corresponds to sipaccountlist index p +
            // 1, the offset the second listener applies.
            otherpinsaa = new ArrayAdapter<String>(this, R.layout.list_black_text, R.id.list_content, pinnumbers);
            otherpinslist.setAdapter(otherpinsaa);

            lastusedpin.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    // Both listeners log the same analytics event with value 1027 before acting on
                    // the tap.
                    EasyTracker easyTracker = EasyTracker.getInstance();

                    easyTracker.getTracker().trackEvent(
                            "ui_action",     // Event category (required)
                            "record_selected",  // Event action (required)
                            "recentcallbuilder",  // Event label
                            1027L);       // Event value

                    selection = 0;
                    pinNumberSelected();
                }
            });
            otherpinslist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent,
                                        View view, int position, long id) {
                    EasyTracker easyTracker = EasyTracker.getInstance();

                    easyTracker.getTracker().trackEvent(
                            "ui_action",     // Event category (required)
                            "record_selected",  // Event action (required)
                            "recentcallbuilder",  // Event label
                            1027L);       // Event value

                    // Shift by one for the entry removed from pinnumbers: tapping the third row
                    // (position 2) selects sipaccountlist.get(3).
                    selection = position + 1;
                    pinNumberSelected();
                }
            });
        }
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View v, int position,
                               long id) {
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    /**
     * Routes the chosen account. If it already carries both a non-empty SIP user name and a
     * non-empty password, registration goes through the web service. Otherwise the still-encrypted
     * MCC account is saved as both pinnumber and dialerpinnumber, and SipRegistration takes over
     * while this screen finishes. Any exception, such as an index outside the list, ends the
     * method without a message.
     */
    void pinNumberSelected() {
        try {
            SipAccount selectedaccount = sipaccountlist.get(selection);

            if ((selectedaccount.getSipUserName() != null && !selectedaccount.getSipUserName().equals(""))
                    && (selectedaccount.getSipUserPassword() != null && !selectedaccount.getSipUserPassword().equals(""))) {
                registerSIPAccountFromPINNumber(selectedaccount);
            } else {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                editor.putString("pinnumber", selectedaccount.getMccAccount());
                editor.putString("dialerpinnumber", selectedaccount.getMccAccount());
                editor.commit();

                Intent i = new Intent(SelectYourPin.this, SipRegistration.class);
                startActivity(i);
                finish();
            }

        } catch (Exception e) {
        }
    }

    /**
     * Registers the SIP client for one account and leaves for Backoffice only on success. The PIN
     * is decrypted and re-encrypted before sending; if encryption throws, an empty pinNumber is
     * sent. The reply JSON becomes a SipAccount whose user name and password are decrypted, and
     * nothing is stored if either is null or empty. Every failure path leaves registered false, so
     * the user sees the error toast and stays here.
     */
    void registerSIPAccountFromPINNumber(SipAccount selectedaccount) {
        boolean registered = false;
        try {

            String pin = EncryptHelper.decryptTransactionUsingDesEde(selectedaccount.getMccAccount());

            String encryptedpin = "";

            try {
                encryptedpin = EncryptHelper.encryptTransactionUsingDesEde(pin);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebService webService = new WebService("https://secure.telco.example/connectservices/ConnectService");
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "getSipInfoFromPinNumber");
            params.put("pinNumber", encryptedpin);
            params.put("sessionid", "");

            String response = webService.webGet("", params);

            SipAccount responseAccount = null;
            try {
                Gson gson = new Gson();
                responseAccount = gson.fromJson(response, SipAccount.class);

                if (responseAccount != null) {
                    String tmp_username = "";
                    String tmp_password = "";
                    String tmp_pinnumber = "";

                    tmp_username = EncryptHelper.decryptTransactionUsingDesEde(responseAccount.getSipUserName());
                    tmp_password = EncryptHelper.decryptTransactionUsingDesEde(responseAccount.getSipUserPassword());
                    tmp_pinnumber = EncryptHelper.decryptTransactionUsingDesEde(responseAccount.getMccAccount());
                    if ((tmp_username == null || tmp_username.equals(""))
                            || (tmp_password == null || tmp_password.equals(""))) {
                        // no SIP credentials returned, nothing to register

                    } else {

                        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(mContext).edit();
                        editor.putString("username", tmp_username);
                        editor.putString("password", tmp_password);
                        // The PIN is stored as received, still encrypted, under both PIN keys,
                        // while the user name and password are stored decrypted.
                        editor.putString("pinnumber", responseAccount.getMccAccount());

                        editor.putString("dialerpinnumber", responseAccount.getMccAccount());
                        editor.putString("server", "sip.telco.example");
                        editor.putString("domain", "sip.telco.example");
                        editor.putString("fromuser", "");
                        editor.putString("port", Settings.DEFAULT_PORT);
                        editor.putString("protocol", "udp");
                        editor.putString("pref", "PSTN");
                        editor.putBoolean("3g", true);
                        editor.putBoolean("wlan", true);
                        editor.putBoolean("edge", true);
                        editor.putBoolean("stun", false);
                        editor.putString("stun_server", "stun.telco.example");
                        editor.putString("stun_server_port", "3478");

                        // commit() returns only after the values are written, so they are in place
                        // before the engine calls below run.
                        editor.commit();

                        // Refresh DNS, stop the running engine, then start it again; registered
                        // becomes true only if all three calls return without throwing.
                        Receiver.engine(mContext).updateDNS();
                        Receiver.engine(mContext).halt();
                        Receiver.engine(mContext).StartEngine();
                        registered = true;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (Exception e) {
        }
        if (!registered) {
            Toast.makeText(this, getValue(R.string.menu_dialererroroccured), Toast.LENGTH_LONG).show();
            return;
        }

        try {
            Intent i = new Intent(SelectYourPin.this, Backoffice.class);
            startActivity(i);
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Logs in with the mccusername and mccpassword saved in default preferences, which are empty
     * strings when unset; each is encrypted before it is sent to getSipInfoFromLoginInfo. A parsed
     * reply counts as success only when its return code equals RP002, and then the same
     * credentials are written back and the object is returned. Any other reply gives null, as does
     * an exception from the request or the parse.
     */
    static MCCUserObject LoginToMCC(Context context) {
        MCCUserObject mccuserobject = null;

        try {
            String uname = PreferenceManager.getDefaultSharedPreferences(context).getString("mccusername", "");
            String pass = PreferenceManager.getDefaultSharedPreferences(context).getString("mccpassword", "");

            String encryptedemail = "";
            String encryptedpass = "";

            try {
                encryptedemail = EncryptHelper.encryptTransactionUsingDesEde(uname);
                encryptedpass = EncryptHelper.encryptTransactionUsingDesEde(pass);
            } catch (Exception e) {
                e.printStackTrace();
            }

            WebService webService = new WebService("https://secure.telco.example/connectservices/ConnectService");
            Map<String, String> params = new HashMap<String, String>();
            params.put("operation", "getSipInfoFromLoginInfo");
            params.put("email", encryptedemail);
            params.put("password", encryptedpass);
            params.put("ipaddress", "0.0.0.0");
            params.put("lang", "en");

            String response = webService.webGet("", params);

            try {
                Gson gson = new Gson();
                mccuserobject = gson.fromJson(response, MCCUserObject.class);

                if (mccuserobject != null && mccuserobject.getReturncode().equals("RP002")) {
                    SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
                    editor.putString("mccusername", uname);
                    editor.putString("mccpassword", pass);
                    editor.commit();
                } else {
                    mccuserobject = null;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
        }

        return mccuserobject;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Analytics tracking for this screen spans its visible lifetime: it starts in onStart and
        // stops in onStop.
        EasyTracker.getInstance().activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance().activityStop(this);
    }
}

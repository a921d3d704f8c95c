/*
 * Runs the main dial screen: a number typed on the keypad or text box is placed either through the
 * SIP engine (call_menu) or as a cellular call that chains a stored access number, an optional PIN
 * and the target (call_dialer_menu), and each call is logged through DataBaseHelper. onResume
 * checks that a SIP account is stored, replays any pending number from preferences, then starts
 * BalancePromoAsyncTasks and SipRegistrationStatucAsyncTasks. The first asks the web service for
 * balance, promotions and push notifications and also runs setLocationParameters, which geocodes
 * the phone's location and picks an access number from the fetched list. Fields such as promoList,
 * pushnotList, promoitems, pushnotitems and the selected* location values are filled in the
 * background and read later by the dialogs. State that must survive between screens is kept in
 * default SharedPreferences under keys like promo_id_list, pushnot_id_list and
 * prefferedaccessnumber.
 */
package org.obvelia.sipua.ui;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.graphics.Color;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.CallLog.Calls;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.analytics.tracking.android.EasyTracker;
import com.google.gson.Gson;
import com.prinelio.activity.Backoffice;
import com.prinelio.activity.BaseActivity;
import com.prinelio.activity.ContactListActivity;
import com.prinelio.activity.HowToInformationActivity;
import com.prinelio.activity.LoadingScreenActivity;
import com.prinelio.activity.PrinelioCallAccesNumberCategories;
import com.prinelio.activity.MobileSiteAccessNumbers;
import com.prinelio.activity.MobileSiteBackoffice;
import com.prinelio.activity.MobileSiteRates;
import com.prinelio.activity.SelectYourPin;
import com.prinelio.activity.StaticCampaignSite;
import com.prinelio.activity.StaticPushNotificationSite;
import com.prinelio.activity.StaticUpsellActivity;
import com.prinelio.activity.WelcomeAccountCheckActivity;
import com.prinelio.activity.WelcomePageActivity;
import com.prinelio.util.DataBaseHelper;
import com.prinelio.util.EncryptHelper;
import com.prinelio.util.Hizmetci;
import com.prinelio.webservice.client.WebService;
import com.prinelio.webservice.data.AccessNumberObject;
import com.prinelio.webservice.data.AccessNumbersObject;
import com.prinelio.webservice.data.MCCSpeedDialObject;
import com.prinelio.webservice.data.MobileAppPromotionsObject;
import com.prinelio.webservice.data.MobileAppPushNObject;
import com.prinelio.webservice.data.PromotionObject;
import com.prinelio.webservice.data.PushNObject;
import com.prinelio.webservice.data.SipAccount;
import com.prinelio.webservice.data.SpeeddialObject;
import com.prinelio.webservice.data.UserUpsellObject;
import com.mezuncall.call.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.zoolu.tools.Random;

/**
 * Also acts as a DialogInterface.OnDismissListener; onDismiss re-runs onResume, so whatever dialog
 * uses this listener triggers the account check and both background tasks again when it closes.
 */
public class Obvelia extends BaseActivity implements
		DialogInterface.OnDismissListener {
	
	public static final boolean release = true;
	public static final boolean market = false;
	/**
	 * Option menu ids derived from FIRST_MENU_ID = 1: CONFIGURE is 2, ABOUT is 3, EXIT is 4.
	 * onCreateOptionsMenu and onOptionsItemSelected both rely on these values.
	 */
	public static final int FIRST_MENU_ID = 1;
	public static final int CONFIGURE_MENU_ITEM = FIRST_MENU_ID + 1;
	public static final int ABOUT_MENU_ITEM = FIRST_MENU_ID + 2;
	public static final int EXIT_MENU_ITEM = FIRST_MENU_ID + 3;
	Button callButton;
	Button callDialerButton;
	Button but_refreshbalance;
	Button open_contacts_button;
	Button open_promotionlist_button;
	ImageView open_promotionlist_image;
	Button open_pushnotificationlist_button;
	ImageView open_pushnotificationlist_image;
	TextView mezuncall_register_status;
	TextView current_mcc_balance;
	EditText sip_uri_box2;

	/**
	 * One static dialog slot shared by call_menu, alert_for_access_number, the About item and the
	 * access-number confirmation. Each of them cancels the previous dialog before storing a new
	 * one, so only the latest of these dialogs stays open.
	 */
	private static AlertDialog m_AlertDlg;

	ImageView but_info;

	Button but_openlastcalls;
	Button but_openspeeddials;
	/**
	 * Filled from a string resource array in onCreate. The prefix dialog maps the chosen index
	 * back into this array, so both must keep the same order.
	 */
	String[] sipbaseddialcodes;
	AlertDialog.Builder dialcodebuilder;
	ImageView prefix_image;
	String[] menuitems;
	AlertDialog.Builder menubuilder;
	ImageView but_menu;
	ImageView img_open_dial_pad;

	AlertDialog.Builder promobuilder;
	public String[] promoitems;

	AlertDialog.Builder pushnotbuilder;
	public String[] pushnotitems;

	AlertDialog.Builder speeddialbuilder;
	public String[] speeddialitems;
	/**
	 * Replaced by getSpeedDialList. Position n here matches row n of speeddialitems while no row
	 * failed to build; the extra last row of speeddialitems ("Add New!") has no entry here.
	 */
	List<SpeeddialObject> speeddiallist = new ArrayList<SpeeddialObject>();
	/**
	 * Replaced by getAccessNumbers whenever the service returns a non-empty list.
	 * findAccessNumberFromLocation searches this list.
	 */
	List<AccessNumberObject> accessnumers = new ArrayList<AccessNumberObject>();
	String selectedAccessNumber = "";
	/**
	 * These selected* values are set by setLocationParameters from the geocoded address.
	 * findAccessNumberFromLocation, saveAccessNumber and the confirmation dialog then read them.
	 */
	String selectedCountry = "";
	String selectedCountryCode = "";
	String selectedCity = "";
	String selectedState = "";

	AlertDialog.Builder recentcallbuilder;
	
	/**
	 * Set by GetUpsellInOrder, but only kept when the reply carries return code RP002 and a promo
	 * id. showUpselInOrder uses the flag below so the upsell screen opens at most once per
	 * activity instance.
	 */
	UserUpsellObject upsellinorder = null;
	boolean upsellshowninthissessionyn = false;
	
	Address adr = null;
	/**
	 * Lists of server promotions and push notifications, with their counts of entries whose ids
	 * are not yet saved. They are rebuilt on every balance refresh and indexed by the list
	 * dialogs.
	 */
	List<PromotionObject> promoList = new ArrayList<PromotionObject>();
	int nuberofnewpromo = 0;
	
	List<PushNObject> pushnotList = new ArrayList<PushNObject>();
	int nuberofnewpushnot = 0;
	
	/**
	 * Set in onResume from the last non-empty account slot. getCurrentBalance encrypts these
	 * values and sends them.
	 */
	String sipuname = "";
	String sippass = "";
	protected LocationManager locationManager;
	
	boolean isKeypadOpen = false;

	public final int PICK_CONTACT = 1001;
	
	
	/**
	 * Registers analytics for the screen and asks the engine to register. It then queries the call
	 * log for entries whose number contains "@", newest first, and closes the cursor right away.
	 */
	@Override
	public void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
		
		Receiver.engine(this).registerMore();
		
        ContentResolver content = getContentResolver();
        // The LIKE argument "%@%" matches any number containing an "@" anywhere, so plain phone
        // numbers are excluded from this query.
        Cursor callsCursor = content.query(
				CallLog.Calls.CONTENT_URI, PROJECTION, Calls.NUMBER
						+ " like ?", new String[] { "%" + "@" + "%" },
				"date DESC");
       
        new CallsAdapter(this, callsCursor);
        if (callsCursor != null)
        	callsCursor.close();
	}
	

	/**
	 * Returns true so a handled back press is consumed. Other keys return whatever the superclass
	 * decides.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	
		
		boolean result = true;
		// Only the first back event (repeat count 0) shows the quit prompt. Auto-repeat events
		// from a held key go to the default handling instead.
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			showQuitAlert();
		} else
			result = super.onKeyDown(keyCode, event);

		return result;
	}

	/**
	 * Wires every view and builds the reusable dialog builders. It asks the one-time port or
	 * SIP-default questions, handles a "selectedphone" intent extra and starts network location
	 * updates. The builders are assigned near the end, but clicks are delivered only after
	 * onCreate returns, so the listeners set earlier never find them null.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
	
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.obvelia);

		sip_uri_box2 = (EditText) findViewById(R.id.txt_callee2);
		callButton = (Button) findViewById(R.id.call_button);
                callDialerButton = (Button) findViewById(R.id.call_dialer_button);
		callButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent("ui_action", "button_press", "callButton", 1014L);
				// Input that is null or only whitespace, for example "   ", counts as empty. It
				// shows a centered custom toast and returns without dialing.
				if (sip_uri_box2.getText()==null||sip_uri_box2.getText().toString().trim().equals("")) {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toast_layout,
							(ViewGroup) findViewById(R.id.toast_layout_root));

					ImageView image = (ImageView) layout.findViewById(R.id.progress_login);
					image.setImageResource(R.drawable.error_login);
					TextView text = (TextView) layout.findViewById(R.id.toast_text);
					text.setText(getValue(R.string.callscreen_enterphone));

					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
					return;
				}	
				
				// The raw text is passed on. call_menu does the "+" normalisation and the database
				// logging.
				call_menu(sip_uri_box2.getText().toString());
			}
		});
		
		callDialerButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent("ui_action", "button_press", "callDialerButton", 1014L);
				// The same empty-input guard as the SIP call button, but with a fixed English
				// message instead of the resource string.
				if (sip_uri_box2.getText()==null||sip_uri_box2.getText().toString().trim().equals("")) {
					LayoutInflater inflater = getLayoutInflater();
					View layout = inflater.inflate(R.layout.toast_layout,
							(ViewGroup) findViewById(R.id.toast_layout_root));

					ImageView image = (ImageView) layout.findViewById(R.id.progress_login);
					image.setImageResource(R.drawable.error_login);
					TextView text = (TextView) layout.findViewById(R.id.toast_text);
					text.setText("Please enter phone number to call!");

					Toast toast = new Toast(getApplicationContext());
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.setDuration(Toast.LENGTH_SHORT);
					toast.setView(layout);
					toast.show();
					return;
				}	
				
				// Takes the cellular route: access number, pauses, PIN and target, built in
				// call_dialer_menu.
				call_dialer_menu(sip_uri_box2.getText().toString());
			}
		});
		
		
		
		// Persists the "on" flag as true and pokes the engine before any call can be placed.
		Obvelia.on(Obvelia.this, true);

		ImageView contactsButton = (ImageView) findViewById(R.id.contacts_button);
		contactsButton.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent("ui_action", "button_press", "contactsButton", 1015L);

				Intent intent = new Intent(Obvelia.this,
						LoadingScreenActivity.class);
				startActivity(intent);
			}
		});

		open_pushnotificationlist_button = (Button) findViewById(R.id.open_pushnotification_button);
		open_pushnotificationlist_button
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							EasyTracker.getInstance();
							EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_openpromos", 1024L);
							
							// The builder is reused on every click, so setItems runs each time to
							// pick up the latest pushnotitems array from GetPushNot. The chosen
							// index is valid for pushnotList because both are filled in the same
							// loop.
							pushnotbuilder.setTitle("Push Notifications");

							// A negative index is ignored. The dialog is dismissed before
							// pushnotselected starts the detail activity.
							pushnotbuilder.setItems(pushnotitems,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) {
											EasyTracker.getInstance();
											EasyTracker.getTracker().trackEvent("ui_action", "record_selected", "but_openpromo", 1026L);
											
											dialog.dismiss();
											if (item >= 0) {
												pushnotselected(item);
											}
										}
									});
							pushnotbuilder.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// The badge image opens the same push notification list as the button above.
		open_pushnotificationlist_image = (ImageView) findViewById(R.id.open_pushnotification_image);
		open_pushnotificationlist_image
				.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						try {
							EasyTracker.getInstance();
							EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_openpushnots", 1024L);
							
							pushnotbuilder.setTitle("Push Notifications");

							pushnotbuilder.setItems(pushnotitems,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int item) {
											EasyTracker.getInstance();
											EasyTracker.getTracker().trackEvent("ui_action", "record_selected", "but_openpushnot", 1026L);
											
											dialog.dismiss();
											if (item >= 0) {
												pushnotselected(item);
											}
										}
									});
							pushnotbuilder.show();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				});

		// The campaign list works like the push list: promobuilder is reused and promoitems and
		// promoList share their indexes.
		open_promotionlist_button = (Button) findViewById(R.id.open_promotionlist_button);
		open_promotionlist_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_openpromos", 1024L);
					
					promobuilder.setTitle("Campaigns");

					promobuilder.setItems(promoitems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									EasyTracker.getInstance();
									EasyTracker.getTracker().trackEvent("ui_action", "record_selected", "but_openpromo", 1026L);
									
									dialog.dismiss();
									if (item >= 0) {
										promoselected(item);
									}
								}
							});
					promobuilder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		open_promotionlist_image = (ImageView) findViewById(R.id.open_promotionlist_image);
		open_promotionlist_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_openpromos", 1024L);
					
					promobuilder.setTitle("Campaigns");

					promobuilder.setItems(promoitems,
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int item) {
									EasyTracker.getInstance();
									EasyTracker.getTracker().trackEvent("ui_action", "record_selected", "but_openpromo", 1026L);
									
									dialog.dismiss();
									if (item >= 0) {
										promoselected(item);
									}
								}
							});
					promobuilder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		mezuncall_register_status = (TextView) findViewById(R.id.mezuncall_register_status);
		current_mcc_balance = (TextView) findViewById(R.id.current_mcc_balance);

		// Runs while "noport" is unset. It looks for an account slot that still has the default
		// server value, a non-empty username and Settings.DEFAULT_PORT.
		if (!PreferenceManager.getDefaultSharedPreferences(
				Obvelia.this).getBoolean("noport", false)) {
			boolean ask = false;
			// Two account slots: i = 0 uses the bare keys (server, username, port) and i = 1 uses
			// the suffix "1" (server1, username1, port1).
			for (int i = 0; i < 2; i++) {
				String mysip = "";
				if (i != 0)
					mysip = "" + i;
				if (PreferenceManager.getDefaultSharedPreferences(
						Obvelia.this).getString("server" + mysip,
						"pbxes.org").equals("pbxes.org")
						&& PreferenceManager.getDefaultSharedPreferences(
								Obvelia.this).getString("username"
								+ mysip, "").length() != 0
						&& PreferenceManager.getDefaultSharedPreferences(
								Obvelia.this).getString("port" + mysip,
								Settings.DEFAULT_PORT).equals(
								Settings.DEFAULT_PORT)) {
					ask = true;
					break;
				}
			}
			// The port dialog is shown only when at least one slot matched. The loop breaks on the
			// first match.
			if (ask)
				new AlertDialog.Builder(this)
						.setMessage(R.string.dialog_port)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// Writes "5061" as the port of every slot that still
										// matches the same three-part test. A slot that does not
										// match keeps its port.
										Editor edit = PreferenceManager
												.getDefaultSharedPreferences(
														Obvelia.this)
												.edit();
										for (int i = 0; i < 2; i++) {
											String mysip = "";
											if (i != 0)
												mysip = "" + i;
											if (PreferenceManager
													.getDefaultSharedPreferences(
															Obvelia.this)
													.getString(
															"server"
																	+ mysip,
															"pbxes.org")
													.equals("pbxes.org")
													&& PreferenceManager
															.getDefaultSharedPreferences(
																	Obvelia.this)
															.getString(
																	"username"
																			+ mysip,
																	"")
															.length() != 0
													&& PreferenceManager
															.getDefaultSharedPreferences(
																	Obvelia.this)
															.getString(
																	"port"
																			+ mysip,
																	Settings.DEFAULT_PORT)
															.equals(
																	Settings.DEFAULT_PORT))
												edit.putString("port"
														+ mysip, "5061");
										}
										// The commit comes before the engine restart. That way
										// StartEngine, which runs after halt, sees the new port
										// values.
										edit.commit();
										Receiver.engine(Obvelia.this)
												.halt();
										Receiver
												.engine(Obvelia.this)
												.StartEngine();
									}
								})
						.setNeutralButton(R.string.no,
								new DialogInterface.OnClickListener() {
									// Answering no stores nothing, so the question comes back on
									// the next onCreate while the condition still holds.
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								})
						.setNegativeButton(
								R.string.dontask,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										Editor edit = PreferenceManager
												.getDefaultSharedPreferences(
														Obvelia.this)
												.edit();
										// Setting "noport" stops the port check permanently and
										// sends later onCreate calls to the else branch below.
										edit.putBoolean("noport", true);
										edit.commit();
									}
								}).show();
		} else {
			// Reached only when "noport" is true, so the port question and the SIP-default
			// question are never both asked in one onCreate.
			if (PreferenceManager.getDefaultSharedPreferences(
					Obvelia.this).getString("pref", "SIP").equals("PSTN")
					&& !PreferenceManager.getDefaultSharedPreferences(
							Obvelia.this).getBoolean("nodefault", false))
				// offer to make SIP the default unless the user chose not to be asked
				new AlertDialog.Builder(this)
						.setMessage(R.string.dialog_default)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										Editor edit = PreferenceManager
												.getDefaultSharedPreferences(
														Obvelia.this)
												.edit();
										// Sets the stored call preference to "SIP". The question
										// is not asked again unless "pref" becomes "PSTN" again.
										edit.putString("pref", "SIP");
										edit.commit();
									}
								})
						.setNeutralButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								})
						.setNegativeButton(
								R.string.dontask,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										Editor edit = PreferenceManager
												.getDefaultSharedPreferences(
														Obvelia.this)
												.edit();
										edit.putBoolean("nodefault", true);
										edit.commit();
									}
								}).show();
		}

		// Each press starts a new BalancePromoAsyncTasks. Overlapping runs write the same fields,
		// and the last onPostExecute to finish decides what is shown.
		but_refreshbalance = (Button) findViewById(R.id.but_refreshbalance);
		but_refreshbalance.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_refreshbalance", 1018L);
					new BalancePromoAsyncTasks(Obvelia.this).execute("", ""); // the service is asked off the main thread
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// The prefix entries come from a resource array. The dialog is built once here and shown
		// by prefix_image.
		sipbaseddialcodes = getResources().getStringArray(R.array.sipbaseddialcodes);
		dialcodebuilder = new AlertDialog.Builder(this);
		dialcodebuilder.setTitle("Select Dial Code Prefix");
		dialcodebuilder.setItems(sipbaseddialcodes,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int item) {
						EasyTracker.getInstance();
						EasyTracker.getTracker().trackEvent("ui_action", "button_press", "dialcodebuilder", 1020L);
						
						dialog.dismiss();
						if (item >= 0) {
							try {
								// Every "+" is removed first and then the chosen prefix is
								// prepended. For example, text "+905" with entry "011" becomes
								// "905" and then "011905". The cursor is then moved to the end.
								sip_uri_box2.setText(sip_uri_box2.getText()
										.toString().replace("+", ""));
								sip_uri_box2.setText(sipbaseddialcodes[item]
										+ sip_uri_box2.getText().toString());
								sip_uri_box2
										.setSelection(sip_uri_box2.getText()
												.length());
							} catch (Exception e) {
							}
						}
					}
				});

		prefix_image = (ImageView) findViewById(R.id.prefix_image);
		prefix_image.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "prefix_image", 1021L);
					dialcodebuilder.show();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// call_top_menu switches on the item position, so the order of this resource array must
		// match its cases 0 to 6.
		menuitems = getResources().getStringArray(R.array.topmenuitems);
		menubuilder = new AlertDialog.Builder(this);
		menubuilder.setTitle("Select One");
		menubuilder.setItems(menuitems, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int item) {
				EasyTracker.getInstance();
				EasyTracker.getTracker().trackEvent("ui_action", "button_press", "menubuilder", 1022L);
				
				dialog.dismiss();
				if (item >= 0) {
					call_top_menu(item, Obvelia.this);
				}
			}
		});

		but_menu = (ImageView) findViewById(R.id.but_menu);
		but_menu.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				menubuilder.show();
			}
		});

		but_info = (ImageView) findViewById(R.id.but_info);
		but_info.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				try {
					EasyTracker.getInstance();
					EasyTracker.getTracker().trackEvent("ui_action", "button_press", "but_info", 1024L);
					
					call_howtocall_menu(Obvelia.this);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		try {
			Intent sippingintent = getIntent();

			String selectedphone = sippingintent
					.getStringExtra("selectedphone");
			
			// A number passed in the launching intent fills the box, and a yes/no dialog asks
			// whether to call it.
			if (selectedphone != null && !selectedphone.equals("")) {
				// "isCalled" is read when the dialog is built, not when yes is pressed. A later
				// change to the preference does not affect this dialog.
				final String isCalled = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext())
						.getString("isCalled", "");
				final String phoneToCall = selectedphone;

				sip_uri_box2.setText(phoneToCall);
				new AlertDialog.Builder(this)
						.setMessage(phoneToCall)
						.setTitle(R.string.app_name)
						.setIcon(R.drawable.icon22)
						.setCancelable(true)
						.setPositiveButton(R.string.yes,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
										// "dial" chooses the access-number route. "voip", an empty
										// value or any other value goes through the SIP engine.
										if (isCalled.equals("voip")) {
											call_menu(phoneToCall);
										} else if (isCalled.equals("dial")) {
											call_dialer_menu(phoneToCall);
										} else {
											call_menu(phoneToCall);
										}
									}
								})
						.setNegativeButton(R.string.no,
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialog,
											int whichButton) {
									}
								}).show();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		
		
		// Only a double tap is handled, and it just writes a log line.
		GestureDetector gestureDetector = new GestureDetector( new GestureDetector.SimpleOnGestureListener()
		 {
		  public boolean onDoubleTap(MotionEvent e)
		  {
		   Log.e("", "Open new activty here");
		   return true;
		  }
		  });

		// Returning the detector's result lets events it does not consume (it returns false for
		// them) fall through to the EditText's own touch handling. The double tap, for which
		// onDoubleTap returns true, is consumed.
		sip_uri_box2.setOnTouchListener(new View.OnTouchListener()
		 {
		  public boolean onTouch(View v, MotionEvent event)
		  {

		   return gestureDetector.onTouchEvent(event);
		  }
		 });

		
		// These builders are created after the listeners that use them. Clicks can only arrive
		// after onCreate finishes, so they exist by then.
		promobuilder = new AlertDialog.Builder(this);
		pushnotbuilder = new AlertDialog.Builder(this);
		speeddialbuilder = new AlertDialog.Builder(this);
		recentcallbuilder = new AlertDialog.Builder(this); 

		but_openspeeddials = (Button) findViewById(R.id.but_openspeeddials);
		but_openspeeddials.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The speed dial list is fetched from the service on every click and is never
				// cached. When the fetch fails, the dialog still shows the single "Add New!" row.
				speeddialitems = getSpeedDialList();
				speeddialbuilder.setTitle("Speed Dials");
				speeddialbuilder.setItems(speeddialitems,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								dialog.dismiss();
								if (item >= 0) {
									speeddialselected(item);
								}
							}
						});
				speeddialbuilder.show();
			}
		});

		// the access number of the phone's location (setLocationParameters)
		locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		try {
			// A minimum time of 0 and a minimum distance of 0 ask for every network-provider fix.
			// Each fix reaches setLocationParameters through MyLocationListener. A failure here,
			// for example a missing location permission, is only printed.
			locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, new MyLocationListener());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// long press on 0 types "+", long press on back clears the number
		Button button = (Button) findViewById(R.id.keypad_0);
		// Returning true marks the long press as handled, so Android does not also deliver a
		// normal click and append "0" after the "+".
		button.setOnLongClickListener(new View.OnLongClickListener() {
			
		    @Override
		    public boolean onLongClick(View v) {
		    	returnResult("+"); 
		      return true;
		    }
		  });
		
		ImageView button_del = (ImageView) findViewById(R.id.keypad_BACK);
		button_del.setOnLongClickListener(new View.OnLongClickListener() {
			
		    @Override
		    public boolean onLongClick(View v) {
		    	returnResult("DEL"); 
		      return true;
		    }
		  });
		
	}

	/**
	 * Reads the "on" flag; false when it was never stored.
	 */
	public static boolean on(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context)
				.getBoolean("on", false);
	}

	/**
	 * The commit is synchronous, so a later on(context) read already sees the new value.
	 */
	public static void on(Context context, boolean on) {
		Editor edit = PreferenceManager.getDefaultSharedPreferences(context)
				.edit();
		edit.putBoolean("on", on);
		edit.commit();
		
		// When switched on, only asks the engine whether it is registered; the result is not used
		// here.
		if (on)
			Receiver.engine(context).isRegistered();

	}

	@Override
	public void onResume() {
		super.onResume();
		
		// A non-zero call state means a call is in progress, and Receiver.moveTop brings that call
		// screen forward.
		if (Receiver.call_state != 0)
			Receiver.moveTop();
		String text = null;
		
		if (Integer.parseInt(Build.VERSION.SDK) >= 5)
			text = CreateAccount.isPossible(this);
		if (text != null && !text.contains("Google Voice")) {
			if (Checkin.createButton != 0 && Random.nextInt(Checkin.createButton) != 0) {
			}
		}
		
		current_mcc_balance = (TextView) findViewById(R.id.current_mcc_balance);
		boolean ask = false;
		// Scans both account slots. When both have a username, slot 1 is read last, so its
		// username and password end up in sipuname and sippass.
		for (int i = 0; i < 2; i++) {
			String mysip = "";
			if (i != 0)
				mysip = "" + i;

			if (PreferenceManager.getDefaultSharedPreferences(Obvelia.this)
					.getString("username" + mysip, "").length() != 0) {
				ask = true;
				sipuname = PreferenceManager.getDefaultSharedPreferences(
						Obvelia.this).getString("username" + mysip, "");
				sippass = PreferenceManager.getDefaultSharedPreferences(
						Obvelia.this).getString("password" + mysip, "");
			}

		}

		// With no username in either slot, the account check screen opens and this activity
		// finishes. Neither background task is started in that case.
		if (!ask) {
			Intent intent = new Intent(Obvelia.this,
					WelcomeAccountCheckActivity.class);
			startActivity(intent);
			finish();
		} else {
			try {
				// A pending number stored in preferences, separate from the intent extra handled
				// in onCreate, is dialled or shown once.
				String selectedphone = PreferenceManager
						.getDefaultSharedPreferences(getBaseContext())
						.getString("selectedphone", "");
				
				if (selectedphone != null && !selectedphone.equals("")) {
					String isCalled = PreferenceManager
							.getDefaultSharedPreferences(getBaseContext())
							.getString("isCalled", "");

					// "voip" dials through SIP and "dial" uses the access number right away, with
					// no confirmation. Any other value only fills the text box.
					if (isCalled.equals("voip")) {
						call_menu(selectedphone);
					} else if (isCalled.equals("dial")) {
						call_dialer_menu(selectedphone);
					} else {
						sip_uri_box2.setText(selectedphone);
					}

					// Both keys are removed after handling, so the same number is not dialled
					// again on the next resume.
					Editor editor = PreferenceManager
							.getDefaultSharedPreferences(Obvelia.this).edit();
					editor.remove("selectedphone");
					editor.remove("isCalled");
					editor.commit();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			// Balance, promotions and push counts are refreshed on every resume. The registration
			// status text is refreshed with them.
			BalancePromoAsyncTasks asyncTask = new BalancePromoAsyncTasks(this);
			asyncTask.execute("", "");
			
			SipRegistrationStatucAsyncTasks sipregistrationstatasyncTask = new SipRegistrationStatucAsyncTasks(this);
			sipregistrationstatasyncTask.execute("", "");

		}
	}

	/**
	 * Android calls onResume after onRestart, so a restart starts this balance task as well as the
	 * one onResume starts.
	 */
	@Override
	public void onRestart() {
		super.onRestart();
		BalancePromoAsyncTasks asyncTask = new BalancePromoAsyncTasks(this);
		asyncTask.execute("", "");
	}

	/**
	 * Opens the upsell screen only for a stored upsell with return code RP002 that has not been
	 * shown in this instance. This activity finishes when it does.
	 */
	private void showUpselInOrder() {
		try {
			if (upsellinorder != null
					&& upsellshowninthissessionyn == false
					&& upsellinorder.getReturncode().equals("RP002")) {
				Intent intent = new Intent(Obvelia.this,
						StaticUpsellActivity.class);
				intent.putExtra("upsellinorder", upsellinorder);
				startActivity(intent);
				// The flag is set after finish() on the same instance. A newly created activity
				// starts with the flag false again.
				finish();
				upsellshowninthissessionyn = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * A positive count shows the badge in white with the number, for example "3". Zero sets the
	 * text to "0" in gray and hides the badge as INVISIBLE, so its layout space stays reserved.
	 * Any exception is ignored.
	 */
	private void updatePN(int nuberofnewpushnot) {
		try {
			if (nuberofnewpushnot > 0) {
				open_pushnotificationlist_button.setVisibility(View.VISIBLE);
				open_pushnotificationlist_button.setTextColor(Color.WHITE);
				open_pushnotificationlist_button.setText(String.valueOf(nuberofnewpushnot));
			} else {
				open_pushnotificationlist_button.setTextColor(Color.GRAY);
				open_pushnotificationlist_button.setText(String.valueOf(nuberofnewpushnot));
				open_pushnotificationlist_button.setVisibility(View.INVISIBLE);
			}
		} catch (Exception pe) {

		}
	}

	/**
	 * The same badge logic as updatePN, applied to the campaign button.
	 */
	private void updateUI(int nuberofnewpromo) {
		try {
			if (nuberofnewpromo > 0) {
				open_promotionlist_button.setVisibility(View.VISIBLE);
				open_promotionlist_button.setTextColor(Color.WHITE);
				open_promotionlist_button.setText(String.valueOf(nuberofnewpromo));
			} else {
				open_promotionlist_button.setTextColor(Color.GRAY);
				open_promotionlist_button.setText(String.valueOf(nuberofnewpromo));
				open_promotionlist_button.setVisibility(View.INVISIBLE);
			}
		} catch (Exception pe) {

		}
	}

	/**
	 * Adds About, Exit and Settings in that order, with the ids 3, 4 and 2 built from
	 * FIRST_MENU_ID.
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		boolean result = super.onCreateOptionsMenu(menu);
		menu.add(0, ABOUT_MENU_ITEM, 0, R.string.menu_about).setIcon(
				android.R.drawable.ic_menu_info_details);

		menu.add(0, EXIT_MENU_ITEM, 0, R.string.menu_exit).setIcon(
				android.R.drawable.ic_menu_close_clear_cancel);
		menu.add(0, CONFIGURE_MENU_ITEM, 0, R.string.menu_settings)
				.setIcon(android.R.drawable.ic_menu_preferences);

		return result;
	}

	/**
	 * Places a SIP call through the engine after turning an international "+" form into a dial
	 * string. A call the engine accepts is logged with type 0 and the method returns; an empty
	 * number or a refused call shows an alert instead.
	 */
	public void call_menu(String target) {
		
		// The shared dialog from an earlier call attempt or menu is closed first.
		if (m_AlertDlg != null) {
			m_AlertDlg.cancel();
		}
		
		try {
			// "+1..." drops every "+", so "+15551234" becomes "15551234". "+011..." becomes
			// "011...". Any other "+" form has every "+" replaced by "011", so "+447700" becomes
			// "011447700". "+011" is tested after "+1", and since "+0" never starts with "+1" the
			// order does not matter.
			if (target.startsWith("+1")) {
				target = target.replace("+", "");
			}else if (target.startsWith("+011")) {
				target = target.replace("+011", "011");
			}else if (target.startsWith("+")) {
				target = target.replace("+", "011");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// An empty target shows the "empty" message and does not call the engine.
		if (target.length() == 0) {
			m_AlertDlg = new AlertDialog.Builder(this)
					.setMessage(R.string.empty)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.icon22)
					.setCancelable(true)
					.show();
		}

		else if (Receiver.engine(this).call(target, true)) {
			// The call is written to the local database only after the engine accepts it. The
			// finally block closes the database on both the success and the error return.
			DataBaseHelper myDatabase = null;
			try {
				 myDatabase = new DataBaseHelper(this);

				myDatabase.openDataBase();
				
				myDatabase.insertCall(target, 0);
				return;
			} catch (Exception e) {
				e.printStackTrace();
				return;
			} finally {
				if (myDatabase!=null)
					myDatabase.close();
			}
		} else { 
			// Shown when the engine refuses the call.
			m_AlertDlg = new AlertDialog.Builder(this).setMessage(R.string.notfast)
					.setTitle(R.string.app_name)
					.setIcon(R.drawable.icon22)
					.setCancelable(true)
					.show();
		}
	}
	

	/**
	 * Asks the user to pick an access number. The dialog cannot be cancelled by back; OK opens the
	 * access number category screen and finishes this activity, and Cancel only closes the dialog.
	 * The context argument is not used.
	 */
	void alert_for_access_number(Context mContext) {
		try {
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}

			m_AlertDlg = new AlertDialog.Builder(this).create();
			m_AlertDlg.setMessage(getValue(R.string.callscreen_accessnumberselection));
			m_AlertDlg.setTitle(getValue(R.string.callscreen_accessnumberselectiontitle));
			
			m_AlertDlg.setIcon(R.drawable.icon22);
			// Not cancellable, so the dialog closes only through one of its two buttons.
			m_AlertDlg.setCancelable(false);
			m_AlertDlg.setButton(getValue(R.string.ok), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					m_AlertDlg.cancel();
					
					Intent intent = new Intent(Obvelia.this,
							PrinelioCallAccesNumberCategories.class);
					
					startActivity(intent);
					finish();
			
				}
			});
			m_AlertDlg.setButton2(getValue(R.string.cancel), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					m_AlertDlg.cancel();
		
				}
			});
			m_AlertDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	
	/**
	 * Builds a tel: URI that dials the stored access number, then pauses, the PIN and the
	 * normalised target, and logs the call with type 1. Without a stored access number it only
	 * shows alert_for_access_number and places no call.
	 */
	public void call_dialer_menu(String target) {
		
		String encpin = PreferenceManager
				.getDefaultSharedPreferences(Obvelia.this).getString("dialerpinnumber", "");
		
		String state = PreferenceManager
				.getDefaultSharedPreferences(Obvelia.this).getString("SMARTCALLSTATUS", "");
		
		try {
			if (encpin == null || encpin.equals("")) { // use default pin if no specific pin entered
				encpin = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString("pinnumber", "");
			} 
			// The PIN is kept encrypted in preferences and decrypted here. A failure in the try
			// block is ignored.
			if (encpin != null && !encpin.equals("")) {
				encpin = EncryptHelper.decryptTransactionUsingDesEde(encpin);
			} 
		} catch (Exception e) {
		}
		
		if (state.equals("On")) { // smart call on: no pin is dialed
			
			encpin = ""; 
		} else { // dial the pin after a pause
			encpin = ",," + encpin;
		}
	
		try {
			// The same "+" normalisation as call_menu, so both routes dial the same digits for a
			// given input.
			if (target.startsWith("+1")) {
				target = target.replace("+", "");
			}else if (target.startsWith("+011")) {
				target = target.replace("+011", "011");
			}else if (target.startsWith("+")) {
				target = target.replace("+", "011");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		// The access number is read without a default to test whether one was ever saved. A second
		// read supplies a default value for building the dial string.
		String tmp_accessnumber =  PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("prefferedaccessnumber", "");
		
		String accessnumber = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("prefferedaccessnumber", "02120000000");
		// No saved access number means no call: the user is sent to choose one first.
		if (tmp_accessnumber==null||tmp_accessnumber.equals("")) {
			
			alert_for_access_number(this);
		} else {
			selectedCountryCode = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("prefferedLOCCOUNTRYISO", "TR");
			// For country TR or TUR, ",,5" is added after the access number.
			if (selectedCountryCode != null && (selectedCountryCode.equals("TR") || selectedCountryCode.equals("TUR"))) {
				accessnumber = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("prefferedaccessnumber", "02120000000")+",,5";
			} 
			
			// Dashes and spaces are removed from the access number only; the target keeps its
			// formatting.
			accessnumber = accessnumber.replace("-", "");
			accessnumber = accessnumber.replace(" ", "");
			
			// access number, then pin and target separated by pauses
			Intent callIntent = new Intent(Intent.ACTION_CALL);
			// Each "," is a dialer pause. For example, access "555-0100", PIN "1234" and target
			// "+4420" become tel:5550100,,1234,0114420. Each "#" in the target is percent-encoded
			// because a raw "#" would start the URI fragment.
			callIntent.setData(Uri.parse("tel:"+accessnumber+encpin + "," + target.replace("#", Uri.encode("#"))));
			
		    DataBaseHelper myDatabase = null;
		    try {
		    	myDatabase = new DataBaseHelper(this);

				myDatabase.openDataBase();
				
				// The call is logged before the dialer starts. A database failure is printed and
				// does not stop the call.
				myDatabase.insertCall(target, 1);
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (myDatabase!=null)
					myDatabase.close();
			}
		    // ACTION_CALL dials directly, without showing the dialer first.
		    startActivity(callIntent);
			
		}
	}

	/**
	 * Handles the three option items. The superclass result is returned unchanged whichever case
	 * runs.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = super.onOptionsItemSelected(item);
		switch (item.getItemId()) {
		
		case CONFIGURE_MENU_ITEM:
			

			// Settings assumes this activity is hosted inside a Backoffice parent and asks it to
			// switch to tab 3.
			try {
				((Backoffice) getParent()).switchTab(3);

			} catch (ActivityNotFoundException x) {
			}
			break;
			
		case ABOUT_MENU_ITEM:
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}

			// The about text stores line breaks as the two characters backslash and n. They are
			// turned into real newlines here, and ${VERSION} is replaced with the app version.
			m_AlertDlg = new AlertDialog.Builder(Obvelia.this)
					.setMessage(
							getString(R.string.about)
									.replace("\\n", "\n")
									.replace(
											"${VERSION}",
											getVersion(Obvelia.this)))
					.setTitle(getString(R.string.menu_about))
					.setIcon(R.drawable.icon22).setCancelable(true)
					.show();

			break;
		// Exit tears down in a fixed order: clear the "on" flag, call Receiver.pos, halt the
		// engine, drop the engine reference, call reRegister(0), stop RegisterService, then
		// finish. logout repeats the same sequence.
		case EXIT_MENU_ITEM:
			Obvelia.on(this, false);
			Receiver.pos(true);
			Receiver.engine(this).halt();
			// The engine reference is cleared after halt, so nothing uses the halted engine
			// through this field.
			Receiver.mObveliaEngine = null;
			Receiver.reRegister(0);
			stopService(new Intent(this, RegisterService.class));
			
			try {
				ContactListActivity contactlistactivty = (ContactListActivity) getBaseContext();
				contactlistactivty.finish();
			} catch (Exception e) {
			    e.printStackTrace();
			}
            
			// This activity finishes even if the cast above throws, since that exception is caught
			// and only printed.
			finish();
			
			break;
		}
		return result;
	}

	/**
	 * Uses Receiver.mContext. When that context is null the result is "Unknown".
	 */
	public static String getVersion() {
		return getVersion(Receiver.mContext);
	}

	/**
	 * Returns the package versionName, or "Unknown" when the context is null or the package lookup
	 * fails.
	 */
	public static String getVersion(Context context) {
		String version;
		if (context == null)
			version = "Unknown";
		else
			try {
				
				PackageInfo p = context.getPackageManager().getPackageInfo(
						context.getPackageName(), 0);
				version = p.versionName;
				// A version such as "2.1 + dev" is cut at " + " and marked with "b", giving
				// "2.1b".
				if (version.contains(" + ")) {
					int i = version.indexOf(" + ");
					version = version.substring(0, i) + "b";
				}
			} catch (PackageManager.NameNotFoundException e) {
				version = "Unknown";
			}
		return version;
	}
	
		/**
		 * The column order is fixed: CallsAdapter and CallsCursor read the number at index 1 and
		 * the cached name at index 2.
		 */
		private static final String[] PROJECTION = new String[] { Calls._ID, 
		 		   Calls.NUMBER, Calls.CACHED_NAME };

	/**
	 * Calls onResume directly, which restarts the account check and both background tasks.
	 */
	public void onDismiss(DialogInterface dialog) {
		onResume();
	}
	
	/**
	 * Asks the web service for the SIP account balance using the encrypted sipuname and sippass.
	 * It returns "$" plus the balance, such as "$12.50". A missing balance, a parse failure or any
	 * other exception returns "" instead.
	 */
	public String getCurrentBalance() {
		try {
		String encryptedsipuname = "";
		String encryptedsippassword = "";

		try {
			encryptedsipuname = EncryptHelper.encryptTransactionUsingDesEde(sipuname);
			encryptedsippassword = EncryptHelper.encryptTransactionUsingDesEde(sippass);
		} catch (Exception e) {
			e.printStackTrace();
		}

		String url = "https://secure.service.example/connectservices/ConnectService";
		WebService webService = new WebService(url);
			
		Map<String, String> params = new HashMap<String, String>();
		params.put("operation", "getBalanceFromSipInfo");
		params.put("sipuname", encryptedsipuname);
		params.put("sippassword", encryptedsippassword);
		
		// A blocking network request; it is called from BalancePromoAsyncTasks.doInBackground.
		String result = webService.webGet("", params);

		try {
			SipAccount sipAccount = new Gson().fromJson(result,
					SipAccount.class);

			// A null or unparsable reply, or one without a balance, ends at the final return of
			// "".
			if (sipAccount!=null && sipAccount.getBalance() != null) {
				return "$"+sipAccount.getBalance();
			} 
		} catch (Exception e1) {
			e1.printStackTrace();
		}

	} catch (Exception e2) {
		e2.printStackTrace();
		return "";
	} 
	return "";
	
	}

	/**
	 * Runs the same engine teardown as the Exit menu item and then deletes the stored credentials.
	 * It opens the welcome page with logoutyn set to "1" and finishes this activity.
	 */
	void logout(Context mContext) {
		try {
			Obvelia.on(this, false);
			Receiver.pos(true);
			Receiver.engine(this).halt();
			Receiver.mObveliaEngine = null;
			Receiver.reRegister(0);
			stopService(new Intent(this, RegisterService.class));

			try {
				ContactListActivity contactlistactivty = (ContactListActivity) getApplicationContext();
				contactlistactivty.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

			SharedPreferences pref = PreferenceManager
					.getDefaultSharedPreferences(mContext);

			Editor edit = pref.edit();

			// Only these five keys are removed; every other preference stays.
			edit.remove("username");
			edit.remove("password");
			edit.remove("pinnumber");
			edit.remove("mccusername");
			edit.remove("mccpassword");
			edit.commit();

			// The welcome page is started before this activity finishes, so the user does not fall
			// back to an earlier screen.
			Intent intent = new Intent(Obvelia.this,
					WelcomePageActivity.class);
			intent.putExtra("logoutyn", "1");
			startActivity(intent);

			try {
				ContactListActivity contactlistactivty = (ContactListActivity) getApplicationContext();
				contactlistactivty.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}

			finish();

		} catch (Exception e2) {
			e2.printStackTrace();
		}
	}

	void call_howtocall_menu(Context mContext) {
		try {

			Intent intent = new Intent(Obvelia.this,
					HowToInformationActivity.class);
			startActivity(intent);

		} catch (Exception e2) {

			e2.printStackTrace();
		}
	}

	/**
	 * Positions 0 and 1 both open MobileSiteBackoffice. 2 opens access numbers, 3 opens rates, 4
	 * opens the how-to screen, 5 opens PIN selection and 6 logs out. Any other position does
	 * nothing.
	 */
	void call_top_menu(int selecteditem, Context mContext) {
		switch (selecteditem) {
		case 0:
		{
			Intent intent = new Intent(Obvelia.this,
					MobileSiteBackoffice.class);
					startActivity(intent);
			break;
		}

		case 1:
		{
			Intent intent = new Intent(Obvelia.this,
					MobileSiteBackoffice.class);
			startActivity(intent);
			break;
		}

		case 2:
		{
			Intent intent = new Intent(Obvelia.this,
					MobileSiteAccessNumbers.class);
			startActivity(intent);
			break;
		}

		case 3:
		{
			Intent intent = new Intent(Obvelia.this,
					MobileSiteRates.class);
			startActivity(intent);
			break;
		}

		case 4:
		{
			call_howtocall_menu(mContext);
			break;
		}

		case 5:
		{

			Intent intent = new Intent(Obvelia.this,
					SelectYourPin.class);
			startActivity(intent);

			break;
		}

		case 6:
		{
			logout(mContext);
			break;
		}

		}
	}

	 /**
	  * Dials the chosen speed dial after normalising it to an "011" form. A row whose text equals
	  * the callscreen_addnew string opens the backoffice site instead.
	  */
	 void speeddialselected(int selecteditem) {
			try {
				if (speeddialitems != null && speeddialitems.length > 0) {
					// When the backoffice activity starts, the method returns. If starting it
					// throws, execution continues to the speed-dial lookup below.
					if (speeddialitems[selecteditem].equals(getValue(R.string.callscreen_addnew))) {
						
						try {
							Intent intent = new Intent(Obvelia.this,
									MobileSiteBackoffice.class);
							startActivity(intent);
							return;
						} catch (Exception e) {
							
							e.printStackTrace();
						}
					}
					String spdno = speeddiallist.get(selecteditem)
							.getSpeedDialValue();

					if (spdno != null && !spdno.equals("")) {
						// A value already starting with "011" is kept. Otherwise every "+" becomes
						// "011" ("+4420" gives "0114420"), and a value with no "+" gets "011"
						// prepended ("4420" gives "0114420").
						if (!spdno.startsWith("011")) {
							if (spdno.startsWith("+")) {
								spdno = spdno.replace("+", "011");
						
							} else if (!spdno.startsWith("+")) {
								spdno = "011"+ spdno;
							}
						}
						sip_uri_box2.setText(spdno);
						call_menu(sip_uri_box2.getText().toString());
					}
				}
				return;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	
	/**
	 * Marks the chosen promotion as seen by adding its id to the comma-separated "promo_id_list"
	 * preference, then opens it in StaticCampaignSite. A promotion with an empty description is
	 * neither marked nor opened. The saved list lowers the unseen count on the next GetPromotions.
	 */
	void promoselected(int selecteditem) {
		try {
			if (promoitems != null && promoitems.length > 0) {
				if (promoList != null && !promoList.isEmpty()) {
					String description = promoList.get(selecteditem)
							.getPromoDescription();
					if (description != null && !description.equals("")) {
						String str_current_promoidlist = PreferenceManager
								.getDefaultSharedPreferences(Obvelia.this)
								.getString("promo_id_list", "");

						if (str_current_promoidlist == null)
							str_current_promoidlist = "";

						// ids of the promotions already opened
						String[] current_promoidlist = null;

						// An empty stored string gives no array, which differs from split(","),
						// which would return one empty element.
						if (!str_current_promoidlist.equals(""))
							current_promoidlist = str_current_promoidlist
									.split(",");

						boolean addthis = true;
						try {
							// add the selected promotion id unless it is already saved
							if (current_promoidlist != null
									&& current_promoidlist.length > 0) {
								for (int i = 0; i < current_promoidlist.length; i++) {
									if (promoList.get(selecteditem).getPromoID()
											.toString().equals(current_promoidlist[i])) {
										addthis = false;
									}
								}
							}

							// New ids are appended with a comma. With "3,7" saved, choosing id 9
							// gives "3,7,9", while choosing id 7 leaves the list unchanged.
							if (addthis) {
								if (str_current_promoidlist.length() > 0) {
									str_current_promoidlist = str_current_promoidlist
											+ ","
											+ promoList.get(selecteditem)
													.getPromoID().toString();
								} else {
									str_current_promoidlist = promoList
											.get(selecteditem).getPromoID()
											.toString();
								}
							}

						} catch (Exception pe) {
							pe.printStackTrace();
						}

						try {

							// write this to shared preferences
							Editor edit = PreferenceManager
									.getDefaultSharedPreferences(
											Obvelia.this).edit();
							// The list is committed before the detail screen starts, so the seen
							// state is stored even if that start fails.
							edit.putString("promo_id_list",
									str_current_promoidlist);
							edit.commit();

							Intent intent = new Intent(Obvelia.this,
									StaticCampaignSite.class);
							intent.putExtra("title", promoList
									.get(selecteditem).getPromoName());
							intent.putExtra("description", description);
							startActivity(intent);
						} catch (Exception ue) {
							ue.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Follows the same steps as promoselected, using "pushnot_id_list" and
	 * StaticPushNotificationSite. For example, saved "4" plus chosen id 6 gives "4,6".
	 */
	void pushnotselected(int selecteditem) {
		try {
			if (pushnotitems != null && pushnotitems.length > 0) {
				if (pushnotList != null && !pushnotList.isEmpty()) {
					String description = pushnotList.get(selecteditem)
							.getPushNDescription();
					if (description != null && !description.equals("")) {
						String str_current_pushnotidlist = PreferenceManager
								.getDefaultSharedPreferences(Obvelia.this)
								.getString("pushnot_id_list", "");

						if (str_current_pushnotidlist == null)
							str_current_pushnotidlist = "";

						// ids of the push notifications already opened
						String[] current_pushnotidlist = null;

						if (!str_current_pushnotidlist.equals(""))
							current_pushnotidlist = str_current_pushnotidlist
									.split(",");

						boolean addthis = true;
						try {
							// add the selected notification id unless it is already saved
							if (current_pushnotidlist != null
									&& current_pushnotidlist.length > 0) {
								for (int i = 0; i < current_pushnotidlist.length; i++) {
									if (pushnotList.get(selecteditem).getPushNID()
											.toString().equals(current_pushnotidlist[i])) {
										addthis = false;
									}
								}
							}

							if (addthis) {
								if (str_current_pushnotidlist.length() > 0) {
									str_current_pushnotidlist = str_current_pushnotidlist
											+ ","
											+ pushnotList.get(selecteditem)
													.getPushNID().toString();
								} else {
									str_current_pushnotidlist = pushnotList
											.get(selecteditem).getPushNID()
											.toString();
								}
							}

						} catch (Exception pe) {
							pe.printStackTrace();
						}

						try {

							// write this to shared preferences
							Editor edit = PreferenceManager
									.getDefaultSharedPreferences(
											Obvelia.this).edit();
							edit.putString("pushnot_id_list",
									str_current_pushnotidlist);
							edit.commit();

							Intent intent = new Intent(Obvelia.this,
									StaticPushNotificationSite.class);
							intent.putExtra("title", pushnotList
									.get(selecteditem).getPushNName());
							intent.putExtra("description", description);
							startActivity(intent);
						} catch (Exception ue) {
							ue.printStackTrace();
						}
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the user's speed dials and returns display rows such as "2: label value", followed
	 * by a final "Add New!" row. The request also refreshes speeddiallist.
	 */
	public String[] getSpeedDialList() {
		String[] splist = null;
		try {

			String uname = PreferenceManager
					.getDefaultSharedPreferences(Obvelia.this).getString(
							"mccusername", "");

			String pass = PreferenceManager
					.getDefaultSharedPreferences(Obvelia.this).getString(
							"mccpassword", "");

			String encpin = PreferenceManager
					.getDefaultSharedPreferences(Obvelia.this).getString(
							"pinnumber", "");

			String encryptedemail = "";
			String encryptedpass = "";

			try {
				encryptedemail = EncryptHelper
						.encryptTransactionUsingDesEde(uname);
				encryptedpass = EncryptHelper
						.encryptTransactionUsingDesEde(pass);
			} catch (Exception e) {
				e.printStackTrace();
			}

			String url = "https://secure.service.example/connectservices/ConnectService";
			WebService webService = new WebService(url);
			
			Map<String, String> params = new HashMap<String, String>();
			params.put("operation", "getSpeedDialOfUser");
			params.put("email", encryptedemail);
			params.put("password", encryptedpass);
			// The PIN is sent exactly as stored; it is not passed through
			// encryptTransactionUsingDesEde like the email and password.
			params.put("pincardno", encpin);
			params.put("ipaddress", "0.0.0.0");
			params.put("lang", "en");
			
			String result = webService.webGet("", params);

			MCCSpeedDialObject mccuserobject = null;
			try {
				mccuserobject = new Gson().fromJson(result,
						MCCSpeedDialObject.class);

				// Only a reply with return code RP002 fills the rows; any other reply leaves
				// splist null.
				if (mccuserobject != null
						&& mccuserobject.getReturncode().equals("RP002")) {
					speeddiallist = mccuserobject.getSpeeddiallist();
					// One extra slot holds the "Add New!" row. A row that throws is skipped
					// without advancing i, so later rows move up and the unused end slots stay
					// null.
					splist = new String[speeddiallist.size() + 1];
					int i = 0;
					for (SpeeddialObject speeddialObject : speeddiallist) {

						try {
							splist[i] = speeddialObject.getSpeedDialNo()
							.toString()
							+ ": "
							+ Hizmetci.getirDegerini(speeddialObject.getSpeedDialLabel())
							+ " "
							+ speeddialObject.getSpeedDialValue();
							i++;
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// After the loop, i equals the number of rows that were built, so "Add New!"
					// always sits right after the last built row.
					splist[i] = "Add New!";
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		} catch (Exception e2) {

		}

		try {
			// Any failure path leaves a single "Add New!" row, so the dialog never receives a null
			// array from here.
			if (splist == null || splist.length < 1)
				splist = new String[] { "Add New!" };
		} catch (Exception e) {
			e.printStackTrace();
		}
		return splist;

	}
	
	/**
	 * An inner task, so it reads and writes this activity's fields. The background step returns
	 * "balance;promos;pushes", and onPostExecute splits that string and updates the badges.
	 */
	public class BalancePromoAsyncTasks extends AsyncTask<String, String, String> {
		private Context context;

		public BalancePromoAsyncTasks(Context context){
			this.context=context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... lenghtOfFile) {
			String result = "";
			try {
			
				// Uses the last known network location to pick an access number. A null location
				// throws inside setLocationParameters, and the exception is caught here.
				Location location = locationManager.getLastKnownLocation("network");
				setLocationParameters(location);
			} catch (Exception le) {
				le.printStackTrace();
			}
			
			// Set to "N/A" only as a starting value; getCurrentBalance returns "" rather than
			// throwing, so that value is normally replaced.
			String current_mcc_balance_str = "N/A";
			try {
				try {
					current_mcc_balance_str = getCurrentBalance();
				} catch (Exception be) {
				
				}
				
				 int no_promo = GetPromotions();
				 int no_pushnot = GetPushNot ();
				// For example, "$5.00;2;0". An empty balance gives ";2;0", which splits into "",
				// "2" and "0".
				result = current_mcc_balance_str + ";" + no_promo + ";" + no_pushnot;
			
			} catch (Exception me) {
				me.printStackTrace();
			} 
			
			return result;
		}

		/**
		 * If doInBackground returned "", the split gives one element, so reading resultset[1]
		 * throws. The catch block then shows "N/A" and resets the promo count.
		 */
		protected void onPostExecute(String args) {
			try {
				String[] resultset = args.split(";");
			
				current_mcc_balance.setText(resultset[0]);
				nuberofnewpromo = Integer.parseInt(resultset[1]);
				
				nuberofnewpushnot = Integer.parseInt(resultset[2]);
				
				updateUI(nuberofnewpromo);
				updatePN(nuberofnewpushnot);
				
			} catch (Exception ef) {
				// Only the promo count is reset here; the push notification badge keeps its
				// earlier value.
				current_mcc_balance.setText("N/A");
				nuberofnewpromo = 0;
			}
		}
	}
	
	/**
	 * Queries the engine's registration state off the main thread and shows the registered or
	 * failed text. If anything throws, it shows the registering text instead.
	 */
	public class SipRegistrationStatucAsyncTasks extends AsyncTask<String, String, String> {
		private Context context;

		public SipRegistrationStatucAsyncTasks(Context context){
			this.context=context;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... lenghtOfFile) {
			String result = "";
			try {
				
				// The result is the localized status text itself, which contains no ";", so
				// onPostExecute shows it whole.
				if (Receiver.engine(this.context).isRegistered()) {
					result = getValue(R.string.callscreen_mezuncallreigstered);
				} else {
					result = getValue(R.string.callscreen_mezuncallreigsterfailed);
				}
				
			} catch (Exception me) {
				me.printStackTrace();
			} 
			
			return result;
		}

		/**
		 * An empty result still splits into one empty element, so the label becomes blank rather
		 * than falling into the catch.
		 */
		protected void onPostExecute(String args) {
			try {
				String[] resultset = args.split(";");
			
				mezuncall_register_status.setText(resultset[0]);
				
			} catch (Exception ef) {
				mezuncall_register_status.setText(getValue(R.string.callscreen_mezuncallreigstering));
			}
		}
	}

	/**
	 * Fetches the push notification list and counts entries whose id is not in "pushnot_id_list".
	 * It returns that count and updates the badge in the finally block.
	 */
	int GetPushNot() {
		try {
			// The count is reset first, so a failed request reports 0 rather than an old value.
			nuberofnewpushnot = 0;
			try {
				
				String uname = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccusername", "");

				String pass = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccpassword", "");

				String encpin = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"pinnumber", "");

				String encryptedemail = "";
				String encryptedpass = "";

				try {
					encryptedemail = EncryptHelper
							.encryptTransactionUsingDesEde(uname);
					encryptedpass = EncryptHelper
							.encryptTransactionUsingDesEde(pass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String str_currentpushnotidlist = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("pushnot_id_list", "");

				String url = "https://secure.service.example/connectservices/ConnectService";
				WebService webService = new WebService(url);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("operation", "getPushNotifications");
				params.put("email", encryptedemail);
				params.put("password", encryptedpass);
				params.put("pinNumber", encpin);
				params.put("ipaddress", "0.0.0.0");
				params.put("lang", "en");
			
				String result_r = webService.webGet("", params);

				MobileAppPushNObject pushnotresponseobject = null;
				try {
					pushnotresponseobject = new Gson().fromJson(result_r,
							MobileAppPushNObject.class);
					
					String[] pushnotidlist = null;
					if (pushnotresponseobject != null
							&& pushnotresponseobject.getReturncode().equals("RP002")) {
						String str_pushnotidlist = "";
						int i = 0;
						if (pushnotresponseobject.getPushnlist() != null && !pushnotresponseobject.getPushnlist().isEmpty()) {

							// The list and the item names are replaced only when the server
							// returns a non-empty list; otherwise the previous dialog contents
							// stay.
							pushnotList = pushnotresponseobject.getPushnlist();
							pushnotitems = new String[pushnotList.size()];

							for (PushNObject pushnotificationObject : pushnotList) {
								if (str_pushnotidlist.equals("")) {
									str_pushnotidlist = pushnotificationObject.getPushNID().toString();
								} else {
									str_pushnotidlist = str_pushnotidlist+","+pushnotificationObject.getPushNID().toString();
								}
								
								pushnotitems[i] = pushnotificationObject.getPushNName();
								i = i + 1;
							}
							
							// Joining the ids with commas and splitting again gives one id string
							// per notification, in list order.
							pushnotidlist = str_pushnotidlist.split(",");
						}
						
						
						String[] current_pushnotidlist = null;
						
						// When nothing is saved yet, every id from the server counts as new.
						if (str_currentpushnotidlist != null && str_currentpushnotidlist.length() > 0) {
							current_pushnotidlist = str_currentpushnotidlist.split(",");
						}
						
						// count the notifications whose id is not saved yet
						if (pushnotidlist != null && pushnotidlist.length > 0) 
						{
							for (int z = 0; z < pushnotidlist.length; z++)
							{
								boolean increase_diff = true;
								if (current_pushnotidlist != null) {
							
									try {
										
										if (current_pushnotidlist.length > 0) {
											for (int m = 0; m < current_pushnotidlist.length; m++) {
												if (pushnotidlist[z].equals(current_pushnotidlist[m])) {
													increase_diff = false;
												}
											}
										}								
									} catch (Exception lle) {	
									}
								} 
								// For example, server ids 4, 5 and 6 with "5" saved give a count
								// of 2.
								if (increase_diff) {
									nuberofnewpushnot = nuberofnewpushnot + 1;
								}	
							}
						} 
					
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception he) {
				
			}
		} catch (Exception e2) {

		} finally {
			// The finally block runs even after failures, so the badge always matches the returned
			// count.
			updatePN(nuberofnewpushnot);
		}
		
		return nuberofnewpushnot;
	}
	
	/**
	 * Mirrors GetPushNot for promotions: it fills promoList and promoitems and counts ids not yet
	 * in "promo_id_list".
	 */
	int GetPromotions() {
		try {
			nuberofnewpromo = 0;
			try {
				
				String uname = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccusername", "");

				String pass = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccpassword", "");

				String encpin = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"pinnumber", "");

				String encryptedemail = "";
				String encryptedpass = "";

				try {
					encryptedemail = EncryptHelper
							.encryptTransactionUsingDesEde(uname);
					encryptedpass = EncryptHelper
							.encryptTransactionUsingDesEde(pass);
				} catch (Exception e) {
					e.printStackTrace();
				}
				
				String str_current_promoidlist = PreferenceManager.getDefaultSharedPreferences(getBaseContext()).getString("promo_id_list", "");

				String url = "https://secure.service.example/connectservices/ConnectService";
				WebService webService = new WebService(url);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("operation", "getPromotions");
				params.put("email", encryptedemail);
				params.put("password", encryptedpass);
				params.put("pinNumber", encpin);
				params.put("ipaddress", "0.0.0.0");
				params.put("lang", "en");
				
				String result_r = webService.webGet("", params);

				MobileAppPromotionsObject promoresponseobject = null;
				try {
					promoresponseobject = new Gson().fromJson(result_r,
							MobileAppPromotionsObject.class);
					
					String[] promoidlist = null;
					if (promoresponseobject != null
							&& promoresponseobject.getReturncode().equals("RP002")) {
						String str_promoidlist = "";
						int i = 0;
						if (promoresponseobject.getPromotionslist() != null && !promoresponseobject.getPromotionslist().isEmpty()) {

							// Both arrays come from the same loop, so promoitems[n] names
							// promoList.get(n), which promoselected relies on.
							promoList = promoresponseobject.getPromotionslist();
							promoitems = new String[promoList.size()];

							for (PromotionObject promotionObject : promoList) {
								if (str_promoidlist.equals("")) {
									str_promoidlist = promotionObject.getPromoID().toString();
								} else {
									str_promoidlist = str_promoidlist+","+promotionObject.getPromoID().toString();
								}
								
								promoitems[i] = promotionObject.getPromoName();
								i = i + 1;
							}
							
							promoidlist = str_promoidlist.split(",");
						}
						
						String[] current_promoidlist = null;
						
						if (str_current_promoidlist != null && str_current_promoidlist.length() > 0) {
							current_promoidlist = str_current_promoidlist.split(",");
						}
						
						// count the promotions whose id is not saved yet
						if (promoidlist != null && promoidlist.length > 0) 
						{
							for (int z = 0; z <promoidlist.length; z++)
							{
								boolean increase_diff = true;
								if (current_promoidlist != null) {
							
									try {
										
										if (current_promoidlist.length > 0) {
											for (int m = 0; m < current_promoidlist.length; m++) {
												if (promoidlist[z].equals(current_promoidlist[m])) {
													increase_diff = false;
												}
											}
										}								
									} catch (Exception lle) {	
									}
								} 
								if (increase_diff) {
									nuberofnewpromo = nuberofnewpromo + 1;
								}	
							}
						} 
						
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception he) {
				
			}
		} catch (Exception e2) {

		} finally {
			// Updates the campaign badge with the final count, which is 0 after any failure.
			updateUI(nuberofnewpromo);
		}
		
		return nuberofnewpromo;
	}
	
	/**
	 * Loads the upsell offer into upsellinorder for showUpselInOrder. Failures are printed or
	 * ignored, and the field is not changed in that case.
	 */
	void GetUpsellInOrder() {
		try {
			
			try {
				
				// Also resets the promo count to 0 as a side effect, which hides the campaign
				// badge until the next count.
				nuberofnewpromo = 0;
				String uname = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccusername", "");

				String pass = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccpassword", "");

				String encpin = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"pinnumber", "");

				String encryptedemail = "";
				String encryptedpass = "";

				try {
					encryptedemail = EncryptHelper
							.encryptTransactionUsingDesEde(uname);
					encryptedpass = EncryptHelper
							.encryptTransactionUsingDesEde(pass);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String url = "https://secure.service.example/connectservices/ConnectService";
				WebService webService = new WebService(url);
				
				Map<String, String> params = new HashMap<String, String>();
				params.put("operation", "getUpsellInOrder");
				params.put("email", encryptedemail);
				params.put("password", encryptedpass);
				params.put("pinNumber", encpin);
				params.put("ipaddress", "0.0.0.0");
				params.put("lang", "en");
				
				String result_r = webService.webGet("", params);

				
				try {
					upsellinorder = new Gson().fromJson(result_r,
							UserUpsellObject.class);
					
					// Any return code other than RP002 discards the reply.
					if (upsellinorder!=null && !upsellinorder.getReturncode().equals("RP002"))
					{
						upsellinorder = null;
					} 
					
					// A successful reply without a promo id is discarded as well, so a non-null
					// upsellinorder always has a promo id.
					if (upsellinorder!=null && upsellinorder.getReturncode().equals("RP002") && upsellinorder.getPromoID()==null)
						upsellinorder = null;
					
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception he) {
				
			}
		} catch (Exception e2) {
		
		}
	}
	
	/**
	 * Maps a keypad view id to the text it adds. An unknown id leaves tile empty, so the number
	 * does not change.
	 */
	public void keypadClickListener(View view) {
		String tile = "";
		switch (view.getId()) {
		
			case R.id.keypad_1:
				tile = "1";
				
				break;
			
			case R.id.keypad_2:
				tile = "2";
				
				break;
			
			case R.id.keypad_3:
				tile = "3";
				
				break;
			
			case R.id.keypad_4:
				tile = "4";
				
				break;
			
			case R.id.keypad_5:
				tile = "5";
				
				break;
			
			case R.id.keypad_6:
				tile = "6";
				
				break;
			
			case R.id.keypad_7:
				tile = "7";
				
				break;
			
			case R.id.keypad_8:
				tile = "8";
				
				break;
			
			case R.id.keypad_9:
				tile = "9";
				
				break;
			
			case R.id.keypad_BACK:
				// "13" is an internal marker that returnResult treats as delete-last-character; it
				// is never typed into the box.
				tile = "13";
				
				break;
				
			case R.id.keypad_STAR:
				tile = "*";
				
				break;
				
			case R.id.keypad_0:
				tile = "0";
				
				break;
				
			case R.id.keypad_POUND:
				tile = "#";
				
				break;	
				
		}
		
		// The backspace tile "13", the long-press "+" and "DEL" all go through the same editing
		// method.
		returnResult(tile);
	}
	
/**
 * Applies one keypad action to the number box: "DEL" clears it, "13" removes the last character,
 * and any other tile is appended.
 */
private void returnResult(String tile) {
		
		try {
			
			// The view is looked up again each time rather than relying on the field set in
			// onCreate.
			sip_uri_box2 = (EditText) findViewById(R.id.txt_callee2);
			String text = Hizmetci.getirDegerini(sip_uri_box2
					.getText().toString());
			
			// "DEL" clears the number, "13" removes the last character
			if (tile!=null && tile.equals("DEL")) {
				sip_uri_box2.setText("");
			}else if (!tile.equals("13")) {
				sip_uri_box2.setText(text + tile);
			} else {
				if (!text.equals("")) {
					// For example, "905" becomes "90". An empty box is left as it is, which avoids
					// substring(0, -1).
					text = text.substring(0, text.length() - 1);
					sip_uri_box2.setText(text);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	/**
	 * Supplies call log numbers to a dropdown, using CallsCursor to remove duplicates. Rows show
	 * column 1 of PROJECTION, which holds the number, with " <name>" when CallsCursor added it.
	 */
	public static class CallsAdapter extends CursorAdapter implements Filterable {
		   private ContentResolver mContent;

		   public CallsAdapter(Context context, Cursor cursor) {
		      super(context, cursor);
		      mContent = context.getContentResolver();
		   }


		   @Override
		   public View newView(Context context, Cursor cursor, ViewGroup parent) {
		      final LayoutInflater inflater = LayoutInflater.from(context);
		      final TextView view = (TextView) inflater.inflate(
		            android.R.layout.simple_dropdown_item_1line, parent, false);
		      // Index 1 is Calls.NUMBER in PROJECTION, but through a CallsCursor any index returns
		      // the combined row text.
		      String phoneNumber = cursor.getString(1);
		      view.setText(phoneNumber);
		      return view;
		   }

		   @Override
		   public void bindView(View view, Context context, Cursor cursor) {
		      String phoneNumber = cursor.getString(1);
		      ((TextView) view).setText(phoneNumber);
		   }

		   /**
		    * The text placed in the field when a row is chosen drops the name suffix, so "555@host
		    * <Home>" becomes "555@host".
		    */
		   @Override
		   public String convertToString(Cursor cursor) {
		      String phoneNumber = cursor.getString(1);
		      if (phoneNumber.contains(" <")) {
		         phoneNumber = phoneNumber.substring(0, phoneNumber.indexOf(" <"));
		      }
		      return phoneNumber;
		   }

		   /**
		    * Uses the filter query provider when one is set. Otherwise it matches the constraint
		    * anywhere in the number or the cached name, sorted by number.
		    */
		   @Override
		   public Cursor runQueryOnBackgroundThread(CharSequence constraint) {
		      if (getFilterQueryProvider() != null) {
		         return new CallsCursor(getFilterQueryProvider().runQuery(
		               constraint));
		      }
		      StringBuilder buffer = new StringBuilder();
		            buffer.append(Calls.NUMBER);
		            buffer.append(" LIKE ? OR ");
		            buffer.append(Calls.CACHED_NAME);
		            buffer.append(" LIKE ?");
		      // An empty or null constraint becomes "%@%", so only rows whose number or name
		      // contains "@" are offered.
		      String arg = "%"
		            + (constraint != null && constraint.length() > 0 ? constraint
		                  .toString() : "@") + "%";
		      String[] args = new String[] { arg, arg };

		      // The same argument is bound to both placeholders, so a row matches if either column
		      // contains it.
		      Cursor callsCursor = mContent.query(
				CallLog.Calls.CONTENT_URI, PROJECTION, buffer.toString(), args,
				"number asc");
		     
		      return new CallsCursor(callsCursor);
		   }
		}

	/**
	 * Passes each network location fix to setLocationParameters. When the provider is disabled, it
	 * falls back to the last known network location.
	 */
	public class MyLocationListener implements LocationListener
	{
	    @Override
	    public void onLocationChanged(Location loc)
	    {
	    	try {
	    	
	    		setLocationParameters(loc);
	    	
	    	}  catch (Exception e) {
	    		e.printStackTrace();
			}
	    }

	    @Override
	    public void onProviderDisabled(String provider)
	    {
	    	// After the toast, the last known network fix is used so that the access number can
	    	// still be chosen.
	    	Toast.makeText( getApplicationContext(), "Gps Disabled", Toast.LENGTH_SHORT ).show();
	    	try {
				Location location = locationManager
						.getLastKnownLocation("network");

				setLocationParameters(location);
			} catch (Exception e1) {
				e1.printStackTrace();
			}
	    }

	    @Override
	    public void onProviderEnabled(String provider)
	    {
	    	Toast.makeText( getApplicationContext(), "Gps Enabled", Toast.LENGTH_SHORT).show();
	    }

	    @Override
	    public void onStatusChanged(String provider, int status, Bundle extras)
	    {
	    	
	    }
	}
	
	/**
	 * Wraps a call log cursor and exposes a list of distinct "number" or "number <name>" strings,
	 * built once in the constructor. getCount and getString read that list instead of the
	 * underlying rows.
	 */
	public static class CallsCursor extends CursorWrapper {
		   List<String> list = new ArrayList<String>();

		   @Override
		   public int getCount() {
		      return list.size();
		   }

		   @Override
		   public String getString(int i) {
		      // The column index is ignored: every column returns the list entry at the current
		      // position.
		      return list.get(getPosition());
		   }

		   /**
		    * Walks every row of the wrapped cursor, so the cost grows with the size of the query
		    * result.
		    */
		   public CallsCursor(Cursor cursor) {
		      super(cursor);
		      // distinct numbers, with the cached name appended when present
		      for (int i = 0; i < cursor.getCount(); i++) {
		         moveToPosition(i);
		         String phoneNumber = super.getString(1);
		         String cachedName = super.getString(2);
		         // A blank or null cached name adds nothing. The rows (A, Home), (A, Home) and (A,
		         // null) give "A <Home>" and "A".
		         if (cachedName != null && cachedName.trim().length() > 0) {
		            phoneNumber += " <" + cachedName + ">";
		         }
		         // List.contains removes exact duplicates. The same number with and without a name
		         // stays as two entries.
		         if (!list.contains(phoneNumber)) {
		            list.add(phoneNumber);
		         }
		      }
		      // Puts the cursor back on its first row after the scan.
		      moveToFirst();
		   }
		}
	
	/**
	 * Fetches the service's access number list and replaces accessnumers when the reply has return
	 * code RP002 and a non-empty list. The return value is always "", so callers use the field,
	 * not the result.
	 */
	public String getAccessNumbers(Context context) {
		
		
		try {
			
			try {
				
				String str_accessnumberidlist = "";
				
				String uname = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccusername", "");

				String pass = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"mccpassword", "");

				String encpin = PreferenceManager
						.getDefaultSharedPreferences(Obvelia.this).getString(
								"pinnumber", "");

				String encryptedemail = "";
				String encryptedpass = "";

				try {
					encryptedemail = EncryptHelper
							.encryptTransactionUsingDesEde(uname);
					encryptedpass = EncryptHelper
							.encryptTransactionUsingDesEde(pass);
				} catch (Exception e) {
					e.printStackTrace();
				}

				String url = "https://secure.service.example/connectservices/ConnectService";
				WebService webService = new WebService(url);
			
				Map<String, String> params = new HashMap<String, String>();
				// Only the operation, IP address and language are sent; the encrypted credentials
				// computed above are not added to this request.
				params.put("operation", "getAccessNumbers");
				params.put("ipaddress", "0.0.0.0");
				params.put("lang", "en");
				
				String result_r = webService.webGet("", params);

				AccessNumbersObject accessnumbersresponseobject = null;
				try {
					accessnumbersresponseobject = new Gson().fromJson(result_r,
							AccessNumbersObject.class);
					
					String[] accessnumberidlist = null;
					if (accessnumbersresponseobject != null
							&& accessnumbersresponseobject.getReturncode().equals("RP002")) {
						
						int i = 0;
						// An empty or missing list keeps the previous accessnumers.
						if (accessnumbersresponseobject.getAccessnumberlist() != null && !accessnumbersresponseobject.getAccessnumberlist().isEmpty()) {

							accessnumers = accessnumbersresponseobject.getAccessnumberlist();

							for (AccessNumberObject accessNumberObject : accessnumers) {
								if (str_accessnumberidlist.equals("")) {
									str_accessnumberidlist = accessNumberObject.getStateAccessNumberID().toString();
								} else {
									str_accessnumberidlist = str_accessnumberidlist+","+accessNumberObject.getStateAccessNumberID().toString();
								}
								i = i + 1;
							}
							
							accessnumberidlist = str_accessnumberidlist.split(",");
						}
						
					}
				} catch (Exception e1) {
					e1.printStackTrace();
				}

			} catch (Exception he) {
				
			}
		} catch (Exception e2) {

		}
		// Every path, successful or not, reaches this empty return.
		return "";
	}
	
	/**
	 * Returns the single best address for the location, or null when the location is null or the
	 * geocoder finds nothing. An IOException from the geocoder is passed on to the caller.
	 */
	public Address getAddressForLocation(Context context, Location location)
            throws IOException {
 
        Address result = null;
 
        if (location != null) {
            double lat = location.getLatitude();
            double lon = location.getLongitude();
            
            int maxResults = 1; // how many addresses do we want to get based on the LAT/LONG
 
            System.out.println(lat + " " + lon);
            Geocoder gc = new Geocoder(context, Locale.getDefault());
                        List<Address> addresses = gc.getFromLocation(lat, lon,
                    maxResults);
 
            // Any other size (only 0 is possible with a maximum of 1) leaves the result null.
            if (addresses.size() == 1) {
            	result = addresses.get(0);
           }
        }
 
        return result;
    }
	
	/**
	 * Asks the user to confirm selectedAccessNumber as the default. OK saves it, or the fallback
	 * number when it is empty; Cancel saves nothing.
	 */
	public void accessnumber_confirmation_box(Context mContext) {
		try {
			if (m_AlertDlg != null) {
				m_AlertDlg.cancel();
			}

			m_AlertDlg = new AlertDialog.Builder(this).create();
			m_AlertDlg.setMessage("You are about to save " + selectedAccessNumber + " as your default access number accoridng to the location : "+ selectedCountry);
			m_AlertDlg.setTitle("Access Number Confirmation");
			m_AlertDlg.setIcon(R.drawable.icon22);
			m_AlertDlg.setCancelable(true);
			m_AlertDlg.setButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {

                	   // The check runs when OK is pressed, so it uses whatever value
                	   // selectedAccessNumber holds at that moment.
                	   if (selectedAccessNumber != null && !selectedAccessNumber.equals(""))
                		   saveAccessNumber(selectedAccessNumber);
												
				    else
				       saveAccessNumber("02120000000");
					
					m_AlertDlg.cancel();
				}
			});
			m_AlertDlg.setButton2("Cancel",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							m_AlertDlg.cancel();

						}
					});
			m_AlertDlg.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Picks an access number for the geocoded location: state name for US and Canada, a fixed
	 * number for TR and TUR, city for every other country. It returns "" when nothing matches or
	 * when anything throws.
	 */
	public String findAccessNumberFromLocation() {
		try {
			String accessnumber = "";
            
			if (selectedCountryCode != null && !selectedCountryCode.equals("")) {
				if (selectedCountryCode.equals("US") || selectedCountryCode.equals("USA")){
					if (selectedState != null && !selectedState.equals("") && accessnumers!= null) {
						for (AccessNumberObject an : accessnumers) { 
							
							// The first list entry whose country code equals the selected one and
							// whose state name appears inside selectedState wins. For example,
							// selectedState "Ontario" matches stateName "Ontario".
							if (selectedCountryCode.equals(an.getCountryISOCode()) && selectedState.indexOf(an.getStateName())>=0) {
								accessnumber = an.getAccessNumberToCall();
								break;
							}
						}
					}
					
				} else if (selectedCountryCode.equals("CA") ||selectedCountryCode.equals("CAN")) {
					if (selectedState != null && !selectedState.equals("") && accessnumers!= null) {
						for (AccessNumberObject an : accessnumers) { 
							
							if (selectedCountryCode.equals(an.getCountryISOCode()) && selectedState.indexOf(an.getStateName())>=0) {
								accessnumber = an.getAccessNumberToCall();
								break;
							}
						}
					}
				} else if (selectedCountryCode.equals("TR") || selectedCountryCode.equals("TUR")) {
					// No list lookup for this country; the fixed fallback number is returned
					// directly.
					accessnumber = "02120000000";
				} else {
					if (selectedCity != null && !selectedCity.equals("") && accessnumers!= null) {
						for (AccessNumberObject an : accessnumers) {
							// City matching is also a substring test: the entry's city must appear
							// inside selectedCity.
							if (selectedCountryCode.equals(an.getCountryISOCode()) && (selectedCity.indexOf(an.getCity())>=0)) {
								accessnumber = an.getAccessNumberToCall();
								break;
							}
						}
					}
				}
			}
			
			return accessnumber;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
	
	/**
	 * Stores the access number with its country and state. The later state comparison in
	 * setLocationParameters uses the stored state.
	 */
	void saveAccessNumber(String accessnumber) {
		
	        Editor edit = PreferenceManager.getDefaultSharedPreferences(
	        		Obvelia.this).edit();
	        
	        edit.putString("prefferedaccessnumber", accessnumber);
	        // the default number 02120000000 is Turkish whatever the location
	        edit.putString("prefferedLOCCOUNTRYISO", accessnumber.equals("02120000000") ? "TR" : selectedCountryCode);
	        edit.putString("prefferedLOCSTATE", selectedState);
	        
			edit.commit();
	        
	}
	
	/**
	 * Chooses or rechecks the default access number from a location fix. With no saved number it
	 * saves one directly or asks for confirmation. With a saved number it asks again only when the
	 * location suggests a different number or state. Nothing happens when there is no address and
	 * a number is already saved.
	 */
	public void setLocationParameters(Location loc) {
		try {
			 // These calls only dereference the location, so a null fix throws here; both callers
			 // catch it.
			 loc.getLatitude();
			 loc.getLongitude();
			
			// Refreshes accessnumers before the lookup below, using a blocking network request.
			getAccessNumbers(getApplicationContext());
			
			adr = getAddressForLocation(getApplicationContext(), loc);
			// No address and no saved number: only the number key is written, without country or
			// state.
			if (adr==null && PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext()).getString("prefferedaccessnumber", "").equals("")) {
				
				Editor edit = PreferenceManager.getDefaultSharedPreferences(
		        		getApplicationContext()).edit();
				edit.putString("prefferedaccessnumber", "02120000000");
				edit.commit();
				
			} else if (adr!=null && PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext()).getString("prefferedaccessnumber", "").equals("")) {
	           
	            // First choice with a known address: a found number needs the user's confirmation,
	            // and no match saves the fallback right away.
	            selectedCountry = adr.getCountryName();
	            selectedCountryCode = adr.getCountryCode();
	            selectedState = adr.getAdminArea();
	            selectedCity = adr.getLocality();
	         
	            // Reads the selected* fields that were just set.
	            selectedAccessNumber = findAccessNumberFromLocation();
	         
	            // Confirmation is required only when a number was found.
	            if (selectedAccessNumber != null && !selectedAccessNumber.equals("") ) {
		       
	               accessnumber_confirmation_box(getApplicationContext());
	            } else {
				   saveAccessNumber("02120000000");
	            }
	         
			} else if (adr!=null && !PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext()).getString("prefferedaccessnumber", "").equals("")) {
				
				// A number is already saved, so the location is checked again on each fix.
				selectedCountry = adr.getCountryName();
	            selectedCountryCode = adr.getCountryCode();
	            selectedState = adr.getAdminArea();
	            

	            selectedCity = adr.getLocality();
	         
	            selectedAccessNumber = findAccessNumberFromLocation();
	         
	            if (selectedAccessNumber != null && !selectedAccessNumber.equals("") ) {
		            
	            	// Asks again when the found number differs from the saved one, or, with the
	            	// same number, when the geocoded state differs from prefferedLOCSTATE. For
	            	// example, saved "X" in Ontario and found "X" in Quebec asks again.
	            	if (selectedAccessNumber != null && !selectedAccessNumber.equals("") 
	            			&& !selectedAccessNumber.equals(PreferenceManager
	            					.getDefaultSharedPreferences(getApplicationContext()).getString("prefferedaccessnumber", ""))) {
	            		
	            		accessnumber_confirmation_box(getApplicationContext());	            
	            	} else if (selectedState != null && !selectedState.equals(PreferenceManager
		            					.getDefaultSharedPreferences(getApplicationContext()).getString("prefferedLOCSTATE", ""))) {
		            		
		            	accessnumber_confirmation_box(getApplicationContext());	            
		            }
	            	
	            } else {
				   // No match for the current location replaces the saved number with the
				   // fallback, without asking.
				   saveAccessNumber("02120000000");
	            }
	            
			} 
		} catch (IOException ke) {
			ke.printStackTrace();
		}
	}
	

}

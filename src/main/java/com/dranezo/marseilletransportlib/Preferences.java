/*
 * Settings screen inflated from a preference resource, plus static accessors that read and write
 * the same default SharedPreferences keys the screen uses. onCreate binds each preference by key,
 * routes name, checkbox and sync-frequency edits through onPreferenceChange, and fills the account
 * list from AccountManager. When that list is empty, a click opens the system add-account screen,
 * and a RESULT_OK return rebuilds the list. BACK checks the stored name, warns if it is blank or
 * the placeholder, and closes with RESULT_OK either way. The static getters return false, null or
 * 0 when a key was never written.
 */
package com.dranezo.marseilletransportlib;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

public class Preferences extends PreferenceActivity implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener
{
	public static final String TAG = "Preferences";


	/**
	 * These fields are bound by key in onCreate and are null until then, so every handler below
	 * relies on onCreate having run first.
	 */
	protected EditTextPreference etp_name;
	protected CheckBoxPreference cp_favoris_only;
	protected CheckBoxPreference cp_notify_preference;
	protected CheckBoxPreference cp_notify_message;
	protected CheckBoxPreference cp_notify_infosusers;
	
	protected Preference action_version;
	protected Preference action_check_version;
	protected Preference action_about;
	protected Preference action_note;
	protected CheckBoxPreference cp_hide_message;
	protected ListPreference lp_sync_frequency;

	protected ListPreference lp_account;

	protected PreferenceScreen pref_about_cat;
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only BACK validates the name, and an invalid name only produces a warning. BACK closes
		// the screen with RESULT_OK in every case; other keys keep their usual handling.
		if( keyCode != KeyEvent.KEYCODE_BACK )
			return super.onKeyDown(keyCode, event);
		switch( keyCode ) {
		case KeyEvent.KEYCODE_BACK:

			// A name is rejected when it is missing, blank after trimming, or equal to the
			// upper-cased unknown placeholder that onCreate shows when no name is stored; for
			// example '   ' trims to '' and is rejected.
			if( etp_name.getText() == null || etp_name.getText().toString().trim().equals("") || etp_name.getText().equals( getString(R.string.unknown).toUpperCase() )) {
				etp_name.setSummary("ERROR NAME!");
				Toast.makeText(this, "NOM INCORRECT. Veuillez entrer un nom valide", Toast.LENGTH_SHORT).show();
			}else {
				System.out.println("etp_name.getText() "+etp_name.getText());
			}
			break;
		}

		// back closes the screen
		setResult(RESULT_OK, getIntent() );
		finish();
		return true;
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before any findPreference call, because the lookups below only find preferences
		// already inflated from this resource.
		addPreferencesFromResource(R.layout.preferences);

		// These keys must match the resource and the static accessors below; a key absent from the
		// resource yields null, and the listener calls further down then throw.
		lp_account = (ListPreference)findPreference("lp_account");
		etp_name = (EditTextPreference)findPreference("etp_name");
		lp_sync_frequency = (ListPreference) findPreference("lp_sync_frequency");

		cp_notify_preference = (CheckBoxPreference) findPreference("cp_notify_preference");
		cp_notify_message = (CheckBoxPreference) findPreference("cp_notify_message");
		cp_hide_message = (CheckBoxPreference) findPreference("cp_hide_message");
		cp_favoris_only = (CheckBoxPreference) findPreference("cp_favoris_only");
		cp_notify_infosusers = (CheckBoxPreference) findPreference("cp_notify_infosusers");
		pref_about_cat = (PreferenceScreen) findPreference("pref_about_cat");

		action_version = findPreference("action_version");
		action_check_version = findPreference("action_check_version");
		action_about = findPreference("action_about");
		action_note = findPreference("action_note");

		// Routing name edits here lets onPreferenceChange trim and upper-case them before they are
		// stored.
		etp_name.setOnPreferenceChangeListener(this);

		etp_name.setOnPreferenceChangeListener(this);

		cp_notify_preference.setOnPreferenceChangeListener(this);
		cp_notify_message.setOnPreferenceChangeListener(this);
		cp_hide_message.setOnPreferenceChangeListener(this);
		cp_favoris_only.setOnPreferenceChangeListener(this);
		cp_notify_infosusers.setOnPreferenceChangeListener(this);
		lp_sync_frequency.setOnPreferenceChangeListener(this);
		// The account list gets a click listener rather than a change listener, so an empty list
		// can send the user to add an account.
		lp_account.setOnPreferenceClickListener(this);

		action_about = findPreference("action_about");

		// Shows the stored name in upper case, or the upper-cased unknown placeholder when no name
		// was ever saved; onKeyDown compares against that same placeholder.
		etp_name.setSummary( etp_name.getSharedPreferences().getString("etp_name", getString(R.string.unknown)).toUpperCase() );

		// Must come after lp_account is bound, since loadAccounts writes into it.
		loadAccounts();
	}

	/**
	 * Rebuilds the account list from every account AccountManager reports, showing each name and
	 * storing 'name;type' as its value, then preselects a gmail account only if nothing is stored
	 * yet. It is called from onCreate and again after an account is added.
	 */
	private void loadAccounts() {

		AccountManager manager = AccountManager.get(Preferences.this);
		Account[] accounts = manager.getAccounts();
		// Both arrays are sized to the account count; with no accounts they are empty, which
		// onPreferenceClick takes as the cue to open the add-account screen.
		CharSequence[] entrie = new String[accounts.length];
		CharSequence[] entryValues = new String[accounts.length];
		Integer defautAccount = null;
		int i = 0;
		for (Account account : accounts) {
			System.out.println("accountName = "+account.name);

			// A plain substring test on the name; when several accounts match, each match
			// overwrites the last, so the final one's index is kept.
			if( account.name.contains("gmail")) {
				defautAccount = i;
			}

			entrie[i] = account.name;
			// An account named x of type t is stored as 'x;t', so the saved value carries both
			// parts joined by a semicolon.
			entryValues[i] = account.name+";"+account.type;
			i++;
		}
		lp_account.setEntries( entrie );
		lp_account.setEntryValues( entryValues );
		lp_account.setDefaultValue(true);
		// The gmail account is only the first choice: an account the user already chose stays.
		if( defautAccount != null && lp_account.getValue() == null ) {
			// setValueIndex stores that entry's value under the lp_account key.
			lp_account.setValueIndex(defautAccount);
		}

	}
	/**
	 * Opens the system add-account screen only when the clicked preference is the account list and
	 * that list has no entries.
	 */
	@Override
	public boolean onPreferenceClick(Preference p) 
	{

		Log.v(TAG, "onPreferenceClick");

		if( (lp_account.getEntries() == null || lp_account.getEntries().length==0) && lp_account == p ) {
			Log.v(TAG, "lp_account empty");

			Intent intent = new Intent(android.provider.Settings.ACTION_ADD_ACCOUNT);
			// The result comes back to onActivityResult under NEW_ACCOUNT_ACTIVITY.
			startActivityForResult(intent, Constants.NEW_ACCOUNT_ACTIVITY);

			Log.v(TAG, "NEW_ACCOUNT_ACTIVITY");
		}

		// Returning false leaves the click unhandled, so the framework still runs the list's own
		// click behaviour afterwards.
		return false;
	}

	@Override
	public boolean onPreferenceChange(Preference p, Object newValue) {

		// The name is trimmed and upper-cased before being stored. Returning false keeps the
		// framework from persisting newValue as entered over it.
		if( etp_name == p ) {

			// Example: ' gare ' trims to 'gare' and is then stored and shown as 'GARE'.
			String name = newValue.toString().trim();
			// setText writes the upper-cased name to the etp_name key, which is the key getName
			// reads back.
			etp_name.setText( name.toUpperCase() );
			etp_name.setSummary( name.toUpperCase() );
			return false;

		}else if( lp_account == p ) {

			Log.v(TAG,"(String) newValue "+(String) newValue);
			// The value arrives as one of the 'name;type' entry values set up in loadAccounts.
			lp_account.setValue( (String) newValue );


		}else if( lp_sync_frequency == p ) {

			Log.v(TAG,"(String) newValue "+(String) newValue);

			// List values are strings; getSyncFrequency parses this one back into an int.
			lp_sync_frequency.setValue((String) newValue);

		}else if( cp_notify_infosusers == p ) {

			// Checkbox preferences deliver a Boolean, so the cast holds in each checkbox branch.
			cp_notify_infosusers.setChecked((Boolean) newValue);

		}else if( cp_notify_preference == p ) {

			cp_notify_preference.setChecked((Boolean) newValue);

		}else if( cp_notify_message == p ) {

			cp_notify_message.setChecked((Boolean) newValue);

		}else if( cp_hide_message == p ) {

			cp_hide_message.setChecked((Boolean) newValue);

		}else if( cp_favoris_only == p ) {

			cp_favoris_only.setChecked((Boolean) newValue);

		}

		// Every branch except the name branch returns true, so the framework also saves newValue,
		// which is the same value the branch has just set.
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Log.v(TAG, "requestCode"+requestCode);
		Log.v(TAG, "resultCode"+resultCode);

		// Reacts only to the add-account request: RESULT_OK reloads the accounts so the new one
		// appears, and any other result or request code leaves the list as it was.
		switch (requestCode)
		{
		case Constants.NEW_ACCOUNT_ACTIVITY:
			switch (resultCode)
			{
			case RESULT_OK:
				loadAccounts();
				break;

			default:
				break;
			}
			break;
		}
	}

	/*** enregistre le compte de l'utilisateur */
	public static void setUserAccount( Context context, String userEmail ) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor e = preferences.edit();
		// This is the same lp_account key the screen's list uses, so a value written here and the
		// list's 'name;type' values replace each other.
		e.putString("lp_account", userEmail);
		// commit writes synchronously before returning; its success flag is ignored here and in
		// the setters below.
		e.commit();

	}

	/*** retourne le compte de l'utilisateur */
	public static String getUserAccount( Context context ) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences( context );

		// Returns null until a value has been stored, whether by this class's setter, by the list,
		// or by the default choice in loadAccounts.
		return preference.getString("lp_account",null);

	}

	/*** enregistre le nom de l'utilisateur */
	public static void setName( Context context, String name ) {

		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

		SharedPreferences.Editor e = preferences.edit();
		// Stored exactly as given, without the trimming and upper-casing the screen applies, so
		// names from here and from the screen may differ in case.
		e.putString("etp_name", name);
		e.commit();

	}

	/*** retourne le nom de l'utilisateur */
	public static String getName( Context context ) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences( context );

		// Returns null when no name was stored, whereas the screen's summary falls back to the
		// unknown placeholder.
		return preference.getString("etp_name",null);

	}

	/*** Gets the given preference */
	public static Boolean getNotifyInfosTrafic(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// Every boolean getter in this class returns false for a key never written; the result is
		// boxed but is never null.
		return preference.getBoolean("cp_notify_infostrafic", false);
	}

	/*** Sets the given preference to events */
	public static void setNotifyEvents( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("cp_notify_events", notify);	


		editor.commit(); // Confirm edits!
	}
	/*** Gets the given preference */
	public static Boolean getNotifyNews(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_news", false);
	}

	/*** Sets the given preference to news */
	public static void setNotifyNews( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("cp_notify_news", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getNotifyEvents(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_events", false);
	}

	/*** Sets the given preference to infos trafic */
	public static void setNotifyInfosTrafic( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		// Each setter and its getter share a literal key, so renaming the key on one side alone
		// makes the getter fall back to false.
		editor.putBoolean("cp_notify_infostrafic", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getNotifyInfosUsers(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_infosusers", false);
	}

	/*** Sets the given preference to infos users */
	public static void setNotifyInfosUsers( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("cp_notify_infosusers", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getNotifyPreference(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_preference", false);
	}

	/*** Sets the given preference to notify preference */
	public static void setNotifyPreference( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		// cp_notify_preference is also the key of a checkbox bound on the screen, so this setter
		// and that checkbox write the same stored value.
		editor.putBoolean("cp_notify_preference", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getNotifyMessage(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_message", false);
	}

	/*** Sets the given preference */
	public static void setNotifyMessage( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("cp_notify_message", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getNotifyTypeNotification(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_type_notification", false);
	}

	/*** Sets the given preference to notification type */
	public static void setNotifyTypeNotification( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("cp_notify_type_notification", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getNotifyTypeAlarm(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_notify_type_alarm", false);
	}

	/*** Sets the given preference */
	public static void setNotifyTypeAlarm( Context context, boolean notify ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();

		editor.putBoolean("cp_notify_type_alarm", notify);	


		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getHideMessage(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_hide_message", false);
	}

	/*** Sets the given preference is hide message */
	public static void setHideMessage( Context context, boolean hide ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();	
		// cp_hide_message is also bound as a checkbox on the screen, so a value written here is
		// the one that checkbox reads.
		editor.putBoolean("cp_hide_message", hide);	

		editor.commit(); // Confirm edits!
	}

	/*** Gets the given preference */
	public static Boolean getDisplayFavoris(Context context) 
	{
		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		return preference.getBoolean("cp_favoris_only", false);
	}

	/*** Sets the given preference is display favoris only */
	public static void setDisplayFavoris( Context context, boolean display ) 
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();	
		// Shares the cp_favoris_only key with the screen's checkbox, in the same way as
		// setHideMessage.
		editor.putBoolean("cp_favoris_only", display);	

		editor.commit(); // Confirm edits!



	}
	public static Integer getSyncFrequency( Context context ) {

		SharedPreferences preference = PreferenceManager.getDefaultSharedPreferences(context);
		// The list stores its value as a string, so it is read as one; an absent key gives '0' and
		// so 0, and a non-numeric stored string makes parseInt throw NumberFormatException.
		String valueIndex = preference.getString("lp_sync_frequency","0");
		return Integer.parseInt(valueIndex);

	}


	public static void setSyncFrequency( Context context, int fequency ) {

		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(context);	
		SharedPreferences.Editor editor = settings.edit();	
		// Stored as a decimal string, so 30 becomes '30', matching the string form that the list
		// preference and getSyncFrequency read.
		editor.putString("lp_sync_frequency", fequency+"");	

		editor.commit(); // Confirm edits!

	}
}

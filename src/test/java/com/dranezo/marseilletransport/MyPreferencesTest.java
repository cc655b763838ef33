/*
 * Checks the settings screen reached through the home screen's options menu. openSettings
 * registers a shadow account, builds home, clicks the preferences menu item and builds
 * MyPreferences from the intent that click starts. Tests then find preferences by key and tap them
 * through click, which locates the preference's row in the list adapter. For dialog-backed
 * preferences the main looper must be idled after a tap before the dialog or the stored value can
 * be read. Stored values are checked through the Preferences reader, so they are seen the way the
 * app reads them.
 */
package com.dranezo.marseilletransport;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.preference.CheckBoxPreference;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceScreen;
import android.os.Looper;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dranezo.Wait;
import com.dranezo.marseilletransportlib.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MyPreferencesTest {

	/** From the home screen's options menu; the device has one account. */
	private MyPreferences openSettings() {
		// The account is registered before the settings are built so that the account list
		// preference can offer it.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()))
				.addAccount(new Account("jean.martin@gmail.com", "com.google"));
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		shadowOf(home).clickMenuItem(R.id.MENU_PREFERENCES);
		return Robolectric.buildActivity(MyPreferences.class, shadowOf(home).getNextStartedActivity()).setup().get();
	}

	@Test
	public void settingsShowEveryPreferenceTheAppReads() {
		MyPreferences settings = openSettings();
		ListPreference account = (ListPreference) settings.findPreference("lp_account");
		assertArrayEquals(new CharSequence[] { "jean.martin@gmail.com" }, account.getEntries());
		// The stored value is the account name and type joined by a semicolon.
		assertEquals("jean.martin@gmail.com;com.google", account.getValue());
		ListPreference frequency = (ListPreference) settings.findPreference("lp_sync_frequency");
		assertEquals(5, frequency.getEntries().length);
		// Entry values are strings; the fourth of the five is "60".
		assertEquals("60", frequency.getEntryValues()[3]);
		assertTrue(settings.findPreference("cp_notify_infostrafic").isEnabled());
		for (String key : new String[] { "cp_notify_type_alarm", "cp_notify_type_notification" })
			assertTrue(settings.findPreference(key) instanceof CheckBoxPreference);
		// The five options the app does not offer stay shown, disabled.
		for (String key : new String[] { "cp_notify_infosusers", "cp_notify_message", "cp_notify_preference",
				"cp_favoris_only", "cp_hide_message" })
			assertFalse(key, settings.findPreference(key).isEnabled());
	}

	/** An account the user picked, not the gmail one, stays picked when the settings open again. */
	@Test
	public void pickedAccountStays() {
		// A second account is added before openSettings adds its own, so the account picked by
		// default is not this one.
		shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account("jean@work.example", "com.example"));
		MyPreferences settings = openSettings();
		ListPreference account = (ListPreference) settings.findPreference("lp_account");
		click(settings.getListView(), account);
		// the list shows on the next frame, and the dialog closes after the tap
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// The index is found by label so that the tap does not depend on account order.
		int work = Arrays.asList(account.getEntries()).indexOf("jean@work.example");
		((AlertDialog) account.getDialog()).getListView().performItemClick(null, work, work);
		// Idling lets the dialog close and the preference change listeners run before the value is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("jean@work.example;com.example", Preferences.getUserAccount(settings));
		// The stored choice is read again after a new settings screen has been built, so a screen
		// that reset the account on startup would fail this check.
		openSettings();
		assertEquals("jean@work.example;com.example", Preferences.getUserAccount(settings));
	}

	@Test
	public void nameIsStoredTrimmedInUpperCase() {
		MyPreferences settings = openSettings();
		EditTextPreference name = (EditTextPreference) settings.findPreference("etp_name");
		click(settings.getListView(), name);
		// The input has leading and trailing spaces and mixed case, and is expected back as "JEAN
		// MARTIN".
		name.getEditText().setText("  Jean Martin ");
		AlertDialog dialog = (AlertDialog) name.getDialog();
		// The positive button is what commits the text; the idle that follows lets its listeners
		// store it.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("JEAN MARTIN", Preferences.getName(settings));
		// The summary must show the stored form, not the typed one.
		assertEquals("JEAN MARTIN", name.getSummary());
	}

	@Test
	public void aboutShowsItsDialog() {
		MyPreferences settings = openSettings();
		clickAbout(settings, "action_about");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The about dialog shows its text in the tvHelp view.
		TextView text = (TextView) about.findViewById(R.id.tvHelp);
		assertEquals(settings.getString(R.string.about), text.getText().toString());
	}

	/** The own server publishes a newer version than this one: the settings say so and open the store. */
	@Test
	public void checkVersionFindsTheNewerVersion() {
		MyPreferences settings = openSettings();
		Preference check = settings.findPreference("action_check_version");
		clickAbout(settings, "action_check_version");
		// The version check completes asynchronously, so Wait.until polls until the summary has
		// been set.
		Wait.until(() -> check.getSummary() != null);
		assertEquals(settings.getString(R.string.new_version_available), check.getSummary());
		// The started intent's data must be the store link the test expects for the newer version.
		assertEquals("market://details?id=com.example.busapp", shadowOf(settings).getNextStartedActivity().getDataString());
	}

	/** Opens the about screen and taps one of its entries. */
	static void clickAbout(MyPreferences settings, String key) {
		// The about category is a nested PreferenceScreen, so tapping it opens a dialog that holds
		// its own list.
		PreferenceScreen about = (PreferenceScreen) settings.findPreference("pref_about_cat");
		click(settings.getListView(), about);
		// The entry is looked up in that dialog's list, not in the main settings list.
		click((ListView) about.getDialog().findViewById(android.R.id.list), settings.findPreference(key));
	}

	/** Taps the preference in the list, as a user does. */
	static void click(ListView list, Preference preference) {
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; i < adapter.getCount(); i++) {
			// The comparison is by identity, so the adapter item must be the same Preference
			// object; its position is passed as both the position and the id.
			if (adapter.getItem(i) == preference) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		// Fails with the key when the preference is not a row of this list, for example when it
		// sits in a nested screen.
		throw new AssertionError("not in the list: " + preference.getKey());
	}
}

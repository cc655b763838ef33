package com.dranezo.marseilletransport;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.dranezo.Wait;
import com.dranezo.marseilletransportlib.daoobject.DbRtmLine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AlertActivityTest {

	/** Opens the infos screen as the home button does and waits for its first load. */
	static AlertActivity open(int homeButton) {
		MarseilleTransportActivity home = Robolectric.buildActivity(MarseilleTransportActivity.class).setup().get();
		home.findViewById(homeButton).performClick();
		Intent intent = shadowOf(home).getNextStartedActivity();
		AlertActivity alerts = Robolectric.buildActivity(AlertActivity.class, intent).setup().get();
		Wait.until(() -> alerts.findViewById(R.id.pbLoad).getVisibility() == View.GONE);
		return alerts;
	}

	/** Types a message in the new_message dialog and presses OK. */
	static void postMessage(AlertActivity alerts, String text) {
		shadowOf(alerts).clickMenuItem(1005);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) dialog.findViewById(R.id.etMessage)).setText(text);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A message needs a name in the settings and more than six characters. */
	@Test
	public void messageNeedsNameAndSevenCharacters() {
		AlertActivity alerts = open(R.id.btAccesInfos);

		postMessage(alerts, "Bus en retard");
		ShadowActivity.IntentForResult settings = shadowOf(alerts).getNextStartedActivityForResult();
		assertEquals(MyPreferences.class.getName(), settings.intent.getComponent().getClassName());
		assertEquals(9, settings.requestCode);

		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putString("etp_name", "Paul").commit();
		postMessage(alerts, "  retard  ");
		assertEquals(alerts.getString(R.string.error_charactere), ShadowToast.getTextOfLatestToast());
	}

	/** A line info needs a line, and a delay ("Retard", item 2) also needs a stop. */
	@Test
	public void lineInfoNeedsLineAndStopForDelay() {
		AlertActivity alerts = open(R.id.btAccesInfos);
		PreferenceManager.getDefaultSharedPreferences(alerts).edit().putString("etp_name", "Paul").commit();

		AlertActivity.syncLineInfosHelper(alerts, null, null, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(alerts.getString(R.string.alert_no_line_selected), ShadowToast.getTextOfLatestToast());

		AlertActivity.syncLineInfosHelper(alerts, line(), null, 1);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertEquals("Faire le click long sur un Point D'Arret !!!", ShadowToast.getTextOfLatestToast());
	}

	static DbRtmLine line() {
		DbRtmLine line = new DbRtmLine();
		line.setLine_id(491);
		line.setLine_short_name("M1");
		line.setLine_name("LA ROSE-LA FOURRAGERE");
		return line;
	}
}

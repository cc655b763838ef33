/*
 * Robolectric test of a place's detail screen. It opens the screen from the map through
 * LocationMapActivityTest helpers and checks the label, the icon and the description. It then
 * checks the nearest stop, which loads in the background, the share chooser, and the hand-off to
 * SpotiStationActivity.
 */
package com.dranezo.marseilletransport;

import static com.dranezo.marseilletransport.LocationMapActivityTest.openMap;
import static com.dranezo.marseilletransport.LocationMapActivityTest.openPlace;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dranezo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ViewLocationActivityTest {

	/** A tap on a hotel of the map shows its detail and nearest stop; share sends it; the stop opens its passages. */
	@Test
	public void placeDetail() {
		ViewLocationActivity place = openPlace(openMap(), R.id.MENU_HOTEL, 43.2614, 5.3962);

		assertEquals("Hôtel Le Corbusier", ((TextView) place.findViewById(R.id.tvLabel)).getText().toString());
		ImageView icon = (ImageView) place.findViewById(R.id.ivLocation);
		// Robolectric's drawable shadow records which resource the icon was created from, so the
		// icon is identified by its resource id.
		assertEquals(R.drawable.hotel, shadowOf(icon.getDrawable()).getCreatedFromResId());
		String text = ((EditText) place.findViewById(R.id.etDescription)).getText().toString();
		for (String part : new String[] { "Hôtels", "Hôtel de charme", "Dans la Cité radieuse", "04 91 00 00 04",
				"boulevard Michelet", "13008 Marseille", "http://hotel.example/corbusier" })
			assertTrue(text, text.contains(part));

		TextView nearStation = (TextView) place.findViewById(R.id.tvNearStation);
		// The nearest stop is filled in only after the loading spinner is gone, so its text is
		// read only after that.
		Wait.until(() -> place.findViewById(R.id.pbLoadStation).getVisibility() == View.GONE);
		assertEquals("Obélisque", nearStation.getText().toString());

		place.findViewById(R.id.tvShare).performClick();
		Intent share = shadowOf(place).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		// Sharing goes through a chooser, so the text sits on the intent wrapped in EXTRA_INTENT.
		String shared = ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
		assertTrue(shared, shared.startsWith("Hôtel Le Corbusier") && shared.contains("04 91 00 00 04"));

		nearStation.performClick();
		Intent station = shadowOf(place).getNextStartedActivity();
		assertEquals(SpotiStationActivity.class.getName(), station.getComponent().getClassName());
		assertEquals(3003, station.getExtras().getInt("stop_id"));
		// A tap on the nearest stop starts the station screen for stop 3003 and also finishes the
		// detail screen.
		assertTrue(place.isFinishing());
	}
}

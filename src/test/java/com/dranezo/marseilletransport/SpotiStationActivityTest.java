package com.dranezo.marseilletransport;

import static com.dranezo.marseilletransport.LocationMapActivityTest.openMap;
import static com.dranezo.marseilletransport.LocationMapActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dranezo.Wait;
import com.dranezo.marseilletransport.adapter.SpotiStationAdapter;
import com.dranezo.marseilletransportlib.dao.DaoQuery;
import com.dranezo.marseilletransportlib.simpleobject.SpotiStation;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class SpotiStationActivityTest {

	private static ListView loaded(SpotiStationActivity activity) {
		ListView list = (ListView) activity.findViewById(R.id.lvStation);
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		return list;
	}

	private static View row(ListView list, int position) {
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
	}

	/** The real-time answer for one stop, with a single passage given as a bare object, as the service sends it. */
	private static SpotiStation onePassage(int stopId, String name, String line, String destination) throws Exception {
		return new SpotiStation(stopId, new JSONObject("{\"getStationDetailsResponse\":{\"comLieu\":\"" + name
				+ "\",\"passage\":{\"destination\":\"" + destination + "\",\"heurePassageReel\":\"08:10\",\"nomLigneCial\":\""
				+ line + "\",\"passageReel\":true}}}"));
	}

	/** Two stops of one name, each with one passage: both passages show, the second under the name and its line. */
	@Test
	public void sameNamedStopsWithOnePassageEach() throws Exception {
		SpotiStationAdapter adapter = new SpotiStationAdapter(RuntimeEnvironment.getApplication(), 0,
				Arrays.asList(onePassage(1006, "Vieux-Port", "M1", "La Rose"), onePassage(1106, "Vieux-Port", "83", "Rond-Point du Prado")));
		assertEquals(2, adapter.getCount());
		assertEquals("83", adapter.getItem(1).getLine_name());
		assertEquals("Vieux-Port <SMALL><SUP>83</SUP></SMALL>", adapter.getItem(1).getStation_name());
	}

	/** A stop with a passage then one whose answer could not be read: the list is not empty. */
	@Test
	public void listWithRowsIsNotEmptyAfterAnUnreadStop() throws Exception {
		SpotiStationAdapter adapter = new SpotiStationAdapter(RuntimeEnvironment.getApplication(), 0,
				Arrays.asList(onePassage(1006, "Vieux-Port", "M1", "La Rose"), null));
		assertEquals(1, adapter.getCount());
		assertFalse(adapter.isEmpty());
	}

	/** A tap on a stop of the map shows its next passages; a tap on one shares it; the stop joins the history. */
	@Test
	public void nextPassagesAtAStop() {
		LocationMapActivity map = openMap();
		Intent intent = tap(map, 0, 43.2962, 5.3745);
		SpotiStationActivity station = Robolectric.buildActivity(SpotiStationActivity.class, intent).setup().get();
		ListView list = loaded(station);

		assertTrue(list.getCount() >= 2);
		assertEquals("Vieux-Port", ((TextView) row(list, 0).findViewById(R.id.tvSeparator)).getText().toString());
		for (int i = 0; i < list.getCount(); i++) {
			SpotiStation passage = (SpotiStation) list.getAdapter().getItem(i);
			TextView hour = (TextView) row(list, i).findViewById(R.id.tvHour);
			assertEquals(passage.getLine_name(), ((TextView) row(list, i).findViewById(R.id.tvLineName)).getText().toString());
			assertTrue(passage.getDestination().matches("La Rose|La Fourragère|Rond-Point du Prado"));
			int colour = hour.getText().toString().equals("En approche") ? Color.BLUE
					: passage.getActual_time() ? Color.parseColor("#008000") : Color.parseColor("#a80000");
			assertEquals(colour, hour.getCurrentTextColor());
		}

		click(list, 0);
		Intent sms = shadowOf(station).getNextStartedActivity();
		assertEquals("vnd.android-dir/mms-sms", sms.getType());
		SpotiStation first = (SpotiStation) list.getAdapter().getItem(0);
		assertTrue(sms.getStringExtra("sms_body").contains("[" + first.getLine_name() + "]"));
		assertTrue(sms.getStringExtra("sms_body").contains(first.getReal_time()));
		assertEquals(1006, new DaoQuery(station, 32).getRecentStations(1).get(0).getStation_id().intValue());
	}

	/** A stop the real-time service knows no passage for shows a placeholder row, and a tap on it says so. */
	@Test
	public void stopWithoutPassages() {
		Intent intent = new Intent().putExtra("oneStation", true).putExtra("stop_id", 99999).putExtra("line_id", "0");
		SpotiStationActivity station = Robolectric.buildActivity(SpotiStationActivity.class, intent).setup().get();
		ListView list = loaded(station);
		assertEquals(1, list.getCount());
		assertEquals("**:**", ((TextView) row(list, 0).findViewById(R.id.tvHour)).getText().toString());
		click(list, 0);
		assertEquals(station.getString(R.string.NO_SHEDULE_FOUND), ShadowToast.getTextOfLatestToast());
	}
}

package com.dranezo.marseilletransport;

import static com.dranezo.marseilletransport.LineSelectorTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;

import com.dranezo.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LineActivityTest {

	/**
	 * Job 3: on the lines a search finds, a long-press on a line offers its four items, although
	 * those lines were never stored.
	 */
	@Test
	public void longPressOnSearchedLineOffersItsItems() {
		SearchActivity search = open(R.id.ibAccessSearch, SearchActivity.class);
		LineActivity lines = Robolectric.buildActivity(LineActivity.class, SearchActivityTest.searchFor(search, "1")).setup().get();
		ExpandableListView list = (ExpandableListView) lines.findViewById(R.id.explvRtmSChedule);
		Wait.until(() -> list.isGroupExpanded(0));

		longPress(list, 0);
		AlertDialog menu = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(menu.isShowing());
		assertEquals(lines.getString(R.string.sync_infos_users) + "," + lines.getString(R.string.synchronization) + ","
				+ lines.getString(R.string.add_favorite) + "," + lines.getString(R.string.map_line), items(menu));
	}

	/** Long-presses the row at this flat list position, as a finger does. */
	static void longPress(ExpandableListView list, int flatPosition) {
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(flatPosition - list.getFirstVisiblePosition());
		list.showContextMenuForChild(row);
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String items(AlertDialog dialog) {
		ListAdapter adapter = dialog.getListView().getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < adapter.getCount(); i++)
			texts.add(adapter.getItem(i).toString());
		return String.join(",", texts);
	}
}

package com.dranezo.marseilletransportlib.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoQueryTest {

	/**
	 * The favourite stop rules the line screen rests on: capping keeps the stop being changed, and a
	 * metro stop cannot become a favourite.
	 */
	@Test
	public void favouriteStopRules() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new DaoQuery(context, 32).save(stop(11, "12", true));
		new DaoQuery(context, 32).save(stop(22, "12", true));
		assertEquals(1, new DaoQuery(context, 32).cleanFavoriteStop(22, 1));
		assertTrue(new DaoQuery(context, 32).getStop(22).getActive());

		new DaoQuery(context, 32).save(stop(33, "491", false));
		assertEquals(2, new DaoQuery(context, 32).addFavoriteStop(33));
		assertFalse(new DaoQuery(context, 32).getStop(33).getActive());
	}

	private static DbStopPoint stop(int stationId, String lineId, boolean active) {
		DbStopPoint stop = new DbStopPoint();
		stop.setStation_id(stationId);
		stop.setLine_id(lineId);
		stop.setDirection_id(1);
		stop.setStation_order(stationId);
		stop.setStation_name("STOP " + stationId);
		stop.setActive(active);
		return stop;
	}
}

package com.dranezo.marseilletransportlib.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import com.dranezo.marseilletransportlib.daoobject.DbStopPoint;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DaoQueryTest {

	/**
	 * The favourite stop rules the line screen rests on: one favourite stop at most, the new one
	 * replacing the old one on every line, and a metro stop cannot become a favourite.
	 */
	@Test
	public void favouriteStopRules() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		new DaoQuery(context, 32).save(stop(11, "440", true));
		new DaoQuery(context, 32).save(stop(11, "504", true));
		new DaoQuery(context, 32).save(stop(22, "440", false));
		// As the line screen adds a favourite stop
		assertEquals(1, new DaoQuery(context, 32).cleanFavoriteStop(22, 1));
		assertEquals(1, new DaoQuery(context, 32).addFavoriteStop(22));
		List<DbStopPoint> favourites = new DaoQuery(context, 32).getFavoritesStops();
		assertEquals(1, favourites.size());
		assertEquals(22, favourites.get(0).getStation_id().intValue());

		new DaoQuery(context, 32).save(stop(33, "491", false));
		assertEquals(2, new DaoQuery(context, 32).addFavoriteStop(33));
		assertFalse(new DaoQuery(context, 32).getStop(33).getActive());
	}

	/** The stops that have a name and a position are counted. */
	@Test
	public void countsLocatedStops() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		DbStopPoint located = stop(44, "440", false);
		located.setLongitude(5.3745);
		located.setLatitude(43.2962);
		new DaoQuery(context, 32).save(located);
		new DaoQuery(context, 32).save(stop(55, "440", false));
		assertEquals(1, new DaoQuery(context, 32).getCountLocationStop());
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

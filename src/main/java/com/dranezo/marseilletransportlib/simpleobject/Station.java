/*
 * Abstract base that keeps the station fields its subclasses share as nullable Integer and String
 * values, with no methods of its own.
 */
package com.dranezo.marseilletransportlib.simpleobject;

import com.dranezo.marseilletransportlib.dao.DaoObject;

public abstract class Station extends DaoObject{ 

	protected Integer id;
	protected Integer station_id;
	protected Integer direction_id;
	protected String line_id; 
	protected String correspondence;
	protected Integer station_order;
	protected String station_name;

	
}

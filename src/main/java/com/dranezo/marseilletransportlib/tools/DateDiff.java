package com.dranezo.marseilletransportlib.tools;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * Each count method also stores its result in a shared static field, so concurrent callers
 * overwrite one another's stored values.
 */
public class DateDiff {

	protected static long countYears;
	protected static long countMonths;
	protected static long countWeeks;
	protected static long countDays;
	protected static long countHours;
	protected static long countMinutes;
	protected static long countSecondes;

	public static String getDurationRFC2445(Date dStart, Date dEnd) {

		String durationRFC2445 = "";
		String strDays = "", strHours = "", strMinutes = "", strSecondes = "";

		// Days are counted over the whole span, and seconds over what is left after those days.
		long days = DateDiff.getCountDays(dStart, dEnd);
		System.out.println("day " + days);
		GregorianCalendar afterDays = new GregorianCalendar();
		afterDays.setTime(dStart.after(dEnd) ? dEnd : dStart);
		afterDays.add(Calendar.DAY_OF_MONTH, (int) days);
		long secondes = DateDiff.getCountSecondes(afterDays.getTime(), dStart.after(dEnd) ? dStart : dEnd);

		if (days != 0) {
			strDays = days + "D";
		}

		// strHours and strMinutes start empty and are never assigned, so no H or M part is ever
		// written.
		if (!strHours.equals("")) {
			strHours = strHours + "H";
		}

		if (!strMinutes.equals("")) {
			strMinutes = strMinutes + "M";
		}

		if (secondes != 0) {
			strSecondes = "T" + secondes + "S";
		}

		// Equal dates give just "P"; a 1-day span gives "P1D", and one more minute "P1DT60S".
		durationRFC2445 = "P" + strDays + strHours + strMinutes + strSecondes;
		System.out.println("durationRFC2445 = " + durationRFC2445);
		return durationRFC2445;

	}

	/**
	 * 
	 * Counts the whole calendar units between two dates, in either order.
	 * 
	 * @param d1
	 * @param d2
	 * @param calUnit
	 *            a Calendar field, e.g. Calendar.DAY_OF_MONTH to count days
	 * @return Date diff for the given unit
	 */
	static long getDateDiff(Date d1, Date d2, int calUnit) {

		// Swapping makes the order of the arguments irrelevant; the result is never negative.
		if (d1.after(d2)) {
			Date temp = d1;
			d1 = d2;
			d2 = temp;
		}

		// After swapping, date 1 is never after date 2.
		GregorianCalendar c1 = new GregorianCalendar();
		c1.setTime(d1);
		GregorianCalendar c2 = new GregorianCalendar();
		c2.setTime(d2);

		// Counting starts at 1 and ends at i − 1, so this returns the number of unit steps that
		// fit up to d2 inclusive. Equal dates give 0. The loop runs once per unit, so long spans
		// in small units such as seconds take many iterations.
		long i = 1;
		while (true) {

			c1.add(calUnit, 1);

			if (c1.after(c2)) {
				break;
			}

			i++;
		}

		return i - 1;
	}

	public static long getCountYears(Date dStart, Date dEnd) {
		// The arguments are passed reversed, which getDateDiff undoes by swapping.
		countYears = getDateDiff(dEnd, dStart, Calendar.YEAR);

		return countYears;
	}

	public static long getCountMonths(Date dStart, Date dEnd) {
		countMonths = getDateDiff(dEnd, dStart, Calendar.MONTH);

		return countMonths;
	}

	public static long getCountWeeks(Date dStart, Date dEnd) {
		countWeeks = getDateDiff(dEnd, dStart, Calendar.WEEK_OF_YEAR);

		return countWeeks;
	}

	public static long getCountDays(Date dStart, Date dEnd) {
		countDays = getDateDiff(dEnd, dStart, Calendar.DAY_OF_MONTH);
		
		return countDays;
	}

	public static long getCountHours(Date dStart, Date dEnd) {
		countHours = getDateDiff(dEnd, dStart, Calendar.HOUR);
		return countHours;
	}

	public static long getCountMinutes(Date dStart, Date dEnd) {
		countMinutes = getDateDiff(dEnd, dStart, Calendar.MINUTE);

		return countMinutes;
	}

	public static long getCountSecondes(Date dStart, Date dEnd) {
		countSecondes = getDateDiff(dEnd, dStart, Calendar.SECOND);

		return countSecondes;
	}
}

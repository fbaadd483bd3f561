/*
 * Represents one calendar day as a day-of-year number and tests whether a given day-of-year equals
 * it; the year of the parsed date is replaced by the current year.
 */
package com.xc.opal.security.authentication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BlockDate {
	private static SimpleDateFormat SDF = new SimpleDateFormat("yyyy-MM-dd");
	private int day;

	public static BlockDate parseBlockDate(String str) {
		try {
			Date date = SDF.parse(str);

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Moving the date into the current year makes the check recur every year. For example,
			// 2015-3-4 parsed in a non-leap year gives day 31+28+4 = 63.
			cal.set(Calendar.YEAR, Calendar.getInstance().get(Calendar.YEAR));
			return new BlockDate(cal.get(Calendar.DAY_OF_YEAR));

		} catch (Exception e) {
			e.printStackTrace();

		}
		// A parse failure is printed and yields day 0, which no DAY_OF_YEAR value (1 to 366)
		// matches.
		return new BlockDate(0);
	}

	public BlockDate(int day) {
		this.day = day;

	}

	public boolean isValid(int dateTime) {
		if (this.day == dateTime) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) {

		Date time = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		int yearDay = cal.get(Calendar.DAY_OF_YEAR);

		BlockDate bt = BlockDate.parseBlockDate("2015-3-4");

		System.out.println(bt.isValid(yearDay));

	}

}

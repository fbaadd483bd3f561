/*
 * Holds a daily time window as seconds since midnight and tests whether a given second of the day
 * falls inside it, with both ends included. The window is parsed from text such as 10:00-19:00.
 */
package com.xc.opal.security.authentication;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BlockTime {
	private static SimpleDateFormat SDF = new SimpleDateFormat("HH:mm");
	private int dayStartSecond;
	private int dayEndSecond;

	public static BlockTime parseBlockTime(String str) {
		try {
			String[] ss = str.split("-");

			Date date = SDF.parse(ss[0]);

			Calendar cal = Calendar.getInstance();
			cal.setTime(date);
			// Hours and minutes are folded into seconds. The HH:mm pattern leaves the seconds at
			// zero, so 10:00 gives 36000 and 19:00 gives 68400.
			int start = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE))
					* 60 + cal.get(Calendar.SECOND);

			date = SDF.parse(ss[1]);
			cal.setTime(date);
			int end = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE))
					* 60 + cal.get(Calendar.SECOND);

			return new BlockTime(start, end);

		} catch (Exception e) {
			e.printStackTrace();

		}
		// Any parse failure, including a missing hyphen, prints the stack trace and returns the
		// window 0 to 0, which matches only second 0, midnight.
		return new BlockTime(0, 0);
	}

	public BlockTime(int dayStartSecond, int dayEndSecond) {
		this.dayStartSecond = dayStartSecond;
		this.dayEndSecond = dayEndSecond;
	}

	public boolean isValid(int secondTime) {
		// A window whose start is after its end, such as 22:00-06:00, matches no second at all.
		if (secondTime >= this.dayStartSecond && secondTime <= this.dayEndSecond) {
			return true;
		} else {
			return false;
		}
	}

	public static void main(String[] args) {

		Date time = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(time);
		int second = (cal.get(Calendar.HOUR_OF_DAY) * 60 + cal.get(Calendar.MINUTE))
				* 60 + cal.get(Calendar.SECOND);

		cal.get(Calendar.DAY_OF_YEAR);

		BlockTime bt = BlockTime.parseBlockTime("10:00-19:00");

		System.out.println(bt.isValid(second));

	}

}

/*
 * Parses "yyyy-MM-dd" (DATE_FORM_1) or "dd.MM.yyyy" (DATE_FORM_2) into a java.util.Date. A null
 * string, or a string without exactly three parts, gives null; non-numeric parts make
 * Integer.parseInt throw NumberFormatException.
 */
package de.daltalia.abstracttools;

import java.util.Date;

public class DateUtils {
	public static final int DATE_FORM_1 = 0;
	public static final int DATE_FORM_2 = 1;

	public static Date getDate(String dateString, int dateForm) {
		if (dateString != null) {

			int year = 0;
			int month = 0;
			int day = 0;
			if (dateForm == DATE_FORM_1) {
				String[] parts = dateString.split("-");
				if (parts.length != 3) {
					// invalid
					return null;
				}
				// The Date(int, int, int) constructor takes year minus 1900 and a month from 0 to
				// 11.
				year = Integer.parseInt(parts[0]) - 1900;
				month = Integer.parseInt(parts[1]) - 1;
				day = Integer.parseInt(parts[2]);

			}
			if (DATE_FORM_2 == dateForm) {
				// split takes a regular expression, so the dot is escaped.
				String[] parts = dateString.split("\\.");
				if (parts.length != 3) {
					// invalid
					return null;
				}
				year = Integer.parseInt(parts[2]) - 1900;
				month = Integer.parseInt(parts[1]) - 1;
				day = Integer.parseInt(parts[0]);

			}

			return new Date(year, month, day);
		} else {
			return null;
		}
	}

	public static void main(String[] args) {
		System.out.println(getDate("1985-08-15", DATE_FORM_1));
	}

}

package com.welbenex.ecs.libcall;

import com.welbenex.ecs.api.ICallTarget;
import com.welbenex.ecs.api.IDatatype;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

/**
 * HPDATECONVERT intrinsic call. Converts dates in various formats.
 */
public class HPDATECONVERT implements ICallTarget
{
	public static final int MPE_TUNE_STAMP         =  1;	// Bit-signed long (time_t)
	public static final int YEAR_MONTH_DAY         =  2;	// Packed yyyy-mm-dd
	public static final int YEAR_DOY               =  3;	// Packed yyyy + day-of-year
	public static final int EXTENDED_CALENDAR      =  4;	// Extended yyyy + day-of-year
	public static final int POSIX_TIME             = 10;	// Unsigned long time_t (Seconds since 1970 GMT)
	public static final int CALENDAR               = 14;	// Packed year + day-of-year
	public static final int INTEGER_YYMMDD         = 15;	// Integer yymmdd
	public static final int INTEGER_MMDDYY         = 16;	// Integer mmddyy
	public static final int INTEGER_DDMMYY         = 17;	// Integer ddmmyy
	public static final int INTEGER_YYYYMMDD	   = 18;	// Integer yyyymmdd
	public static final int ASCII_YYMMDD           = 25;	// Text yymmdd
	public static final int ASCII_MMDDYY           = 26;	// Text mmddyy
	public static final int ASCII_DDMMYY           = 27;	// Text ddmmyy
	public static final int ASCII_YYMMDD_3000      = 35;	// Text yymmdd
	public static final int ASCII_MMDDYY_3000      = 36;	// Text mmddyy
	public static final int ASCII_DDMMYY_3000      = 37;	// Text ddmmyy
	public static final int ASCII_YYYYMMDD		   = 38;	// Text yyyymmdd
	
	public static final int YEAR_WINDOW_HPSPLITYEAR = -1;
	public static final int YEAR_WINDOW_UNSPECIFIED = 0;
	
	private static int defaultYearWindow = YEAR_WINDOW_HPSPLITYEAR;
	private static int defaultYearWindowLow = 1900;
	private static int defaultYearWindowHigh = 2000;
	
	static {
		// This runs after the field initializers above it, so a hpsplityear property overrides the
		// -1 default. If it were placed before them, the initializer would reset the value.
		setDefaultYearWindow();
	}
	
	/**
	 * There is no range check here. An out-of-range value is rejected only when a negative
	 * per-call window falls back to it.
	 */
	public static void setDefaultYearWindow (int yearWindow)
	{
		HPDATECONVERT.defaultYearWindow = yearWindow;
	}
	
	/**
	 * The low century is the base and the high century is base + 100. A two-digit year yy becomes
	 * low + yy, or high + yy when it is below the window.
	 */
	public static void setDefaultYearWindowBase (int yearWindowBase)
	{
		HPDATECONVERT.defaultYearWindowLow = yearWindowBase;
		HPDATECONVERT.defaultYearWindowHigh = yearWindowBase + 100;
	}

	private static final String YY_MM3000 = "0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZ";
	
	/**
	 * Construct a time value representing 1970-01-01 in the default time zone.
	 * This value can be added to millisecond-based calendars to get the unix time value.
	 */
	private static long ERA_1970_01_01 = (new GregorianCalendar(1970, 0, 1)).getTime().getTime();
	
	/**
	 * Reads the default year window from the hpsplityear (or HPSPLITYEAR) system property.
	 */
	private static void setDefaultYearWindow ()
	{
		// The lower-case property name wins. A value Integer.parseInt cannot read leaves the
		// default unchanged.
		String w = System.getProperty("hpsplityear");
		if (w == null) {
			w = System.getProperty("HPSPLITYEAR");
		}
		if (w != null) {
			try {
				setDefaultYearWindow(Integer.parseInt(w.trim()));
			} catch (Exception e) {
				// Ignore
			}
		}
	}
	
	public HPDATECONVERT() {
		super();
	}

	/**
	 * The target function.
	 * 
	 * Parameters: input type, input value, output type, output value, status, year window.
	 */
	@Override
    public Object call(boolean[] isRef, Object[] parms) throws Throwable
	{
		if (parms == null) {
			return null;
		}
		
		int numParms = parms.length;
		// Parameters are input type, input value, output type, output value, status and year
		// window. The values at 1 and 3 are always read, so callers must pass at least four
		// parameters.
		int inType = (numParms > 0)? ((IDatatype)parms[0]).toInt(): 0;
		int outType = (numParms > 2)? ((IDatatype)parms[2]).toInt(): 0;
		// With no window argument the window is 0. No year is then below it, so every two-digit
		// year goes to the low century, which is 1900 by default.
		int yearWindow = (numParms > 5)? ((IDatatype)parms[5]).toInt(): YEAR_WINDOW_UNSPECIFIED;
		IDatatype status = (numParms > 4)? (IDatatype)parms[4]: null;
		try {
			Calendar calendar = getCalendar(inType, (IDatatype)parms[1], yearWindow);
			Object result = setCalendar(calendar, outType, (IDatatype)parms[3]);
			// Status is 0 on success and 1 on any conversion failure. It is skipped when fewer
			// than five parameters are given.
			if (status != null) {
				status.fromInt(0);
			}
			return result;
		} catch (CalendarException e) {
			if (status != null) {
				status.fromInt(e.getStatus());
			}
			// On failure the output is reset to zero, or to spaces of the format's width (six, or
			// eight for yyyymmdd), so no earlier value remains. An unknown output type leaves the
			// output untouched. Exceptions other than CalendarException, such as text too short
			// for charAt, leave call without setting status or output.
			switch (outType) {
				case MPE_TUNE_STAMP:	// Bit-signed long (time_t)
				case YEAR_MONTH_DAY:	// Packed yyyy-mm-dd
				case YEAR_DOY:	// Integer Packed yyyy + day-of-year
				case EXTENDED_CALENDAR:	// Integer Extended yyyy + day-of-year
				case POSIX_TIME:	// Unsigned long time_t (Seconds since 1970 GMT)
				case CALENDAR:	// Integer Packed year + day-of-year
				case INTEGER_YYMMDD:	// Integer yymmdd
				case INTEGER_MMDDYY:	// Integer mmddyy
				case INTEGER_DDMMYY:	// Integer ddmmyy
				case INTEGER_YYYYMMDD:	// Integer yyyymmdd
					((IDatatype)parms[3]).fromInt(0);
					break;
				case ASCII_YYMMDD:	// Text yymmdd
				case ASCII_MMDDYY:	// Text mmddyy
				case ASCII_DDMMYY:	// Text ddmmyy
				case ASCII_YYMMDD_3000:	// Text yymmdd
				case ASCII_MMDDYY_3000:	// Text mmddyy
				case ASCII_DDMMYY_3000:	// Text ddmmyy
					((IDatatype)parms[3]).fromText("      ");
					break;
				case ASCII_YYYYMMDD:	// Text yyyymmdd
					((IDatatype)parms[3]).fromText("        ");
					break;
			}
			return null;
		}
    }

	/**
	 * Exception carrying a conversion status code.
	 */
	static class CalendarException extends Exception
	{
		private int status = 0;
		
		CalendarException(int s) {
			super();
			this.status = s;
		}
		
		int getStatus()
		{
			// Any nonzero code collapses to 1, the only failure status callers see.
			return (status != 0)? 1: 0;
		}
	}
	
	static Calendar getCalendar (int inType, IDatatype value, int yearWindow)
		throws CalendarException
	{
		// Only these six two-digit-year types fall back to the process default, and only when the
		// caller passes a negative window. If that default is still -1, or is above 100, the
		// conversion fails with status 1. CALENDAR and the _3000 types use the passed window as it
		// is.
		if (	(inType == INTEGER_YYMMDD)
			||	(inType == INTEGER_MMDDYY)
			||	(inType == INTEGER_DDMMYY)
			||	(inType == ASCII_YYMMDD)
			||	(inType == ASCII_MMDDYY)
			||	(inType == ASCII_DDMMYY)) {
			if (yearWindow < 0) {
				yearWindow = HPDATECONVERT.defaultYearWindow;
				if (	(yearWindow < 0)
					||	(yearWindow > 100)) {
					throw new CalendarException(1);
				}
			}
		}
		int yy, mm, dd;
		String ins;
		switch (inType) {
			case MPE_TUNE_STAMP:	// Bit-signed long (time_t)
			{
				// TODO: Do I need to convert to the local epoch offset rather than 1970?
				long ms = ERA_1970_01_01 + value.toLong() / 1000;
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(new Date(ms));
				return c;
			}
			case YEAR_MONTH_DAY:	// Packed yyyy-mm-dd
			{
				// The year is in bits 16-31, the month in bits 8-15 and the day in bits 0-7.
				// 2024-03-05 is 0x07E80305.
				int intval = value.toInt();
				dd = intval & 0x000000FF;
				mm = (intval >> 8) & 0x000000FF;
				yy = (intval >> 16) & 0x0000FFFF;
				return newCalendar(yy, mm - 1, dd);
			}
			case YEAR_DOY:	// Packed yyyy + day-of-year
			{
				// The year is in the high 16 bits and the day-of-year in the low 16 bits. 2024 day
				// 65 is 0x07E80041.
				int intval = value.toInt();
				int doy = intval & 0x0000FFFF;
				yy = (intval >> 16) & 0x0000FFFF;
				return newCalendar(yy, doy);
			}
			case EXTENDED_CALENDAR:	// Extended yyyy + day-of-year
			{
				// The day-of-year is in the low 9 bits, with the year above it. 2024 day 65 is
				// 2024*512+65 = 1036353.
				int intval = value.toInt();
				int doy = intval & 0x000001FF;
				yy = (intval >> 9) & 0x007FFFFF;
				return newCalendar(yy, doy);
			}
			// The seconds are multiplied by 1000 and added to local midnight of 1970-01-01. So
			// 86400 gives 1970-01-02 00:00 in the default time zone, not UTC.
			case POSIX_TIME:	// Unsigned long time_t (Seconds since 1970 GMT)
			{
				// TODO: Do I need to convert to the local epoch offset rather than 1970?
				long ms = ERA_1970_01_01 + value.toLong() * 1000;
				GregorianCalendar c = new GregorianCalendar();
				c.setTime(new Date(ms));
				return c;
			}
			case CALENDAR:	// Packed year + day-of-year
			{
				int year;
				int intval = value.toInt();
				int doy = intval & 0x000001FF;
				yy = (intval >> 9) & 0x0000007F;
				// 7 bits of year sit above 9 bits of day-of-year. With the default base and window
				// 50, yy 20 gives 2020 and yy 70 gives 1970.
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, doy);
			}
			case INTEGER_YYMMDD:	// Integer yymmdd
			{
				int year;
				int intval = value.toInt();
				dd = intval % 100;
				intval /= 100;
				mm = intval % 100;
				intval /= 100;
				yy = intval % 100;
				intval /= 100;
				// This is the window rule shared by the two-digit types. With base 1900 and window
				// 50, 490305 becomes 2049-03-05 and 500305 becomes 1950-03-05.
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case INTEGER_MMDDYY:	// Integer mmddyy
			{
				int year;
				int intval = value.toInt();
				yy = intval % 100;
				intval /= 100;
				dd = intval % 100;
				intval /= 100;
				mm = intval % 100;
				intval /= 100;
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case INTEGER_DDMMYY:	// Integer ddmmyy
			{
				int year;
				int intval = value.toInt();
				yy = intval % 100;
				intval /= 100;
				mm = intval % 100;
				intval /= 100;
				dd = intval % 100;
				intval /= 100;
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case INTEGER_YYYYMMDD:	// Integer yyyymmdd
			{
				int intval = value.toInt();
				dd = intval % 100;
				intval /= 100;
				mm = intval % 100;
				intval /= 100;
				yy = intval % 10000;
				intval /= 10000;
				return newCalendar(yy, mm - 1, dd);
			}
			case ASCII_YYMMDD:	// Text yymmdd
			{
				int year;
				ins = value.toText();
				// The first year character is looked up in YY_MM3000, so 'A' to 'Z' stand for 10
				// to 35 tens. "A50305" has yy 105, which the window then adds to a century base.
				yy = 10 * YY_MM3000.indexOf(ins.charAt(0)) + ins.charAt(1) - '0';
				mm = (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				dd = (ins.charAt(4) - '0') * 10 + ins.charAt(5) - '0';
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case ASCII_MMDDYY:	// Text mmddyy
			{
				int year;
				ins = value.toText();
				mm = (ins.charAt(0) - '0') * 10 + ins.charAt(1) - '0';
				dd = (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				yy = 10 * YY_MM3000.indexOf(ins.charAt(4)) + ins.charAt(5) - '0';
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case ASCII_DDMMYY:	// Text ddmmyy
			{
				int year;
				ins = value.toText();
				dd = (ins.charAt(0) - '0') * 10 + ins.charAt(1) - '0';
				mm = (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				yy = 10 * YY_MM3000.indexOf(ins.charAt(4)) + ins.charAt(5) - '0';
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case ASCII_YYMMDD_3000:	// Text yymmdd
			{
				int year;
				ins = value.toText();
				yy = 10 * YY_MM3000.indexOf(ins.charAt(0)) + ins.charAt(1) - '0';
				mm = (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				dd = (ins.charAt(4) - '0') * 10 + ins.charAt(5) - '0';
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case ASCII_MMDDYY_3000:	// Text mmddyy
			{
				int year;
				ins = value.toText();
				mm = (ins.charAt(0) - '0') * 10 + ins.charAt(1) - '0';
				dd = (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				yy = 10 * YY_MM3000.indexOf(ins.charAt(4)) + ins.charAt(5) - '0';
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case ASCII_DDMMYY_3000:	// Text ddmmyy
			{
				int year;
				ins = value.toText();
				dd = (ins.charAt(0) - '0') * 10 + ins.charAt(1) - '0';
				mm = (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				yy = 10 * YY_MM3000.indexOf(ins.charAt(4)) + ins.charAt(5) - '0';
				if (yy < yearWindow) {
					year = defaultYearWindowHigh + yy;
				} else {
					year = defaultYearWindowLow + yy;
				}
				return newCalendar(year, mm - 1, dd);
			}
			case ASCII_YYYYMMDD:	// Text yyyymmdd
			{
				int year;
				ins = value.toText();
				year = (ins.charAt(0) - '0') * 1000 + (ins.charAt(1) - '0') * 100
						+ (ins.charAt(2) - '0') * 10 + ins.charAt(3) - '0';
				mm = (ins.charAt(4) - '0') * 10 + ins.charAt(5) - '0';
				dd = (ins.charAt(6) - '0') * 10 + ins.charAt(7) - '0';
				return newCalendar(year, mm - 1, dd);
			}
			default:
				break;
		}
		
		throw new CalendarException(1);
	}
	
	/**
	 * A calendar set to the date, not lenient: an impossible month or day
	 * gives a CalendarException rather than rolling into another date.
	 */
	static GregorianCalendar newCalendar (int year, int month, int dayOfMonth)
		throws CalendarException
	{
		GregorianCalendar c = new GregorianCalendar(year, month, dayOfMonth);
		// Leniency must be off before the first getTime, because that is where the fields are
		// checked. A lenient calendar would turn 1999-02-30 into March 2.
		c.setLenient(false);
		try {
			c.getTime();
		} catch (IllegalArgumentException e) {
			throw new CalendarException(1);
		}
		return c;
	}
	
	/**
	 * A calendar set to the day of the year: an impossible day gives a
	 * CalendarException rather than rolling into another year.
	 */
	static GregorianCalendar newCalendar (int year, int dayOfYear)
		throws CalendarException
	{
		GregorianCalendar c = new GregorianCalendar(year, Calendar.JANUARY, 1);
		c.set(Calendar.DAY_OF_YEAR, dayOfYear);
		// DAY_OF_YEAR is applied leniently, so day 0 rolls back into the previous December and day
		// 366 of 2023 rolls into 2024. The year check turns both into status 1.
		if (c.get(Calendar.YEAR) != year) {
			throw new CalendarException(1);
		}
		return c;
	}
	
	/**
	 * Given a calendar, set the parameter as the requested output type.
	 * 
	 * @param calendar
	 * @param outType
	 * @param value
	 * @return the new value
	 * @throws CalendarException for an unknown output type, or a year the type cannot hold
	 */
	static Object setCalendar (Calendar calendar, int outType, IDatatype value)
		throws CalendarException
	{
		StringBuffer outs;
		int yy, mm, dd;
		switch (outType) {
			case MPE_TUNE_STAMP:	// Bit-signed long (time_t)
			{
				// TODO: Do I need to convert to the local epoch offset rather than 1970?
				long ms = (calendar.getTime().getTime() - ERA_1970_01_01) * 1000;
				value.fromLong(ms);
				return Long.valueOf(ms);
			}
			case YEAR_MONTH_DAY:	// Packed yyyy-mm-dd
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR);
				intval = dd | (mm << 8) | (yy << 16);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case YEAR_DOY:	// Packed yyyy + day-of-year
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_YEAR);
				yy = calendar.get(Calendar.YEAR);
				intval = dd | (yy << 16);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case EXTENDED_CALENDAR:	// Extended yyyy + day-of-year
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_YEAR);
				yy = calendar.get(Calendar.YEAR);
				intval = dd | (yy << 9);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			// This is the reverse of the POSIX input: milliseconds since local midnight of
			// 1970-01-01, divided by 1000 and truncated toward zero.
			case POSIX_TIME:	// Unsigned long time_t (Seconds since 1970 GMT)
			{
				// TODO: Do I need to convert to the local epoch offset rather than 1970?
				long ms = (calendar.getTime().getTime() - ERA_1970_01_01) / 1000;
				value.fromLong(ms);
				return Long.valueOf(ms);
			}
			case CALENDAR:	// Packed year + day-of-year
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_YEAR);
				yy = calendar.get(Calendar.YEAR);
				// Only 7 bits of years since 1900 are kept, fixed at 1900 rather than the window
				// base. 2024 day 65 is (124<<9)|65 = 63553, and 2028 wraps to 0.
				intval = dd | (((yy - 1900) & 0x7F) << 9);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case INTEGER_YYMMDD:	// Integer yymmdd
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR);
				// The century is dropped, so 2024-03-05 is 240305.
				intval = dd + (100 * mm) + (10000 * (yy % 100));
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case INTEGER_MMDDYY:	// Integer mmddyy
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR);
				// 2024-03-05 is 30524; as an integer, the month's leading zero is lost.
				intval = (10000 * mm) + (100 * dd) + (yy % 100);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case INTEGER_DDMMYY:	// Integer ddmmyy
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR);
				intval = (10000 * dd) + (100 * mm) + (yy % 100);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case INTEGER_YYYYMMDD:	// Integer yyyymmdd
			{
				int intval;
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR);
				// The full year is kept, so 2024-03-05 is 20240305.
				intval = dd + (100 * mm) + (10000 * yy);
				value.fromInt(intval);
				return Integer.valueOf(intval);
			}
			case ASCII_YYMMDD:	// Text yymmdd
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR) % 100;
				outs = new StringBuffer(6);
				outs.append((char) ('0' + (yy / 10))).append((char) ('0' + yy % 10))
					.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			case ASCII_MMDDYY:	// Text mmddyy
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR) % 100;
				outs = new StringBuffer(6);
				outs.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10))
					.append((char) ('0' + (yy / 10))).append((char) ('0' + yy % 10));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			case ASCII_DDMMYY:	// Text ddmmyy
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR) % 100;
				outs = new StringBuffer(6);
				outs.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10))
					.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append((char) ('0' + (yy / 10))).append((char) ('0' + yy % 10));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			case ASCII_YYMMDD_3000:	// Text yymmdd
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR) - 1900;
				// yy/10 indexes YY_MM3000, so only years 1900 through 2259 fit. 2024 gives "C4"
				// for its year characters.
				if (yy < 0 || yy >= 10 * YY_MM3000.length()) {	// a year the format cannot hold
					throw new CalendarException(1);
				}
				outs = new StringBuffer(6);
				outs.append(YY_MM3000.charAt(yy / 10)).append((char) ('0' + (yy % 10)))
					.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			case ASCII_MMDDYY_3000:	// Text mmddyy
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR) - 1900;
				if (yy < 0 || yy >= 10 * YY_MM3000.length()) {	// a year the format cannot hold
					throw new CalendarException(1);
				}
				outs = new StringBuffer(6);
				outs.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10))
					.append(YY_MM3000.charAt(yy / 10)).append((char) ('0' + (yy % 10)));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			case ASCII_DDMMYY_3000:	// Text ddmmyy
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR) - 1900;
				if (yy < 0 || yy >= 10 * YY_MM3000.length()) {	// a year the format cannot hold
					throw new CalendarException(1);
				}
				outs = new StringBuffer(6);
				outs.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10))
					.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append(YY_MM3000.charAt(yy / 10)).append((char) ('0' + (yy % 10)));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			case ASCII_YYYYMMDD:	// Text yyyymmdd
			{
				dd = calendar.get(Calendar.DAY_OF_MONTH);
				mm = calendar.get(Calendar.MONTH) + 1;
				yy = calendar.get(Calendar.YEAR);
				outs = new StringBuffer(6);
				outs.append((char) ('0' + (yy / 1000))).append((char) ('0' + (yy / 100) % 10))
						.append((char) ('0' + (yy / 10) % 10)).append((char) ('0' + (yy % 10)))
					.append((char) ('0' + (mm / 10))).append((char) ('0' + mm % 10))
					.append((char) ('0' + (dd / 10))).append((char) ('0' + dd % 10));
				String s = outs.toString();
				value.fromText(s);
				return s;
			}
			default:
				break;
		}
		
		throw new CalendarException(1);
	}

}

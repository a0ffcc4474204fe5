/*
 * Tests HPDATECONVERT through its CALL interface, passing every argument as a host DataItem of
 * display digits or text and reading the converted date and status back from the items. Each test
 * goes through convert(), which builds five or six parameters and returns the trimmed output. Two
 * tests change static defaults of the class, the year window and its base, and restore them in
 * finally, since the other tests expect a default window from the hpsplityear property and a base
 * of 1900.
 */
package com.welbenex.ecs.libcall;

import static com.welbenex.ecs.libcall.HPDATECONVERT.*;
import static org.junit.Assert.assertEquals;

import host.DataItem;
import org.junit.Test;

public class HPDATECONVERTTest
{
	/**
	 * Shared by convert() and the assertions; each call overwrites it, so a test reads it right
	 * after the call it checks.
	 */
	DataItem status = new DataItem(4);

	static DataItem item(int length, String text)
	{
		DataItem d = new DataItem(length);
		d.fromText(text);
		return d;
	}

	/**
	 * Calls HPDATECONVERT, optionally with a year window; returns the output
	 * trimmed and leaves the status in <i>status</i>.
	 */
	String convert(int inType, String in, int outType, String... yearWindow) throws Throwable
	{
		// Prefilled with X, and the status with 9, so an assertion sees only what the call wrote:
		// a cleared text output trims to an empty string, a cleared integer output reads as 0.
		DataItem out = item(10, "XXXXXXXXXX");
		status.fromText("9");
		// The year window is optional; with none given the call gets five parameters and falls
		// back on its default.
		Object[] parms = new Object[5 + yearWindow.length];
		parms[0] = item(4, "" + inType);
		parms[1] = item(10, in);
		parms[2] = item(4, "" + outType);
		parms[3] = out;
		parms[4] = status;
		if (yearWindow.length > 0) {
			parms[5] = item(4, yearWindow[0]);
		}
		new HPDATECONVERT().call(null, parms);
		return out.toText().trim();
	}

	@Test
	public void convertsIntegerYymmddToTextYyyymmdd() throws Throwable
	{
		assertEquals("19991231", convert(INTEGER_YYMMDD, "991231", ASCII_YYYYMMDD));
		assertEquals(0, status.toInt());
	}

	@Test
	public void twoDigitYearsBelowTheYearWindowAreInTheNextCentury() throws Throwable
	{
		// With a window of 50, year 30 is below it and goes to 2030, while 50 is not below it and
		// stays 1950.
		assertEquals("20301231", convert(INTEGER_YYMMDD, "301231", ASCII_YYYYMMDD, "50"));
		assertEquals("19501231", convert(INTEGER_YYMMDD, "501231", ASCII_YYYYMMDD, "50"));
		// -1: the default year window, from hpsplityear (50 in the test run)
		assertEquals("20301231", convert(INTEGER_YYMMDD, "301231", ASCII_YYYYMMDD, "-1"));
		assertEquals(0, status.toInt());
	}

	@Test
	public void aBadDefaultYearWindowFailsAndClearsTheOutput() throws Throwable
	{
		// A default of -1 leaves no usable window, so a call passing -1 fails with status 1
		// instead of picking a century.
		HPDATECONVERT.setDefaultYearWindow(-1);
		try {
			assertEquals("", convert(INTEGER_YYMMDD, "301231", ASCII_YYYYMMDD, "-1"));
			assertEquals(1, status.toInt());
			assertEquals("0", convert(ASCII_DDMMYY, "311230", INTEGER_YYYYMMDD, "-1"));
			assertEquals(1, status.toInt());
		} finally {
			// Integer.getInteger returns -1 when hpsplityear is unset, the same value the failing
			// case used.
			HPDATECONVERT.setDefaultYearWindow(Integer.getInteger("hpsplityear", -1));
		}
	}

	@Test
	public void impossibleDatesAndUnknownTypesFailAndClearTheOutput() throws Throwable
	{
		// Integer 0 read as YYMMDD has month and day 0, so the conversion fails.
		assertEquals("", convert(INTEGER_YYMMDD, "0", ASCII_YYYYMMDD, "50"));
		assertEquals(1, status.toInt());
		// 1999 has no day 366
		assertEquals("0", convert(YEAR_DOY, "131006830", INTEGER_YYYYMMDD));
		assertEquals(1, status.toInt());
		// An unknown type code, 99, fails whether it is the input type or the output type; the
		// output of the second case is not checked.
		assertEquals("", convert(99, "991231", ASCII_YYYYMMDD, "50"));
		assertEquals(1, status.toInt());
		convert(INTEGER_YYMMDD, "991231", 99, "50");
		assertEquals(1, status.toInt());
	}

	@Test
	public void packedFormatsConvertBothWays() throws Throwable
	{
		// 1999-12-31, day 365 of the year
		String[] packed = { "131009567", "131006829", "1023853", "51053" };
		int[] types = { YEAR_MONTH_DAY, YEAR_DOY, EXTENDED_CALENDAR, CALENDAR };
		for (int i = 0; i < types.length; i++) {
			// Each packed form must come from the text date and convert back to it, so every
			// format is checked in both directions.
			assertEquals(packed[i], convert(ASCII_YYYYMMDD, "19991231", types[i]));
			assertEquals("19991231", convert(types[i], packed[i], ASCII_YYYYMMDD));
		}
	}

	@Test
	public void hp3000TextYearsUseALetterForTheDecadesFrom2000() throws Throwable
	{
		// A0 reads as 2000 and 2011 writes as B1, so the letter takes the place of the tens digit
		// of years from 2000.
		assertEquals("20001231", convert(ASCII_YYMMDD_3000, "A01231", ASCII_YYYYMMDD));
		assertEquals("B11231", convert(ASCII_YYYYMMDD, "20111231", ASCII_YYMMDD_3000));
		// no year before 1900
		assertEquals("", convert(ASCII_YYYYMMDD, "18991231", ASCII_YYMMDD_3000));
		assertEquals(1, status.toInt());
	}

	@Test
	public void theYearWindowBaseMovesTheCentury() throws Throwable
	{
		HPDATECONVERT.setDefaultYearWindowBase(1800);
		try {
			// With base 1800 and no window given, 99 becomes 1899; with window 50, 30 is below it
			// and moves one century up, to 1930.
			assertEquals("18991231", convert(INTEGER_YYMMDD, "991231", ASCII_YYYYMMDD));
			assertEquals("19301231", convert(INTEGER_YYMMDD, "301231", ASCII_YYYYMMDD, "50"));
		} finally {
			// Restores the base the other tests assume.
			HPDATECONVERT.setDefaultYearWindowBase(1900);
		}
	}
}

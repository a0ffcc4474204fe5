package com.welbenex.ecs.libcall;

import static org.junit.Assert.assertEquals;

import host.DataItem;
import org.junit.Test;

public class HPDATECONVERTTest
{
	static DataItem item(int length, String text)
	{
		DataItem d = new DataItem(length);
		d.fromText(text);
		return d;
	}

	@Test
	public void convertsIntegerYymmddToTextYyyymmdd() throws Throwable
	{
		DataItem out = new DataItem(8);
		DataItem status = item(4, "9");
		new HPDATECONVERT().call(null, new Object[] {
			item(4, "15"), item(6, "991231"), item(4, "38"), out, status });
		assertEquals("19991231", out.toText());
		assertEquals(0, status.toInt());
	}
}

/*
 * Tests VPUTWINDOW against a forms window opened by VOPENFORMF, reading the result from the
 * CSTATUS word of the comarea and from the labels of the Swing frame. openForms must run first for
 * a put to succeed; labels() finds the frame by its title and walks its components, and
 * putWindow() presets CSTATUS so each check shows the status the call wrote. Frames of earlier
 * tests stay open, so each test uses its own forms file name.
 */
package com.welbenex.ecs.libcall;

import static com.welbenex.ecs.libcall.HPDATECONVERTTest.item;
import static org.junit.Assert.assertEquals;

import com.welbenex.viewj.api.MPEShortDatatype;
import host.DataItem;
import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import javax.swing.JLabel;
import org.junit.Test;

public class VPUTWINDOWTest
{
	static short cstatus(DataItem comarea)
	{
		// CSTATUS is the 2-byte big-endian word at byte 0 of the comarea.
		return new MPEShortDatatype(comarea, 0).toShort();
	}

	static DataItem openForms(String formsFile)
	{
		// A fresh DataItem holds only zero chars; VOPENFORMF reports success as the string "0" and
		// sets CSTATUS to 0.
		DataItem comarea = new DataItem(124);
		assertEquals("0", new VOPENFORMF().call(null, new Object[] { comarea, item(16, formsFile) }));
		assertEquals(0, cstatus(comarea));
		return comarea;
	}

	/** The texts of the labels in the forms window titled formsFile: the form name, then the window line. */
	static List<String> labels(String formsFile)
	{
		List<String> texts = new ArrayList<String>();
		for (Frame f : Frame.getFrames()) {
			// Every frame with that title contributes its labels, in the order VFormPanel adds
			// them: form name first, then the window line.
			if (f.getTitle().equals(formsFile)) {
				collect(f, texts);
			}
		}
		return texts;
	}

	static void collect(Container c, List<String> texts)
	{
		for (Component child : c.getComponents()) {
			// A JLabel is itself a Container, so it is tested first and its children are not
			// walked.
			if (child instanceof JLabel) {
				texts.add(((JLabel) child).getText());
			} else if (child instanceof Container) {
				collect((Container) child, texts);
			}
		}
	}

	static Object putWindow(DataItem comarea, Object... more)
	{
		// Presets CSTATUS to 9 so a later 0 or -1 can only have been written by VPUTWINDOW.
		new MPEShortDatatype(comarea, 0).fromShort((short) 9);
		Object[] parms = new Object[1 + more.length];
		parms[0] = comarea;
		System.arraycopy(more, 0, parms, 1, more.length);
		return new VPUTWINDOW().call(null, parms);
	}

	@Test
	public void putsTheMessageInTheWindowLineOfTheOpenedForm()
	{
		DataItem comarea = openForms("ORDERS");
		assertEquals("0", putWindow(comarea, item(8, "19991231")));
		assertEquals(0, cstatus(comarea));
		assertEquals(Arrays.asList("ORDERS", "19991231"), labels("ORDERS"));

		// The second item, 5, limits the message to its first 5 chars: ORDER.
		assertEquals("0", putWindow(comarea, item(20, "ORDER ACCEPTED"), item(4, "5")));
		assertEquals(0, cstatus(comarea));
		assertEquals(Arrays.asList("ORDERS", "ORDER"), labels("ORDERS"));

		// a length beyond the message, or a negative one, shows it whole
		assertEquals("0", putWindow(comarea, item(7, "SHIPPED"), item(4, "30")));
		assertEquals(Arrays.asList("ORDERS", "SHIPPED"), labels("ORDERS"));
		assertEquals("0", putWindow(comarea, item(6, "CLOSED"), item(4, "-1")));
		assertEquals(Arrays.asList("ORDERS", "CLOSED"), labels("ORDERS"));
	}

	@Test
	public void failsOnAComareaThatNoFormsFileOpened()
	{
		DataItem comarea = new DataItem(124);
		// No VOPENFORMF call was made with this comarea, so the call fails with result "-1" and
		// CSTATUS -1.
		assertEquals("-1", putWindow(comarea, item(8, "19991231")));
		assertEquals(-1, cstatus(comarea));
	}

	@Test
	public void aCopyOfTheComareaReachesTheSameFormsWindow()
	{
		DataItem comarea = openForms("COPIED");
		// The copy is a different DataItem with the same bytes; the test expects it to reach the
		// window opened through the original.
		DataItem copy = item(124, comarea.toText());
		assertEquals("0", putWindow(copy, item(7, "COPY OK")));
		assertEquals(Arrays.asList("COPIED", "COPY OK"), labels("COPIED"));
	}
}

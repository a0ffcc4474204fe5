/*
 * Stand-in for the ECS runtime, the maker's host program: the host's part of a
 * migrated program that converts a date and shows it in the forms window.
 */
package host;

import com.welbenex.ecs.libcall.HPDATECONVERT;
import com.welbenex.ecs.libcall.VOPENFORMF;
import com.welbenex.ecs.libcall.VPUTWINDOW;
import com.welbenex.viewj.api.MPEShortDatatype;

/**
 * Example &lt;forms-file&gt; &lt;in-type&gt; &lt;date&gt; &lt;out-type&gt; [&lt;year-window&gt;]
 * <p>
 * CALLs HPDATECONVERT on its arguments, then VOPENFORMF and VPUTWINDOW with the
 * converted date (or the failed status) as the message, printing each call's
 * status.  The forms window stays until it is closed.
 */
public class Example
{
	static DataItem item(String text)
	{
		DataItem d = new DataItem(text.length());
		d.fromText(text);
		return d;
	}

	public static void main(String[] args) throws Throwable
	{
		if (args.length < 4) {
			System.err.println("usage: Example <forms-file> <in-type> <date> <out-type> [<year-window>]");
			System.exit(2);
		}
		DataItem out = new DataItem(16);
		DataItem status = new DataItem(4);
		Object[] parms = (args.length > 4)
			? new Object[] { item(args[1]), item(args[2]), item(args[3]), out, status, item(args[4]) }
			: new Object[] { item(args[1]), item(args[2]), item(args[3]), out, status };
		new HPDATECONVERT().call(null, parms);
		System.out.println("HPDATECONVERT status " + status.toInt() + ": " + out.toText().trim());

		DataItem comarea = new DataItem(124);
		MPEShortDatatype cstatus = new MPEShortDatatype(comarea, 0);
		Object result = new VOPENFORMF().call(null, new Object[] { comarea, item(args[0]) });
		System.out.println("VOPENFORMF " + result + ", CSTATUS " + cstatus.toShort());

		String msg = (status.toInt() == 0)? out.toText().trim(): "HPDATECONVERT status " + status.toInt();
		result = new VPUTWINDOW().call(null, new Object[] { comarea, item(msg) });
		System.out.println("VPUTWINDOW " + result + ", CSTATUS " + cstatus.toShort());
	}
}

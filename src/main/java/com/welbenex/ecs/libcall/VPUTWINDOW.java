package com.welbenex.ecs.libcall;

import com.welbenex.ecs.api.IDatatype;
import com.welbenex.viewj.api.VPLUSIntrinsicCall;
import com.welbenex.viewj.ui.VFormController;
import com.welbenex.viewj.vform.VFormInterface;

/**
 * A VPLUS intrinsic call.
 * Puts a message into the status (window) area of the current form.
 * Parameters: comarea, message text, optional message length.
 */
public class VPUTWINDOW extends VPLUSIntrinsicCall 
{
	@Override
	public Object call(boolean[] isRef, Object[] parms)
	{
		IDatatype ecb = (IDatatype) parms[0];
		if (ecb == null) {
			return "-1";
		}
		Object[] areaElements = getComareaElements(ecb);
		VFormController fc = getController(ecb);
		if (fc == null || !fc.isOpen()) {
			setShort(areaElements, 0, -1);
			return "-1";
		}
		
		String msg = ((IDatatype)parms[1]).toText();
		int plen = parms.length;
		if (parms.length > 2) {
			short len = ((IDatatype)parms[2]).toShort();
			if (msg != null && len >= 0 && len < msg.length()) {
				msg = msg.substring(0, len);
			}
		}

		// Put text in status field
		VFormInterface form = fc.getCurrentForm();
		if (form != null) {
			form.setStatus(fromNL(fc, msg));
		}
		setShort(areaElements, 0, 0);
		return "0";
	}
}

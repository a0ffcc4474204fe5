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
		IDatatype comarea = (IDatatype) parms[0];
		if (comarea == null) {
			return CALL_FAIL;
		}
		Object[] areaElements = getComareaElements(comarea);
		VFormController fc = getController(comarea);
		if (fc == null || !fc.isOpen()) {
			setShort(areaElements, COMAREA_CSTATUS, FAILURE);
			return CALL_FAIL;
		}
		
		String msg = ((IDatatype)parms[1]).toText();
		// A length truncates only when it is from 0 up to one less than the text length. "HELLO"
		// with 3 gives "HEL"; a negative or larger length keeps all of it.
		if (parms.length > 2) {
			short len = ((IDatatype)parms[2]).toShort();
			if (msg != null && len >= 0 && len < msg.length()) {
				msg = msg.substring(0, len);
			}
		}

		// Put text in status field
		VFormInterface form = fc.getCurrentForm();
		// With no current form nothing is shown, yet success is still reported.
		if (form != null) {
			form.setStatus(fromNL(fc, msg));
		}
		setShort(areaElements, COMAREA_CSTATUS, SUCCESS);
		return CALL_SUCCESS;
	}
}

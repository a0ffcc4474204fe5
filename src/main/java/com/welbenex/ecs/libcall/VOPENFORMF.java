package com.welbenex.ecs.libcall;

import com.welbenex.ecs.api.IDatatype;
import com.welbenex.viewj.api.VPLUSIntrinsicCall;
import com.welbenex.viewj.ui.VFormController;

/**
 * A VPLUS intrinsic call.
 * Opens the forms file and the forms window for the communication area.
 * Parameters: comarea, forms file name.
 */
public class VOPENFORMF extends VPLUSIntrinsicCall 
{
	@Override
	public Object call(boolean[] isRef, Object[] parms)
	{
		IDatatype comarea = (IDatatype) parms[0];
		// Without a comarea there is no CSTATUS to set, so only the return value reports the
		// failure.
		if (comarea == null) {
			return CALL_FAIL;
		}
		Object[] areaElements = getComareaElements(comarea);
		// trim() drops the blanks and low-values that pad the name item.
		String name = ((IDatatype)parms[1]).toText().trim();
		VFormController fc = createController(comarea, name);
		if (fc == null || !fc.isOpen()) {
			setShort(areaElements, COMAREA_CSTATUS, FAILURE);
			return CALL_FAIL;
		}
		setShort(areaElements, COMAREA_CSTATUS, SUCCESS);
		return CALL_SUCCESS;
	}
}

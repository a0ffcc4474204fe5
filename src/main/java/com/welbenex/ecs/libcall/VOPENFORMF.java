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
		IDatatype ecb = (IDatatype) parms[0];
		if (ecb == null) {
			return "-1";
		}
		Object[] areaElements = getComareaElements(ecb);
		String name = ((IDatatype)parms[1]).toText().trim();
		VFormController fc = createController(ecb, name);
		if (fc == null || !fc.isOpen()) {
			setShort(areaElements, 0, -1);
			return "-1";
		}
		setShort(areaElements, 0, 0);
		return "0";
	}
}

package com.welbenex.viewj.api;

import com.welbenex.ecs.api.IDatatype;

/**
 * A 4-byte big-endian signed integer within the bytes of a parent data item.
 */
public class MPEIntDatatype extends MPEDatatype {

  public MPEIntDatatype(IDatatype parent, int loc) {
	// Any int round-trips; -123456789 is stored as F8 A4 32 EB.
	super(parent, loc, 4);
  }
}

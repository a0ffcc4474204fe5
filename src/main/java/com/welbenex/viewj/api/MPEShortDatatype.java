package com.welbenex.viewj.api;

import com.welbenex.ecs.api.IDatatype;

/**
 * A 2-byte big-endian signed integer within the bytes of a parent data item.
 */
public class MPEShortDatatype extends MPEDatatype {

  public MPEShortDatatype(IDatatype parent, int loc) {
	// Values outside -32768 to 32767 keep only their low 16 bits.
	super(parent, loc, 2);
  }
}

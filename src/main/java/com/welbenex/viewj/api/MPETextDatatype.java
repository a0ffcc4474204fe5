package com.welbenex.viewj.api;

import com.welbenex.ecs.api.IDatatype;

/**
 * A text of fixed length within the bytes of a parent data item.
 */
public class MPETextDatatype extends MPEDatatype {

  public MPETextDatatype(IDatatype parent, int loc, int len) {
	// Writes are blank-padded or cut to len; reads are not trimmed.
	super(parent, loc, len);
  }
}

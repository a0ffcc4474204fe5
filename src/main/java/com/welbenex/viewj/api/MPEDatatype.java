package com.welbenex.viewj.api;

import com.welbenex.ecs.api.IDatatype;

/**
 * A view of a part of the bytes of a parent data item, such as an element of
 * the comarea.  The bytes are read and written through the parent's
 * toText()/fromText(), one char per byte; writing changes only the bytes of
 * the view.  Numbers are big-endian signed binary, as the words of the HP 3000.
 */
public class MPEDatatype implements IDatatype {

  protected IDatatype parent;
  protected int loc;
  protected int len;

  /**
   * @param parent	the data item holding the bytes.
   * @param loc		location of the first byte within the parent.
   * @param len		number of bytes.
   */
  public MPEDatatype(IDatatype parent, int loc, int len) {
	this.parent = parent;
	this.loc = loc;
	this.len = len;
  }

  @Override
  public long toLong() {
	String s = toText();
	long val = (byte)s.charAt(0);	// the first byte carries the sign
	// Bytes FF FE give -2: (byte)0xFF is -1, then (-1 << 8) | 0xFE. The mask keeps each later byte
	// unsigned.
	for (int i = 1; i < len; i++)
		val = (val << 8) | (s.charAt(i) & 0x00FF);
	return val;
  }

  @Override
  public int toInt() {
	return (int)toLong();
  }

  @Override
  public short toShort() {
	return (short)toLong();
  }

  @Override
  public String toText() {
	return parent.toText().substring(loc, loc + len);
  }

  @Override
  public void fromLong(long value) {
	char[] cs = new char[len];
	// Fills from the last byte, so the low byte lands last; high bytes beyond len are dropped,
	// e.g. 70000 in 2 bytes reads back as 4464.
	for (int i = len - 1; i >= 0; i--) {
		cs[i] = (char)(value & 0x00FF);
		value >>= 8;
	}
	fromText(new String(cs));
  }

  @Override
  public void fromInt(int value) {
	fromLong(value);
  }

  @Override
  public void fromShort(short value) {
	fromLong(value);
  }

  /**
   * Writes the text into the bytes of the view, padded with blanks or cut to its length.
   */
  @Override
  public void fromText(String value) {
	StringBuffer sb = new StringBuffer(value);
	sb.setLength(Math.min(sb.length(), len));
	while (sb.length() < len)
		sb.append(' ');
	String s = parent.toText();
	// Needs loc + len within the parent's length, since the whole parent text is rewritten.
	parent.fromText(s.substring(0, loc) + sb + s.substring(loc + len));
  }

  @Override
  public Object[] getElements() {
	return null;
  }

  @Override
  public int getLength() {
	return len;
  }
}

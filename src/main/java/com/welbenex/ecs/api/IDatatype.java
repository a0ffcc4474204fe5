package com.welbenex.ecs.api;

/**
 * One data item of the calling program.  Text is one char per byte, so a
 * group item reads and writes its raw bytes through toText() and fromText().
 */
public interface IDatatype
{
	public int toInt();

	public long toLong();

	public short toShort();

	/**
	 * Returns the raw bytes as chars; MPEDatatype cuts its views out of this text by byte offset.
	 */
	public String toText();

	public void fromInt(int value);

	public void fromLong(long value);

	public void fromShort(short value);

	public void fromText(String value);

	/**
	 * Returns the elements of a group item, or null.
	 */
	public Object[] getElements();

	/**
	 * Returns the length of the item in bytes.
	 */
	public int getLength();
}

/*
 * Stand-in for the ECS runtime, the maker's host program that runs migrated
 * programs and hands their data items to the intrinsics; it is not rebuilt here.
 */
package host;

import com.welbenex.ecs.api.IDatatype;

/**
 * A data item of the calling program: a fixed number of bytes, one char per
 * byte, starting as low-values (zero bytes).  Numbers are display digits.
 * Its identity (hashCode) is the comarea's key, so equals/hashCode stay Object's.
 */
public class DataItem implements IDatatype
{
	private char[] bytes;

	public DataItem(int length)
	{
		bytes = new char[length];
	}

	public int toInt()
	{
		return (int) toLong();
	}

	public long toLong()
	{
		String s = toText().trim();
		return (s.length() == 0)? 0: Long.parseLong(s);
	}

	public short toShort()
	{
		return (short) toLong();
	}

	public String toText()
	{
		return new String(bytes);
	}

	public void fromInt(int value)
	{
		fromLong(value);
	}

	public void fromLong(long value)
	{
		fromText(Long.toString(value));
	}

	public void fromShort(short value)
	{
		fromLong(value);
	}

	/**
	 * Sets the text, padded with blanks or cut to the length.
	 */
	public void fromText(String value)
	{
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (i < value.length())? value.charAt(i): ' ';
		}
	}

	public Object[] getElements()
	{
		return null;
	}

	public int getLength()
	{
		return bytes.length;
	}
}

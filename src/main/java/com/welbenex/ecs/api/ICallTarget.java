package com.welbenex.ecs.api;

/**
 * A routine that a program calls by name:
 * <p>
 *   CALL "NAME" USING. . .
 * <p>
 * The runtime loads the class com.welbenex.ecs.libcall.NAME and calls it
 * with one data item (IDatatype) a parameter.
 */
public interface ICallTarget
{
	/**
	 * The target function.
	 * 
	 * @param isRef	for each parameter, true iff it is passed by reference.
	 * @param parms	the parameters, one data item each.
	 * @return the result of the call.
	 */
	public Object call(boolean[] isRef, Object[] parms) throws Throwable;
}

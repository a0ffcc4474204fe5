package com.welbenex.viewj.api;

import com.welbenex.ecs.api.ICallTarget;
import com.welbenex.ecs.api.IDatatype;
import com.welbenex.viewj.ui.VFormController;
import com.welbenex.viewj.vform.MPENativeLanguageSupport;

import java.util.Hashtable;

/**
 * Abstract class to support implementations of calls that can be made from
 * COBOL, Fortran etc (i.e. from any language).  These calls are always of the form:
 * <p>
 *   CALL "function-name" USING. . .
 * <p>
 * This class is not particular on how it is implemented as long as it
 * complies with the interface ICallTarget.
 */
public abstract class VPLUSIntrinsicCall implements ICallTarget {

  // Success/Failure in returning a string value
  protected final static String 	SPACES_16 				= "                ";
  protected final static String   CALL_SUCCESS			= "0";
  protected final static String	  CALL_FAIL					= "-1";

  // Comarea Elements
  protected final static int		COMAREA_CSTATUS   			= 0;	//         I2
  protected final static int		COMAREA_LANGUAGE 		  	= 1;	//         I2
  protected final static int		COMAREA_COMAREALEN			= 2;	//         I2
  protected final static int		COMAREA_USERBUFLEN			= 3;	//         I2
  protected final static int		COMAREA_CMODE				= 4;	//         I2
  protected final static int		COMAREA_LASTKEY				= 5;	//         I2
  protected final static int		COMAREA_NUMERRS				= 6;	//         I2
  protected final static int		COMAREA_WINDOWENH			= 7;	//         I2
  protected final static int		COMAREA_MULTIUSAGE			= 8;	//         I2
  protected final static int		COMAREA_LABELOPTIONS		= 9;	//         I2
  /**
   * These are element indices into the array from getComareaElements, not byte offsets. Below
   * CFNAME the byte offset is index*2. The two 16-byte names add 28, so REPEATAPP (12) is at byte
   * 52, and the two I4s add 4 more, so FILLER_6 (30) is at byte 92.
   */
  protected final static int		COMAREA_CFNAME				= 10;	// X(16)
  protected final static int		COMAREA_NFNAME				= 11;	// X(16)
  protected final static int		COMAREA_REPEATAPP			= 12;	//         I2
  protected final static int		COMAREA_FREEZEAPP			= 13;	//         I2
  protected final static int		COMAREA_CFNUMLINES			= 14;	//         I2
  protected final static int		COMAREA_DBUFLEN				= 15;	//         I2
  protected final static int		COMAREA_FILLER_1			= 16;	//         I2
  protected final static int		COMAREA_LOOKAHEAD			= 17;	//         I2
  protected final static int		COMAREA_DELETEFLAG			= 18;	//         I2
  protected final static int		COMAREA_SHOWCONTROL			= 19;	//         I2
  protected final static int		COMAREA_FILLER_2			= 20;	//         I2
  protected final static int		COMAREA_PRINTFILENUM		= 21;	//         I2
  protected final static int		COMAREA_FILERRNUM			= 22;	//         I2
  protected final static int		COMAREA_ERRFILENUM			= 23;	//         I2
  protected final static int		COMAREA_FORMSTORESIZE		= 24;	//         I2
  protected final static int		COMAREA_FILLER_3			= 25;	//         I2
  protected final static int		COMAREA_FILLER_4			= 26;	//         I2
  protected final static int		COMAREA_FILLER_5			= 27;	//         I2
  /**
   * NUMRECS and RECNUM are the only I4 elements; use getInt and setInt for them, not the short
   * accessors.
   */
  protected final static int		COMAREA_NUMRECS				= 28;	//         I4
  protected final static int		COMAREA_RECNUM				= 29;	//         I4 
  protected final static int		COMAREA_FILLER_6			= 30;	//         I2
  protected final static int		COMAREA_FILLER_7			= 31;	//         I2
  protected final static int		COMAREA_TERMFILEN			= 32;	//         I2
  protected final static int		COMAREA_FILLER_8			= 33;	//         I2
  protected final static int		COMAREA_FILLER_9			= 34;	//         I2
  protected final static int		COMAREA_FILLER_10			= 35;	//         I2
  protected final static int		COMAREA_FILLER_11			= 36;	//         I2
  protected final static int		COMAREA_FILLER_12			= 37;	//         I2
  protected final static int		COMAREA_RETRIES				= 38;	//         I2
  protected final static int		COMAREA_TERMOPTIONS			= 39;	//         I2
  protected final static int		COMAREA_ENVIRON				= 40;	//         I2
  protected final static int		COMAREA_USERTIME			= 41;	//         I2
  protected final static int		COMAREA_IDENTIFIER			= 42;	//         I2
  protected final static int		COMAREA_LABELINFO			= 43;	//         I2
  protected final static int		COMAREA_BUFFERCONTROL		= 44;	//         I2
  protected final static int		COMAREA_BUFFERSTATUS		= 45;	//         I2
  protected final static int		COMAREA_FILLER_13			= 46;	//         I2
  protected final static int		COMAREA_FILLER_14			= 47;	//         I2
  protected final static int		COMAREA_FILLER_15			= 48;	//         I2

  
  // Status Regions
  protected final static int		SUCCESS						= 0;
  protected final static int		FAILURE						= -1;

  // Languages
  protected final static int		COBOL						= 0;
  protected final static int		BASIC						= 1;
  protected final static int		FORTRAN_66					= 2;
  protected final static int		SPL							= 3;
  /**
   * PASCAL, HP_FORTRAN_77 and HP_BUSINESS_BASIC share the value 5, so a language of 5 does not
   * tell them apart.
   */
  protected final static int		PASCAL						= 5;
  protected final static int		HP_FORTRAN_77				= 5;
  protected final static int		HP_BUSINESS_BASIC			= 5;
  protected final static int		JAVA						= 32;

  // Modes
  protected final static int		COLLECT						= 0;
  protected final static int		BROWSE						= 1;

  // Keys
  protected final static int		ENTER						= 0;
  protected final static int		F1							= 1;
  protected final static int		F2							= 2;
  protected final static int		F3							= 3;
  protected final static int		F4							= 4;
  protected final static int		F5							= 5;
  protected final static int		F6							= 6;
  protected final static int		F7							= 7;
  protected final static int		F8							= 8;

  // Multiple Usage
  protected final static int		CURRENT_FAMILY				= 0;
  protected final static int		CHILD_OR_SIBLING_TO_PREVIOUS_FORM = 1;

  // Label Options
  protected final static int		DEFAULT_KEY_LABELS			= 0;
  protected final static int		USER_KEY_LABELS				= 1;

  // Sequences
  protected final static String	FNAME_REFRESH				= "$REFRESH";
  protected final static String	FNAME_RETURN				= "$RETURN";
  protected final static String	FNAME_HEAD					= "$HEAD";
  protected final static String	FNAME_END					= "$END";

  // Nested sequences
  protected final static int		SEQUENCE_NORMAL				= 0;
  protected final static int		SEQUENCE_REPEAT				= 1;
  protected final static int 		SEQUENCE_APPENDING			= 2;

  // Next information
  protected final static int		NEXT_CLEAR					= 0;
  protected final static int      NEXT_APPEND					= 1;
  protected final static int      NEXT_FREEZE_APPEND			= 2;

  // Read-ahead
  protected final static int		LOOKAHEAD_ON				= 0;
  protected final static int		LOOKAHEAD_OFF				= 1;

  // Delete flag
  protected final static int		ENABLE_TOUCH				= 0x00000001;

  // Show Control
  protected final static int		ENABLE_AIDS_MODES_USERKEYS	= 256;	// 0x0100
  /**
   * Each Show Control value is a single bit, 8 through 15, so they can be combined with |.
   */
  protected final static int		PRELOAD_FORM				= 512;	// 0x0200
  protected final static int		DISABLE_KEYBOARD			= 1024;	// 0x0400
  protected final static int		RIGHT_BRACKET_ON_ALL_INPUT	= 2048;	// 0x0800
  protected final static int		NO_STOP_AFTER_NO_FIELDS		= 4096;	// 0x1000
  protected final static int		FORCE_WINDOW_LINE_TO_TERMINAL = 8192;	// 0x2000
  protected final static int		FORCE_ENHANCEMENTS_TO_TERMINAL = 16384;	// 0x4000
  /**
   * 0x8000 is the sign bit of an I2. The cast in setShort turns 32768 into -32768.
   */
  protected final static int		FORCE_FORM_TO_TERMINAL		= 32768;	// 0x8000

  protected final static int		NO_LOCAL_FORM_STORAGE		= -1;

  // Terminal Types
  protected final static int		TERM_2640A					= 0;
  protected final static int		TERM_2640B					= 1;
  protected final static int		TERM_2644A					= 2;
  protected final static int		TERM_2645A					= 3;
  protected final static int		TERM_2641A					= 4;
  protected final static int		TERM_2648A					= 5;
  protected final static int		TERM_2647A					= 6;
  protected final static int		TERM_2621A					= 7;
  protected final static int		TERM_2626A					= 8;
  protected final static int		TERM_2624A					= 9;
  protected final static int		TERM_2642A					= 10;
  protected final static int		TERM_2622A					= 11;
  protected final static int		TERM_2623A					= 12;
  protected final static int		TERM_2624B					= 13;
  protected final static int		TERM_3075A					= 15;
  protected final static int		TERM_3076A					= 16;
  protected final static int		TERM_3077A					= 17;
  protected final static int		TERM_2621B					= 18;
  protected final static int		TERM_2647F					= 31;
  protected final static int		TERM_2703A					= 51;
  protected final static int		TERM_2627A					= 52;
  protected final static int		TERM_2622E					= 54;
  protected final static int		TERM_2392A					= 55;
  protected final static int		TERM_2625A_NG				= 61;
  protected final static int		TERM_2628A_NG				= 62;
  protected final static int		TERM_2625A					= 63;
  protected final static int		TERM_2628A					= 64;

  protected final static int		TERM_HP150					= 70;
  protected final static int		TERM_JAVA					= 128;
  
  /**
   * Shares bit 0x8000 with FORCE_FORM_TO_TERMINAL.
   */
  protected final static int		ARB_SPECIFICATIONS			= 0x8000;
  
  private static boolean isTrace;
  
  // tables mapping comarea keys to their VForm controllers and comarea elements, shared by all subclasses
  private static Hashtable comareaControllersTable;
  private static Hashtable comareaElementsTable;
  
  private static String termName;
  
  static {
	// check to see if tracing should be enabled
	String traceSettings = System.getProperty("VIEWJ_TRACE");
	// Any non-empty VIEWJ_TRACE value, even "false" or "0", turns tracing on. The property is read
	// once, when the class loads.
	if (traceSettings != null && traceSettings.length() > 0)
		isTrace = true;
	else
		isTrace = false;
  }
  
  /**
   * Writes trace message to console.
   * 
   * @param tmsg	trace message.
   */
  protected static void trace(String tmsg) {
	  // Prints whether or not tracing is enabled; the flag is only reported by isTrace().
	  System.out.println("VPLUSIntrinsicCall: " + tmsg);
  }

  /**
   * Returns true iff trace enabled.
   * 
   * @return true iff trace enabled.
   */
  protected static boolean isTrace() {
	  return isTrace;
  }
  
  /**
   * Returns the value of the <b>short</b> located at the specified location within the
   * elements of the data type <i>locref</i>.
   * @param
   *   locref The data type holding the elements.
   *   loc The location of the number within the block of elements.
   * @return
   *   The value of the number at loc.
   */
  protected static short getShort(IDatatype locref, int loc) {
    return getShort(locref.getElements(), loc);
  }
  
  /**
   * Returns the value of the <b>short</b> located at the specified location within the block of
   * elements <i>elems</i>.
   * @param
   *   elems The block of elements.
   *   loc The location of the number within the block of elements.
   * @return
   *   The value of the number at loc.
   */
  protected static short getShort(Object[] elems, int loc) {
    // loc is an element index (a COMAREA_* constant for comarea arrays), not a byte offset. The
    // slot must hold an IDatatype.
    return ((IDatatype)elems[loc]).toShort();
  }

  /**
   * Sets the value of the <b>short</b> located at the specified location within the
   * elements of the data type <i>locref</i>.
   * @param
   *   locref The data type holding the elements.
   *   loc The location of the number within the block of elements.
   *   val The <b>short</b> value to update to.
   */
  protected static void setShort(IDatatype locref, int loc, int val) {
    // val is narrowed to a short, so values outside -32768..32767 wrap; for example, 40000 is
    // stored as -25536.
    setShort(locref.getElements(), loc, val);
  }
  
  /**
   * Sets the value of the <b>short</b> located at the specified location within the block of
   * elements <i>elems</i>.
   * @param
   *   elems The block of elements.
   *   loc The location of the number within the block of elements.
   *   val The <b>short</b> value to update to.
   */
  protected static void setShort(Object[] elems, int loc, int val) {
    ((IDatatype)elems[loc]).fromShort((short)val);
  }  

  /**
   * Returns the value of the <b>int</b> located at the specified location within the
   * elements of the data type <i>locref</i>.
   * @param
   *   locref The data type holding the elements.
   *   loc The location of the number within the block of elements.
   * @return
   *   The value of the number at loc.
   */
  protected static int getInt(IDatatype locref, int loc) {
    return getInt(locref.getElements(), loc);
  }
  
  /**
   * Returns the value of the <b>int</b> located at the specified location within the block of
   * elements <i>elems</i>.
   * @param
   *   elems The block of elements.
   *   loc The location of the number within the block of elements.
   * @return
   *   The value of the number at loc.
   */
  protected static int getInt(Object[] elems, int loc) {
    // Use for the I4 elements; on an I2 element the result depends on that element's own
    // conversion.
    return ((IDatatype)elems[loc]).toInt();
  }

  /**
   * Sets the value of the <b>int</b> located at the specified location within the
   * elements of the data type <i>locref</i>.
   * @param
   *   locref The data type holding the elements.
   *   loc The location of the number within the block of elements.
   *   val The <b>int</b> value to update to.
   */
  protected static void setInt(IDatatype locref, int loc, int val) {
    setInt(locref.getElements(), loc, val);
  }
  
  /**
   * Sets the value of the <b>int</b> located at the specified location within the block of
   * elements <i>elems</i>.
   * @param
   *   elems The block of elements.
   *   loc The location of the number within the block of elements.
   *   val The <b>int</b> value to update to.
   */
  protected static void setInt(Object[] elems, int loc, int val) {
    ((IDatatype)elems[loc]).fromInt(val);
  }  

  /** 
   * Returns a string stored at the specified location within datatype <i>locdata</i>.
   * @param 
   *   locdata The datatype storing the string
   *   loc The location of the string within <i>locdata</i>
   * @return A string stored at the specified location within datatype <i>locdata</i>.
   */
  protected static String getString(IDatatype locdata, int loc) {
    return getString(locdata.getElements(), loc);
  }

  /** 
   * Returns a string stored at the specified location within the block of elements.
   * @param 
   *   elems The block of elements
   *   loc The location of the string within <i>elems</i>
   * @return A string stored at the specified location within the block of elements.
   */
  protected static String getString(Object[] elems, int loc) {
    return ((IDatatype)elems[loc]).toText();
  }

  /** 
   * Store the string value <i>str</i> at the location within the datatype <i>locdata</i>.
   * @param 
   *   locdata The datatype storing the string
   *   loc The location of the string within <i>locdata</i>
   *   str The string to be stored
   */
  protected static void setString(IDatatype locdata, int loc, String str) {
    setString(locdata.getElements(), loc, str);
  }

  /** 
   * Store the string value <i>str</i> at the location <i>loc</i> within the block of elements <i>elems</i>.
   * @param 
   *   elems The block of elements
   *   loc The location of the string within <i>elems</i>
   *   str The string to be stored
   */
  protected static void setString(Object[] elems, int loc, String str) {
    ((IDatatype)elems[loc]).fromText(str);
  }
  
  /**
   * Returns an element of the comarea data type, formatted as a 2-byte integer.
   * 
   * @param parent  a comarea data type.
   * @param loc     location of the 2-byte int in the specified comarea data type.
   * 
   * @return  an element of the comarea data type, formatted as a 2-byte integer.
   */
  private static IDatatype getShortComareaElement(IDatatype parent, int loc) {
	  return new MPEShortDatatype(parent, loc);
  }
  
  /**
   * Returns an element of the comarea data type, formatted as a 4-byte integer.
   * 
   * @param parent  a comarea data type.
   * @param loc     location of the 4-byte int in the specified comarea data type.
   * 
   * @return  an element of the comarea data type, formatted as a 4-byte integer.
   */
  private static IDatatype getIntComareaElement(IDatatype parent, int loc) {
	  return new MPEIntDatatype(parent, loc);
  }

  /**
   * Returns a text element of the comarea data type of the specified length.
   * 
   * @param parent  a comarea data type.
   * @param loc     location within the comarea.
   * @param len	    length of the element.
   * 
   * @return  a text element of the comarea data type.
   */
  private static IDatatype getTextComareaElement(IDatatype parent, int loc, int len) {
	  return new MPETextDatatype(parent, loc, len);
  }
  
  /**
   * Returns the key that uniquely identify a comarea data type instance.  The 
   * key is composed by "hashCode" + "_" + "communication area size".
   * 
   * @param comarea the comarea
   * @return the key that uniquely identify the specified communication area, 
   * null if no key exists in the comarea.
   */
  private static String getKeyFromComarea(IDatatype comarea) {
	  // Bytes 98-101 and 102-105 fall on COMAREA_FILLER_8 to COMAREA_FILLER_11 in the element
	  // layout, so the stored key overlays filler slots only.
	  int commhash = new MPEIntDatatype(comarea, 98).toInt();		// hash code of the comarea is at position #98
	  int commlen = new MPEIntDatatype(comarea, 102).toInt();		// size of the communication area is at position #102
	  // Both fields zero is treated as no stored key. Otherwise, for example, hash 305419896 and
	  // length 124 give the key "305419896_124".
	  if (commhash == 0 && commlen == 0)
		  return null;
	  else
		  return "" + commhash + "_" + commlen;
  }
  
  /**
   * Set the communication area key.
   */
  private static void setKeyInComarea(IDatatype comarea) {
	  // These are the same two values that form the table key, so the stored key equals the key
	  // the controller was registered under.
	  int hash = comarea.hashCode();		// hash code of the comarea is at position #98
	  int len = comarea.getLength();									// size of the communication area is at position #102
	  (new MPEIntDatatype(comarea, 98)).fromInt(hash);
	  (new MPEIntDatatype(comarea, 102)).fromInt(len);
  }
  
  /**
   * Returns an array of all the communication area elements.
   * 
   * @param comarea		the communication area.
   * 
   * @return the array of elements.
   */
  protected static Object[] getComareaElements(IDatatype comarea) {
	  if (comarea == null)
		  return null;
	  // Lookup tries the wrapper's own hashCode and length first, then the key stored in the
	  // comarea bytes. A different IDatatype over the same bytes therefore still finds the entry
	  // made for the first one.
	  String key = "" + comarea.hashCode() + "_" + comarea.getLength();
	  if (comareaElementsTable != null) {
	  	  Object[] elems = (Object [])comareaElementsTable.get(key);
	  	  if (elems != null)
	  		  return elems;
		  else {
			  // try the id specified in the comarea data type
			  String id = getKeyFromComarea(comarea);
			  if (id != null) {
				  // From here on key is the stored key, so elements built below are cached under
				  // it rather than under this wrapper's own key.
				  key = id;
				  elems = (Object [])comareaElementsTable.get(key);
				  if (elems != null)
					  return elems;
			  }
		  }
	  } else
		  comareaElementsTable = new Hashtable();
	  // Elements are laid out by byte offset: ten I2s at bytes 0-19, CFNAME at 20 and NFNAME at 36
	  // (16 bytes each), sixteen I2s at 52-83, NUMRECS and RECNUM at 84 and 88 (I4), then sixteen
	  // I2s at 92-123. Only indices 0 to 45 get an element, so COMAREA_FILLER_13 to
	  // COMAREA_FILLER_15 have no slot in the returned array.
	  int num = 46;
	  IDatatype[] elems = new IDatatype[num];
	  int loc = 0;
	  for (int i = 0; i < COMAREA_CFNAME; i++) {
		  elems[i] = getShortComareaElement(comarea, loc);
		  loc += 2;
	  }
	  elems[COMAREA_CFNAME] = getTextComareaElement(comarea, loc, 16);
	  loc += 16;
	  elems[COMAREA_NFNAME] = getTextComareaElement(comarea, loc, 16);
	  loc += 16;
	  for (int i = COMAREA_REPEATAPP; i < COMAREA_NUMRECS; i++) {
		  elems[i] = getShortComareaElement(comarea, loc);
		  loc += 2;
	  }
	  elems[COMAREA_NUMRECS] = getIntComareaElement(comarea, loc);
	  loc += 4;
	  elems[COMAREA_RECNUM] = getIntComareaElement(comarea, loc);
	  loc += 4;
	  for (int i = COMAREA_FILLER_6; i < num; i++) {
		  elems[i] = getShortComareaElement(comarea, loc);
		  loc += 2;
	  }
	  // Cached elements are returned for later calls with the same key and stay bound to the
	  // comarea object they were built from.
	  comareaElementsTable.put(key, elems);
	  return elems;
  }
  
  /**
   * Set the terminal
   * 
   * @param terminal	the terminal name.
   */
  protected static void setTermName(String terminal) {
	  termName = terminal;
  }
  
  /**
   * Get the terminal
   */
  protected static String getTermName() {
	  return termName;
  }
  
  /**
   * Get the VFormController registered for the specified communication area.
   * 
   * @param comarea		the data type representing the communication area.
   * 
   * @return the controller or null if none is registered.
   */
  protected static VFormController getController(IDatatype comarea) {
	  // The table is created lazily by createController, so this returns null before any
	  // controller exists.
	  if (comarea == null || comareaControllersTable == null)
		  return null;
	  String key = "" + comarea.hashCode() + "_" + comarea.getLength();
	  VFormController ctrlr = (VFormController)comareaControllersTable.get(key);
	  if (ctrlr == null) {
		  // try the id specified in the comarea data type
		  key = getKeyFromComarea(comarea);
		  if (key == null)
			  return null;
		  else
			  ctrlr = (VFormController)comareaControllersTable.get(key);
	  }
	  return ctrlr;
  }
  
  /**
   * Create and register a VFormController for the specified communication area.
   * 
   * @param comarea		the data type representing the communication area.
   * 
   * @param formName	the name passed to the new controller.
   */
  protected static VFormController createController(IDatatype comarea, String formName) {
	  // A null comarea registers nothing and returns null.
	  if (comarea == null)
		  return null;
	  // destroyController reads comareaControllersTable without a null check, so it is called only
	  // once the table exists; on first use there is nothing to remove anyway.
	  if (comareaControllersTable == null)
		  comareaControllersTable = new Hashtable();
	  else {
		  // this is a new comarea, delete if has a controller in table already
		  destroyController(comarea);
	  }
	  VFormController ctrlr = new VFormController(formName);
	  // The terminal is opened with the shared termName, so setTermName must run first for the
	  // controller to get a terminal name.
	  ctrlr.openTerm(termName);
	  // The key has to be written into the comarea before registering so that later lookups
	  // through another wrapper can fall back to it.
	  setKeyInComarea(comarea);		// store the comarea key at fields #98 and #102
	  String key = "" + comarea.hashCode() + "_" + comarea.getLength();
	  comareaControllersTable.put(key, ctrlr);
	  return ctrlr;
  }
  
  /**
   * Replace the VFormController registered for the specified communication area.
   * 
   * @param comarea		the data type representing the communication area.
   * 
   * @param ctrlr	the controller to set.
   */
  protected static void setController(IDatatype comarea, VFormController ctrlr) {
	  if (comarea == null || comareaControllersTable == null)
		  return;
	  // A null controller unregisters the comarea instead of being stored, which Hashtable would
	  // reject.
	  if (ctrlr == null) {
		  destroyController(comarea);
		  return;
	  }
	  String key = "" + comarea.hashCode() + "_" + comarea.getLength();
	  VFormController oldController = (VFormController)comareaControllersTable.get(key);
	  // Only an existing registration is replaced. If neither key finds a controller, nothing is
	  // stored.
	  if (oldController == null) {
		  // try the id specified in the comarea data type
		  key = getKeyFromComarea(comarea);
		  if (key == null)
			  return;
		  oldController = (VFormController)comareaControllersTable.get(key);
		  if (oldController == null)
			  return;
	  }
	  if (oldController == ctrlr)
		  // already set
		  return;
	  // key is whichever key matched, so the same entry is overwritten. Cached elements are
	  // dropped so the next getComareaElements call rebuilds them.
	  comareaControllersTable.put(key, ctrlr);
	  // when set new controller, remove old elements
	  comareaElementsTable.remove(key);
  }
  
  /**
   * Remove the VFormController registered for the specified communication area.
   * 
   * @param comarea		the data type representing the communication area.
   */
  protected static void destroyController(IDatatype comarea) {
	  if (comarea == null)
		  return;
	  String key = "" + comarea.hashCode() + "_" + comarea.getLength();
	  // Expects comareaControllersTable to exist already.
	  Object oldval = comareaControllersTable.get(key);
	  if (oldval == null) {
		  // try the id specified in the comarea data type
		  key = getKeyFromComarea(comarea);
		  if (key == null)
			  return;
		  oldval = comareaControllersTable.get(key);
		  if (oldval == null)
			  return;
	  }
	  // Removes under the key that matched, the wrapper key first and the stored key second, and
	  // clears the cached elements under that same key.
	  comareaControllersTable.remove(key);
	  // destroyed comarea, remove all elements
	  comareaElementsTable.remove(key);
  }  
  
  /**
   * Converts a string using the native language of the controller.
   *
   * @param	ctrlr	the VForm controller.
   * @param	str		the string.
   *
   * @return the converted string.
   */
  protected static String fromNL(VFormController ctrlr, String str) {
	  int nl = 0;
	  if (ctrlr != null) {
		  nl = ctrlr.getLanguage();
		  // A negative language from the controller falls back to language 0, the same as having
		  // no controller.
		  if (nl < 0)
			  nl = 0;
	  }
	  return MPENativeLanguageSupport.fromNativeLanguage(nl, str);
  }

  /**
   * Returns a string in the native language of the controller, or in
   * language 0 if there is no controller.
   *
   * @param	ctrlr	the VForm controller.
   * @param	str		the string.
   *
   * @return a string in the native language.
   */
  protected static String toNL(VFormController ctrlr, String str) {
	  int nl = 0;
	  if (ctrlr != null) {
		  nl = ctrlr.getLanguage();
		  // A negative language from the controller falls back to language 0, the same as having
		  // no controller.
		  if (nl < 0)
			  nl = 0;
	  }
	  return MPENativeLanguageSupport.toNativeLanguage(nl, str);
  }
  
  /**
   * Creates a string from the byte array.
   * 
   * @param b	the bytes, each mapped to one character.
   * @return the string, or null if <i>b</i> is null.
   */
  protected static String stringFromBytes(byte[] b) {
	  if (b == null)
		  return null;
	  else
		  return stringFromBytes(b, 0, b.length);
  }

  /**
   * Creates a string from a range of the byte array.
   * 
   * @param b	the bytes, each mapped to one character.
   * @param start	index of the first byte.
   * @param len	number of bytes.
   * @return the string, or null if <i>b</i> is null.
   */
  protected static String stringFromBytes(byte[] b, int start, int len) {
	  if (b == null)
		  return null;
	  else {
		  // Each byte is masked with 0xFF so values 0x80-0xFF become chars U+0080-U+00FF instead
		  // of sign-extended ones; for example, byte -56 (0xC8) becomes U+00C8. start + len must
		  // stay within b, and len 0 gives an empty string.
		  char[] cs = new char[len];
		  for (int i = 0; i < len; i++)
			  cs[i] = (char)(b[start + i]&0x00FF);
		  return new String(cs);
	  }
  }
  
  /**
   * Pads the front of a number with 0 to make it three digits.
   * 
   * @param i	number to be formatted.
   * @return the number padded with up to two leading zeros.
   */
  protected static String get3DigitString(int i) {
	  // Only pads, never truncates: 7 gives "007", 42 gives "042", and 1234 stays "1234".
	  if (i < 10)
		  return "00" + i;
	  else if (i < 100)
		  return "0" + i;
	  else
		  return "" + i;
  }
  
  //----
  // Public interfaces
  //----
  @Override
  public abstract Object call(boolean[] isRef, Object[] parms);
}

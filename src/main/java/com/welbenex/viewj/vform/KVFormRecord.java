/*
 * Decodes one fixed-layout binary record into typed fields and exposes them through getters and a
 * multi-line toString. Both constructors and setRecordBytes run init, so the fields always reflect
 * the latest byte array passed in; if that array is null, init returns and the defaults stay. init
 * reads single-byte fields as unsigned 0–255 values and multi-byte fields through
 * VFormReader.getInteger. It then reads a count-driven table of 10-byte save field descriptions
 * starting at byte 86 and copies the bytes after that table into a save field buffer.
 */
package com.welbenex.viewj.vform;

public class KVFormRecord extends VFormRecord {

  public static final boolean debugMode = false;

  /**
   * Equals 255, the largest value windowLineNumber can hold, because init reads that field as an
   * unsigned byte.
   */
  public static final int NO_WINDOW_LINE_NUMBER = 255;

  // Terminal type bits of the term specific field.
  public static final int TERM_TYPES_SPECIFIED        = 0x1; // set if any terminal type bits are set
  public static final int TERM_264X_SPECIFIED         = 0x2;
  public static final int TERM_307X_SPECIFIED         = 0x4;
  public static final int TERM_262X_SPECIFIED_2624    = 0x8;
  public static final int TERM_262X_SPECIFIED_2626    = 0x10;

  // The following values are used to distinguish between slow and fast forms files 
  // and also to distinguish between new and old forms file versions.
  public static final int SLOW_FORMS_FILE_BEFORE_B_03_03 = -10;
  /**
   * These negative values, and NEW_FORMS_FILE_AFTER_B_02_05, can never match a value that init
   * reads from one unsigned byte. formsFileVersion, however, comes from getInteger.
   */
  public static final int FAST_FORMS_FILE_BEFORE_B_03_03 = -20;

  /**
   * Only used here as the default for formsFileVersion; init replaces it whenever it decodes a
   * byte array.
   */
  public static final int NEW_FORMS_FILE_AFTER_B_02_05 = -30;

  /**
   * The calendar masks split the 16 bits so that bits 0–6 fall under the year mask and bits 7–15
   * under the day mask. The clock masks take the low byte for the hour and the high byte for the
   * minute. Nothing in this class applies them, so versionCalendar and versionClock are stored
   * packed.
   */
  public static final int VERSION_CALENDAR_YEAR_MASK = 0x007f;
  public static final int VERSION_CALENDAR_DAY_MASK  = 0xff80;
  public static final int VERSION_CLOCK_HOUR_MASK    = 0x00ff;
  public static final int VERSION_CLOCK_MINUTE_MASK  = 0xff00;

    // Start positions of the fields within the record.
    static final int REC_ID_START               =  0;
    static final int ERROR_ENHANCEMENT_START    =  1;
    static final int NUM_DATABASES_START        =  2;
    static final int NUM_SAVEFIELDS_START       =  3;
    static final int RESERVED_START             =  4;
    static final int MAX_FIELDS_START           =  5;
    static final int MAX_FIELD_NUMBER_START     =  6;
    static final int WINDOW_LINE_NUMBER_START   =  7;
    static final int HEAD_FORM_NAME_START       =  8;   
    static final int ERROR_WINDOW_COLOR_START   = 23;
    static final int LARGEST_FORM_LENGTH_START  = 24;
    static final int LARGEST_DATA_BUFFER_START  = 26;
    static final int LARGEST_INPUT_BUFFER_START = 28;
    static final int SAVEFIELD_BUFFER_LENGTH_START       = 30;
    static final int LARGEST_PROTECT_STRING_LENGTH_START = 32;
    static final int VERSION_CALENDAR_START     = 34;
    static final int VERSION_CLOCK_START        = 36;
    static final int WINDOW_ENHANCEMENT_START   = 38;
    static final int NUM_FK_LABELS_START        = 39;
    static final int TERM_SPECIFIC_START        = 40;  // bit map indicating specific terminals to run this form
    static final int MAX_LINES_FOR_ANY_FORM_START = 42;
    static final int SLOW_FORMS_FILE_FILENAME_START = 44;
    static final int NUM_FORMS_IN_FORMS_FILE_START = 80;
    static final int FORMS_FILE_LANGUAGE_ID_START = 82;
    static final int FORMS_FILE_VERSION_START = 84;  
    static final int SAVE_FIELD_DESC_START    = 86; // this is the beginning of the save field description structs
  
    // these are offsets within the subrecord. 
    static final int DATA_TYPE_OFFSET        = 0;
    static final int NUM_DECIMALS_OFFSET     = 1;
    static final int EDIT_FLAG_OFFSET        = 2;
    static final int RESERVED_1_OFFSET       = 3;
    static final int LENGTH_OFFSET           = 4;
    static final int BUFFER_POS_OFFSET       = 6;
    static final int RESERVED_2_OFFSET       = 8;
      
    /**
     * Each START above equals the previous START plus the previous LEN. For example,
     * HEAD_FORM_NAME_START 8 plus HEAD_FORM_NAME_LEN 15 gives ERROR_WINDOW_COLOR_START 23, and
     * FORMS_FILE_VERSION_START 84 plus 2 gives SAVE_FIELD_DESC_START 86.
     */
    static final int REC_ID_LEN         = 1;
    static final int ERROR_ENHANCEMENT_LEN = 1;
    static final int NUM_DATABASES_LEN  = 1;
    static final int NUM_SAVEFIELDS_LEN = 1;
    static final int RESERVED_LEN       = 1;
    static final int MAX_FIELDS_LEN     = 1;
    static final int MAX_FIELD_NUMBER_LEN  = 1;
    static final int WINDOW_LINE_NUMBER_LEN = 1;
    static final int HEAD_FORM_NAME_LEN = 15;   
    static final int ERROR_WINDOW_COLOR_LEN  = 1;
    static final int LARGEST_FORM_LENGTH_LEN = 2;
    static final int LARGEST_DATA_BUFFER_LEN  = 2;
    static final int LARGEST_INPUT_BUFFER_LEN = 2;
    static final int SAVEFIELD_BUFFER_LENGTH_LEN = 2;
    static final int LARGEST_PROTECT_STRING_LENGTH_LEN = 2;
    static final int VERSION_CALENDAR_LEN = 2;
    static final int VERSION_CLOCK_LEN  = 2;
    static final int WINDOW_ENHANCEMENT_LEN = 1;
    static final int NUM_FK_LABELS_LEN  = 1;
    static final int TERM_SPECIFIC_LEN  = 2;
    static final int MAX_LINES_FOR_ANY_FORM_LEN = 2;
    static final int SLOW_FORMS_FILE_FILENAME_LEN = 36;
    static final int NUM_FORMS_IN_FORMS_FILE_LEN = 2;
    static final int FORMS_FILE_LANGUAGE_ID_LEN  = 2;
    static final int FORMS_FILE_VERSION_LEN      = 2;
    static final int DATA_TYPE_LEN         = 1;
    static final int NUM_DECIMALS_LEN      = 1;
    static final int EDIT_FLAG_LEN         = 1;
    static final int RESERVED_1_LEN        = 1;
    static final int LENGTH_LEN            = 2;
    static final int BUFFER_POS_LEN        = 2;
    static final int RESERVED_2_LEN        = 2;
    
    /**
     * The -1 defaults lie outside the 0–255 range that init produces for one-byte fields, so they
     * show a record that was never decoded, for instance one built with the no-argument
     * constructor while bytes is null.
     */
    String recID = "K";                      // 1 byte
    char errorEnhancement = ' ';             // 1 byte, error enhancement code
    int numDatabases = -1;                   // 1 byte
    int numSaveFields = -1;                  // 1 byte
    int reserved = -1;                       // 1 byte
    int maxFields= -1;                       // 1 byte
    
    int maxFieldNumber = -1;                 // 1 byte   
    int windowLineNumber = -1;               // 1 byte
    String headFormName = "";                // 15 bytes
    char errorWindowColor = ' ';             // 1 byte 
    int largestFormLength = -1;              // 2 bytes
    int largestDataBufferLength = -1;        // 2 bytes
    int largestInputBufferLength = -1;       // 2 bytes
    int saveFieldBufferLength = -1;          // 2 bytes
    int largestProtectStringLength = -1;     // 2 bytes
    int versionCalendar = 0;                 // 2 bytes, packed format. See VERSION_CALENDAR_YEAR_MASK   
    int versionClock = 0;                    // 2 bytes, 24 hour clock. See VERSION_CLOCK_HOUR_MASK.
    char windowEnhancement = ' ';            // 1 byte, window enhancement code
    int numFunctionKeyLabels = -1;           // 1 byte
    int termSpecific = 0;                    // bit map indicating which specific terminals
                                             // this form is to be run on.
    int maxLinesInAnyForm = -1;              // 2 bytes
    String slowFormsFileFilename = "";       // 36 bytes
    int numForms = -1;                       // forms in this forms file - 2 bytes
    int formsFileLanguageID = 0;             // language of forms file - 2 bytes
    int formsFileVersion = NEW_FORMS_FILE_AFTER_B_02_05;      // version of forms file
    
    /**
     * Sized by numSaveFields in init, so it is an empty array, not null, when the count byte is 0.
     */
    SaveFieldDescription saveFieldDesc[] = null;  
  
    /**
     * Always allocated at saveFieldBufferLength bytes once init gets past the bounds check. If the
     * record holds fewer bytes than that, the tail keeps its zero values.
     */
    byte[] saveFieldBuffer = null;
   
    protected static void debug(String message) {
      System.out.println("KVFormRecord: " + message);
    }
    
    /**
     * Both constructors call init after the superclass constructor, so the decoded fields are
     * ready as soon as construction returns.
     */
    public KVFormRecord() {
      super();
      init();
    }
    
    public KVFormRecord(byte[] bytes) {
      super(bytes);
      init();
    }
    
    /**
     * Overridden so that swapping in new bytes decodes them again; without init here the getters
     * would keep returning values from the previous array.
     */
    @Override
    public void setRecordBytes(byte[] bytes) {
      super.setRecordBytes(bytes);
      init();
    }
    
    /**
     * Public, so callers can run it again; it overwrites every decoded field except
     * saveFieldBuffer, which it skips when the record is too short.
     */
    public void init() {
      if (bytes == null) return;
      // Always 0 here; every absolute position is offset plus a START constant, so the same layout
      // could be read from a record embedded further into the array.
      int offset = 0; // position of the record within the byte array
      
      recID = VFormReader.getStringFromByteArray(bytes, offset+REC_ID_START, REC_ID_LEN);
      String temp = VFormReader.getStringFromByteArray(bytes, offset+ERROR_ENHANCEMENT_START, ERROR_ENHANCEMENT_LEN);
      // The char fields keep their ' ' default when the helper returns null or an empty string.
      if (temp !=null && temp.length() > 0)
        errorEnhancement = temp.charAt(0);
      // Masking with 0xff turns Java's signed byte into 0–255, so a stored 0xC8 becomes 200
      // instead of -56.
      numDatabases = bytes[offset+NUM_DATABASES_START] & 0xff;
      numSaveFields = bytes[offset+NUM_SAVEFIELDS_START] & 0xff;
      reserved = bytes[offset+RESERVED_START] & 0xff;
      maxFields= bytes[offset+MAX_FIELDS_START] & 0xff;
      
      maxFieldNumber = bytes[offset+MAX_FIELD_NUMBER_START] & 0xff;
      windowLineNumber = bytes[offset+WINDOW_LINE_NUMBER_START] & 0xff;
      headFormName = VFormReader.getStringFromByteArray(bytes, offset+HEAD_FORM_NAME_START, HEAD_FORM_NAME_LEN);   
      temp = VFormReader.getStringFromByteArray(bytes, offset+ERROR_WINDOW_COLOR_START, ERROR_WINDOW_COLOR_LEN);
      if (temp != null && temp.length() > 0) errorWindowColor = temp.charAt(0);
      // These five lengths are the stored value multiplied by BUFFER_POS_LEN (2), so a stored 40
      // becomes 80. saveFieldBufferLength, scaled the same way, later sizes the save field buffer.
      largestFormLength = KVFormRecord.BUFFER_POS_LEN * VFormReader.getInteger(bytes, offset+LARGEST_FORM_LENGTH_START);
      largestDataBufferLength = KVFormRecord.BUFFER_POS_LEN * VFormReader.getInteger(bytes, offset+LARGEST_DATA_BUFFER_START);
      largestInputBufferLength = KVFormRecord.BUFFER_POS_LEN * VFormReader.getInteger(bytes, offset+LARGEST_INPUT_BUFFER_START);
      saveFieldBufferLength = KVFormRecord.BUFFER_POS_LEN * VFormReader.getInteger(bytes, offset+SAVEFIELD_BUFFER_LENGTH_START);
      largestProtectStringLength = KVFormRecord.BUFFER_POS_LEN * VFormReader.getInteger(bytes, offset+LARGEST_PROTECT_STRING_LENGTH_START);
      // Kept packed; split it with the VERSION_CALENDAR and VERSION_CLOCK masks when needed.
      versionCalendar 
          = VFormReader.getInteger(bytes, offset+VERSION_CALENDAR_START);  
      versionClock 
          = VFormReader.getInteger(bytes, offset+VERSION_CLOCK_START);      
      temp = VFormReader.getStringFromByteArray(bytes, offset+WINDOW_ENHANCEMENT_START, WINDOW_ENHANCEMENT_LEN);
      if (temp != null && temp.length() > 0) windowEnhancement = temp.charAt(0);
      numFunctionKeyLabels = bytes[offset+NUM_FK_LABELS_START] & 0xff;
      termSpecific = VFormReader.getInteger(bytes, offset+TERM_SPECIFIC_START);
      maxLinesInAnyForm = VFormReader.getInteger(bytes, offset+MAX_LINES_FOR_ANY_FORM_START);
      slowFormsFileFilename = VFormReader.getStringFromByteArray(bytes, offset+SLOW_FORMS_FILE_FILENAME_START, SLOW_FORMS_FILE_FILENAME_LEN);
      numForms = VFormReader.getInteger(bytes, offset+NUM_FORMS_IN_FORMS_FILE_START);
      formsFileLanguageID = VFormReader.getInteger(bytes, offset+FORMS_FILE_LANGUAGE_ID_START);
      formsFileVersion = VFormReader.getInteger(bytes, offset+FORMS_FILE_VERSION_START);
      
      // The description count comes straight from byte 3, so the loop below reads numSaveFields
      // times 10 bytes from byte 86 onward. For 3 descriptions that is bytes 86 through 115.
      saveFieldDesc = new SaveFieldDescription[numSaveFields];
      // Each save field description takes 10 bytes; the bytes after them
      // hold the save field buffer.
      int remainSaveFieldDesc = 0;
      int saveFieldDescOffset = 0;
      for (int i = 0; i < numSaveFields; i++) {
        saveFieldDesc[i] =  new SaveFieldDescription();
        // Each description reads four unsigned single bytes, then three values through getInteger
        // at subrecord offsets 4, 6 and 8.
        saveFieldDesc[i].dataType 
          = bytes[offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+DATA_TYPE_OFFSET] & 0xff;
        saveFieldDesc[i].numDecimalPlaces 
          = bytes[offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+NUM_DECIMALS_OFFSET] & 0xff;
        saveFieldDesc[i].editFlags 
          = bytes[offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+EDIT_FLAG_OFFSET] & 0xff;
        saveFieldDesc[i].reserved1
          = bytes[offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+RESERVED_1_OFFSET] & 0xff;
        saveFieldDesc[i].length 
          = VFormReader.getInteger(bytes, offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+LENGTH_OFFSET);  
        saveFieldDesc[i].bufferPosition 
          = VFormReader.getInteger(bytes, offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+BUFFER_POS_OFFSET);  
        saveFieldDesc[i].reserved2
          = VFormReader.getInteger(bytes, offset+SAVE_FIELD_DESC_START+saveFieldDescOffset+RESERVED_2_OFFSET); 
        saveFieldDescOffset += 10;
      }
      // Don't forget to add in the offset of the offset...
      int bufferStart = offset+SAVE_FIELD_DESC_START+saveFieldDescOffset;
      // Bytes left after the description table. For example, with 3 descriptions bufferStart is 86
      // + 30 = 116, and a 150-byte array leaves 34.
      remainSaveFieldDesc = bytes.length - bufferStart;
      // A negative count means the description table ran past the array's end, so init stops
      // before allocating or copying the buffer.
      if (remainSaveFieldDesc < 0) {
        if (debugMode) debug("KVFormRecord appears to be incorrect.");
        return;
      }
      saveFieldBuffer = new byte[saveFieldBufferLength];
      // Copies no more than the array still holds and no more than the buffer's size. With 34
      // bytes left and a 20-byte buffer, only 20 are copied; with a 60-byte buffer, 34 are copied
      // and the rest stay zero.
      System.arraycopy(bytes, bufferStart, saveFieldBuffer, 0, Math.min(remainSaveFieldDesc, saveFieldBufferLength));
    
    }
    
    
    public String  getRecordID()                       { return recID;}
    public char getErrorEnhancementChar()    { return errorEnhancement;} 
    public int  getNumDatabases()            { return numDatabases;}
    public int  getNumSaveFields()           { return numSaveFields;}
    public int  getReserved()                { return reserved;}
    public int  getMaxFields()               { return maxFields;}
    
    public int  getMaxFieldNumber()          { return maxFieldNumber;}
    public int  getWindowLineNumber()        { return windowLineNumber;}
    public String getHeadFormName()          { return headFormName;}
    public char getErrorWindowColorChar()    { return errorWindowColor;}
    public int  getLargestFormLength()       { return largestFormLength;}
    public int  getLargestDataBufferLength() { return largestDataBufferLength;}
    public int  getLargestInputBufferLength(){ return largestInputBufferLength;}
    public int  getSaveFieldBufferLength()   { return saveFieldBufferLength;}
    public int  getLargestProtectStringLength(){return largestProtectStringLength;}
    
    public int  getVersionCalendar()         { return versionCalendar;}
    public int  getVersionClock()            { return versionClock;}
    public char getWindowEnhancementChar()   { return windowEnhancement;}
    public int getNumberOfFunctionKeyLabels(){ return numFunctionKeyLabels;}

    public int getTermSpecific()                   { return termSpecific;}
    public int getMaxLinesInAnyForm()              { return maxLinesInAnyForm;}
    public String getSlowFormsFileFilename()       { return slowFormsFileFilename;}
    public int getNumberOfForms()                  { return numForms;}
    public int getFormsFileLanguageID()            { return formsFileLanguageID;}
    public int  getFormsFileVersion()               { return formsFileVersion;}
    
    /**
     * Both array getters return the record's own arrays, so changes made by a caller show up in
     * this record.
     */
    public SaveFieldDescription[]  getSaveFieldDescriptions() { return saveFieldDesc;}
    
    public byte[] getSaveFieldBuffer() { return saveFieldBuffer; }
    
    /**
     * Lists every decoded field, one per line. It adds each save field description through that
     * object's own toString, and adds the buffer only when it exists and its length is positive.
     */
    @Override
    public String toString() {
      String s = "";
      String newline = System.getProperty("line.separator");
      s += "Record ID: " + recID + newline;
      s += "Error enhancement: " + errorEnhancement + newline;
      s += "Number of Databases: " + numDatabases + newline;
      s += "Number of save fields: " + numSaveFields + newline;
      s += "Reserved: " + reserved + newline;
      s += "Max fields in largest form: " + maxFields + newline;
      
      s += "Max field number: " + maxFieldNumber + newline;
      s += "Window line number: " + windowLineNumber + newline;
      s += "Head form name: " + headFormName + newline;
      s += "Error window color: " + errorWindowColor + newline;
      s += "Largest form length: " + largestFormLength + newline;
      s += "Largest data buffer length: " + largestDataBufferLength + newline;
      s += "Largest input buffer length: " + largestInputBufferLength + newline;
      s += "Save field buffer length: " + saveFieldBufferLength + newline;
      s += "Largest protect string length: " + largestProtectStringLength + newline;

      s += "Version calendar: "  + versionCalendar + newline;
      s += "Version clock: " + versionClock + newline;
      s += "Window enhancement: " + windowEnhancement + newline;
      s += "Number of function key labels: " + numFunctionKeyLabels + newline;
      s += "Term specific: " + termSpecific + newline;
      s += "Max lines in any form: " + maxLinesInAnyForm + newline;
      s += "Slow forms file filename: " + slowFormsFileFilename + newline;
      s += "Number of forms: " + numForms + newline;
      s += "Forms file language ID: " + formsFileLanguageID + newline;
      s += "Forms file version: " + formsFileVersion + newline;

      if (saveFieldDesc != null) { 
        if (saveFieldDesc.length > 0) s += newline;
        for(int i=0;i < saveFieldDesc.length;i++) {
          s += "Save field description " + i + ":" + newline + saveFieldDesc[i] + newline;
        }
      }
      
      // The length check also skips the buffer when saveFieldBufferLength is 0, so an empty buffer
      // adds no quoted line.
      if (saveFieldBuffer != null && saveFieldBufferLength > 0) {
        s += newline + "Save field buffer:" + newline
          + "'" + VFormReader.getStringFromByteArray(saveFieldBuffer) + "'" + newline + newline ;
      }
      
      return s;
    }
  
}

package com.syrerio.twg.libs;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.Serializable;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * This class wraps information about a PDF.  This includes the actual file name,
 * the product name, the product revision, versioning information, and user control
 * information (that is, user input required for the install and other associated parameters).
 */

public class ParsedPdfFile implements Serializable {
    // Variables that identify a particular property found in the PDF.

    public static final String PDF_FILE_ID = "[PDF]";
    /**
     * Header lines below are compared whole after trimming, while key names such as these are
     * matched as case-insensitive prefixes of a line.
     */
    public static final String PDF_DEFINITION_ID = "[Package Definition]";
    public static final String PDF_SETUP_VARS_ID = "SetupVariations";
    public static final String PDF2_SETUP_VARS_ID = "Programs";
    public static final String PDF_NAME_ID = "Product";
    public static final String PDF2_NAME_ID = "Name";
    public static final String PDF_VERSION_ID = "Version";
    public static final String PDF_COMMENT_ID = "Comment";
    public static final String PDF_CMD_LINE_ID = "CommandLine";
    public static final String PDF_USER_INPUT_ID = "UserInputRequired";
    public static final String PDF_PLATFORMS_ID = "SupportedPlatforms";
    public static final String PDF2_PLATFORMS_ID = "SupportedClients";
    public static final String PDF_COMMENT_CHAR = ";";
    /**
     * A setup section header is accepted as "[<type> Setup]" or "[<type>]", e.g. "[Typical Setup]"
     * or "[Typical]".
     */
    public static final String PDF_SECT_HEADER_START = "[";
    public static final String PDF_SETUP_SECT_TRAILER = " Setup]";
    public static final String PDF_SECT_TRAILER = "]";

    // the inventory keys are matched in several spellings
    public static final String PDF_FILE_LOWER_ID = "file";
    /**
     * Unlike the other keys these are matched case-sensitively, so only the three listed spellings
     * work and "fILE=" is ignored.
     */
    public static final String PDF_FILE_UPPER_ID = "FILE";
    public static final String PDF_FILE_UP_F_ID = "File";
    public static final String PDF_DATE_UPPER_ID = "DATE";
    public static final String PDF_DATE_LOWER_ID = "date";
    public static final String PDF_DATE_UP_D_ID = "Date";
    public static final String PDF_SIZE_UPPER_ID = "SIZE";
    public static final String PDF_SIZE_LOWER_ID = "size";
    public static final String PDF_SIZE_UP_S_ID = "Size";

    /**
     * Compared case-insensitively; any other UserInputRequired value fails the setup section.
     */
    public static final String PDF_TRUE_DESIGNATOR = "TRUE";
    public static final String PDF_FALSE_DESIGNATOR = "FALSE";

    // The supported platform strings.  We'll need to scan against all the arrays.
    public static final String[] PDF_NT_DESIGNATORS = {"Windows NT",
                                                              "Windows NT (x86)",
                                                              "Windows NT (Alpha)",
                                                              "Windows NT (MIPS)",
                                                              "Windows NT 3.1 (x86)",
                                                              "Windows NT 3.1 (Alpha)",
                                                              "Windows NT 3.1 (MIPS)",
                                                              "Windows NT 3.5 (x86)",
                                                              "Windows NT 3.5 (Alpha)",
                                                              "Windows NT 3.5 (MIPS)",
                                                              "Windows NT 3.51 (x86)",
                                                              "Windows NT 3.51 (Alpha)",
                                                              "Windows NT 3.51 (MIPS)",
                                                              "Windows NT 4.0 (x86)",
                                                              "Windows NT 4.0 (Alpha)",
                                                              "Windows NT 4.0 (MIPS)",
                                                              "Win NT (I386)"};

    /**
     * Tokens must equal an entry apart from case, so "Windows" matches only the bare word.
     */
    public static final String[] PDF_WIN9X_DESIGNATORS = {"Windows95",
                                                                 "Windows 95",
                                                                 "Windows",
                                                                 "Win 9x"};

    public static final String[] PDF_WIN31_DESIGNATORS = {"Windows 3.1"};

    // The masks to be used with the ParsedPDFFile platform stuff.
    public static final int NO_PLATFORM = 0x0;    // mostly meaningless
    /**
     * Bit flags OR'd together by buildPlatformType, e.g. NT plus Win 9x gives 0x6 and all three
     * give 0x7; only the three Windows bits are ever set by this parser.
     */
    public static final int WIN3X_PLATFORM = 0x1;
    public static final int WIN9X_PLATFORM = 0x2;
    public static final int WINNT_PLATFORM = 0x4;
    public static final int OS2_PLATFORM = 0x8;

    /**
     * Plain sequential codes, not bit flags: PARSE_NON_EXISTENCE (0x3) equals PARSE_FAIL |
     * PARSE_UNSUPPORTED_VERSION, so compare with == and never mask.
     */
    public static final int PARSE_OK = 0x0;
    public static final int PARSE_FAIL = 0x1;
    public static final int PARSE_UNSUPPORTED_VERSION = 0x2;
    public static final int PARSE_NON_EXISTENCE = 0x3;

    // Constants for version parsing.

    private static final double LOWER_SUPPORTED_VERSION = 1.0;
    private static final double UPPER_SUPPORTED_VERSION = 2.0;

    // Fields.  Initialize to empty strings ("")
    // to prevent NullPointerExceptions on newly
    // constructed instances.

    private String filename = "";
    private String name = "";
    private String version = "";
    private String comment = "";

    private String vendor = "";
    private String revision = "";

    // Validity booleans.
    private boolean valid,
            validForInv;

    // The install types and inventory entries found in the PDF.
    private Vector theInstallTypes = new Vector();
    private Vector theInvInfo = new Vector();

    /**
     * Stays PARSE_OK after a successful parse; doInvParse never changes it.
     */
    private int parseCode = PARSE_OK;

    /**
     * Parses at once and never throws; check isValid() and getParseReturnCode() for the outcome.
     */
    public ParsedPdfFile(String fileName){
        filename = fileName;
        valid = doParse(filename);
    }

    /**
     * The inventory parse reopens the file and runs even when the main parse failed.
     */
    public ParsedPdfFile(String fileName,
                         boolean doInvParse){
        this(fileName);
        if (doInvParse)
            validForInv = doInvParse();
    }

    /**
     * Answers true if the file is correctly formatted
     * (all keywords are present).
     */

    public boolean isValid(){
        return valid;
    }

    /**
     * Returns true if the inventory parse found at least one
     * file entry.  If this pdf was parsed with the "don't include
     * the inventory parsing" option, then this will always return
     * 'false'.  Use 'isValid()' to check against the straight PDF syntax.
     */

    public boolean isValidForInventory(){
        return validForInv;
    }

    /**
     * Answers a Vector that has all of the names and
     * setup information for this PDF file.  If the
     * Vector is empty, then no install type section was found.
     */

    public Vector getInstallTypes(){
        return theInstallTypes;
    }

    public Vector getInventoryInfo(){
        return theInvInfo;
    }

    /**
     * Answer the NAME being installed by the pdf.  Can be
     * an empty string ("") if no name was parsed out.
     */

    public String getName(){
        return name;
    }

    /**
     * Answer the VERSION being installed via the PDF.  Can be
     * an empty string ("") if this field hasn't been encountered.
     * Otherwise, it returns a non-empty string with the version
     * (e.g., 2.0.0).
     */

    public String getVersion(){
        return version;
    }

    /**
     * Answer the arbitrary COMMENT contained with the PDF file - the comment
     * can actually contain anything whatsoever.
     */

    public String getComment(){
        return comment;
    }

    /**
     * Answers a code from the table above with the result of the parse.  The results
     * can be one of: PARSE_OK, PARSE_FAIL, PARSE_UNSUPPORTED_VERSION,
     * or PARSE_NON_EXISTENCE.
     */

    public int getParseReturnCode(){
        return parseCode;
    }

    /**
     * The method that does the actual parsing of the PDF.  It checks the
     * header version, reads the package definition and then the
     * install type sections.
     */

    private boolean doParse(String fileName){
        // does the file exist?
        File pdf = new File(fileName);
        // A missing file is the only case reported as PARSE_NON_EXISTENCE.
        if (!pdf.exists()){
            parseCode = PARSE_NON_EXISTENCE;
            return false;
        }

        try {
            RandomAccessFile raPdf = new RandomAccessFile(pdf, "r");
            raPdf.seek(0);
            String tmp = raPdf.readLine();
            if (tmp == null) {
                parseCode = PARSE_FAIL;
                raPdf.close();
                return false;
            }
            // readLine already drops the line terminator; trim() also strips the NUL substitutes
            // because it removes every character up to U+0020.
            tmp = tmp.replace('\n', (char) 0).replace('\r',
                    (char) 0).trim();
            // skip past any comments and blank lines at the start of the file
            while (tmp.trim().startsWith(PDF_COMMENT_CHAR) ||
                    tmp.trim().length() == 0){
                tmp = raPdf.readLine();
                if (tmp == null) {
                    parseCode = PARSE_FAIL;
                    return false;
                }
                tmp = tmp.replace('\n', (char) 0).replace('\r',
                        (char) 0).trim();
            }
            // Should have a '[PDF]' beginning now.
            if (!tmp.equals(PDF_FILE_ID)){
                parseCode = PARSE_FAIL;
                raPdf.close();
                return false;
            }
            // Skip on until the 'Version=x.x' line.
            while ((tmp != null) &&
                    !tmp.replace('\n', (char) 0).replace('\r',
                            (char) 0).
                            trim().toLowerCase().startsWith(PDF_VERSION_ID.
                            toLowerCase()))
                tmp = raPdf.readLine();
            if (tmp == null) {
                parseCode = PARSE_FAIL;
                return false;
            }
            // Everything after the first '=' is taken, and Double.valueOf ignores surrounding
            // blanks, so "Version = 2.0" works; without '=' the whole line is parsed and reported
            // as unsupported.
            int index = tmp.indexOf("=");
            tmp = tmp.substring(index + 1);
            // Convert it to a double.  If the version is not
            // a number, a number format exception is thrown.
            try {
                double ver = Double.valueOf(tmp).doubleValue();
                // Empty then-branch: an in-range version just falls through.
                if ((LOWER_SUPPORTED_VERSION <= ver) &&
                        (ver <= UPPER_SUPPORTED_VERSION));
                else {
                    parseCode = PARSE_UNSUPPORTED_VERSION;
                    return false;
                }
            }
            catch (NumberFormatException x){
                parseCode = PARSE_UNSUPPORTED_VERSION;
                return false;
            }
            // And now, skip on to the '[Package Definition]'
            // section.
            long postHeader = raPdf.getFilePointer();
            tmp = raPdf.readLine();
            // The header must match exactly, including case, after trimming.
            while ((tmp != null) &&
                    !tmp.replace('\n', (char) 0).replace('\r',
                            (char) 0).
                            trim().equals(PDF_DEFINITION_ID))
                tmp = raPdf.readLine();
            if (tmp == null) {
                parseCode = PARSE_FAIL;
                return false;
            }
            // Read the package definition entries.
            boolean gotVariations = false,
                    gotProduct = false,
                    gotVersion = false,
                    gotComment = false;
            Vector installTypeNames = new Vector();
            while (!gotVariations ||
                    !gotVersion ||
                    !gotProduct ||
                    !gotComment){
                tmp = raPdf.readLine();
                if (tmp == null) break;
                tmp = tmp.replace('\n', (char) 0).replace('\r',
                        (char) 0).trim();
                // are we gone to the next section?
                if (tmp.startsWith(PDF_SECT_HEADER_START)) break;
                // Product name?
                if (tmp.toLowerCase().startsWith(PDF_NAME_ID.toLowerCase()) ||
                        tmp.toLowerCase().startsWith(PDF2_NAME_ID.toLowerCase())) {
                    int ind = tmp.indexOf("=");
                    if ((ind != -1) && ((ind + 1) < tmp.length()))
                        name = tmp.substring(ind + 1);
                    gotProduct = true;
                }
                // Version yet?
                else if (tmp.toLowerCase().startsWith(PDF_VERSION_ID.
                        toLowerCase())) {
                    int ind = tmp.indexOf("=");
                    if ((ind != -1) && ((ind + 1) < tmp.length()))
                        version = tmp.substring(ind + 1);
                    gotVersion = true;
                }
                // Variations?
                else if (tmp.toLowerCase().
                        startsWith(PDF_SETUP_VARS_ID.toLowerCase()) ||
                        tmp.toLowerCase().
                                startsWith(PDF2_SETUP_VARS_ID.toLowerCase())) {
                    // "Programs=Typical, Custom" tokenizes to "Programs", "Typical", "Custom"; the
                    // first token is the key and is dropped. Adjacent delimiters yield no empty
                    // names, and an empty list still counts as found.
                    StringTokenizer st = new StringTokenizer(tmp, "=,");
                    tmp = st.nextToken();
                    while (st.hasMoreTokens())
                        installTypeNames.addElement(st.nextToken().trim());
                    gotVariations = true;
                }
                else if (tmp.toLowerCase().
                        startsWith(PDF_COMMENT_ID.toLowerCase())) {
                    int ind = tmp.indexOf("=");
                    if ((ind != -1) && ((ind + 1) < tmp.length()))
                        comment = tmp.substring(ind + 1);
                    gotComment = true;
                }
            }
            // Aok?
            if (gotVariations && gotProduct) {
                // ready to list the setup sections
                raPdf.seek(postHeader);
                tmp = raPdf.readLine().replace('\n', (char) 0).replace('\r',
                        (char) 0).
                        trim();
                // Matched names are removed, so the scan ends once every declared type is found
                // and a repeated header for a type already taken is ignored. Declared types with
                // no section are simply left out.
                while ((tmp != null) &&
                        (installTypeNames.size() > 0)){
                    for (int i = 0; i < installTypeNames.size(); i++){
                        // Does the text match [ <theVar> Setup]?
                        // if so, start walking it to see if it has the things
                        // we're interested in: PDF_CMD_LINE_ID, PDF_USER_INPUT_ID,
                        // and PDF2/1_PLATFORMS_ID.
                        // An install type lacking any of these makes the
                        // parse fail.
                        if (tmp.equals(PDF_SECT_HEADER_START +
                                (String) installTypeNames.elementAt(i) +
                                PDF_SETUP_SECT_TRAILER) ||
                                tmp.equals(PDF_SECT_HEADER_START +
                                        (String) installTypeNames.elementAt(i) +
                                        PDF_SECT_TRAILER)){
                            // Walk it.
                            boolean gotUserInput = false,
                                    gotPlatforms = false,
                                    gotParms = false;
                            // Defaults kept when a value is blank: user input on, no platform
                            // bits, no parameters.
                            int platformType = 0;
                            String theParms = "";
                            boolean userInput = true;
                            // Ends at all three keys, the next header or end of file; a section
                            // missing any key fails the whole parse.
                            while (!gotUserInput ||
                                    !gotPlatforms ||
                                    !gotParms){
                                tmp = raPdf.readLine();
                                if (tmp == null) break;
                                tmp = tmp.replace('\n', (char) 0).replace('\r',
                                        (char) 0).trim();
                                // about to go into some other section
                                if (tmp.startsWith(PDF_SECT_HEADER_START)) break;
                                if (tmp.toLowerCase().
                                        startsWith(PDF_CMD_LINE_ID.toLowerCase())) {
                                    int ind = tmp.indexOf("=");
                                    if ((ind != -1) && ((ind + 1) < tmp.length())){
                                        // E.g. "setup.exe /s /q" keeps " /s /q" with its leading
                                        // blank; a command with no blank keeps "" yet still counts
                                        // as found.
                                        String str = tmp.substring(ind + 1).trim();
                                        // keep only what follows the first word
                                        int ind2 = str.indexOf(" ");
                                        if (ind2 > 0)
                                            theParms = str.substring(ind2);
                                    }
                                    gotParms = true;
                                }
                                else if (tmp.toLowerCase().
                                        startsWith(PDF_USER_INPUT_ID.toLowerCase())) {
                                    int ind = tmp.indexOf("=");
                                    String tmp2 = "";
                                    if ((ind != -1) && ((ind + 1) < tmp.length()))
                                        tmp2 = tmp.substring(ind + 1).trim();
                                    // Only TRUE or FALSE in any case; any other value ends the
                                    // walk with gotUserInput false, so the parse fails.
                                    if (tmp2.toLowerCase().equals(PDF_TRUE_DESIGNATOR.toLowerCase())){
                                        userInput = true;
                                        gotUserInput = true;
                                    }
                                    else if (tmp2.toLowerCase().
                                            equals(PDF_FALSE_DESIGNATOR.toLowerCase())) {
                                        userInput = false;
                                        gotUserInput = true;
                                    }
                                    else
                                        break;
                                }
                                else if (tmp.toLowerCase().
                                        startsWith(PDF_PLATFORMS_ID.toLowerCase()) ||
                                        tmp.toLowerCase().
                                                startsWith(PDF2_PLATFORMS_ID.toLowerCase())) {
                                    // Unrecognised platform names give 0, which still counts as
                                    // found.
                                    platformType = buildPlatformType(tmp);
                                    gotPlatforms = true;
                                }
                            }
                            if (gotUserInput && gotParms && gotPlatforms){
                                theInstallTypes.addElement(new InstallType(
                                        (String) installTypeNames.
                                                elementAt(i),
                                        userInput, platformType, theParms));
                                // Removing shifts later indexes, so the loop is left at once
                                // instead of continuing.
                                installTypeNames.
                                        removeElementAt(i);
                                break;
                            }
                            else {
                                parseCode = PARSE_FAIL;
                                raPdf.close();
                                return false;
                            }
                        }
                    }
                    tmp = raPdf.readLine();
                    if (tmp != null)
                        tmp = tmp.replace('\n', (char) 0).replace('\r',
                                (char) 0).trim();
                }
                raPdf.close();
                return true;
            }
            else {
                // Without a name key or a variations key the file is rejected.
                parseCode = PARSE_FAIL;
                raPdf.close();
                return false;
            }
        }
        catch (IOException iox){
            parseCode = PARSE_FAIL;
            return false;
        }
    }

    /**
     * "SupportedPlatforms=Windows NT 4.0 (x86), Win 9x" gives WINNT_PLATFORM | WIN9X_PLATFORM =
     * 0x6. The first token is the key, and scanning stops once all three bits (0x7) are set.
     */
    private int buildPlatformType(String line){
        int rc = 0;
        StringTokenizer st = new StringTokenizer(line, "=,");
        line = st.nextToken();
        while (st.hasMoreTokens() && (rc != 0x7)){
            String tmp = st.nextToken().trim();
            // matched keeps one token from setting two bits; a family already found skips its
            // list.
            boolean matched = false;
            // see if you have a WINNT platform type
            for (int i = 0; (i < PDF_NT_DESIGNATORS.length) && ((rc & WINNT_PLATFORM) == 0); i++){
                if (tmp.toLowerCase().equals(PDF_NT_DESIGNATORS[i].toLowerCase())){
                    rc |= WINNT_PLATFORM;
                    matched = true;
                }
            }
            // see if you have a Win9x  platform type
            for (int i = 0; (i < PDF_WIN9X_DESIGNATORS.length) && ((rc & WIN9X_PLATFORM) == 0) && !matched; i++){
                if (tmp.toLowerCase().equals(PDF_WIN9X_DESIGNATORS[i].toLowerCase())){
                    rc |= WIN9X_PLATFORM;
                    matched = true;
                }
            }
            // see if you have a Win31 platform type
            for (int i = 0; (i < PDF_WIN31_DESIGNATORS.length) && ((rc & WIN3X_PLATFORM) == 0) && !matched; i++){
                if (tmp.toLowerCase().equals(PDF_WIN31_DESIGNATORS[i].toLowerCase())){
                    rc |= WIN3X_PLATFORM;
                    matched = true;
                }
            }
            // unmatched tokens are ignored
        }
        return rc;
    }

    /**
     * Collects [file...] sections, each with file, date and size keys, into theInvInfo. True only
     * if at least one entry with a file name was read; date and size default to "".
     */
    private boolean doInvParse(){
        // does the file exist?
        File pdf = new File(filename);
        if (!pdf.exists())
            return false;
        RandomAccessFile raPdf = null;
        try {
            raPdf = new RandomAccessFile(pdf, "r");
            raPdf.seek(0);
            String tmp = raPdf.readLine();
            if (tmp == null) {
                raPdf.close();
                return false;
            }
            tmp = tmp.replace('\n', (char) 0).replace('\r',
                    (char) 0).trim();
            // skip past any comments and blank lines at the start of the file
            while (tmp.trim().startsWith(PDF_COMMENT_CHAR) ||
                    tmp.trim().length() == 0){
                tmp = raPdf.readLine();
                if (tmp == null) {
                    raPdf.close();
                    return false;
                }
                tmp = tmp.replace('\n', (char) 0).replace('\r',
                        (char) 0).trim();
            }
            // Should have a '[PDF]' beginning now.
            if (!tmp.equals(PDF_FILE_ID)){
                raPdf.close();
                return false;
            }
            // Ready to get the file names;
            while (tmp != null){
                try {
                    tmp = raPdf.readLine().replace('\n', (char) 0).replace('\r',
                            (char) 0);
                }
                catch (NullPointerException npx){
                    break;
                }
                // The header test is not trimmed, so a header with leading blanks is skipped.
                // After one section's walk tmp may already hold the next header, so back-to-back
                // file sections are handled without another read.
                while ((tmp.trim().startsWith(PDF_SECT_HEADER_START)) &&
                        (tmp.startsWith("[" + PDF_FILE_LOWER_ID) ||
                                tmp.startsWith("[" + PDF_FILE_UPPER_ID) ||
                                tmp.
                                        startsWith("[" + PDF_FILE_UP_F_ID))){
                    // Walk it.
                    boolean gotFilename = false,
                            gotDate = false,
                            gotSize = false;
                    String filename = "",
                            date = "",
                            size = "";
                    while (!gotFilename ||
                            !gotDate ||
                            !gotSize){
                        try {
                            tmp = raPdf.readLine().replace('\n', (char) 0).
                                    replace('\r',
                                            (char) 0).trim();
                        }
                        catch (NullPointerException npx){
                            // An empty line ends the header loop, and the outer read then hits end
                            // of file.
                            tmp = "";
                            break;
                        }
                        if (tmp.equals(null)) break;
                        // about to go into some other section
                        if (tmp.startsWith(PDF_SECT_HEADER_START)) break;
                        // A file key with no value ends the walk, and that entry is then dropped.
                        if (tmp.startsWith(PDF_FILE_LOWER_ID) ||
                                tmp.startsWith(PDF_FILE_UPPER_ID) ||
                                tmp.startsWith(PDF_FILE_UP_F_ID)) {
                            int ind = tmp.indexOf("=");
                            if ((ind != -1) && ((ind + 1) < tmp.length())){
                                filename = tmp.substring(ind + 1).trim();
                                gotFilename = true;
                            }
                            else
                                break;
                        }
                        else if (tmp.startsWith(PDF_DATE_LOWER_ID) ||
                                tmp.startsWith(PDF_DATE_UPPER_ID) ||
                                tmp.startsWith(PDF_DATE_UP_D_ID)) {
                            int ind = tmp.indexOf("=");
                            if ((ind != -1) && ((ind + 1) < tmp.length())){
                                date = tmp.substring(ind + 1).trim();
                                gotDate = true;
                            }
                        }
                        else if (tmp.startsWith(PDF_SIZE_LOWER_ID) ||
                                tmp.startsWith(PDF_SIZE_UPPER_ID) ||
                                tmp.startsWith(PDF_SIZE_UP_S_ID)) {
                            int ind = tmp.indexOf("=");
                            if ((ind != -1) && ((ind + 1) < tmp.length())){
                                size = tmp.substring(ind + 1).trim();
                                gotSize = true;
                            }
                        }
                    }
                    if (gotFilename)
                        theInvInfo.addElement(new InventoryInfo(filename, date,
                                size));
                }
            }
            raPdf.close();
        }
        catch (IOException iox){
            try {
                if (raPdf != null)
                    raPdf.close();
            }
            catch (IOException iox2){
            }
        }
        return theInvInfo.size() > 0;
    }

    /**
     * One setup type: platforms is a mask of the *_PLATFORM bits, parms the CommandLine text after
     * its first word.
     */
    public static class InstallType implements Serializable {
        public String name;
        public String parms;
        public boolean userInput;
        public int platforms;

        public InstallType(String name,
                           boolean userInput,
                           int platforms,
                           String parms) {
            this.name = name;
            this.userInput = userInput;
            this.platforms = platforms;
            this.parms = parms;
        }

        public String toString(){
            return name;
        }

    }

    /**
     * One inventory entry; values are kept as the strings found in the file.
     */
    public static class InventoryInfo implements Serializable {
        public String name;
        public String date;
        public String size;

        public InventoryInfo(String name,
                             String date,
                             String size) {
            this.name = name;
            this.date = date;
            this.size = size;
        }

        public String toString(){
            return name;
        }

        public String getDate(){
            return date;
        }

        /**
         * -1 when size is null, empty or not a whole number, e.g. "1024" gives 1024 and "1 KB"
         * gives -1.
         */
        public long getSize(){
            long howBig = -1;
            if (size != null && size.length() > 0){
                try {
                    howBig = Long.parseLong(size);
                }
                catch (NumberFormatException nfx){
                    // eat this, and return default value
                }
            }
            return howBig;
        }
    }
}

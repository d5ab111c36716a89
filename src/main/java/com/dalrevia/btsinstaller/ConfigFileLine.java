package com.dalrevia.btsinstaller;

import com.dalrevia.messages.gsm1221.Gsm1221UnitId;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.MacAddress;
import com.dalrevia.utils.Percentage;

/**
 * One parsed line of a configuration file. A non-empty line sets exactly one of section, parameter
 * or range, plus value when text follows the separator. A blank or comment-only line leaves all of
 * them null.
 */
public class ConfigFileLine {
    // ---------------------------------------------------------------------------
    // Constructor
    //
    
    public ConfigFileLine(String lineIn, int lineNumberIn) throws ConfigFileParserException {
        String line;

        // Cache the line number (for reporting later)
        lineNumber = lineNumberIn;

        // Trim off any leading and trailing blanks and comments
        line = lineIn.trim();
        // The comment is stripped after trimming, so a line holding only a comment becomes empty
        // and defines nothing.
        line = stripComment(line);

        if (line.length() != 0) { // If anything left ...
            // If the first character is '[', this means that the entire
            // line means a new section
            if (line.charAt(0) == '[') {
                // Strip of leading and trailing characters
                if (line.charAt(line.length() - 1) != ']') {
                    throw new ConfigFileParserException("Line " + lineNumber +
                                                        " - Terminating ']' expected but not found");
                }

                // Discard leading and trailing characters that are specific
                // to section lines
                line = line.substring(1, line.length() - 1).trim();
                // A header such as "[   ]" is empty once trimmed and is rejected.
                if (line.length() == 0) {
                    throw new ConfigFileParserException("Line " + lineNumber +
                                                        " - Nothing found between '[' and ']'");
                }

                // Parse out section name and range, allowing only ':' as a range
                // separator
                section = parseNameAndValue(line, ":");
            }
            else { // Must be either .ini "var=val" or .inc "prefix-range"
                // Parse out parameter and value, allowing only '=' or '-' as a separator
                String result = parseNameAndValue(line, "=-");
                // separator is set as a side effect of parseNameAndValue. A bare name defaults to
                // '=', so it becomes a parameter (a flag) rather than a range. For example,
                // "abc-10" gives range "abc" with value "10", and "abc" alone gives parameter
                // "abc" with a null value.
                if (separator == '-') {
                    // Range, so save as 'range'
                    range = result;
                }
                else {
                    // Equals, so save as 'parameter';
                    parameter = result;
                }
            }
        }
    }

    // ---------------------------------------------------------------------------
    // Private method for removing everything after the comment that marks
    // the start of a comment (';' or '*')
    //

    private String stripComment(String line) {
        // Assume the worst case
        String result = line;

        // Strip off comment, if anything
        int index = line.indexOf(';');
        // ';' takes precedence: '*' is searched for only when there is no ';'. For example, "a*b ;
        // c" is cut at the ';' and keeps "a*b".
        if (index == -1) {
            index = line.indexOf('*');
        }

        if (index != -1) { // There is a comment, so save it for later and then
            // The saved comment keeps its leading marker character.
            comment = line.substring(index);

            // remove it from our working line
            result = line.substring(0, index);
            result = result.trim();
        }

        return (result);
    }

    // ---------------------------------------------------------------------------
    // Private method for parsing out a name and value. The name is up to the
    // first occurence of one of the characters supplied in the separators
    // parameter. The separator string can also be used to ensure the parsing
    // of only a subset of those legal characters; this is useful for .inc lines
    // where ':' followed by "range" and '-' indicates a range of elements,
    // whereas '=' indicates a legal parameter assignment
    //

    private String parseNameAndValue(String line, String separators) throws ConfigFileParserException {
        // The name ends at the first control character, blank (code 32 or
        // below, so TABs count too) or separator
        int index = 0;
        // A character that is not in the given separators stays part of the name. In "[a-b]" the
        // '-' is part of the section name, because only ':' separates there.
        while ((index < line.length()) && (line.charAt(index) > 32) && (separators.indexOf(line.charAt(index)) == -1)) {
            index++;
        }

        // A line that starts with a separator, such as "=5", has no name and is rejected.
        if (index == 0) {
            throw new ConfigFileParserException("Line " + lineNumber +
                                                " - Section or parameter name expected but not found");
        }

        String result = line.substring(0, index);
        String rest = line.substring(index);
        rest = rest.trim();

        // If the resulting trimmed string has a length of zero, then we have simply
        // got a parameter name. For .ini files this means that the parameter is a 
        // flag, whilst for .inc files this means that it is a prefix for a range
        // of parameters. In this case we make the default "separator" the first
        // element in the list of possible separators.
        separator = separators.charAt(0);

        // If there is anything left, it must be a parameter value. The first
        // character of this value must be one of the permitted separators.
        if (rest.length() != 0) {
            // Whatever follows the name must begin with a separator, so "name value" fails because
            // 'v' is not one.
            if (separators.indexOf(rest.charAt(0)) == -1) {
                throw new ConfigFileParserException("Line " + lineNumber + " - one of '" + separators +
                                                    "' expected but not found");
            }

            // Save the separator, as this may be used to determine semantic
            // content of configuration file lines
            separator = rest.charAt(0);

            // When it has been removed, everything left is our value
            value = rest.substring(1).trim();
        }

        return (result);
    }

    // ---------------------------------------------------------------------------
    // Overridden toString method for debugging
    //
    
    @Override
    public String toString() {
        String result = "";

        if (section != null) {
            result += "Section: " + section + "; ";
        }

        if (parameter != null) {
            result += "Parameter: " + parameter + "; ";
        }

        if (value != null) {
            result += "Value: " + value + "; ";
        }

        if (comment != null) {
            result += "Comment: " + comment;
        }

        return (result);
    }

    // ---------------------------------------------------------------------------
    // Access methods
    //

    public int getLineNumber() {
        return (lineNumber);
    }

    public String getSection() {
        return (section);
    }

    public String getParameter() {
        return (parameter);
    }

    public String getValue() {
        return (value);
    }

    public String getComment() {
        return (comment);
    }

    public String getRange() {
        return (range);
    }

    /**
     * The parameter name itself, not the value, is parsed as an IP address. Any failure is
     * reported with the line number.
     */
    public IpAddress getParameterIpAddress() throws ConfigFileParserException {
        IpAddress result = null;

        try {
            result = new IpAddress(parameter);
        }
        catch (Exception e) {
            throw new ConfigFileParserException("line " + lineNumber + " - '" +
                                                parameter + "' is not a valid IP address");
        }

        return (result);
    }

    // ---------------------------------------------------------------------------
    // Parameter and value parsing methods
    //

    public boolean getValueBoolean() throws ConfigFileParserException {
        // Assume the worst case
        boolean result = true;

        // A missing value (a bare flag name) counts as true. Only the listed tokens are accepted,
        // ignoring case, and anything else throws.
        if ((value != null) &&
            !("true".equalsIgnoreCase(value) || "t".equalsIgnoreCase(value) ||
              "1".equalsIgnoreCase(value) || "yes".equalsIgnoreCase(value) ||
              "y".equalsIgnoreCase(value))) {
            if ("false".equalsIgnoreCase(value) || "f".equalsIgnoreCase(value) ||
                 "0".equalsIgnoreCase(value) || "no".equalsIgnoreCase(value) ||
                 "n".equalsIgnoreCase(value)) {
                result = false;
            }
            else {
                throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                    "' - value '" + value + "' is not a valid boolean value");
            }
        }

        return (result);
    }

    public IpAddress getValueIpAddress() throws ConfigFileParserException {
        IpAddress result = null;

        try {
            result = new IpAddress(value);
        }
        catch (Exception e) {
            throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                "' - value '" + value + "' is not a valid IP address");
        }

        return (result);
    }

    public int getValueInt() throws ConfigFileParserException {
        int result = 0;

        try {
            // Integer.parseInt also throws on null, so a missing value is reported as an invalid
            // integer.
            result = Integer.parseInt(value);
        }
        catch (Exception e) {
            throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                "' - value '" + value + "' is not a valid integer");
        }

        return (result);
    }

    public MacAddress getValueMacAddress() throws ConfigFileParserException {
        MacAddress result = null;

        try {
            result = new MacAddress(value);
        }
        catch (Exception e) {
            throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                "' - value '" + value + "' is not a valid MAC address");
        }

        return (result);
    }

    public NvConfigFlagValue getValueFlag() throws ConfigFileParserException {
        // Assume value is not set
        NvConfigFlagValue result = new NvConfigFlagValue();

        // A bare flag name means set (2), consistent with getValueBoolean treating a missing value
        // as true. The codes 1 for off and 2 for on match FlagButtonGroup.
        if (value == null) {
            result.set(2);
        }
        else if ("on".equalsIgnoreCase(value) || "set".equalsIgnoreCase(value) ||
                 "true".equalsIgnoreCase(value) || "t".equalsIgnoreCase(value) || "1".equalsIgnoreCase(value) ||
                 "yes".equalsIgnoreCase(value) || "y".equalsIgnoreCase(value)) {
            result.set(2);
        }
        else if ("off".equalsIgnoreCase(value) || "clear".equalsIgnoreCase(value) ||
                 "false".equalsIgnoreCase(value) || "f".equalsIgnoreCase(value) || "0".equalsIgnoreCase(value) ||
                 "no".equalsIgnoreCase(value) || "n".equalsIgnoreCase(value)) {
            result.set(1);
        }
        else if (!"notset".equalsIgnoreCase(value) && !"unknown".equalsIgnoreCase(value) &&
                 !"invalid".equalsIgnoreCase(value)) {
            throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                "' - value '" + value + "' is not a valid NV Config Flag value");
        }

        return (result);
    }

    public Gsm1221UnitId getValueUnitId() throws ConfigFileParserException {
        Gsm1221UnitId result = new Gsm1221UnitId();

        // The null check comes before parse so that the message says the value is missing rather
        // than invalid.
        if (value == null) {
            throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                "' - Unit ID expected but no value found");
        }

        if (!result.parse(value)) {
            throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                "' - value '" + value + "' is not a valid Unit ID value");
        }

        return (result);
    }

    public Percentage getValuePercentage() throws ConfigFileParserException {
        // -128 is left in place as the uninitialised setting for a null, "off", "null" or
        // "invalid" value.
        Percentage result = new Percentage(Percentage.OFF);
        if ((value == null) || ("off".equalsIgnoreCase(value)) || ("null".equalsIgnoreCase(value)) ||
            ("invalid".equalsIgnoreCase(value))) {
           // Leave result at default (uninitialised setting)
        }
        else {
            try {
                // Attempt to parse the supplied value as an integer number but
                // complain if it is more than 120 or less than -20
                int intValue = Integer.parseInt(value);
                // The range is inclusive, and every accepted value fits in a byte, so the cast
                // below does not wrap.
                if((-20 <= intValue) && (intValue <= 120)) {
                    result.set((byte) intValue);
                }
                else {
                    // This exception is caught immediately below, so a value out of range and a
                    // non-numeric value produce the same message.
                    throw new Exception("caught immediately beloow ...");
                }
            }
            catch (Exception e) {
                throw new ConfigFileParserException("line " + lineNumber + " - parameter '" + parameter +
                                                    "' - value '" + value + "' is not a valid percentage between -20 and 120 (or OFF)");
            }
        }

        return (result);
    }

    public IpAddress getRangeIpAddress() throws ConfigFileParserException {
        IpAddress result = null;

        try {
            result = new IpAddress(range);
        }
        catch (Exception e) {
            throw new ConfigFileParserException("line " + lineNumber + " - '" +
                                                range + "' is not a valid IP address");
        }

        return (result);
    }

    // ---------------------------------------------------------------------------
    // Private data
    //
    
    private String section = null;
    private String parameter = null;
    private String range = null;
    private String value = null;
    private String comment = null;
    /**
     * separator is only meaningful after parseNameAndValue has run for this line.
     */
    private char separator;
    private int lineNumber;
}

package com.dalrevia.btsinstaller;

/**
 * A checked exception for configuration parse errors. Its messages carry the line number and, once
 * rethrown by ConfigFileParser, the file name.
 */
public class ConfigFileParserException extends Exception {
    // ---------------------------------------------------------------------------
    // Exception reporting an error found while parsing a configuration file
    //

    public ConfigFileParserException() {
        super();
    }
    
    public ConfigFileParserException(String msg) {
        super(msg);
    }
}

package com.dalrevia.btsinstaller;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Reads configuration lines one at a time. It numbers them from 1 and rejects parameters and
 * ranges that appear before the first section header.
 */
public class ConfigFileParser {
    // ---------------------------------------------------------------------------
    // Constructors to create a parser given either a filename or a stream
    //
   
    // Constructor for a file whose name is supplied: the constructor takes care
    // of opening the file so that it is ready for reading
    public ConfigFileParser (String filename)
    throws FileNotFoundException {
        this.filename = filename;
        // FileReader decodes the file with the platform default charset.
        reader = new BufferedReader(new FileReader(filename));
    }
    
    // Constructor for an already open stream: the stream is associated with a
    // buffered reader, and the filename is only used in error messages
    public ConfigFileParser (InputStream stream, String filename)
    throws FileNotFoundException {
        this.filename = filename;
        // close() closes this reader and, through it, the supplied stream.
        reader = new BufferedReader(new InputStreamReader(stream));
    }
    
    // ---------------------------------------------------------------------------
    // Method to return the next line as a ConfigFileLine structure, or null for
    // end of file
    //
    
    public ConfigFileLine parseNextLine() throws IOException, ConfigFileParserException {
        ConfigFileLine result = null;
        
        // Read the next line
        String line = reader.readLine();
        if (line != null) { // If a line is returned, we are not at end of file
            try { // Attempt to parse it
                // The pre-increment makes the first line number 1. Blank and comment lines are
                // still counted, so the numbers match the file.
                result = new ConfigFileLine(line, ++lineNumber);
                
                // A configuration parameter or range of parameter elements is
                // not allowed before the first start of section
                if(!sectionSeen && ((result.getParameter() != null) ||
                                    (result.getRange() != null))) {
                    // Only parameters and ranges are rejected here. Blank and comment-only lines
                    // are allowed before any section.
                    throw new ConfigFileParserException(
                                                        "Line " + result.getLineNumber() +
                                                        " - This line is not legal outside a section");
                }
                
                if(result.getSection() != null) {
                    sectionSeen = true;
                }
            }
            catch (ConfigFileParserException e) { // Caught a parse error with this line
                // The message is rethrown with the file name prepended. The inner message already
                // carries the line number.
                throw new ConfigFileParserException("File " + filename + ": " +
                                                    e.getMessage());
            }
        }
        
        return (result);
    }
    
    // ---------------------------------------------------------------------------
    // Method to close the file
    //
    
    public void close() {
        try {
            // Errors while closing are ignored.
            reader.close();
        }
        catch (IOException e) {
        }
    }
    
    
    // ---------------------------------------------------------------------------
    // Private data
    //
    
    private int lineNumber = 0;
    private boolean sectionSeen = false;

    private String filename;
    private BufferedReader reader;
}

package com.dalrevia.btsinstaller.listen;

import com.dalrevia.btsinstaller.ConfigFileLine;
import com.dalrevia.btsinstaller.ConfigFileParser;
import com.dalrevia.btsinstaller.ConfigFileParserException;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Map;
import java.util.TreeMap;

/**
 * A wrapper class used to provide look-up facility for reference data in ref.ini.
 * The ref.ini file is loaded by this class when this class is instantiated. <p>
 * If strings in the ini file have been enclosed in double quotes then they will
 * have been stripped by this class before they are returned by any calls to
 * lookUp().
 */
public class RefIniFile
{
    /** Private constructor used to enforce singleton pattern. */
    private RefIniFile()
    {
        // If loading fails, the error is printed and swallowed, so the instance is still created.
        // The sections map is assigned before any read, so lookUp then just returns null for
        // anything that was not loaded.
        try
        {
            loadIniFile();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    /** Return the value from the ini file of a particular key within a particular
     *  section.  If the key isn't found then null is returned.
     */
    public String lookUp(String sectionName, String key) 
    {
        String result = null;
        // A missing section and a missing key both give null.
        Map section = (Map)sections.get(sectionName);
        if(section != null)
        {
            result = (String)section.get(key);
        }
        return(result);
    }
    
    /**
     * Get the applications singleton instance of this class.
     * @return the classes singleton instance.
     */
    public static RefIniFile instance()
    {
        // The instance is created on the first call, and that is when ref.ini is read. Later calls
        // reuse the same data.
        if(theInstance == null)
        {
            theInstance = new RefIniFile();
        }
        return(theInstance);
    }
    
    private void loadIniFile() throws FileNotFoundException, IOException, ConfigFileParserException
    {
        sections = new TreeMap();
        ConfigFileLine efLine = null;
        ConfigFileParser parser = null;
        String fileName = "ref.ini";
        // The relative name is resolved against this class's package on the class path.
        parser = new ConfigFileParser(RefIniFile.class.getResourceAsStream(fileName), fileName);
        try
        {
        // Lines before the first section header have no section to belong to, so they are
        // discarded.
        for(efLine = parser.parseNextLine(); (efLine != null) && (efLine.getSection() == null); efLine = parser.parseNextLine())
        {
            // Skip up to first section
        }
        // On each pass efLine is either null or a section header line.
        while(efLine != null)
        {
            Map section = new TreeMap();
            // A section name that appears twice replaces the earlier map, so only the last block
            // with that name is kept.
            sections.put(efLine.getSection(), section);
            for(efLine = parser.parseNextLine(); (efLine != null) && (efLine.getSection() == null); efLine = parser.parseNextLine())
            {
                // Lines without a parameter carry no value. If a key repeats within a section, the
                // later value wins.
                if(!(efLine.getParameter() == null))
                {
                    section.put(efLine.getParameter(), stripQuotes(efLine.getValue()));
                }
            }
        }
        }
        finally
        {
            parser.close();
        }
    }
    
    /**
     * Strip off any surrounding double quotes from the beginning and end of a string
     * (if present).
     * @param in The string to be stripped.
     * @return The stripped string.
     */
    private static String stripQuotes(String in)
    {
        String out = in;
        // Only one pair of quotes is removed, and only when both ends have one. For example, "abc"
        // in quotes becomes abc, while a value quoted on one side only is left unchanged.
        if((in != null) && (in.length() >= 2) && (in.charAt(0) == '"') && (in.charAt(in.length() - 1) == '"'))
        {
            out = in.substring(1, in.length() - 1);
        }
        return(out);
    }
    
    /** The classes singleton instance. */
    private static RefIniFile theInstance = null;
    
    /** Map containing all the sections of the reference data. Keyed by section name
     *  and value is a Map of values within that section.  The Maps of values are
     *  keyed by the name of the value, with values being the string representation of
     *  the value.
     */
    private Map sections = null;
}

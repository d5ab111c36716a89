/*
 * Shares SdpFileParser objects by filename through one instance, using reference counts. The first
 * request for a file reads the whole file into a buffer and wraps it in a parser; later requests
 * return that same parser. Each get should be paired with a release, and the entry is dropped when
 * its count falls to zero. Both methods synchronize on the instance that guards the map.
 */
package com.dalrevia.sdp;

import java.io.FileInputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.HashMap;
import java.util.Map;

public class SdpFileParserCache
{
    private class CacheRecord
    {
        SdpFileParser fileParser;
        int useCount = 0;
    }
    
    private static final SdpFileParserCache INSTANCE = new SdpFileParserCache();
    
    private SdpFileParserCache()
    {
    }
    
    public static SdpFileParserCache getInstance()
    {
        return INSTANCE;
    }
    
    public synchronized SdpFileParser getSdpFileParser(String filename) throws IOException
    {
        CacheRecord cacheRecord = (CacheRecord)cache.get(filename);
        
        if (cacheRecord == null)
        {
            FileInputStream fileInputStream = null;
                
            fileInputStream = new FileInputStream(filename);
            ByteBuffer fileByteBuffer = ByteBuffer.allocate((int)fileInputStream.getChannel().size());
            fileInputStream.getChannel().position(0);
            fileInputStream.getChannel().read(fileByteBuffer);
            // Flipping the buffer sets its limit to the bytes read and its position to zero, so
            // the parser reads the file from its start.
            fileByteBuffer.flip();
            
            try
            {
                fileInputStream.close();
            }
            catch (IOException e)
            {
                // Don't worry
            }
            
            cacheRecord = new CacheRecord();
            cacheRecord.fileParser = new SdpFileParser(fileByteBuffer);
            cache.put(filename, cacheRecord);
        }
        
        // The count also rises on the first load, so one get followed by one release takes it from
        // 1 back to 0.
        cacheRecord.useCount++;
        
        return cacheRecord.fileParser;
    }
    
    public synchronized void releaseSdpFileParser(String filename)
    {
        CacheRecord cacheRecord = (CacheRecord)cache.get(filename);
        
        if (cacheRecord != null)
        {
            cacheRecord.useCount--;
            
            // For example, two gets followed by two releases remove the entry, and the next get
            // reads the file again. A release for an unknown name does nothing.
            if (cacheRecord.useCount <= 0)
            {
                cache.remove(filename);
            }
        }
    }
    
    private Map cache = new HashMap();
}

package com.syrerio.twg.libs.zipfile;

/**
 * This class is used to maintain statistics relative to a zip or unzip operation.
 * The addBytes and addFile methods are invoked as the operation progresses.
 * The reset method and/or setFilename method may be used to maintain statistics 
 * for more than one file.
 */
public class ZipStats
{
    /**
     * Timing starts at construction and restarts at each reset.
     */
    private long startTime = System.currentTimeMillis();
    private long byteCount = 0;
    private long zipSize = 0;
    /**
     * -1 means no CRC has been set; reset restores it.
     */
    private long crcValue = -1;
    private int fileCount = 0;
    private String filename = null;

    
    public void addBytes(long bytes)
    {
        byteCount += bytes;
    }

    
    public void addFile()
    {
        ++fileCount;
    }

    
    public void setZipLength(long length)
    {
        zipSize = length;
    }

    
    public void setCrcValue(long crc)
    {
        crcValue = crc;
    }

    
    public void setFilename(String fn)
    {
        filename = fn;
    }

    
    /**
     * Measured up to now, so the value keeps growing until reset.
     */
    public long getElapsedTimeMillis()
    {
        return System.currentTimeMillis() - startTime;
    }

    
    public long getByteCount()
    {
        return byteCount;
    }

    
    public int getFileCount()
    {
        return fileCount;
    }

    
    public long getZipLength()
    {
        return zipSize;
    }

    
    public long getCrcValue()
    {
        return crcValue;
    }

    
    public String getFilename()
    {
        return filename;
    }

    
    public void reset()
    {
        startTime = System.currentTimeMillis();
        byteCount = 0;
        fileCount = 0;
        zipSize = 0;
        crcValue = -1;
        filename = null;
    }
}

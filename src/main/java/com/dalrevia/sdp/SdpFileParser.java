package com.dalrevia.sdp;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;

/**
 * Reads an SDP (software download package) file: a TRX code image, boot code, backhaul code,
 * certificate or CRL, or a package holding any of these. The whole file is what a download
 * sends; the parser only checks it and reads the item headers. All numbers are big-endian.
 * <pre>
 * file    = "SDP1" (4 ASCII bytes), item, CRC-32 (4 bytes) of every byte before it
 * item    = content id (2), part number (string), version id (string), body length (4), body
 * string  = length (2), that many ISO-8859-1 bytes
 * body    = content id 0 (a package): item count (2), then that many items
 *           any other content id: the data itself (0x1000 TRX code, 0x2000 boot, 0x2001 backhaul)
 * </pre>
 * The CRC-32 is the one of java.util.zip.CRC32 (zlib, PNG). A parser for a child item reads the
 * same file bytes from the child's header on.
 */
public class SdpFileParser
{
    public SdpFileParser(ByteBuffer buffer)
    {
        this(buffer.slice(), 4);
    }

    public SdpFileParser(FileChannel channel) throws IOException
    {
        ByteBuffer buffer = ByteBuffer.allocate((int)channel.size());
        while (buffer.hasRemaining() && channel.read(buffer, buffer.position()) >= 0)
        {
        }
        buffer.flip();
        file = buffer;
        item = 4;
    }

    private SdpFileParser(ByteBuffer file, int item)
    {
        this.file = file;
        this.item = item;
    }

    /**
     * @return true if the file starts with "SDP1" and ends with the right CRC-32
     */
    public boolean sdpCheckFileIntegrity()
    {
        int length = file.limit() - 4;
        if (length < 4)
        {
            return false;
        }
        byte[] bytes = new byte[length];
        file.duplicate().get(bytes);
        CRC32 crc = new CRC32();
        crc.update(bytes);
        return new String(bytes, 0, 4, StandardCharsets.ISO_8859_1).equals("SDP1")
            && (int)crc.getValue() == file.getInt(length);
    }

    /**
     * @return the whole file, position 0, in a buffer of its own (the content is shared)
     */
    public ByteBuffer getByteBuffer()
    {
        return file.duplicate();
    }

    public short sdpGetSdpContentId()
    {
        return file.getShort(item);
    }

    public String sdpGetSwPartNumber()
    {
        return getString(item + 2);
    }

    public String sdpGetSdpVersionId()
    {
        return getString(item + 4 + (file.getShort(item + 2) & 0xFFFF));
    }

    /**
     * @return the number of items in a package
     */
    public short sdpGetNumItems()
    {
        return file.getShort(getBody(item));
    }

    public SdpFileParser sdpItemGetChildFromIndex(short index)
    {
        int child = getBody(item) + 2;
        for (int i = 0; i < index; i++)
        {
            child = getBody(child) + file.getInt(getBody(child) - 4);
        }
        return new SdpFileParser(file, child);
    }

    /** Offset of the body of the item at offset at. */
    private int getBody(int at)
    {
        int offset = at + 2;
        offset += 2 + (file.getShort(offset) & 0xFFFF);
        offset += 2 + (file.getShort(offset) & 0xFFFF);
        return offset + 4;
    }

    private String getString(int offset)
    {
        byte[] bytes = new byte[file.getShort(offset) & 0xFFFF];
        ByteBuffer buffer = file.duplicate();
        buffer.position(offset + 2);
        buffer.get(bytes);
        return new String(bytes, StandardCharsets.ISO_8859_1);
    }

    /** The whole file, position 0; only read with absolute gets or through duplicates. */
    private final ByteBuffer file;
    /** Offset of this parser's item header in file. */
    private final int item;
}

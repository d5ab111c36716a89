package com.dalrevia.dhcp;

import com.dalrevia.utils.HexFormattingUtils;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.MacAddress;

import java.io.PrintStream;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

/**
 * A DHCP message in the fixed BOOTP layout followed by options. It is either decoded from a
 * received datagram or built empty and filled for sending. Options are kept in the order they were
 * read or added, and encode writes them in that order.
 */
public class DhcpMessage
{
  /**
   * Bootrequest message
   */
  public static final byte BOOTREQUEST  = 1;
  /**
   * Bootreply message
   */
  public static final byte BOOTREPLY    = 2;

  /**
   * Constructor for decoding a received DHCP message.
   * 
   * @param packet Packet containing the DHCP message.
   */
  public DhcpMessage( DatagramPacket packet )
    throws UnknownHostException, DhcpErrorException
  {
    this.remoteAddress = new IpAddress( packet.getAddress() );
    this.remotePort = packet.getPort();

    final int offset = packet.getOffset();
    final int length = packet.getLength();
    final byte[] data = packet.getData();
    // The fixed header ends after the 128-byte file field at 108, so 108 + 128 = 236 bytes is the
    // least that can be decoded.
    if ( length < 236 )
    {
      throw new DhcpErrorException( "Received DHCP message length " + length +
                                    " is too short" );
    }
    // All positions are relative to the packet offset, because the datagram may start part way
    // into its buffer.
    this.fOp = data[offset + 0];
    this.fHtype = data[offset + 1];
    this.fHlen = data[offset + 2];
    this.fHops = data[offset + 3];
    this.fXid = decodeInt( data, offset + 4 );
    this.fSecs = decodeShort( data, offset + 8 );
    this.fFlags = decodeShort( data, offset + 10 );
    this.fCiaddr = decodeInetAddress( data, offset + 12 );
    this.fYiaddr = decodeInetAddress( data, offset + 16 );
    this.fSiaddr = decodeInetAddress( data, offset + 20 );
    this.fGiaddr = decodeInetAddress( data, offset + 24 );
    this.fChaddr = decodeMacAddress( data, offset + 28 );
    // sname is 64 bytes at 44 and file is 128 bytes at 108. The limit stops the read at the field
    // end when no zero byte is found.
    this.fSname = decodeNullString( data, offset + 44, 64 );
    this.fFile = decodeNullString( data, offset + 108, 128 );
    // Options only follow the 4-byte cookie at 236..239. A 236 to 239 byte message keeps its
    // cookie at 0 and its options collection empty.
    this.options = new ArrayList();
    if ( length >= 240 )
    {
      this.fCookie = decodeInt( data, offset + 236 );
      int curOffset = offset + 240;
      final int end = offset + length;
      // The empty body is deliberate: each readOption call moves curOffset. The loop ends at the
      // data end, or when readOption returns 0 for the end option.
      while ( (curOffset < end) &&
              ( curOffset = readOption( data, curOffset, end ) ) != 0 )
      {
      }
    }
  }

  /**
   * Constructor for creating a DHCP message. Note that this object can only
   * be used for sending.
   * 
   * @param messageType The type of DHCP message to create
   */
  public DhcpMessage(byte messageType) throws DhcpErrorException, Exception
  {
    // Replies go to broadcast on port 68 until determineReplyAddress picks a more specific
    // address.
    this.remoteAddress = new IpAddress( "255.255.255.255" );
    this.remotePort = 68;
    this.fOp = BOOTREPLY;
    this.fHtype = 1;
    this.fHlen = 6;
    // The cookie is written at 236, just before the options.
    this.fCookie = 0x63825363;
    this.options = new ArrayList();
    // The message type option is added first, so it is always the first option encoded.
    addOption( new Option53DhcpMessageType( messageType ) );
  }

  public String toString()
  {
    String result = getDhcpMessageTypeName();
    result += " ";
    if ( fChaddr == null )
    {
      result += "(no MAC address)";
    }
    else
    {
      result += fChaddr.toString();
    }
    result += " ";
    if ( fCiaddr != null && !fCiaddr.equals( zeroIpAddress ) )
    {
      result += fCiaddr.toString();
    }
    else
    {
      if ( fYiaddr != null && !fYiaddr.equals( zeroIpAddress ) )
      {
        result += fYiaddr.toString();
      }
      else
      {
        final IpAddress ip = getRequestedIpAddress();
        if ( ip != null && !ip.equals( zeroIpAddress ) )
        {
          result += ip.toString();
        }
        else
        {
          result += "(no IP address)";
        }
      }
    }
    return result;
  }

  /**
   * Print this DHCP message to the specified PrintStream.
   * 
   * @param ps The PrintStream
   */
  public void print( PrintStream ps )
  {
    ps.println( "==============================================" );
    ps.println( "Remote IP address: " + this.remoteAddress );
    ps.println( "Remote port:       " + this.remotePort );
    ps.println( "op     = " + (this.fOp == 1
                                  ? "BOOTREQUEST"
                                  : (this.fOp == 2 ? "BOOTREPLY"
                                                   : new Byte( this.fOp ).toString())) );
    ps.println( "htype  = " + this.fHtype );
    ps.println( "hlen   = " + this.fHlen );
    ps.println( "hops   = " + this.fHops );
    ps.println( "xid    = 0x" + HexFormattingUtils.hexInt( this.fXid ) );
    ps.println( "secs   = " + this.fSecs );
    ps.println( "flags  = 0x" + HexFormattingUtils.hexShort( this.fFlags ) );
    ps.println( "ciaddr = " + this.fCiaddr );
    ps.println( "yiaddr = " + this.fYiaddr );
    ps.println( "siaddr = " + this.fSiaddr );
    ps.println( "giaddr = " + this.fGiaddr );
    ps.println( "chaddr = " + this.fChaddr );
    ps.println( "sname  = " + this.fSname );
    ps.println( "file   = " + this.fFile );
    ps.println( "cookie = 0x" + HexFormattingUtils.hexInt( this.fCookie ) );
    ps.println( "options:" );
    for (final Iterator i = options.iterator(); i.hasNext();)
    {
      ps.println( "    " + i.next() );
    }
    ps.println( "==============================================" );
  }

  static int decodeInt( byte[] data, int at )
  {
    // Big-endian. The & 0xff keeps a byte of 0x80 or more from sign-extending into the higher
    // bits. For example, bytes 12 34 56 78 give 0x12345678.
    return ( (data[at] & 0xff) << 24 ) +
           ( (data[at + 1] & 0xff) << 16 ) +
           ( (data[at + 2] & 0xff) << 8 ) +
           ( (data[at + 3] & 0xff) );
  }

  static short decodeShort( byte[] data, int at )
  {
    // The cast can give a negative value. For example, bytes 80 00 give -32768.
    return (short)( ( (data[at] & 0xff) << 8 ) +
           ( (data[at + 1] & 0xff) ) );
  }

  static IpAddress decodeInetAddress( byte[] data, int at )
    throws UnknownHostException
  {
    // A 4-byte array always yields an IPv4 address.
    return new IpAddress(
      InetAddress.getByAddress( new byte[]{data[at],data[at + 1],
                                           data[at + 2],data[at + 3],} ) );
  }

  static MacAddress decodeMacAddress( byte[] data, int at )
  {
    return new MacAddress( data, at );
  }

  static String decodeNullString( byte[] data, int at )
  {
    int length = 0;
    // Unlike the bounded overload, this reads up to the first zero byte with no length limit.
    while ( data[at + length] != 0 )
    {
      length++;
    }
    // Bytes are turned into text with the platform default charset.
    return new String( data, at, length );
  }

  private static String decodeNullString( byte[] data, int at, int max )
  {
    int length = 0;
    while ( length < max && data[at + length] != 0 )
    {
      length++;
    }
    return new String( data, at, length );
  }

  static void encodeShort( short value, byte[] data, int at )
  {
    data[at] = (byte)( (value >> 8) & 0xff );
    data[at + 1] = (byte)( (value) & 0xff );
  }

  static void encodeInt( int value, byte[] data, int at )
  {
    data[at] = (byte)( (value >> 24) & 0xff );
    data[at + 1] = (byte)( (value >> 16) & 0xff );
    data[at + 2] = (byte)( (value >> 8) & 0xff );
    data[at + 3] = (byte)( (value) & 0xff );
  }

  static void encodeInetAddress( IpAddress value, byte[] data, int at )
  {
    // A null address is written as four zero bytes, the same as 0.0.0.0.
    if ( value != null )
    {
      final byte addr[] = value.getInetAddress().getAddress();
      for (int i = 0; i < 4; i++) data[at + i] = addr[i];
    }
    else
    {
      for (int i = 0; i < 4; i++) data[at + i] = 0;
    }
  }

  static void encodeMacAddress( MacAddress value, byte[] data, int at )
  {
    // value must not be null: chaddr has to be set before encode.
    final byte addr[] = value.getAddress();
    for (int i = 0; i < 6; i++) data[at + i] = addr[i];
  }

  static void encodeNullString( String value, byte[] data, int at )
  {
    if ( value != null )
    {
      final byte addr[] = value.getBytes();
      int i = 0;
      for (i = 0; i < addr.length; i++) data[at + i] = addr[i];
      data[at + i] = 0;
    }
    else
    {
      data[at] = 0;
    }
  }

  /**
   * len is the absolute end offset, not a length. Returns the offset of the next option, or 0
   * after the end option. 0 works as a sentinel because options never start below 240.
   */
  int readOption( byte[] data, int offset, int len )
    throws DhcpErrorException, UnknownHostException
  {
    int nextOffset = 0;
    int optionLength = 0;
    switch ( data[offset] )
    {
      case (byte)0xff:
        nextOffset = 0;
        break;

      case (byte)0:
        // A pad byte has no length byte, so it advances by just one.
        nextOffset = offset + 1;
        break;

      default:
        // A non-pad option needs at least a length byte, so reaching len here means the message is
        // cut short.
        if ( offset + 1 >= len )
        {
          throw new DhcpErrorException(
            "Received DHCP message too short for option "
            + data[offset] );
        }
        // The length byte is read unsigned, so 0 to 255. For example, tag 53 with length 1 at
        // offset 300 gives a next offset of 303.
        optionLength = data[offset + 1] & 0xff;
        if ( offset + 2 + optionLength > len )
        {
          throw new DhcpErrorException(
            "Received DHCP message too short for option "
            + data[offset] );
        }
        nextOffset = offset + 2 + optionLength;
        addOption( data[offset], offset + 2, optionLength, data );
        break;
    }
    return nextOffset;
  }

  /**
   * Maps a tag to its option class. Unrecognised tags are kept as OptionUnknown, so every received
   * option stays in the list.
   */
  private void addOption( byte tag,
                          int offset,
                          int length,
                          byte[] data )
    throws DhcpErrorException, UnknownHostException
  {
    switch ( tag )
    {
      case 12:
        options.add(
          new Option12HostNameOption( tag, offset, length, data ) );
        break;

      case 50:
        options.add(
          new Option50RequestedIpAddress( tag, offset, length, data ) );
        break;

      case 53:
        options.add(
          new Option53DhcpMessageType( tag, offset, length, data ) );
        break;

      case 54:
        options.add(
          new Option54ServerIdentifier( tag, offset, length, data ) );
        break;

      case 55:
        options.add(
          new Option55ParameterRequestList( tag, offset, length, data ) );
        break;

      case 57:
        options.add(
          new Option57MaximumDhcpMessageSize( tag, offset, length, data ) );
        break;

      case 60:
        options.add(
          new Option60VendorClassIdentifier( tag, offset, length, data ) );
        break;

      default:
        options.add( new OptionUnknown( tag, offset, length, data ) );
        break;
    }
  }

  /**
   * Minimum DHCP message size.
   */
  public static final int MINIMUM_DHCP_MESSAGE_SIZE = 576;
  
  /**
   * Encode this DHCP message into a DatagramPacket.
   * 
   * @param length The size of the buffer to encode the DHCP message into.
   * @return     DatagramPacket representing the DHCP message.
   */
  public DatagramPacket encode( int length )
  {
    // The new array is zero-filled, so fields that are not written (hops, padding after strings)
    // go out as zeros.
    byte[] data = new byte[length];
    // length must cover 240 header bytes, every encoded option and the end byte. For example, one
    // 3-byte message type option needs 240 + 3 + 1 = 244.
    data[0] = this.fOp;
    data[1] = this.fHtype;
    data[2] = this.fHlen;
    data[3] = this.fHops;
    encodeInt( this.fXid, data, 4 );
    encodeShort( this.fSecs, data, 8 );
    encodeShort( this.fFlags, data, 10 );
    encodeInetAddress( this.fCiaddr, data, 12 );
    encodeInetAddress( this.fYiaddr, data, 16 );
    encodeInetAddress( this.fSiaddr, data, 20 );
    encodeInetAddress( this.fGiaddr, data, 24 );
    encodeMacAddress( this.fChaddr, data, 28 );
    encodeNullString( this.fSname, data, 44 );
    encodeNullString( this.fFile, data, 108 );
    encodeInt( this.fCookie, data, 236 );
    int optionOffset = 240;
    for (final Iterator i = options.iterator(); i.hasNext();)
    {
      final Option option = (Option)i.next();
      optionOffset = encodeOption( option, data, optionOffset );
    }
    // The end option closes the option list.
    data[optionOffset++] = (byte)0xff;
    // Only the bytes up to the end option are sent, not the whole buffer.
    return new DatagramPacket( data,
                               optionOffset,
                               this.remoteAddress.getInetAddress(),
                               this.remotePort );
  }

  /**
   * Add the specified option to the options in this message.
   *  
   * @param option The option to add.
   */
  public void addOption( Option option )
  {
    this.options.add( option );
  }

  /**
   * If a tag occurs more than once, the first one in list order is returned. Returns null when the
   * tag is absent.
   */
  private Option findOption( int optionTag )
  {
    for (final Iterator i = this.options.iterator(); i.hasNext();)
    {
      final Option option = (Option)i.next();
      if ( option.getTag() == optionTag )
      {
        return option;
      }
    }
    return null;
  }

  /**
   * Copies the option's encoded bytes as they are and returns the offset just past them.
   */
  int encodeOption( Option option, byte[] data, int optionOffset )
  {
    byte[] bytes = option.encode();
    for (int i = 0; i < bytes.length; i++)
    {
      data[optionOffset++] = bytes[i];
    }
    return optionOffset;
  }

  /**
   * Get the op field for this DHCP message
   * 
   * @return The op field for this DHCP message
   */
  public byte getOp()
  {
    return this.fOp;
  }

  /**
   * Get the transaction ID (xid field) for this DHCP message
   *  
   * @return The transaction ID (xid field) for this DHCP message
   */
  public int getXid()
  {
    return this.fXid;
  }

  /**
   * Get the MAC address (chaddr field) for this DHCP message
   * 
   * @return The MAC address (chaddr field) for this DHCP message
   */
  public MacAddress getMacAddress()
  {
    return this.fChaddr;
  }

  /**
   * Get the flags field for this DHCP message
   * 
   * @return The flags field for this DHCP message
   */
  public short getFlags()
  {
    return this.fFlags;
  }

  /**
   * Get the ciaddr field for this DHCP message
   * 
   * @return The ciaddr field for this DHCP message
   */
  public IpAddress getCiaddr()
  {
    return this.fCiaddr;
  }

  /**
   * Get the giaddr field for this DHCP message
   * 
   * @return The giaddr field for this DHCP message
   */
  public IpAddress getGiaddr()
  {
    return this.fGiaddr;
  }

  /**
   * Get the yiaddr field for this DHCP message
   * 
   * @return The yiaddr field for this DHCP message
   */
  public IpAddress getYiaddr()
  {
    return this.fYiaddr;
  }

  /**
   * Get the DHCP Message Type (Option 53)
   * 
   * @return The DHCP Message Type. Returns 0 if no DHCP Message Type option is 
   * present in this DHCP message.
   */
  public int getDhcpMessageType()
  {
    Option53DhcpMessageType msgType =
      (Option53DhcpMessageType)findOption( 53 );
    int result = 0;
    if ( msgType != null )
    {
      result = msgType.getMessageType();
    }
    return result;
  }

  /**
   * Get the human readable DHCP Message Type name for this DHCP message.
   * 
   * @return The human readable DHCP Message Type name for this DHCP message.
   */
  public String getDhcpMessageTypeName()
  {
    Option53DhcpMessageType msgType =
      (Option53DhcpMessageType)findOption( 53 );
    final String result;
    if ( msgType == null )
    {
      result = "(no type)";
    }
    else
    {
      result = msgType.getTypeName();
    }
    return result;
  }

  /**
   * Get the Vendor Class Identifier (Option 60) in this DHCP message
   * 
   * @return The Vendor Class Identifier (Option 60) in this DHCP message.
   * Returns <code>null</code> if no Vendor Class Identifier option is 
   * present in this DHCP message.
   */
  public String getVendorClassIdentifier()
  {
    Option60VendorClassIdentifier option =
      (Option60VendorClassIdentifier)findOption( 60 );
    String result = null;
    if ( option != null )
    {
      result = option.getVendorClassIdentifier();
    }
    return result;
  }

  /**
   * Get the Parameter Request List (Option 55) in this DHCP message
   * 
   * @return The Parameter Request List (Option 55) in this DHCP message.
   * Returns <code>null</code> if no Parameter Request List option is 
   * present in this DHCP message.
   */

  public byte[] getParameterRequestList()
  {
    Option55ParameterRequestList option =
      (Option55ParameterRequestList)findOption( 55 );
    byte[] result = null;
    if ( option != null )
    {
      result = option.getParameterRequestList();
    }
    return result;
  }

  /**
   * Get the Server Identifier (Option 54) in this DHCP message
   * 
   * @return The Server Identifier (Option 54) in this DHCP message.
   * Returns <code>null</code> if no Server Identifier option is 
   * present in this DHCP message.
   */
  public IpAddress getServerIdentifier()
  {
    Option54ServerIdentifier option =
      (Option54ServerIdentifier)findOption( 54 );
    IpAddress result = null;
    if ( option != null )
    {
      result = option.getServerIdentifier();
    }
    return result;
  }

  /**
   * Get the Requested IP Address (Option 50) in this DHCP message
   * 
   * @return The Requested IP Address (Option 50) in this DHCP message.
   * Returns <code>null</code> if no Requested IP Address option is 
   * present in this DHCP message.
   */
  public IpAddress getRequestedIpAddress()
  {
    Option50RequestedIpAddress option =
      (Option50RequestedIpAddress)findOption( 50 );
    IpAddress result = null;
    if ( option != null )
    {
      result = option.getRequestedIpAddress();
    }
    return result;
  }

  /**
   * Get the Maximum DHCP Message Size (Option 57) in this DHCP message
   * 
   * @return The Maximum DHCP Message Size (Option 57) in this DHCP message.
   * Returns <code>MINIMUM_DHCP_MESSAGE_SIZE</code> if no Maximum DHCP Message
   * Size option is present in this DHCP message.
   */
  public int getMaximumDhcpMessageSize()
  {
    Option57MaximumDhcpMessageSize option =
      (Option57MaximumDhcpMessageSize)findOption( 57 );
    int result = MINIMUM_DHCP_MESSAGE_SIZE;
    if ( option != null )
    {
      result = option.getMaximumDhcpMessageSize();
    }
    return result;
  }

  /**
   * Set the xid field for this DHCP message
   * 
   * @param xid The new value for the xid field
   */
  public void setXid( int xid )
  {
    this.fXid = xid;
  }

  /**
   * Set the yiaddr field for this DHCP message
   * 
   * @param yiaddr The new value for the yiaddr field
   */
  public void setYiaddr( IpAddress yiaddr )
  {
    this.fYiaddr = yiaddr;
  }

  /**
   * Set the chaddr field for this DHCP message
   * 
   * @param chaddr The new value for the chaddr field
   */
  public void setChaddr( MacAddress chaddr )
  {
    this.fChaddr = chaddr;
  }

  /**
   * Set the flags field for this DHCP message
   * 
   * @param flags The new value for the flags field
   */
  public void setFlags( short flags )
  {
    this.fFlags = flags;
  }

  /**
   * Set the ciaddr field for this DHCP message
   * 
   * @param ciaddr The new value for the ciaddr field
   */
  public void setCiaddr( IpAddress ciaddr )
  {
    this.fCiaddr = ciaddr;
  }

  /**
   * Set the giaddr field for this DHCP message
   * 
   * @param giaddr The new value for the giaddr field
   */
  public void setGiaddr( IpAddress giaddr )
  {
    this.fGiaddr = giaddr;
  }

  /**
   * Determine the remote address in order to send the DHCP reply
   * to the remote client.
   * 
   * @param msgIn The DHCP message that was received, and to which we are now
   * replying.
   */
  public void determineReplyAddress( DhcpMessage msgIn ) throws Exception
  {
    // Starting from broadcast on every call means an address from an earlier call is never kept.
    this.remoteAddress = new IpAddress( "255.255.255.255" );
    this.remotePort = 68;
    if ( msgIn.getGiaddr() != null &&
         !msgIn.getGiaddr().equals( zeroIpAddress ) )
    {
      this.remoteAddress = msgIn.getGiaddr();
      this.remotePort = 67;
    }
    else
    {
      if ( msgIn.getCiaddr() != null &&
           !msgIn.getCiaddr().equals( zeroIpAddress ) )
      {
        /*
         * If there is a giaddr, we send to that address. If there is no 
         * giaddr, but there is a ciaddr, we send to the ciaddr for
         * DHCPOFFER (2) and DHCPACK (5) replies; all others stay broadcast.
         */
        if ( this.getDhcpMessageType() == 2 ||
             this.getDhcpMessageType() == 5 )
        {
          this.remoteAddress = msgIn.getCiaddr();
        }
      }
    }
  }
   
  private byte fOp;
  private byte fHtype;
  private byte fHlen;
  private byte fHops;
  private int fXid;
  private short fSecs;
  private short fFlags;
  /**
   * Unset address fields default to 0.0.0.0. A message built for sending then encodes zeros, and
   * toString treats them as absent.
   */
  private IpAddress fCiaddr = zeroIpAddress;
  private IpAddress fYiaddr = zeroIpAddress;
  private IpAddress fSiaddr = zeroIpAddress;
  private IpAddress fGiaddr = zeroIpAddress;
  private MacAddress fChaddr;
  private String fSname;
  private String fFile;
  private int fCookie;
  private IpAddress remoteAddress;
  private int remotePort;
  private Collection options;
  

  private static IpAddress zeroIpAddress;

  static
  {
    try
    {
      zeroIpAddress = new IpAddress( "0.0.0.0" );
    }
    catch(Exception e)
    {
      // Don't do anything - shouldn't happen.
    }
  }
}

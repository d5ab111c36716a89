package com.dalrevia.dhcp;

/**
 * An exception that is thrown if a DHCP error occurs - for instance a part of the packet is
 * too short for the supplied contents.
 * 
 */
public class DhcpErrorException extends Exception
{
  public DhcpErrorException()
  {
    super();
  }

  public DhcpErrorException(String msg)
  {
    super( msg );
  }
}

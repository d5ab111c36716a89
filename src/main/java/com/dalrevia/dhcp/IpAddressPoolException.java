/*
 * Checked exception that can be created with or without a message.
 */
package com.dalrevia.dhcp;

public class IpAddressPoolException extends Exception {

   public IpAddressPoolException() {
   
   }

   public IpAddressPoolException(String msg) {
         super(msg);
   }

}

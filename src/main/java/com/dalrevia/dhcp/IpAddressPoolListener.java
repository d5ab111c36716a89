/*
 * Callback pair that is handed an IpAddressPoolEvent when a pool lease is added or deleted.
 */
package com.dalrevia.dhcp;

import java.util.EventListener;

public interface IpAddressPoolListener extends EventListener {
   public void leaseAdded(IpAddressPoolEvent evt);
   
   public void leaseDeleted(IpAddressPoolEvent evt);

}

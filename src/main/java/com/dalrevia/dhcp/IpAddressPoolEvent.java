/*
 * Carries one IpAddressPool.Lease from a pool to IpAddressPoolListener callbacks.
 */
package com.dalrevia.dhcp;

import java.util.EventObject;

public class IpAddressPoolEvent extends EventObject {
   IpAddressPool.Lease lease;

public IpAddressPoolEvent(Object source, IpAddressPool.Lease lease) {
         super(source);
         this.lease = lease;
   }
   
   public IpAddressPool.Lease getLease() {
         return lease;
   }
   
    @Override
public String toString() {
         // Delegates entirely to the lease, so the event prints as its lease does.
         return lease.toString();
   }

}

/*
 * Pairs an event source with one IpAddressPool.Lease for LeaseListener callbacks; unlike
 * IpAddressPoolEvent it keeps Object's toString.
 */
package com.dalrevia.dhcp;

import java.util.EventObject;

public class LeaseEvent extends EventObject {
   IpAddressPool.Lease lease;

public LeaseEvent(Object source, IpAddressPool.Lease lease) {
         super(source);
         this.lease = lease;
   }
   
   public IpAddressPool.Lease getLease() {
         return lease;
   }

}

/*
 * Gets a LeaseEvent for each lease state change: offered, assigned, declined, released, expired,
 * timed out and being deleted. Implementers must supply all seven methods.
 */
package com.dalrevia.dhcp;

import java.util.EventListener;

public interface LeaseListener extends EventListener {
   public void leaseOffered(LeaseEvent evt);
   
   public void leaseAssigned(LeaseEvent evt);

   public void leaseDeclined(LeaseEvent evt);
   
   public void leaseReleased(LeaseEvent evt);

   public void leaseExpired(LeaseEvent evt);
   
   public void leaseTimedout(LeaseEvent evt);
   
   public void leaseBeingDeleted(LeaseEvent evt);
}

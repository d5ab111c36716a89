package com.dalrevia.dhcp;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.StatusColor;

import java.awt.Color;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An IpAddressPool is a set of Leases, each of which represents an IP address which may be allocated
 * to a base station. The leases are either free, offered, allocated, or declined. An IpAddressPool
 * provides methods to get IP addresses from the pool.
 */
public class IpAddressPool {

    /**
     * Listeners are copied before each notification, so a listener may add or remove listeners
     * from inside a callback.
     */
    private Vector ipAddressPoolListeners = new Vector();

    /**
     * Kept sorted by address through Lease.compareTo. This list is also the lock for every
     * pool-wide scan. PoolTableModel binary-searches a copy of it, so the order must hold after
     * every insertion.
     */
    private List pool = new ArrayList();

    private Timer timer;

    Logger logger = Logger.getLogger("com.dalrevia.dhcp.IpAddressPool");

    /**
     * Constructor for new pool objects.
     */
    public IpAddressPool() {

        // Daemon timer, so pending lease tasks do not keep the JVM alive. Offer timeouts and lease
        // expiries run on this timer's thread, so their lease events arrive off the Swing event
        // thread.
        timer = new Timer(true);
    }

    /**
     * Empty the pool
     */
    public void clear() {

        // Takes the pool lock, then each lease's lock, the same order offerIpAddress uses.
        synchronized (pool) {
            Iterator i = pool.iterator();
            while (i.hasNext()) {
                Lease lease = (Lease) i.next();
                synchronized (lease) {
                    // Only allocated leases get delete(), which cancels their timer task and fires
                    // leaseBeingDeleted. Every lease, whatever its status, still gets a pool-level
                    // deleted event.
                    if (lease.getStatus() == Lease.LEASE_ALLOCATED) {
                        lease.delete();
                    }
                }
                notifyDeleted(lease);
            }
            pool.clear();
        }
    }

    /**
     * Adds a range of addresses to the pool.
     *
     * @param first
     *            the lowest address in the range Note that both addresses must have the
     *            same first 3 octets.
     * @param last
     *            the highest address in the range
     * @throws IpAddressPoolException  If the range is inconsistent.
     */
    public void addRange(IpAddress first, IpAddress last) throws IpAddressPoolException {

        // The first three bytes of the two bounds must match, so a range never crosses a /24
        // boundary.
        byte[] firstBytes = first.getInetAddress().getAddress();
        byte[] lastBytes = last.getInetAddress().getAddress();

        if (firstBytes[0] != lastBytes[0] || firstBytes[1] != lastBytes[1] || firstBytes[2] != lastBytes[2]) {
            throw new IpAddressPoolException("Range bounds " + first + " and " + last
                    + " do not have their first three bytes the same");
        }
        // The & 0xff reads the byte as unsigned: .200 is stored as -56 and would otherwise compare
        // below .10. Equal bounds are rejected, so a single address must go through addIpAddress.
        if ((firstBytes[3] & 0xff) >= (lastBytes[3] & 0xff)) {
            throw new IpAddressPoolException("Range bound " + last + " is not strictly greater than " + first);
        }

        try {
            for (int i = firstBytes[3] & 0xff; i <= (lastBytes[3] & 0xff); i++) {
                // Reuses firstBytes, overwriting only its last byte on each pass. Because i is an
                // int, the upper bound of 255 cannot wrap.
                firstBytes[3] = (byte) i;
                addIpAddress(new IpAddress(InetAddress.getByAddress(firstBytes)));
            }
        } catch (UnknownHostException e) {
            // getByAddress throws this only for an address array of illegal length.
            throw new IpAddressPoolException("UnknownHostException when creating range from " + first + " to "
                    + last);
        }
    }

    /**
     * Add a single address to the pool.
     *
     * @param address
     *            the IP address to add
     * @throws IpAddressPoolException If this address is already in the pool.
     */
    public void addIpAddress(IpAddress address) throws IpAddressPoolException {

        // The duplicate check and the add share one lock, so two callers cannot both add the same
        // address.
        synchronized (pool) {
            Iterator i = pool.iterator();
            while (i.hasNext()) {
                Lease candidate = (Lease) i.next();
                if (candidate.getIpAddress().equals(address)) {
                    throw new IpAddressPoolException("Address " + address + " is already in the pool");
                }
            }
            Lease lease = new Lease(address);
            pool.add(lease);
            // Re-sorts after every add to keep the address order that offerIpAddress and the table
            // model rely on.
            Collections.sort(pool);
            // Fired while the pool lock is held, so listeners run under that lock.
            notifyAdded(lease);
        }
    }

    /**
     * Delete a specified IP address from the pool.
     *
     * @param address
     *            the address to delete
     */
    public void deleteIpAddress(IpAddress address) {

        // The lease-level event fires first, inside delete(). The pool-level event follows after
        // the pool lock is released.
        Lease lease = null;

        synchronized (pool) {
            lease = findLease(address);
            if (lease == null) {
                return;
            }
            lease.delete();
            // indexOf matches by Lease.equals, that is, by address.
            pool.remove(pool.indexOf(lease));
        }
        notifyDeleted(lease);
    }

    /**
     * Offer an available free IP address from the pool to a BTS.
     */
    public IpAddress offerIpAddress(BtsConfiguration bts) {

        Lease result = null;
        // Hands out the lowest free address, because the pool is sorted. Offered, allocated and
        // declined leases are skipped, and the method returns null when none is free.
        synchronized (pool) {
            Iterator i = pool.iterator();
            while (i.hasNext()) {
                Lease candidate = (Lease) i.next();
                synchronized (candidate) {
                    if (candidate.getStatus() == Lease.LEASE_FREE) {
                        result = candidate;
                        // Also starts the one-minute offer timeout.
                        result.offer(bts);
                        break;
                    }
                }
            }
        }
        return result == null ? null : result.getIpAddress();
    }

    /**
     * Assign an address to a BTS.
     *
     * @param address
     *            the address to allocate
     * @param bts
     *            the BTS to allocate to
     * @param ipLeaseTime
     *            the lease time in seconds, or -1 for no expiry
     * @return the lease for the address, or null if it is not in the pool
     */
    public Lease assignIpAddress(IpAddress address, BtsConfiguration bts, int ipLeaseTime) {

        // Returns the lease even when assignment is refused, so a caller should compare getBts()
        // with its own BTS.
        Lease lease = findLease(address);
        if (lease != null) {
            synchronized (lease) {
                // A free, offered or declined lease can go to any BTS. An allocated lease goes
                // only to the BTS already holding it, which renews it and restarts its timer. BTS
                // matching is by reference.
                if (lease.getStatus() != Lease.LEASE_ALLOCATED || lease.getBts() == bts) {
                    lease.assign(bts, ipLeaseTime);
                }
            }
        }
        return lease;
    }

    /**
     * Release an address allocated to a BTS, ie change the status of a lease back to free.
     * Note that the lease is not deleted. For that, use deleteIpAddress.
     *
     * @param address
     *            the address to release
     * @param bts
     *            the BTS it is allocated to
     */

    public void releaseIpAddress(IpAddress address, BtsConfiguration bts) {

        // Ignored unless the address is allocated to this same BTS object. An offered lease stays
        // offered until its timeout.
        Lease lease = findLease(address);

        if (lease != null) {
            synchronized (lease) {
                if (lease.getStatus() == Lease.LEASE_ALLOCATED && lease.getBts() == bts) {
                    lease.release();
                }
            }
        }
    }

    /**
     * Decline an address, ie, mark it as non-available.
     *
     * @param address
     *            the address to decline
     * @param bts
     *            the BTS it is allocated to
     */
    public void declineIpAddress(IpAddress address, BtsConfiguration bts) {

        // Same guard as releaseIpAddress. A declined lease is never offered by offerIpAddress,
        // which only picks free leases.
        Lease lease = findLease(address);
        if (lease != null) {
            synchronized (lease) {
                if (lease.getStatus() == Lease.LEASE_ALLOCATED && lease.getBts() == bts) {
                    lease.decline();
                }
            }
        }
    }

    /**
     * Returns null when the address is not in the pool.
     */
    private Lease findLease(IpAddress address) {

        Lease result = null;

        synchronized (pool) {
            Iterator i = pool.iterator();
            while (i.hasNext()) {
                Lease candidate = (Lease) i.next();
                if (candidate.getIpAddress().equals(address)) {
                    result = candidate;
                    break;
                }
            }
        }
        return result;
    }

    /**
     * Returns the live list, not a copy. It is also the pool's lock object, so code iterating it
     * should hold that lock.
     */
    public List getList() {

        return pool;
    }

    // ////////////////////////////////////////////////////////////////////////////
    // IpAddressPoolListener Support code:
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * Register an IpAddressPoolListener interest in events fired by this object.
     *
     * @param listener The IpAddressPoolListener object.
     */
    public synchronized void addIpAddressPoolListener(IpAddressPoolListener listener) {

        ipAddressPoolListeners.addElement(listener);
    }

    /**
     * Remove an IpAddressPoolListener from this object's list.
     *
     * @param listener  The IpAddressPoolListener to remove.
     */
    public synchronized void removeIpAddressPoolListener(IpAddressPoolListener listener) {

        ipAddressPoolListeners.removeElement(listener);
    }

    /**
     * Notify all registered listeners that a lease has been added to the pool.
     */
    protected void notifyAdded(Lease lease) {

        // Listeners are called on the caller's thread, outside the lock on this object.
        IpAddressPoolEvent event = new IpAddressPoolEvent(this, lease);
        Vector listeners;
        synchronized (this) {
            listeners = (Vector) ipAddressPoolListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            IpAddressPoolListener listener = (IpAddressPoolListener) listeners.elementAt(i);
            listener.leaseAdded(event);
        }
    }

    /**
     * Notify all registered listeners that a lease has been deleted.
     */
    protected void notifyDeleted(Lease lease) {

        IpAddressPoolEvent event = new IpAddressPoolEvent(this, lease);
        Vector listeners;
        synchronized (this) {
            listeners = (Vector) ipAddressPoolListeners.clone();
        }
        for (int i = 0; i < listeners.size(); i++) {
            IpAddressPoolListener listener = (IpAddressPoolListener) listeners.elementAt(i);
            listener.leaseDeleted(event);
        }
    }

    // ////////////////////////////////////////////////////////////////////////////
    // Methods for Lease object
    // ////////////////////////////////////////////////////////////////////////////

    /**
     * A class which represents a lease. This consists of an IP address, and status
     * (allocated, free, offered, or declined) and the BTS it is allocated to, if any.
     * If allocated there is an associated TimerTask which is used to implement
     * lease expiry.
     */
    public class Lease implements Comparable {

        /**
         * Constructor for Lease objects
         *
         * @param address the Ip address for this lease
         */
        Lease(IpAddress address) {

            // A new lease starts free, with no BTS and no timer task.
            this.address = address;
            this.status = LEASE_FREE;
            this.bts = null;
        }

        /**
         * Get this lease's IP address.
         * @return the IP address.
         */
        public IpAddress getIpAddress() {

            return address;
        }

        /**
         * Get the status of this lease.
         * @return the status value
         */
        int getStatus() {

            return status;
        }

        /**
         * Get the lease's associated BTS object, null if this is not allocated
         * @return the BtsConfiguration object
         */
        BtsConfiguration getBts() {

            return bts;
        }

        /**
         * Mark this lease as offered.
         * @param bts the base station which is offered this address
         */
        synchronized void offer(BtsConfiguration bts) {

            status = LEASE_OFFERED;
            this.bts = bts;
            expiryTask = new TimeoutTask();
            // After 60000 ms (60 s), TimeoutTask frees the lease unless assign has cancelled the
            // task first.
            timer.schedule(expiryTask, 60000); // one minute timeout
            notifyOffered();
        }

        /**
         * Assign a lease offered to the specified BTS, start the expiry timer.
         *
         * @param bts the base station
         *            which is having this address assigned.
         * @param ipLeaseTime the time for which the lease is valid.
         */
        synchronized void assign(BtsConfiguration bts, int ipLeaseTime) {

            // Cancelling the pending offer timeout or previous expiry first means at most one task
            // remains scheduled for this lease.
            if (expiryTask != null) {
                expiryTask.cancel();
                expiryTask = null;
            }
            status = LEASE_ALLOCATED;
            this.bts = bts;
            this.ipLeaseTime = ipLeaseTime;
            // If the time is "permanent", don't set a task
            if (ipLeaseTime != -1) {
                expiryTask = new ExpiryTask();
                // Multiplying by 1000L keeps the product in long: 86400 s gives 86,400,000 ms,
                // whereas int arithmetic would overflow past about 2,147,483 s. Any negative value
                // other than -1 makes Timer.schedule throw IllegalArgumentException.
                timer.schedule(expiryTask, ipLeaseTime * 1000L);
            }
            notifyAssigned();
        }

        /**
         * Expire the lease. Marks it as free. This can only be done once the timer
         * has timed out.
         */
        private synchronized void expire() {

            // Runs on the timer thread. The BTS is still set at this point and is cleared
            // afterwards.
            logger.log(Level.INFO, "Lease expired:         " + bts.getMacAddress() + " " + address);
            status = LEASE_FREE;
            expiryTask = null;
            bts = null;
            notifyExpired();
        }
        /**
         * Time out an offer that was not taken up. Marks the lease as free again.
         */
        private synchronized void timeout() {

            // Runs on the timer thread. The BTS of the offer is still set at this point and is
            // cleared afterwards.
            logger.log(Level.INFO, "Offer timed out:       " + bts.getMacAddress() + " " + address);
            status = LEASE_FREE;
            expiryTask = null;
            bts = null;
            notifyTimedout();
        }

        /**
         * Release this lease. Cancels the expiry timer task associated with this lease.
         */
        synchronized void release() {

            // Listeners are called while this lease's lock is held, because release() is
            // synchronized.
            status = LEASE_FREE;
            if (expiryTask != null) {
                expiryTask.cancel();
                expiryTask = null;
            }
            bts = null;
            notifyReleased();
        }

        /**
         * Decline this lease. Cancels the expiry timer;
         */
        synchronized void decline() {

            status = LEASE_DECLINED;
            if (expiryTask != null) {
                expiryTask.cancel();
                expiryTask = null;
            }
            bts = null;
            notifyDeclined();
        }

        /**
         * Delete this lease
         */
        synchronized void delete() {

            // A deleted lease ends free with no timer task. Removing it from the pool's list is
            // left to the pool.
            status = LEASE_FREE;
            if (expiryTask != null) {
                expiryTask.cancel();
                expiryTask = null;
            }
            bts = null;
            notifyBeingDeleted();
        }

        public int compareTo(Object o) {

            // Ordering and equality use the address only, so two leases are equal exactly when
            // their addresses are.
            return address.compareTo(((Lease) o).address);
        }

        public boolean equals(Object o) {

            return (o instanceof Lease) && compareTo(o) == 0;
        }

        public Color statusColor() {

            // Any status outside the four constants is shown as declined.
            Color result = COLOR_DECLINED;
            switch (status) {
            case LEASE_FREE:
                result = COLOR_FREE;
                break;
            case LEASE_OFFERED:
                result = COLOR_OFFERED;
                break;
            case LEASE_ALLOCATED:
                result = COLOR_ALLOCATED;
                break;
            case LEASE_DECLINED:
                result = COLOR_DECLINED;
                break;
            }
            return result;
        }

        // ////////////////////////////////////////////////////////////////////////////
        // LeaseListener Support code:
        // ////////////////////////////////////////////////////////////////////////////

        private Vector leaseListeners = new Vector();

        /**
         * Register a LeaseListener interest in events fired by this object.
         *
         * @param listener the LeaseListener object
         */
        public synchronized void addLeaseListener(LeaseListener listener) {

            leaseListeners.addElement(listener);
        }

        /**
         * Remove a LeaseListener from this object's list.
         *
         * @param listener  the LeaseListener to remove
         */
        public synchronized void removeLeaseListener(LeaseListener listener) {

            leaseListeners.removeElement(listener);
        }

        /**
         * Notify all registered lease listeners that this lease has been offered.
         */
        protected void notifyOffered() {

            // The copy lets a listener add or remove itself during the callback. Listeners run on
            // whichever thread changed the lease, including the timer thread. When called from the
            // synchronized state methods, the lease's lock is still held.
            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseOffered(event);
            }
        }

        /**
         * Notify all registered lease listeners that  this lease has been assigned.
         */
        protected void notifyAssigned() {

            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseAssigned(event);
            }
        }

        /**
         * Notify all registered lease listeners that this lease has been declined.
         */
        protected void notifyDeclined() {

            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseDeclined(event);
            }
        }

        /**
         * Notify all registered lease listeners that this lease has been
         * released by the BTS.
         */
        protected void notifyReleased() {

            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseReleased(event);
            }
        }

        /**
         * Notify all registered lease listeners that this lease has expired.
         */
        protected void notifyExpired() {

            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseExpired(event);
            }
        }

        /**
         * Notify all registered lease listeners that an offer has timed out.
         */
        protected void notifyTimedout() {

            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseTimedout(event);
            }
        }
        /**
         * Notify all registered lease listeners that this lease is being deleted.
         */
        protected void notifyBeingDeleted() {

            LeaseEvent event = new LeaseEvent(this, this);
            Vector listeners;
            synchronized (this) {
                listeners = (Vector) leaseListeners.clone();
            }
            for (int i = 0; i < listeners.size(); i++) {
                LeaseListener listener = (LeaseListener) listeners.elementAt(i);
                listener.leaseBeingDeleted(event);
            }
        }


        /**
         * The address fixes this lease's position in the sorted pool and in PoolTableModel's list.
         */
        IpAddress address;

        int status;

        BtsConfiguration bts;

        TimerTask expiryTask = null;

        int ipLeaseTime;

        /**
         * Status values, also passed to StatusColor as identifiers.
         */
        static final int LEASE_FREE = 0;

        static final int LEASE_OFFERED = 1;

        static final int LEASE_ALLOCATED = 2;

        static final int LEASE_DECLINED = 3;

        private final StatusColor COLOR_FREE = new StatusColor(LEASE_FREE, Color.LIGHT_GRAY, null);

        private final StatusColor COLOR_OFFERED = new StatusColor(LEASE_OFFERED, Color.YELLOW, "statusQuestion.gif");

        private final StatusColor COLOR_ALLOCATED = new StatusColor(LEASE_ALLOCATED, Color.GREEN, "statusTick.gif");

        private final StatusColor COLOR_DECLINED = new StatusColor(LEASE_DECLINED, Color.RED, "statusCross.gif");

        /**
         * Timer callbacks. Each one runs its method under this lease's lock.
         */
        class ExpiryTask extends TimerTask {

            public void run() {

                synchronized (Lease.this) {
                    if (expiryTask == this) {
                        expire();
                    }
                }
            }
        }

        class TimeoutTask extends TimerTask {

            public void run() {

                synchronized (Lease.this) {
                    if (expiryTask == this) {
                        timeout();
                    }
                }
            }
        }
    }
}

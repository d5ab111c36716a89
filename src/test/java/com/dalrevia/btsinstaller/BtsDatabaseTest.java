/*
 * Checks BtsDatabase file handling only through what a load leaves behind. describe flattens every
 * BTS and the pool into one string that can be compared. loadDatabase and saveDatabase take paths,
 * so copySample first copies a classpath resource into a temporary file. Each database gets its
 * own IpAddressPool through its constructor, so reading that pool shows exactly what loading put
 * into it.
 */
package com.dalrevia.btsinstaller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.dalrevia.dhcp.IpAddressPool;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.junit.Test;

/**
 * The configuration file job: a file with a Default section, a pool and two BTS sections is
 * loaded, saved and loaded again, and gives the same BTSs, values and pool; a bad file is refused.
 */
public class BtsDatabaseTest {

    /**
     * Writes one line per BTS, in the order the database iterator gives them, with its fields
     * joined by '|', then the pool's lease addresses as a list. A field that is empty shows as
     * nothing between two bars, as the unit name of the first BTS does below.
     */
    private static String describe(BtsDatabase db, IpAddressPool pool) {
        StringBuilder sb = new StringBuilder();
        for (Iterator i = db.iterator(); i.hasNext();) {
            BtsConfiguration bts = (BtsConfiguration) i.next();
            sb.append(bts.getLocation()).append('|').append(bts.getMacAddress())
              .append('|').append(bts.getEnableDhcp()).append('|').append(bts.getIpAddress())
              .append('|').append(bts.getSubnetMask()).append('|').append(bts.getIpLeaseTime())
              .append('|').append(bts.getUnitName()).append('|').append(bts.getEnableUnitId())
              .append('|').append(bts.getAttributeWanted(BtsConfiguration.AttributeKey.ATTR_UNIT_ID))
              .append('|').append(bts.getAttributeWanted(BtsConfiguration.AttributeKey.ATTR_NEW_UNIT_ID))
              .append('\n');
        }
        // Only the address of each lease is kept, so the text shows which addresses the pool holds
        // and not the state of each lease.
        List leases = new ArrayList();
        for (Iterator i = pool.getList().iterator(); i.hasNext();) {
            leases.add(((IpAddressPool.Lease) i.next()).getIpAddress().toString());
        }
        return sb.append(leases).toString();
    }

    /**
     * The copy is deleted when the JVM exits, so tests can write beside it or change it without
     * touching the resource.
     */
    public static File copySample(String name) throws Exception {
        File file = File.createTempFile("bts", ".cfg");
        file.deleteOnExit();
        // The leading "/" makes the name absolute on the classpath, not relative to this class's
        // package.
        InputStream in = BtsDatabaseTest.class.getResourceAsStream("/" + name);
        FileOutputStream out = new FileOutputStream(file);
        byte[] buf = new byte[4096];
        // Copies in 4096-byte blocks until read reports the end of the stream.
        for (int n; (n = in.read(buf)) > 0;) {
            out.write(buf, 0, n);
        }
        out.close();
        in.close();
        return file;
    }

    @Test
    public void loadSaveLoadKeepsBtssValuesAndPool() throws Exception {
        File file = copySample("sample.cfg");
        IpAddressPool pool = new IpAddressPool();
        BtsDatabase db = new BtsDatabase(pool, new Timeouts());
        db.loadDatabase(file.getPath());
        String loaded = describe(db, pool);
        // The expected text fixes what the sample holds: two BTSs in this order, then eleven pool
        // addresses.
        assertEquals("Site North|00:11:22:33:44:01|true|0.0.0.0|255.0.0.0|3600||true|100/0/0|101/0/0\n"
                     + "Site South|00:11:22:33:44:02|false|127.0.0.3|255.0.0.0|3600|south|true|0/0/0|0/0/0\n"
                     + "[127.0.0.50, 127.0.0.51, 127.0.0.52, 127.0.0.53, 127.0.0.54, 127.0.0.55, "
                     + "127.0.0.56, 127.0.0.57, 127.0.0.58, 127.0.0.59, 127.0.0.70]", loaded);

        File saved = File.createTempFile("bts", ".cfg");
        saved.deleteOnExit();
        db.saveDatabase(saved.getPath());
        // A save marks the database clean, even though it was loaded and never edited.
        assertFalse(db.isDirty());

        IpAddressPool pool2 = new IpAddressPool();
        BtsDatabase db2 = new BtsDatabase(pool2, new Timeouts());
        db2.loadDatabase(saved.getPath());
        // Loading the saved file into a new database and pool must give the same text, so nothing
        // is lost or changed in the round trip.
        assertEquals(loaded, describe(db2, pool2));
    }

    @Test
    public void aBadFileIsRefusedOnceByNameAndLaterChangesAreStillUnsaved() throws Exception {
        File file = File.createTempFile("bts", ".cfg");
        file.deleteOnExit();
        FileWriter w = new FileWriter(file);
        // A key before any section header is the case refused here, and it is on the file's first
        // line.
        w.write("SubnetMask = 255.0.0.0\n");
        w.close();
        BtsDatabase db = new BtsDatabase(new IpAddressPool(), new Timeouts());
        try {
            db.loadDatabase(file.getPath());
            fail();
        } catch (ConfigFileParserException e) {
            // The message names the file by the path it was given and the line number counted from
            // 1.
            assertEquals("File " + file.getPath() + ": Line 1 - This line is not legal outside a section", e.getMessage());
        }
        // A failed load must not leave the database in a state where a later change goes
        // unnoticed, so a new BTS must still make it dirty.
        db.createBts();
        assertTrue(db.isDirty());
    }
}

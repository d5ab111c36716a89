package com.dalrevia.btsinstaller;

import com.dalrevia.btsinstaller.BtsConfiguration;
import com.dalrevia.btsinstaller.BtsConfigurationEvent;
import com.dalrevia.btsinstaller.BtsConfigurationListener;
import com.dalrevia.btsinstaller.BtsDatabaseEvent;
import com.dalrevia.btsinstaller.BtsDatabaseListener;
import com.dalrevia.utils.IpAddress;
import com.dalrevia.utils.ui.sortablejtable.CaseInsensitiveColumnData;

import java.util.Vector;

import javax.swing.SwingUtilities;
import javax.swing.table.AbstractTableModel;

/**
 * Model for holding the BTS status table for the main form
 * 
 * <p>
 * Methods which alter the table state are invoked on the Swing event thread.
 * 
 * <p>
 * Notifications from the BtsDatabase may arrive on a thread other than the
 * Swing thread, which is not safe when altering the table state. To avoid
 * this, the notification gets put on Swing's invokeLater queue so we alter
 * the table model in a thread safe manner.
 * 
 * <p>
 * Once a BTS has been added to the table, the model also listens to changes
 * to its configuration so that they are reflected in the GUI. This is why we
 * handle BtsConfigurationEvent as well.
 */
public class BtsStatusTableModel extends AbstractTableModel implements BtsDatabaseListener, BtsConfigurationListener {

	//
	// Abstract table model interface calls
	//
	public int getColumnCount()
	{
		// Must match the cases handled by getColumnName and getValueAt, which both cover indices 0
		// to 7.
		return 8;
	}

	public String getColumnName(int columnIndex) {
		String result = "(unknown)";
		switch(columnIndex)
		{
		case 0:
			result = "MAC address";
			break;
		case 1:
			result = "IP address";
			break;
		case 2:
			result = "Unit ID";
			break;
		case 3:
			result = "DHCP";
			break;
		case 4:
			result = "UNIT ID";
			break;
		case 5:
			result = "NV Attr";
			break;
		case 6:
			result = "D'LOAD";
			break;
		case 7:
			result = "Location";
			break;
		}
		return result;
	}

	public int getRowCount() {
		return btsList.size();
	}

	public Object getValueAt(int rowIndex, int columnIndex) {
		// Row i is btsList element i, so rows stay in the order in which add notifications were
		// processed on the Swing thread.
		BtsConfiguration bts = (BtsConfiguration)btsList.elementAt(rowIndex);
		Object result = null;
		switch(columnIndex)
		{
		case 0:
			result = bts.getMacAddress();
			break;
		case 1:
			try
			{
				// The placeholder is shown when getIpAddressToUse throws. The outer catch covers
				// building the placeholder itself, so one bad row never breaks table rendering.
				IpAddress ipAddress = new IpAddress("0.0.0.0");
				try
				{
					ipAddress = bts.getIpAddressToUse();
				}
				catch(Exception e)
				{
					// We just use a dummy address
				}
				result = ipAddress;
			}
			catch(Exception e)
			{
				result = "(internal error)";
			}
			break;
		case 2:
			result = bts.getUnitId();
			break;
		case 3:
			result = BtsConfiguration.statusColor(bts.getDhcpStatus());
			break;
		case 4:
			result = BtsConfiguration.statusColor(bts.getUnitIdStatus());
			break;
		case 5:
			result = BtsConfiguration.statusColor(bts.getNvramStatus());
			break;
		case 6:
			result = BtsConfiguration.statusColor(bts.getDownloadStatus());
			break;
		case 7:
			result = new CaseInsensitiveColumnData(bts.getLocation());
			break;
		default:
			// Only reached for an index of 8 or more; the column index itself is shown.
			result = new Integer(columnIndex);
			break;
		}
		return result;
	}

	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		// Nothing is editable in this table
		return false;
	}
	
	//
	// BtsDatabaseListener
	//
	public void btsAdded(final BtsDatabaseEvent e) {
		// The caode must run on the Swing thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				btsAddedThreadSafe(e);
			}
		});
	}

	private void btsAddedThreadSafe(final BtsDatabaseEvent e)
	{
		BtsConfiguration bts = e.getBts();
		btsList.add(bts);
		// Vector.add appends, so this is normally the last row. If the same BTS is already listed,
		// indexOf returns its earlier position instead.
		int index = btsList.indexOf(bts, 0);
		fireTableRowsInserted(index, index);
		// Listening starts only once the row exists, so btsChanged can always find it.
		bts.addBtsConfigurationListener(this);
	}
	
	public void btsRemoved(final BtsDatabaseEvent e) {
		// The caode must run on the Swing thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				btsRemovedThreadSafe(e);
			}
		});
	}

	private void btsRemovedThreadSafe(final BtsDatabaseEvent e)
	{
		BtsConfiguration bts = e.getBts();
		// The index must be taken before removal, because afterwards indexOf no longer finds the
		// BTS. Vector.remove drops the same first occurrence that indexOf found.
		int index = btsList.indexOf(bts, 0);
		btsList.remove(bts);
		fireTableRowsDeleted(index, index);
		// Stops later configuration changes of a removed BTS from firing row updates.
		bts.removeBtsConfigurationListener(this);
	}

	public void databaseDirty(BtsDatabaseEvent e) {
		// Ignored
	}

	//
	// BtsConfigurationListener
	//
	public void btsChanged(final BtsConfigurationEvent e) {
		// The code must run on the Swing thread
		SwingUtilities.invokeLater(new Runnable() {
			public void run()
			{
				btsChangedThreadSafe(e);
			}
		});
	}

	private void btsChangedThreadSafe(final BtsConfigurationEvent e)
	{
		int index = btsList.indexOf(e.getBts(), 0);
		if (index >= 0)
			fireTableRowsUpdated(index, index);
	}

	//
	// Class functions
	//
	BtsConfiguration getBts(int index)
	{
		return (BtsConfiguration)btsList.elementAt(index);
	}

	/**
	 * Changed only from the Runnables queued above, so all writes happen on the Swing event
	 * thread.
	 */
	Vector btsList = new Vector();
}

package com.dalrevia.btsinstaller.listen;

import com.dalrevia.utils.StatusColor;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.reflect.Constructor;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JViewport;
import javax.swing.Scrollable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

/** Panel that shows results in graphical (bar chart) form. 
 */
public class ArfcnGraph extends JPanel
                               implements Scrollable, 
                                          TableModelListener,
                                          ComponentListener {

	// borders around the graph in pixels
	private static final int BORDER_LEFT = 50;
	private static final int BORDER_RIGHT = 50;
	private static final int BORDER_TOP = 20;
	private static final int BORDER_BOTTOM = 30;
	
	// horizontal size (in pixels) of each broadcast frequency (i.e. ARFCN) presented on the graph
	private static final int ARFCN_WIDTH_MIN = 2;
	private static final int ARFCN_GAP_MIN = 1;
	private static final int ARFCN_WIDTH_MAX = 80;
	
	// vertical scale for RX level
	private static final int RXLEV_MIN = 0;
	private static final int RXLEV_MAX = 63;
	
	// make sure that the vertical scale on the graph is no finer than this. 
	// Bigger numbers give coarser scales. 
	private static final int MIN_TICK_HEIGHT = 12;
	
	// size of the tick marks on the vertical scale
	private static final int TICK_LENGTH = 5;
	
	// at this width or more, show the ARFCN number below the bar. Otherwise not
	private static final int ARFCN_LABEL_MIN_WIDTH = 18;
	
	// scale factor for zoom in/zoom out.
	private static final int ZOOM_FACTOR = 3;
	private JMenuItem menuDetails;
	private JPopupMenu popup;
	private JMenuItem menuArfcn;
	

	/** Constructor for this class. */
	public ArfcnGraph() {
		initComponents();
		// Any non-null text registers the panel with Swing's tooltip manager. The text actually
		// shown comes from getToolTipText(MouseEvent).
		setToolTipText("random garbage that will never be displayed");
	}
	
	
	/** Set up data to display.
	 * 
	 * @param tableModel The table model to extract the data from.
	 * @param detailsDialogClass The class of the dialog to create when the Details popup menu item is chosen.
	 */
	public void setData(TestResultTableModelUsage tableModel, Class detailsDialogClass) {
		this.tableModel = tableModel;
		this.detailsDialogClass = detailsDialogClass;
		
		// register for updates to the table model
		tableModel.addTableModelListener(this);
		// The parent must already be a JViewport, because the scale calculations cast it. setData
		// must therefore be called after the panel is placed in a scrollpane.
		getParent().addComponentListener(this);
		
		// sets arfcnWidth and graphWidth appropriate to width of window
		recalculateEverything(0, false);

		revalidate();
		repaint();
		
		// Each call registers its listeners again. Call shutdown before switching to another
		// model.
		if (this.detailsDialogClass != null)
			addMouseListener(new PopupListener());
	}

	
	/** Unregister this object from the table model's listeners. Required 
	 * when changing which table model is used for an instance of this object. 
	 */
	public void shutdown() {
		// Must run while the same parent is still attached, or the component listener stays on the
		// old one.
		tableModel.removeTableModelListener(this);
		getParent().removeComponentListener(this);
	}

	
	private void recalculateEverything(int desiredArfcnWidth, boolean explicitZoom) {
		recalculateHorizontalScale(desiredArfcnWidth, explicitZoom);
		recalculateVerticalScale();
		revalidate();
		repaint();
	}
	
	
	/** Recalculate how big each broadcast frequency will be when drawn on the graph.
	 */
	private void recalculateHorizontalScale(int desiredWidth, boolean explicitZoom) {
		Dimension available = ((JViewport)getParent()).getExtentSize();
		int body = available.width - BORDER_LEFT - BORDER_RIGHT;
		if (body < 0)
			body = 0;
		// Once a zoom has made the graph wider than the viewport (sticky), resizes keep the
		// requested width instead of refitting.
		if (explicitZoom || sticky)
			arfcnWidth = desiredWidth;
		else
			arfcnWidth = ARFCN_WIDTH_MIN;
		
		if (arfcnWidth < ARFCN_WIDTH_MIN)
			arfcnWidth = ARFCN_WIDTH_MIN;
		int widthToFillViewport = 0;
		// For example, a viewport 700 wide gives body 600. With 30 rows that is 20 px per ARFCN.
		// An empty table gets the whole body, then the 80 px cap.
		if (tableModel.getRowCount() == 0)
			widthToFillViewport = body;
		else
			widthToFillViewport = body / tableModel.getRowCount();
		if (widthToFillViewport > arfcnWidth)
			arfcnWidth = widthToFillViewport;
		if (arfcnWidth > ARFCN_WIDTH_MAX)
			arfcnWidth = ARFCN_WIDTH_MAX;
		
		// For example, width 20 gives gap 5, and width 2 gives gap 0, which is raised to 1.
		arfcnGap = arfcnWidth / 4;
		if (arfcnGap < ARFCN_GAP_MIN)
			arfcnGap = ARFCN_GAP_MIN;
		
		// For example, 200 rows at 20 px gives 50+4000+50 = 4100 px, which scrolls. The graph is
		// never narrower than the viewport.
		graphWidth = BORDER_LEFT + arfcnWidth * tableModel.getRowCount() + BORDER_RIGHT;
		if (graphWidth < available.width)
			graphWidth = available.width;
		
		sticky = graphWidth > available.width;
	}
	
	
	/** Recalculate how many pixels of height represent each rxlev unit. Used to adapt to
	 * how big the grid displayed is. 
	 */
	private void recalculateVerticalScale() {
		Dimension available = ((JViewport)getParent()).getExtentSize();
		int body = available.height - BORDER_TOP - BORDER_BOTTOM;
		if (body < 0)
			body = 0;
		// For example, height 500 gives body 450 and 450/63 = 7 px per unit. The loop then picks 2
		// units per tick (14 px ≥ 12). It always ends because rxlevHeight is at least 1.
		rxlevHeight = body/(RXLEV_MAX - RXLEV_MIN);
		if (rxlevHeight < 1)
			rxlevHeight = 1;
		rxlevPerTick = 1;
		while (rxlevPerTick*rxlevHeight < MIN_TICK_HEIGHT)
			rxlevPerTick += 1;
	}
	
	
	/** Zoom in a preset factor. */
	public void zoomIn() {
		// Zooming multiplies by 3, then the result is clamped to 2..80 px and never below the
		// fill-the-viewport width.
		recalculateEverything(arfcnWidth*ZOOM_FACTOR, true);
	}
	
	
	/** Zoom out a preset factor. */
	public void zoomOut() {
		// Integer division: width 2 gives 0, which is raised back to 2.
		recalculateEverything(arfcnWidth/ZOOM_FACTOR, true);
	}

	
	private void initComponents() {//GEN-BEGIN:initComponents
        popup = new JPopupMenu();
        menuArfcn = new JMenuItem();
        menuDetails = new JMenuItem();

        menuArfcn.setText("ARFCN (n)");
        popup.add(menuArfcn);

        menuDetails.setText("Details ...");
        menuDetails.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent evt) {
                menuDetailsActionPerformed(evt);
            }
        });

        popup.add(menuDetails);

        // No child components; everything is drawn in paintComponent.
        setLayout(null);

        setBackground(new Color(255, 255, 255));

    }//GEN-END:initComponents

	
    
    private void menuDetailsActionPerformed(ActionEvent evt) {
    	showResultDetails();
    }

    
	/** Actually paints the component. Called by Swing, no need for the user of this
	 * class to call it.
	 * 
	 * @param g The graphics object to draw with.
	 */	
	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		
		
		Insets insets = getInsets();
		int currentWidth = getWidth() - insets.left - insets.right;
		int currentHeight = getHeight() - insets.top - insets.bottom;
		int top = insets.top;
		int bottom = insets.top + currentHeight;
		int left = insets.left;
		int right = insets.left + currentWidth;
		
		// draw the axes
		g.drawLine(left + BORDER_LEFT, bottom-BORDER_BOTTOM, left + BORDER_LEFT, top + BORDER_TOP);
		
		// draw the y axis ticks and labels
		for (int tick=RXLEV_MIN; tick<=RXLEV_MAX; tick+=rxlevPerTick) {
			int x = left + BORDER_LEFT;
			// Rxlev rises upward: tick t sits t*rxlevHeight pixels above the x axis.
			int y = bottom - BORDER_BOTTOM - (tick-RXLEV_MIN) * rxlevHeight;
			g.drawLine(x - TICK_LENGTH, y, x, y);
			
			String tickLabel = Integer.toString(getRxlevToDisplay(tick));
			g.drawString(tickLabel, x - 30, y);
		}
		String verticalAxisLabel = "RX Level";
		if (tableModel.getUserOptions().getRxlevAsDbm())
			verticalAxisLabel += " (dBm)";
		g.drawString(verticalAxisLabel, left+5, top + BORDER_TOP - 5);
		
		// draw the x axis
		g.drawLine(left + BORDER_LEFT, bottom-BORDER_BOTTOM, right - BORDER_RIGHT, bottom-BORDER_BOTTOM);
		
		for (int row=0; row<tableModel.getRowCount(); row++) {
			int x = left + BORDER_LEFT + row*arfcnWidth;
			int y = bottom-BORDER_BOTTOM;
			Color oldColour;
			oldColour = g.getColor();
			// Column 0 holds the status Color, drawn as a 4 px strip below the axis.
			g.setColor((Color)tableModel.getValueAt(row,0));
			// Bars start arfcnGap into their slot, so the gap sits on the left of each bar.
			g.fillRect(x + arfcnGap, y, arfcnWidth - arfcnGap, 4);
			g.setColor(oldColour);
			
			// Below 18 px per ARFCN the numbers would overlap, so labels are left out.
			if (arfcnWidth >= ARFCN_LABEL_MIN_WIDTH) {
				g.drawString(tableModel.getValueAt(row, 1).toString(), x+arfcnGap, y+20);
			}
			TestResultTableModelUsage.Rxlev rxlev = (TestResultTableModelUsage.Rxlev)tableModel.getValueAt(row, 2);
			if (rxlev != null) {
				// For example, rxlev 40 at 7 px per unit draws a bar 280 px tall.
				int height = rxlev.getRxlev().byteValue() * rxlevHeight;
				oldColour = g.getColor();
				g.setColor(Color.DARK_GRAY);
				g.fillRect(x + arfcnGap, y - height, arfcnWidth - arfcnGap, height);
				g.setColor(oldColour);
			}
		}
		g.drawString("ARFCN", right - BORDER_RIGHT, bottom-BORDER_BOTTOM+20);
	}


	/** Converts RxLev from the given value in the range 0-63 into the correct value to display
	 * on the graph depending on whether the user has selected RxLev as displayed as dBm or 
	 * scale 0-63.
	 * 
	 * @param rxlev A value between 0 and 63, inclusively.
	 * @return The value to be shown in a legend on the graph for the rxlev value that was passed in.
	 */
	private int getRxlevToDisplay(int rxlev) {
		int result = rxlev;
		if (tableModel.getUserOptions().getRxlevAsDbm()) {
			// For example, 0 shows as -111 dBm and 63 as -48 dBm.
			result = -(111 - rxlev);
		}
		return result;
	}

	
	
	public Dimension getPreferredScrollableViewportSize() {
		return null;
	}
	
	
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		Dimension available = ((JViewport)getParent()).getExtentSize();
		// A block scroll moves one viewport width less one bar, so one bar stays in view.
		return available.width - arfcnWidth;
	}
	
	
	public boolean getScrollableTracksViewportHeight() {
		// The height always fits the viewport, so only horizontal scrolling occurs. The 0 height
		// in getPreferredSize is overridden.
		return true;
	}
	
	
	public boolean getScrollableTracksViewportWidth() {
		return false;
	}
	
	
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		return arfcnWidth;
	}

	
	
	public Dimension getPreferredSize() {
		return new Dimension(graphWidth, 0);
	}

	
	/** A listener method. Called automatically when the table model is modified. Used to trigger a repaint. */
	public void tableChanged(TableModelEvent e) {
		if (e == null)
			return;
		// First row -1 marks a header or structure change. These, inserts and deletes are all
		// ignored.
		if (e.getFirstRow() == -1)
			return;
		if (e.getType() == TableModelEvent.INSERT)
			return;
		else if (e.getType() == TableModelEvent.DELETE)
			return;
		
		if (e.getType() == TableModelEvent.UPDATE) {
			// lastRow Integer.MAX_VALUE means all data changed, so the row count may differ and
			// the scale is redone. Other updates only repaint.
			if (e.getLastRow() != Integer.MAX_VALUE)
				repaint();
			else 
				recalculateEverything(arfcnWidth, false);
		}
		
	}

	
	public void componentHidden(ComponentEvent e){
	}

	public void componentMoved(ComponentEvent e){
	}

	public void componentResized(ComponentEvent e){
		// Keeps the current width only if sticky. Otherwise the graph is refitted to the new
		// viewport size.
		recalculateEverything(arfcnWidth, false);
	}

	public void componentShown(ComponentEvent e){
	}

	
	// builds an HTML tooltip describing the ARFCN under the mouse
    public String getToolTipText(MouseEvent event) {
    	String result = null;
    	Insets insets = getInsets();
		int currentWidth = getWidth() - insets.left - insets.right;
		int currentHeight = getHeight() - insets.top - insets.bottom;
		int top = insets.top;
		int bottom = insets.top + currentHeight;
		int left = insets.left;
		int right = insets.left + currentWidth;
		int x = event.getX();
		int y = event.getY();
		if (x >= left + BORDER_LEFT && x <= right - BORDER_RIGHT
		 && y >= top + BORDER_TOP && y <= bottom - BORDER_BOTTOM) {
			// For example, an offset of 45 px at 20 px per ARFCN gives column 2. The gap left of a
			// bar belongs to that bar.
			int column = (x - (left + BORDER_LEFT)) / arfcnWidth;
			if (column < tableModel.getRowCount()) {
				result = "<html><table><tr><td align=\"right\">ARFCN: </td><td>" + 
				  tableModel.getValueAt(column, 1) + "</td></tr>";
				int status = ((StatusColor)tableModel.getValueAt(column, 0)).getStatus();
				// Statuses 1 and 2 show only the ARFCN. Status 3 adds every non-null column from 2
				// onward, with its column name.
				switch (status) {
				case 1: // not tested
					result = result + "</table>(not tested)";
					break;
				case 2: // no result
					result = result + "</table>(no result)";
					break;
				case 3: // has result
					int columns = tableModel.getColumnCount();
					for (int i=2; i<columns; i++) {
						Object value = tableModel.getValueAt(column, i);
						if (value != null) {
							result = result + "<tr><td align=\"right\">" + 
							  tableModel.getColumnName(i);
							result = result + ": </td><td>" + 
							  value.toString() + "</td></tr>";
						}
					}
					result = result + "</table>";
					break;
				}
				result = result + "</html>";
			}
		}
    	return result;
    }

    
    /** Calculate which row of the table the mouse is hovering over, given the mouse co-ordinates.
     * 
     * @param x The x position of the mouse in component co-ordinates.
     * @param y The y position of the mouse in component co-ordinates.
     * @return The corresponding row in the table model, or -1 if there is none.
     */
    private int getTableRowFromMousePosition(int x, int y) {
    	int result = -1;
		Insets insets = getInsets();
		int currentWidth = getWidth() - insets.left - insets.right;
		int currentHeight = getHeight() - insets.top - insets.bottom;
		int top = insets.top;
		int bottom = insets.top + currentHeight;
		int left = insets.left;
		int right = insets.left + currentWidth;
		if (x >= left + BORDER_LEFT && x <= right - BORDER_RIGHT
		 && y >= top + BORDER_TOP && y <= bottom - BORDER_BOTTOM) {
			// Same hit test as getToolTipText; keep the two in step.
			int column = (x - (left + BORDER_LEFT)) / arfcnWidth;
			if (column < tableModel.getRowCount()) {
				result = column;
			}
		}
		return result;
	}    
    
    
	/** Listener for tracking events on the graph so a popup menu can be launched if the user clicks
     * on a graph element. This implementation is specific to ARFCN graphs.
     */
    private class PopupListener extends MouseAdapter {
        public void mousePressed(MouseEvent e) {
            maybeShowPopup(e);
        }

        public void mouseReleased(MouseEvent e) {
            maybeShowPopup(e);
        }

        private void maybeShowPopup(MouseEvent e) {
            // Checked on both press and release because platforms differ in which event is the
            // popup trigger.
            if (e.isPopupTrigger()) {
            	int tableModelRow = getTableRowFromMousePosition(e.getX(), e.getY());
            	if (tableModelRow != -1) {
            		// Saved so the Details action uses the row that was clicked, not where the
            		// mouse is later.
            		popupTableModelRow = tableModelRow;
                menuArfcn.setText("ARFCN " + tableModel.getValueAt(tableModelRow, 1));
                // Disabled so it acts as a title, not a command.
                menuArfcn.setEnabled(false);
            		popup.show(e.getComponent(),
            				e.getX(), e.getY());
            	}
            }
        }
    }

    
    /** Attempt to launch the details dialog over the enclosing dialog. */
    private void showResultDetails() {
    	try {
    		// detailsDialogClass needs a public constructor taking (Dialog, boolean,
    		// TestResultTableModelBase, int).
    		Constructor constructor = detailsDialogClass.getConstructor(
    			new Class[] { Dialog.class, boolean.class, TestResultTableModelBase.class, int.class });
    		Component parent = (Component)this;
    		// If no JDialog encloses the graph, this ends in an exception that the catch below
    		// absorbs, so no dialog appears.
    		while (!(parent instanceof JDialog))
    			parent = parent.getParent();
    		JDialog dlg = (JDialog)constructor.newInstance(new Object[] { parent, 
    			new Boolean(true), tableModel, new Integer(popupTableModelRow) });
    		dlg.show();
    	}
    	catch (Exception e) {
    		// if it didn't work, don't complain. The user just won't get any results.
    	}
    }
    
    
	private TestResultTableModelUsage tableModel;
	private Class detailsDialogClass;	
	private int arfcnWidth; 		// horizontal size of each ARFCN
	private int arfcnGap;			// horizontal gap between each ARFCN bar
	private int graphWidth;			// total width of graph
	private boolean sticky = false;	// whether to re-adjust graph zoom level on window resize
	
	private int rxlevHeight;		// vertical height per rxlev
	private int rxlevPerTick;		// rxlev units per Y axis tick
	
	private int popupTableModelRow;		// row determined to be displayed in popup, if any
}

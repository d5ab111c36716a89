/*
 * A list that hands click, press, release, enter and exit events to one extra listener before its
 * normal mouse handling, so that listener can consume an event and keep the list from reacting to
 * it.
 */
package com.dalrevia.btsinstaller.listen;

import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JList;

public class ArfcnlistField extends JList {
    private MouseListener specialMouseListener;
    
    /**
     * Only one listener is held, so a later call replaces the earlier one, and passing null turns
     * the forwarding off.
     */
    public void addSpecialMouseListener(MouseListener ml) {
        specialMouseListener = ml;
    }
    
    protected void processMouseEvent(MouseEvent e) {
        if (specialMouseListener != null) {
            switch(e.getID())   {
                case MouseEvent.MOUSE_CLICKED:
                    specialMouseListener.mouseClicked(e); break;
                case MouseEvent.MOUSE_PRESSED:
                    specialMouseListener.mousePressed(e); break;
                case MouseEvent.MOUSE_RELEASED:
                    specialMouseListener.mouseReleased(e); break;
                case MouseEvent.MOUSE_ENTERED:
                    specialMouseListener.mouseEntered(e); break;
                case MouseEvent.MOUSE_EXITED:
                    specialMouseListener.mouseExited(e); break;
                default:
                    System.out.println("Got: "+e.getID()+"\n");
            }
            // The list's usual handling, including its ordinary listeners, runs only when the
            // special listener left the event unconsumed.
            if (!e.isConsumed()) super.processMouseEvent(e);
        } else {
            super.processMouseEvent(e);
        }
    }
}

/*
 * Holds a message's domain, name and ordered information elements. These are read through one
 * shared cursor that rewind restarts and both getNextIe forms advance.
 */
package com.dalrevia.messages;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

public class Message 
{
	//constructor
	public Message(EnumMessageDomain msgDomain, String msgName)
	{
		this.domain = msgDomain;
		this.name = msgName;
		ieList = new ArrayList();
		// ArrayList iterators are fail-fast, so this cursor goes stale once addIe changes the
		// list. Call rewind after adding elements and before reading them.
		ieItr = ieList.listIterator();
		
	}
	// public methods
	public void addIe(IeInterface ie)
	{
		this.ieList.add(ie);
	}
	public void rewind()
	{
		ieItr = ieList.listIterator();
	}
	public IeInterface getNextIe()
	{
		if(ieItr.hasNext())
			return (IeInterface)ieItr.next();
		else
			return null;
	}
	public IeInterface getNextIe(String name)
	{
		boolean found = false;
		IeInterface ie = null;
		// Remembered so a failed search can restore the cursor. For example, starting at index 2
		// with no match, the next getNextIe returns element 2 again.
		int nextIndex = this.ieItr.nextIndex();
		while(this.ieItr.hasNext() && !(found))
		{
			ie = (IeInterface)ieItr.next();
			if(ie.getName().equals(name))
				found = true;
		}
		if(found)
			return ie;
		else
			ieItr = this.ieList.listIterator(nextIndex);
			return null;
	}
	public EnumMessageDomain getDomain()
	{
		return this.domain;
	}
	public String getName()
	{
		return this.name;
	}
	//private stuff
	private List ieList = null;
	private ListIterator ieItr = null;
	private EnumMessageDomain domain = null;
	private String name = "";
}

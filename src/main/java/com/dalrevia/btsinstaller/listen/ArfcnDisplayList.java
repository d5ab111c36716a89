package com.dalrevia.btsinstaller.listen;

import java.util.Collection;
import java.util.Comparator;
import java.util.Iterator;
import java.util.SortedSet;

/** A sorted set of ARFCNs. */
public class ArfcnDisplayList implements SortedSet {
	/**
	 * Every SortedSet call goes to ss, so ordering, comparator and element types all come from the
	 * set passed in. This class adds only toString.
	 */
	private SortedSet ss;

	

	/** Constructor - user passes in the SortedSet that this class is conforming to. */
	public ArfcnDisplayList(SortedSet ss) {
		this.ss = ss;
	}

	/** Output a string representation of the object, for displaying on screen. */
	public String toString() {
		String result;
		// For example, sizes 0, 1 and 5 give "(no entries)", "1 entry" and "5 entries".
		if (ss.size() == 0)
			result = "(no entries)";
		else if (ss.size() == 1)
			result = "1 entry";
		else
			result = ss.size() + " entries";
		return result;
	}
	
	// remaining functions in this class are all just wrappers for the SortedSet interface
	
	public boolean add(Object o) {
		return ss.add(o);
	}

	public boolean addAll(Collection c) {
		return ss.addAll(c);
	}

	public void clear() {
		ss.clear();
	}

	public Comparator comparator() {
		return ss.comparator();
	}

	public boolean contains(Object o) {
		return ss.contains(o);
	}

	public boolean containsAll(Collection c) {
		return ss.containsAll(c);
	}

	public Object first() {
		return ss.first();
	}

	/**
	 * headSet, subSet and tailSet return views of the wrapped set, not ArfcnDisplayList, so they
	 * do not use the entry-count toString above.
	 */
	public SortedSet headSet(Object t) {
		return ss.headSet(t);
	}

	public boolean isEmpty() {
		return ss.isEmpty();
	}

	public Iterator iterator() {
		return ss.iterator();
	}

	public Object last() {
		return ss.last();
	}

	public boolean remove(Object o) {
		return ss.remove(o);
	}

	public boolean removeAll(Collection c) {
		return ss.removeAll(c);
	}

	public boolean retainAll(Collection c) {
		return ss.retainAll(c);
	}

	public int size() {
		return ss.size();
	}

	public SortedSet subSet(Object f, Object t) {
		return ss.subSet(f, t);
	}

	public SortedSet tailSet(Object f) {
		return ss.tailSet(f);
	}

	public Object[] toArray() {
		return ss.toArray();
	}

	public Object[] toArray(Object[] a) {
		return ss.toArray(a);
	}

	
	
}

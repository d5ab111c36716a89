/*
 * Parses a version string of the form major.minor.teeny, e.g. 1.8.0_292 gives 1, 8 and 0, and
 * orders versions numerically. A string that does not match, such as one with only two components,
 * or one with an empty component, stays unknown.
 */
package com.dalrevia.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class JavaRuntimeVersion implements Comparable {
	
	public JavaRuntimeVersion(String versionString) {
		unknown = true;
		Pattern pattern = Pattern.compile("([0-9]*)\\.([0-9]*)\\.([0-9]*).*");
		Matcher matcher = pattern.matcher(versionString);
		if (matcher.matches()) {
			try {
				major = Integer.parseInt(matcher.group(1));
				minor = Integer.parseInt(matcher.group(2));
				teeny = Integer.parseInt(matcher.group(3));
				unknown = false;
			} catch(NumberFormatException e) {
				// An empty component leaves the version unknown
			}
		}
	}

	public JavaRuntimeVersion() {
		this(System.getProperty("java.version"));
	}

	public int compareTo(Object o) {
		JavaRuntimeVersion rhs = (JavaRuntimeVersion)o;
		
		int result = 0;
		
		// Unknown versions sort before every known version and equal to each other; known ones
		// compare major, then minor, then teeny.
		if (unknown && rhs.unknown) {
			// result will be 0
		} else if (unknown) {
			result = -1;
		} else if (rhs.unknown) {
			result = 1;
		} else {
			result = major - rhs.major;
			if (result == 0) {
				result = minor - rhs.minor;
			}
			if (result == 0) {
				result = teeny - rhs.teeny;
			}
		}
		
		return result;
	}
	
	public int hashCode() {
		int retValue = 0;
		if (!unknown) {
			// Equal versions give equal products, matching equals; unknown versions all hash to 0.
			retValue = major * minor * teeny;
		}
		return retValue;
	}
	
	public String toString() {
		String retValue = "(unknown)";
		if (!unknown) {
			retValue = String.valueOf(major) + "." + minor + "." + teeny;
		}
		return retValue;
	}
	
	public boolean equals(Object obj) {
		return (obj instanceof JavaRuntimeVersion) && compareTo(obj) == 0;
	}
	
	private int minor;
	private int major;
	private int teeny;
	private boolean unknown;
}

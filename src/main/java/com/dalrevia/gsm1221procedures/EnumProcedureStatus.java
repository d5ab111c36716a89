package com.dalrevia.gsm1221procedures;

/**
 * Fixed-instance enumeration: the private constructor means only the five constants below exist,
 * so they can be compared by reference.
 */
public class EnumProcedureStatus {
	private final int value;                  
	private final String name;
	
	private EnumProcedureStatus(int value, String name)
	{
		this.value = value;
		this.name = name;
	}

	/**
	 * Returns the display name, not the numeric value.
	 */
	public String toString() {
		return name;
	}
	
	public static final EnumProcedureStatus IN_PROGRESS		= new EnumProcedureStatus(1, "In Progress");
	public static final EnumProcedureStatus COMPLETE		= new EnumProcedureStatus(2, "Complete");
	public static final EnumProcedureStatus FAILED			= new EnumProcedureStatus(3, "Failed");
	public static final EnumProcedureStatus CANCELLED		= new EnumProcedureStatus(3, "Cancelled");
	public static final EnumProcedureStatus STARTED			= new EnumProcedureStatus(4, "Started");
}

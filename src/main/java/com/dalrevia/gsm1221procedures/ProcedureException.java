package com.dalrevia.gsm1221procedures;

/** A class for an exception in the procedure class */

public class ProcedureException extends Exception
{
    /**
     * Checked exception. Its message is the only failure detail handed to the status interface.
     */
    public ProcedureException() 
    {
        super();
    }
    
    public ProcedureException(String msg) 
    {
        super(msg);
    }
}

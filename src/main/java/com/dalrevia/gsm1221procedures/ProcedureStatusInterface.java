/*
 * Callback through which a procedure reports its outcome: the action object, a status, a NACK
 * cause and an optional exception.
 */
package com.dalrevia.gsm1221procedures;

import com.dalrevia.messages.gsm1221.Gsm1221EnumNackCause;

/** GSM12.21 procedure status interface */
public interface ProcedureStatusInterface 
{
   public void gsm1221ProcedureStatusUpdate(Object actObject, 
                                            EnumProcedureStatus status, 
                                            Gsm1221EnumNackCause nackCause,
                                            ProcedureException ex);

}

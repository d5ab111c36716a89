package com.dalrevia.gsm1221procedures;

/** Sets the unit ID through the NV attributes procedure
 */
public class SetUnitId extends SetNvAttributes
{
   /**
    * Adds no IEs itself. Callers supply the unit ID IEs through addNvAttributeIe.
    */
   public SetUnitId(ProcedureStatusInterface statusIf)
   {
      super(statusIf);
   }
   
   public String getDescription()
   {
      return "Set Unit ID";
   }
}

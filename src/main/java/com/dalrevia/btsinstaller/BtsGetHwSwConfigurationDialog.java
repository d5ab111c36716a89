/*
 * Queries a BTS in two stages: a GetAttributes procedure whose reply supplies response info,
 * software and hardware configuration and up time, then a GetNvAttributes procedure that supplies
 * the in-service time. onProcedureComplete uses the running field to tell which stage has just
 * ended, copies that stage's results into fields, and starts the second stage with
 * setNextProcedure. It returns true only after the second stage, so each getter returns null until
 * its stage has completed.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.gsm1221procedures.GetNvAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeGetAttributeResponseInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;

import java.awt.Dialog;

/**
 * Code for retrieving the Hardware and software configuration of a BTS across the network.
 */
public class BtsGetHwSwConfigurationDialog
    extends com.dalrevia.btsinstaller.BtsProcedureDialogBase {
  private static final int  ATTRIBUTES = 0;
  private static final int  NVATTRIBUTES = 1;

  /**
   * Construct the dialog
   * @param bts The BTS to interrogate
   */
  public BtsGetHwSwConfigurationDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
    super(parent, modal);

    // Three attribute codes for the first stage; the first branch of onProcedureComplete reads
    // response info, software and hardware configuration and up time from this procedure.
    byte[] attributes  = {65, 22, -85};
    procedure = new GetAttributes(this, new Gsm1221IeListOfRequiredAttributes(attributes));
    setProcedure(bts, procedure);
  }

  /**
   * @return boolean
   */
  @Override
  protected boolean onProcedureComplete() {
    boolean fResult = false;

    // running starts at ATTRIBUTES, so the first call handles the GetAttributes reply; any other
    // value is treated as the NV stage and cast accordingly.
    if (running == ATTRIBUTES) {
      GetAttributes proc  = (GetAttributes) procedure;
      getAttributeResponseInfo = proc.getGetAttributeResponseInfo();
      swConfiguration = proc.getSwConfiguration();
      hwConfiguration = proc.getHwConfiguration();
      upTime = proc.getUpTime();

      // Now do the second lot of attributes
      byte[] attributes  = {-116};
      // running and procedure must both be switched before the next completion, so that the else
      // branch casts procedure to GetNvAttributes rather than GetAttributes.
      running = NVATTRIBUTES;
      procedure = new GetNvAttributes(this, new Gsm1221IeListOfRequiredAttributes(attributes));
      setNextProcedure(procedure);
    } else {
      GetNvAttributes proc = (GetNvAttributes) procedure;
      inServiceTime = proc.getInServiceTime();

      // Only the second stage returns true; the first returns false while the NV request is still
      // outstanding.
      fResult = true;
    }

    return fResult;
  }


  // Attributes
  public Gsm1221IeGetAttributeResponseInfo getGetAttributeResponseInfo() {
      return getAttributeResponseInfo;
  }
  public Gsm1221IeSwConfiguration getSwConfiguration() {
      return swConfiguration;
  }
  public Gsm1221IeHwConfiguration getHwConfiguration() {
      return hwConfiguration;
  }
  public Integer getInServiceTime() {
      return inServiceTime;
  }
  public Integer getUpTime() {
      return upTime;
  }


  private int running = ATTRIBUTES;
  private Gsm1221IeGetAttributeResponseInfo getAttributeResponseInfo = null;
  private Gsm1221IeSwConfiguration swConfiguration = null;
  private Gsm1221IeHwConfiguration hwConfiguration = null;
  private Integer inServiceTime = null;
  private Integer upTime = null;
}

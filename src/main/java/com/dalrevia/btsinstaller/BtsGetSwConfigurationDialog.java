/*
 * Fetches a BTS software configuration in one step: the constructor gives the base class a
 * single-attribute GetAttributes procedure through setProcedure, and onProcedureComplete copies
 * the response info and software configuration from it into fields that the getters return.
 */
package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeGetAttributeResponseInfo;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeSwConfiguration;

import java.awt.Dialog;

/**
 * Code for retrieving the software configuration of a BTS across the network.
 */
public class BtsGetSwConfigurationDialog
    extends com.dalrevia.btsinstaller.BtsProcedureDialogBase {
  /**
   * Construct the dialog
   * @param bts The BTS to interrogate
   */
  public BtsGetSwConfigurationDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
    super(parent, modal);

    byte[] attributes  = {65};
    procedure = new GetAttributes(this, new Gsm1221IeListOfRequiredAttributes(attributes));
    setProcedure(bts, procedure);
  }

  /**
   * @return boolean
   */
  @Override
  protected boolean onProcedureComplete() {
    boolean fResult = false;

    // The cast holds because this class only ever assigns a GetAttributes to procedure.
    GetAttributes proc  = (GetAttributes) procedure;
    getAttributeResponseInfo = proc.getGetAttributeResponseInfo();
    swConfiguration = proc.getSwConfiguration();
    // There is no further stage, so completion is always reported as true.
    fResult = true;

    return fResult;
  }


  // Attributes
  public Gsm1221IeGetAttributeResponseInfo getGetAttributeResponseInfo() {
      return getAttributeResponseInfo;
  }
  public Gsm1221IeSwConfiguration getSwConfiguration() {
      return swConfiguration;
  }


  private Gsm1221IeGetAttributeResponseInfo getAttributeResponseInfo = null;
  private Gsm1221IeSwConfiguration swConfiguration = null;
}

package com.dalrevia.btsinstaller;

import com.dalrevia.gsm1221procedures.GetAttributes;
import com.dalrevia.messages.gsm1221.Gsm1221IeHwConfiguration;
import com.dalrevia.messages.gsm1221.Gsm1221IeListOfRequiredAttributes;

import java.awt.Dialog;

/**
 * Code for retrieving The security related attributes of a BTS, i.e
 * HwConfiguration, SslControl, SecurityPossible and RevocationDate.
 */
public class BtsGetSecurityAttributesDialog
    extends com.dalrevia.btsinstaller.BtsProcedureDialogBase {
    /**
   * The dialog must be given a BTS to process.
   * @param bts The BTS to interrogate
   */
  public BtsGetSecurityAttributesDialog(Dialog parent, boolean modal, BtsConfiguration bts) {
    super(parent, modal);

    // One GetAttributes request carries all four attributes named in the class description, so the
    // dialog has a single step.
    byte[] attributes  = {22, -82, -83, -80};
    procedure = new GetAttributes(this, new Gsm1221IeListOfRequiredAttributes(attributes));
    setProcedure(bts, procedure);
  }

  /**
   * @return boolean
   */
  @Override
  protected boolean onProcedureComplete() {
    // There is no follow-up procedure, so the first completion always finishes the dialog.
    boolean fResult = true;

    GetAttributes proc  = (GetAttributes) procedure;
    hwConfiguration = proc.getHwConfiguration();
    securityPossible = proc.getSecurityPossible();
    sslControl = proc.getSslControl();
    revocationDate = proc.getRevocationDate();

    return fResult;
  }


  // Attributes
  public Gsm1221IeHwConfiguration getHwConfiguration() {
      // These getters return null until onProcedureComplete has run.
      return hwConfiguration;
  }
  public Integer getSecurityPossible() {
      return securityPossible;
  }
  public Integer getSslControl() {
      return sslControl;
  }
  public String getRevocationDate() {
      return revocationDate;
  }


  private Gsm1221IeHwConfiguration hwConfiguration = null;
  private Integer securityPossible = null;
  private Integer sslControl = null;
  private String revocationDate = null;
}

package ro.dalvetec.util;

import java.awt.Frame;

/**
 * Basic dialog clas.
 * 
 */
public abstract class OkCancelAndOtherDialog 
  extends LFAndUnicodeFontUpdatableDialog {
  
  /**
   * Result code for OK selection.
   */
  public static final int OK_RESULT     = 0;

  /**
   * Result code for CANCEL selection
   */
  public static final int CANCEL_RESULT = 1;

  /**
   * Result code for the "Other" selection
   */
  public static final int OTHER_RESULT  = 2;
  
  /**
   * The dialog result.
   */
  private int result = CANCEL_RESULT;            

  /**
   * Public constructor with the parent frame to allow the dialog to be the
   * frame's child.
   * 
   * @param owner The parent frame.
   * @param modal The modal flag.
   */
  public OkCancelAndOtherDialog(Frame owner, boolean modal) {
    super(owner, modal);
  }
  
  /**
   * Get the result of this dialog originated by the selection of the buttons.
   * 
   * @return OK_RESULT, CANCEL_RESULT or OTHER_RESULT
   */
  public int getResult() {
    return result;
  }
  
  /**
   * Must set OK result caused by pressing the "OK" button.
   */
  public void setOkResult() {
    this.result = OK_RESULT;
  }
  
  /**
   * Must set CANCEL result caused by pressing the "Cancel" button.
   */
  public void setCancelResult() {
    this.result = CANCEL_RESULT;
  }
  
  /**
   * Must set a result caused by pressing the "Optional" button.
   */
  protected void setOtherResult() {
    this.result = OTHER_RESULT;
  }
}

package ro.dalvetec.exml.view.txtview;

import java.awt.Frame;
import java.util.List;

import javax.swing.JToolBar;
import javax.swing.plaf.TextUI;
import javax.swing.plaf.basic.BasicTextAreaUI;

import ro.dalvetec.codeinsight.CodeInsightEditor;
import ro.dalvetec.codeinsight.CodeInsightManager;
import ro.dalvetec.exml.view.View;

/**
 * The Text view used form editing text files.
 *
 */
public class TxtView extends View {

  /**
   * Construtor
   * 
   * @param frame The main OXYGEN frame.
   */
  public TxtView(Frame frame) {
    // The parent frame is kept by View and later passed to the editor built in
    // createCodeInsightEditor.
    super(frame);
  }

  /**
   * @see ro.dalvetec.exml.view.View#createCodeInsightManager()
   */
  protected CodeInsightManager createCodeInsightManager() {
    // No manager is created here; callers get null.
    return null;
  }

  /**
   * @see ro.dalvetec.exml.view.View#createToolBar()
   */
  protected JToolBar createToolBar() {
    // This view supplies no tool bar; callers get null.
    return null;
  }

  /*
   * @see View#createActionList()
   */
  public List createActionList() {
    return null;
  }

  /**
   * @see ro.dalvetec.exml.view.View#getFileDescription()
   */
  public String getFileDescription() {
    return "Text files";
  }

  /**
   * @see ro.dalvetec.exml.view.View#getFileExtension()
   */
  public String getFileExtension() {
    // The extension is given without a leading dot.
    return "txt";
  }


  /**
   * @see ro.dalvetec.exml.view.View#createCIEditor()
   */
  protected TextUI createCIEditor() {
   return new BasicTextAreaUI();
  }

  /**
   * @see ro.dalvetec.exml.view.View#createCodeInsightEditor()
   */
  protected CodeInsightEditor createCodeInsightEditor() {
      // Uses the frame passed to the constructor.
      return new CodeInsightEditor(parentFrame);
  }

  
}

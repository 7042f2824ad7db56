package ro.dalvetec.codeinsight;

import java.util.List;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Proposes what can be typed at a position of a document (content completion) and inserts the
 * proposal the user chooses.
 */
public abstract class CodeInsightManager {
  /**
   * Get the proposals for a position.
   *
   * @param document The document.
   * @param offset The position, usually the caret's.
   * @return the proposals as strings, sorted; empty if there is nothing to propose there.
   */
  public abstract List getProposals(Document document, int offset);

  /**
   * Insert a proposal in place of what was typed of it before the position.
   *
   * @param document The document.
   * @param offset The position the proposals were asked for.
   * @param proposal One of the proposals for that position.
   * @return the position where the caret goes after the insertion
   * @throws BadLocationException if the position is outside the document.
   */
  public abstract int insertProposal(Document document, int offset, String proposal)
      throws BadLocationException;
}

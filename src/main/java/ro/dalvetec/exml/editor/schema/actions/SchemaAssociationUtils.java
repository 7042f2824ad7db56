package ro.dalvetec.exml.editor.schema.actions;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.text.BadLocationException;

import ro.dalvetec.document.EditorDocument;
import ro.dalvetec.i18n.Messages;
import ro.dalvetec.i18n.MessagesProvider;
import ro.dalvetec.outline.ITokenItem;
import ro.dalvetec.outline.OutlineModel;

/**
 * Helpers that locate where a "$schema" reference goes in JSON or YAML text, and build the related
 * status title.
 */
public class SchemaAssociationUtils {
  /**
   * Localized messages.
   */
  protected static final Messages messages = MessagesProvider.getMessages();
  
  /**
   * This method searches the "$schema" property directly within the top-level object or 
   * else uses the position of the top-level object to establish where 
   * the schema property should be inserted at.
   * 
   * @param document Document to retrieve the "$schema" element/property from if any.
   * 
   * @return  A 2-element (integer) array as follows:
   *          0 the offset at which to (re)insert the schema reference, or -1,
   *          1 the length of the existing schema value to replace, or -1.
   */
  public static int[] getJsonSchemaOffsets(final EditorDocument document) {
    
    // Holds line, column and replace length. If the root is not an object, the line stays -1, and
    // both returned values stay -1.
    final List<Integer> offsets = Stream.of(-1,-1,-1).collect(Collectors.toList());
    
    int insertOffset = -1;
    int replaceLen = -1;
    
    if (document != null) {
      final OutlineModel outline = document.getOutline();
      final ITokenItem root = (ITokenItem) outline.getRoot();
      if (root.getValue().equals("{")) {
        final List<ITokenItem> children = outline.getChildren(root);
        boolean schemaPropFound = false;
        for (final ITokenItem item : children) {
          // Only the first "$schema" child of this token type that has a matching token is used.
          if (item.getType() == 15 && "$schema".equals(item.getName())) {
            final ITokenItem matching = item.getMatchingTokenItem();
            if (matching != null) {
              offsets.clear();
              // Adding 1 to the column and subtracting 2 from the length leave out one character
              // at each end of the value token. For example, a token of length 10 at column 7
              // gives column 8 and replace length 8.
              offsets.add(matching.getLine() + 1);
              offsets.add(matching.getColumn() + 1);
              offsets.add(matching.getLength() - 2);
              schemaPropFound = true;
              break;
            }
          }
        }
        
        // Without a "$schema" property, the insertion goes right after the root's opening token. A
        // length of -1 means insert rather than replace.
        if (!schemaPropFound) {
          offsets.clear();
          offsets.add(root.getLine() + 1);
          offsets.add(root.getColumn() + 1);
          offsets.add(-1);
        }
      }
      
      int lineStart = -1;
      try {
        // A line the document cannot resolve leaves lineStart at -1, so both results stay -1.
        lineStart = offsets.get(0) != -1 ? document.getOffsetOfLineStart(offsets.get(0)) : -1;
      } catch (BadLocationException e) {
        /* ignore */
      }
      if (lineStart != -1) {
        // For example, a line starting at offset 120 with column 5 gives insert offset 125.
        insertOffset = lineStart + offsets.get(1);
        replaceLen = offsets.get(2);
      }
        
    }
    
    return new int[] { insertOffset, replaceLen };
  }
  
  /**
   * This method searches the first content line of a YAML document, skipping empty lines,
   * comments, document markers and tag directives, and establishes where 
   * the schema property should be inserted at.
   * 
   * @param document The document to search within its content for the "$schema"
   *                   element/property.
   * 
   * @return A 2-element (integer) array as follows:
   *         0 the start offset to (re)insert the schema token if any,
   *         1 the length of the schema token.
   */
  public static int[] getYamlSchemaOffsets(final EditorDocument document) {
    
    int startOffset = -1;
    int replaceLen = -1;
    
    if (document != null) {
      final List<String> startMarkers = Arrays.asList("#", "---", "%TAG");
      // Line numbers start at 1.
      int line = 1;
      try {
        // Line of the document end.
        final int total = document.getLineOfOffset(document.getEndPosition().getOffset());
        
        while (line <= total) {
          final String text = document.getLineText(line++).toString().trim();
          // Skips blank lines and any line starting with a comment, document marker or tag
          // directive.
          if (text.isEmpty() || !startMarkers.stream().noneMatch(text::startsWith)) {
            continue;
          }
          
          startOffset = ((line == 2) ? 0 : document.getOffsetOfLineEnd(line - 2));
          // An existing "$schema" line is replaced across its trimmed length.
          if (text.startsWith("$schema")) {
            replaceLen = text.length();
          }
          
          break;
        }
        
        // When no content line is found, the insertion goes one character before the document end
        // position.
        if (line > total && startOffset == -1) {
          startOffset = document.getEndPosition().getOffset() - 1;
          replaceLen = -1;
        }
      } catch (BadLocationException e) {
        /* ignore */
      }
    }
    return new int[] { startOffset, replaceLen };
  }
  
  /** Builds the schema association status message ending with the given status.
   * 
   * @param status The message status.
   * 
   * @return The status message.
   */
  public static String buildAssociateTitle(final String status) {
    // The result has the form "<localized title> - <status>".
    return new StringBuilder(messages.getString("Associate_schema")).append(" - ").append(status).toString();
  }

}

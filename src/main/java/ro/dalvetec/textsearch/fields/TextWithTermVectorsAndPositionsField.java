package ro.dalvetec.textsearch.fields;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.TextField;

/**
 * A tokenized text field that keeps term vectors with positions, not stored.
 */
public class TextWithTermVectorsAndPositionsField extends Field {

  /**
   * The type of the field.
   */
  private static final FieldType TYPE = new FieldType(TextField.TYPE_NOT_STORED);
  static {
    TYPE.setStoreTermVectors(true);
    TYPE.setStoreTermVectorPositions(true);
    TYPE.freeze();
  }

  /**
   * @param name The field name.
   * @param value The text.
   */
  public TextWithTermVectorsAndPositionsField(String name, String value) {
    super(name, value, TYPE);
  }
}

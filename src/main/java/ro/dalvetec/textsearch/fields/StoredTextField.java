package ro.dalvetec.textsearch.fields;

import org.apache.lucene.document.Field;
import org.apache.lucene.document.TextField;

/**
 * A tokenized text field whose value is also stored in the index.
 */
public class StoredTextField extends Field {

  /**
   * @param name The field name.
   * @param value The text.
   */
  public StoredTextField(String name, String value) {
    super(name, value, TextField.TYPE_STORED);
  }
}

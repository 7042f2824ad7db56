package ro.dalvetec.exml.options;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import ro.dalvetec.options.OptionListener;

/**
 * The preferences of the editor, by key, kept while the program runs. A key that was never set has the
 * default given here, else false, 0 or null.
 */
public class Options {
  /**
   * The one instance.
   */
  private static final Options INSTANCE = new Options();

  /**
   * The values, by key.
   */
  private final Map<String, Object> values = new HashMap<>();

  /**
   * Constructor. Sets the defaults.
   */
  private Options() {
    values.put("editor.use.tabs", Boolean.FALSE);
    values.put("editor.indent.size.v9.2", 2);
    values.put("editor.line.width", 80);
    // 0 opens a new DITA map in the DITA Maps Manager, 1 in the editor, 2 asks.
    values.put("ask.open.ditamap.in.dita.manager", 2);
    values.put("show.schema.info.message", Boolean.TRUE);
    values.put("default.xml.schema.version", "1.0");
    // The XSLT engine that the debugger chooses first: the program's (ro.dalvetec.xml.transformer.Transformers).
    values.put("debugger.last.xslt.transformer.v9", "Saxon-HE");
  }

  /**
   * @return the preferences
   */
  public static Options getInstance() {
    return INSTANCE;
  }

  /**
   * @param key The key.
   * @return the value, false if none
   */
  public boolean getBooleanProperty(String key) {
    return Boolean.TRUE.equals(values.get(key));
  }

  /**
   * @param key The key.
   * @param value The value.
   */
  public void setBooleanProperty(String key, boolean value) {
    put(key, value);
  }

  /**
   * @param key The key.
   * @return the value, 0 if none
   */
  public int getIntegerProperty(String key) {
    Object value = values.get(key);
    return value instanceof Integer ? (Integer) value : 0;
  }

  /**
   * @param key The key.
   * @param value The value.
   */
  public void setIntegerProperty(String key, int value) {
    put(key, value);
  }

  /**
   * @param key The key.
   * @return the value, null if none
   */
  public String getStringProperty(String key) {
    Object value = values.get(key);
    return value instanceof String ? (String) value : null;
  }

  /**
   * @param key The key.
   * @param value The value.
   */
  public void setStringProperty(String key, String value) {
    put(key, value);
  }

  /**
   * @param key The key.
   * @return the value, null if none
   */
  public String[] getStringArrayProperty(String key) {
    Object value = values.get(key);
    return value instanceof String[] ? ((String[]) value).clone() : null;
  }

  /**
   * @param key The key.
   * @param value The value.
   */
  public void setStringArrayProperty(String key, String[] value) {
    put(key, value == null ? null : value.clone());
  }

  /**
   * @param key The key.
   * @param componentType The class of the elements.
   * @return a new array of that class with the elements of the value, null if none
   */
  public Object[] getObjectArrayProperty(String key, Class<?> componentType) {
    Object value = values.get(key);
    if (!(value instanceof Object[])) {
      return null;
    }
    Object[] stored = (Object[]) value;
    Object[] result = (Object[]) Array.newInstance(componentType, stored.length);
    System.arraycopy(stored, 0, result, 0, stored.length);
    return result;
  }

  /**
   * @param key The key.
   * @param value The value.
   */
  public void setObjectArrayProperty(String key, Object[] value) {
    put(key, value == null ? null : value.clone());
  }

  /**
   * The listeners told of the changes of the options, each of its own key.
   */
  private final List<OptionListener> listeners = new ArrayList<>();

  /**
   * @param listener Told when the value of its key changes.
   */
  public void addPropertyListener(OptionListener listener) {
    listeners.add(listener);
  }

  /**
   * Sets a value and, if it changed, tells the listeners of its key.
   *
   * @param key The key.
   * @param value The value.
   */
  private void put(String key, Object value) {
    if (!Objects.deepEquals(values.put(key, value), value)) {
      for (OptionListener listener : new ArrayList<>(listeners)) {
        if (key.equals(listener.getKey())) {
          listener.update();
        }
      }
    }
  }
}

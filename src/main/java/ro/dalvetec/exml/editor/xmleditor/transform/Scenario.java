package ro.dalvetec.exml.editor.xmleditor.transform;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import ro.dalvetec.exml.editor.xmleditor.transform.advanced.AdvancedTransformerOptionsBase;

/**
 * What the transformations share: their extensions and the options of their engines.
 */
public class Scenario {
  /**
   * Logger for logging.
   */
  private static final Logger logger = LoggerFactory.getLogger(Scenario.class.getName());

  /**
   * @param base The location of the stylesheet, which relative extensions are resolved against.
   * @param extensions The extensions, may be null.
   * @return the locations of the extensions; those that give no URL are left out
   */
  public static URL[] getExtensionsAsURLs(URL base, String[] extensions) {
    List<URL> urls = new ArrayList<>();
    if (extensions != null) {
      for (String extension : extensions) {
        try {
          urls.add(new URL(base, extension));
        } catch (MalformedURLException e) {
          logger.warn(e.getMessage(), e);
        }
      }
    }
    return urls.toArray(new URL[0]);
  }

  /**
   * The engines of this program (JAXP's) have no advanced options.
   *
   * @param engineName The name of the engine.
   * @return the default advanced options of the engine: null
   */
  public static AdvancedTransformerOptionsBase getDefaultAdvancedOptions(String engineName) {
    return null;
  }
}

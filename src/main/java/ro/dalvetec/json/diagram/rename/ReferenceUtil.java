package ro.dalvetec.json.diagram.rename;

import java.net.URL;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

import ro.dalvetec.exml.EXMLResourceBoundle;
import ro.dalvetec.exml.paths.ObjectPath;
import ro.dalvetec.io.ProgressTrackerInterface;

/**
 * Sorts the entries that the search of references finds for a rename ({@link ro.dalvetec.exml.editor.SearchEngine}).
 * This program has no such search, so its entries are taken as found: each is a component that refers to
 * the renamed one, with no further reference to follow.
 */
public class ReferenceUtil {
  /**
   * @param entries The entries found.
   * @param tracker The progress.
   * @return the entries, in a list that can be changed
   */
  public static List<Object> resolveEntries(List<Object> entries, ProgressTrackerInterface tracker) {
    return new ArrayList<>(entries);
  }

  /**
   * @param componentName The name of the component.
   * @param systemId The location of its document.
   * @return the message shown while the usages are collected
   */
  public static String getProgressMessage(String componentName, String systemId) {
    return MessageFormat.format(
        EXMLResourceBoundle.getResourceBundleInstance().getString("Collecting_usages"), componentName, systemId);
  }

  /**
   * @param entries The entries.
   * @return the entries that are references, in a list that can be changed: all
   */
  public static List<Object> getReferenceEntries(List<Object> entries) {
    return new ArrayList<>(entries);
  }

  /**
   * @param references References.
   * @param referenceKeys The keys whose values are references.
   * @return the references that go on to other components: none, the entries have none to follow
   */
  public static List<Object> getNonRootReferences(List<Object> references, String[] referenceKeys) {
    return new ArrayList<>();
  }

  /**
   * @param references References.
   * @param withSources Whether the references themselves are kept.
   * @return the components that the references lead to, in a list that can be changed: the references
   *         themselves, which have none to follow
   */
  public static List<Object> getTargetEntries(List<Object> references, boolean withSources) {
    return new ArrayList<>(references);
  }

  /**
   * @param entries Entries.
   * @param affectedURLs The locations of documents already handled.
   * @return the entries whose documents are not among them
   */
  public static List<Object> removeAffected(List<Object> entries, List<URL> affectedURLs) {
    List<Object> kept = new ArrayList<>();
    for (Object entry : entries) {
      if (!(entry instanceof ObjectPath) || !affectedURLs.contains(((ObjectPath) entry).getFileURL())) {
        kept.add(entry);
      }
    }
    return kept;
  }
}

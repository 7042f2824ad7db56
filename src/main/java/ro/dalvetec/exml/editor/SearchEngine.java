package ro.dalvetec.exml.editor;

import java.net.URL;
import java.util.List;

import ro.dalvetec.exml.editor.finders.FindReplaceOptionsDialog;
import ro.dalvetec.exml.editor.finders.SearchOptions;

/**
 * Searches the references to a component in the files of a project.
 */
public interface SearchEngine {
  /**
   * This program has no search of references, so it has no such engine.
   *
   * @return the engine: null
   */
  static SearchEngine getInstance() {
    return null;
  }

  /**
   * @param scope Where to search.
   * @param systemId The location of the document of the component.
   * @param projectFiles The files of the project.
   * @param options The options of the search.
   * @param usage What the search is for.
   * @return the references found
   */
  List<Object> findReferences(SearchOptions.Scope scope, String systemId, List<URL> projectFiles,
      FindReplaceOptionsDialog options, SearchOptions.Usage usage);
}

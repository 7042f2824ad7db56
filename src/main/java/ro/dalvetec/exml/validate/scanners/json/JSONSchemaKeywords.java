package ro.dalvetec.exml.validate.scanners.json;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The keywords of the versions of JSON Schema.
 */
public class JSONSchemaKeywords {
  /**
   * The versions, oldest first.
   */
  private static final List<String> VERSIONS = Arrays.asList("draft-04", "draft-06", "draft-07", "2019-09",
      "2020-12");
  /**
   * The keywords that came after draft-04, with the version that brought them.
   */
  private static final Map<String, String> SINCE = new HashMap<>();

  static {
    for (String keyword : new String[] {"$id", "const", "contains", "propertyNames", "examples"}) {
      SINCE.put(keyword, "draft-06");
    }
    for (String keyword : new String[] {"$comment", "if", "then", "else", "readOnly", "writeOnly",
        "contentMediaType", "contentEncoding"}) {
      SINCE.put(keyword, "draft-07");
    }
    for (String keyword : new String[] {"$defs", "$anchor", "$vocabulary", "$recursiveRef", "$recursiveAnchor",
        "dependentRequired", "dependentSchemas", "unevaluatedItems", "unevaluatedProperties", "minContains",
        "maxContains", "contentSchema", "deprecated"}) {
      SINCE.put(keyword, "2019-09");
    }
    for (String keyword : new String[] {"prefixItems", "$dynamicRef", "$dynamicAnchor"}) {
      SINCE.put(keyword, "2020-12");
    }
  }

  /**
   * @param keyword A keyword.
   * @param version The version, as its name ("draft-07", "2020-12") or the URI that holds it; null for the
   *        latest.
   * @return true if the keyword is known to that version
   */
  public static boolean isSupported(String keyword, String version) {
    String since = SINCE.get(keyword);
    if (since == null) {
      return true;
    }
    int index = VERSIONS.size() - 1;
    if (version != null) {
      for (int i = 0; i < VERSIONS.size(); i++) {
        if (version.contains(VERSIONS.get(i))) {
          index = i;
        }
      }
    }
    return index >= VERSIONS.indexOf(since);
  }
}

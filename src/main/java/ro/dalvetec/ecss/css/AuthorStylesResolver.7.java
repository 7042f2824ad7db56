/*
 * Resolves the CSS declarations that apply to an author node and supplies static helpers that
 * classify or parse single SAC lexical units. Rules are taken from one of several property
 * buckets, chosen by the node's type and local name, and filtered by display state and selector
 * match. resolveDeclarations then flattens the surviving rules into one map keyed by property
 * name. When custom properties are in use, function values are collected and evaluated first.
 * Shorthands are expanded only after that, and -oxy-append-content and -oxy-prepend-content are
 * merged into content. The instance fields hold the shared state: the buckets,
 * hasCustomProperties, documentContext, baseUrl and checkSelectors.
 */
package ro.dalvetec.ecss.css;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.custom.FunctionCollector;
import ro.dalvetec.ecss.css.functions.custom.FunctionEvaluator;
import ro.dalvetec.ecss.css.functions.custom.FunctionNodeUtil;
import ro.dalvetec.ecss.css.functions.custom.FunctionValue;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * Resolve style values.
 */
public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler {

  private static final String[] EMPTY_STRINGS = new String[0];
  private static final String CLOSE_QUOTE = String.valueOf((char) 8221);
  private static final String OPEN_QUOTE = String.valueOf((char) 8220);

  /**
   * Shared map returned by resolveDeclarations when there are no rules or no declarations, so an
   * empty result costs no allocation.
   */
  private static final Map EMPTY_PROPERTIES = new HashMap();
  /**
   * Font aliases, keyed by lower case name.
   */
  static final HashMap<String, String> fontAliases = new LinkedHashMap<String, String>();
  
  PropertyBucket defaultRules = new PropertyBucket();
  PropertyBucket beforeRules = new PropertyBucket();
  PropertyBucket afterRules = new PropertyBucket();
  PropertyBucket computedProperties = new PropertyBucket();
  PropertyBucket fontCache = new PropertyBucket();
  PropertyBucket importRules = new PropertyBucket();
  PropertyBucket changebarRules = new PropertyBucket();
  PropertyBucket counterRules = new PropertyBucket();
  PropertyBucket colorCache = new PropertyBucket();
  /**
   * The nine buckets in a fixed order, wrapped so the list itself cannot be changed; the buckets
   * inside it are the same objects held by the fields above.
   */
  private final List<PropertyBucket> allCaches = Collections.unmodifiableList(
      Arrays.asList(defaultRules, beforeRules, afterRules, computedProperties, fontCache, importRules, changebarRules,
          counterRules, colorCache));
  private final BoxInfo elementRules;
  private final BoxInfo contentProvider;

  private static final Logger LOG = LoggerFactory.getLogger(AuthorStylesResolver.class.getName());

  /**
   * Weak keys let an entry go away once its node is no longer strongly referenced elsewhere.
   */
  private final Map<AuthorNode, NodeStyles> nodeCache = new WeakHashMap<>();
  
  private final Map<Integer, Styles> styleHashCache = new HashMap<>();

  private final WeakHashSet<AuthorNode> cachedNodes = new WeakHashSet();

  private final Map<String, Font> fontCache2 = new HashMap<String, Font>();

  /**
   * Passed as the parent font size to toPixels in parseBorderWidth; -1 is its starting value.
   */
  private float parentFontSize = -1;

  private DocumentContext documentContext;

  private final String baseUrl;

  private boolean cacheDisabled = false;

  private final boolean cacheEnabled;

  private AuthorAttributesDisplayFilter attributesFilter;

  private final int[] countIds;

  private final StylesFactory stylesFactory;

  private boolean hasCustomProperties = false;

  private static final Set<String> FONT_SIZE_KEYWORDS;
  private static final Set<String> BACKGROUND_REPEAT;
  private static final Set<String> BACKGROUND_POSITION;
  private static final Set<String> ALLOWED_KEYWORDS;
  private static final Map<String, List<String>> GENERIC_FONT_FAMILIES;
  private static final List<String> ALLOWED_VALUES;
  private static final List<String> LIST_STYLE_TYPES;
  private static final List<String> FONT_KEYWORDS;
  private ParserState currentNode = null;

  private boolean checkSelectors;
  private final boolean debugMode;

  /**
   * Pairs the property map with the custom function values collected while it was built; functions
   * stays null when hasCustomProperties is false or no rules were found.
   */
  private static class DeclarationResult {

    Map declarations;
    Map<String, FunctionValue> functions;

    public DeclarationResult(Map declarations, Map<String, FunctionValue> functions) {
      this.declarations = declarations;
      this.functions = functions;
    }
  }

  /**
   * Check if the LexicalUnit is a length, a percentage or a font size keyword
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isGenericKeyword(LexicalUnit lexVal) {
    // True for any length or percentage, or for an identifier or string whose lowercased text is
    // in FONT_SIZE_KEYWORDS; a null unit gives false.
    return lexVal != null
        && (isLength(lexVal) || isPercentage(lexVal)
        || ((lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)
        && FONT_SIZE_KEYWORDS.contains(lexVal.getStringValue().toLowerCase())));
  }

  /**
   * Check if the LexicalUnit represents a font style
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isFontStyle(LexicalUnit lexVal) {
    boolean isKeyword = false;
    if (lexVal != null
        && (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String val = lexVal.getStringValue().toLowerCase();
      // Only these three lowercased words count, so "Italic" passes and "bold" does not.
      isKeyword = val.equals("normal") || val.equals("italic") || val.equals("oblique");
    }
    return isKeyword;
  }

  /**
   * Check if the LexicalUnit is one of the BACKGROUND_REPEAT keywords
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isFontWeightKeyword(LexicalUnit lexVal) {
    // Matches the lowercased identifier or string text against BACKGROUND_REPEAT.
    return lexVal != null
        && (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)
        && BACKGROUND_REPEAT.contains(lexVal.getStringValue().toLowerCase());
  }

  /**
   * Check if the LexicalUnit value complies to an x/y pair of side keyword values or length values, e.g top left, top 5%
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isSideList(LexicalUnit lexVal) {
    // Checks at most the first two units of the chain; a third unit is never looked at.
    boolean isSideList = false;
    int i = 0;
    do {
      // A null start returns false, but a chain that ends after one valid unit returns true, so a
      // single "5%" passes: the first pass sets true, and the second pass stops on null.
      if (lexVal == null || i == 2) {
        break;
      }
      if (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        // Keywords are checked against BACKGROUND_POSITION; any other unit passes only as a
        // percentage or a length.
        isSideList = BACKGROUND_POSITION.contains(lexVal.getStringValue().toLowerCase());
      } else {
        isSideList = lexVal.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE || isLength(lexVal);
      }
      if (!isSideList) {
        break;
      }
      lexVal = lexVal.getNextLexicalUnit();
      i++;
    } while (true);
    return isSideList;
  }

  /**
   * Check if the LexicalUnit value complies to an x/y pair of keyword/length values, e.g auto 30px
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isAutoPair(LexicalUnit lexVal) {
    // Same two-unit walk as isSideList, but "auto" is the only keyword accepted.
    boolean isSideList = false;
    int i = 0;
    do {
      if (lexVal == null || i == 2) {
        break;
      }
      if (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        // Example: "auto 30px" passes on both units and returns true, while "auto foo" fails on
        // the second unit and returns false.
        isSideList = lexVal.getStringValue().toLowerCase().equals("auto");
      } else {
        isSideList = lexVal.getLexicalUnitType() == LexicalUnit.SAC_PERCENTAGE || isLength(lexVal);
      }
      if (!isSideList) {
        break;
      }
      lexVal = lexVal.getNextLexicalUnit();
      i++;
    } while (true);
    return isSideList;
  }

  /**
   * Parse the LexicalUnit value as a font variant
   *
   * @param lexVal the LexicalUnit
   *
   * @return String
   */
  public static String parseFontVariant(LexicalUnit lexVal) {
    // Returns the canonical lowercase keyword, or null for any other word or unit type.
    String variant = null;
    if (lexVal != null
        && (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String identifier = lexVal.getStringValue().toLowerCase();
      if ("small-caps".equals(identifier)) {
        variant = "small-caps";
      } else if ("normal".equals(identifier)) {
        variant = "normal";
      }
    }
    return variant;
  }

  /**
   * Parse the LexicalUnit value as a word-break
   *
   * @param lexVal the LexicalUnit
   *
   * @return String
   */
  public static String parseWordBreak(LexicalUnit lexVal) {
    // Only "break-word" and "normal" are recognised; anything else gives null.
    String wordBreak = null;
    if (lexVal != null
        && (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String identifier = lexVal.getStringValue().toLowerCase();
      if ("break-word".equals(identifier)) {
        wordBreak = "break-word";
      } else if ("normal".equals(identifier)) {
        wordBreak = "normal";
      }
    }
    return wordBreak;
  }

  /**
   * Parse the LexicalUnit value as a single character
   *
   * @param lexVal the LexicalUnit
   *
   * @return String
   */
  public static String parseSingleChar(LexicalUnit lexVal) {
    String quotes = null;
    // Only a quoted string qualifies, not an identifier, and its lowercased text must be exactly
    // one character long.
    if (lexVal != null && lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
      String identifier = lexVal.getStringValue().toLowerCase();
      if (identifier.length() == 1) {
        quotes = identifier;
      }
    }
    return quotes;
  }

  /**
   * Parse the LexicalUnit value as an integer
   *
   * @param lexVal the LexicalUnit
   *
   * @return String
   */
  public static String parseIntegerString(LexicalUnit lexVal) {
    String integer = null;
    if (lexVal != null && lexVal.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
      try {
        // Negative integers are turned into 1, so -3 gives "1", while 0 stays "0"; a
        // NumberFormatException from the parser leaves the result null.
        int intVal = lexVal.getIntegerValue();
        // Handle negatives:
        if (intVal < 0) {
          intVal = 1;
        }
        integer = Integer.toString(intVal);
      } catch (NumberFormatException ex) {
      }
    }
    return integer;
  }

  /**
   * Check if the LexicalUnit value is an integer or keyword
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isSizeValue(LexicalUnit lexVal) {
    // True for any integer, or for an identifier or string found in ALLOWED_KEYWORDS.
    return
        lexVal != null
            && (lexVal.getLexicalUnitType() == LexicalUnit.SAC_INTEGER
            || ((lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)
            && ALLOWED_KEYWORDS.contains(lexVal.getStringValue().toLowerCase())));
  }

  public static boolean isInheritUnit(LexicalUnit lexVal) {
    return lexVal != null && lexVal.getLexicalUnitType() == LexicalUnit.SAC_INHERIT;
  }

  public static boolean isUriUnit(LexicalUnit lexVal) {
    return lexVal != null && lexVal.getLexicalUnitType() == 60;
  }

  public static boolean isFunctionUnit(LexicalUnit lexVal) {
    return lexVal != null && lexVal.getLexicalUnitType() == 61;
  }

  /**
   * Check if the LexicalUnit is the "fill" identifier
   *
   * @param lexVal the LexicalUnit
   *
   * @return boolean
   */
  public static boolean isFillKeyword(LexicalUnit lexVal) {
    // Accepts only an identifier, not a string, and compares without regard to case.
    return lexVal != null && lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT && lexVal.getStringValue()
        .equalsIgnoreCase("fill");
  }

  private static String parseWhiteSpace(LexicalUnit lexVal) {
    String whiteSpace = null;
    // Maps the lowercased keyword to its canonical spelling; the -oxy- prefixed form is returned
    // as a separate value and not folded into the unprefixed one.
    if (lexVal != null
        && (lexVal.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lexVal.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String wsValue = lexVal.getStringValue().toLowerCase();
      if (wsValue.equals("normal")) {
        whiteSpace = "normal";
      } else if (wsValue.equals("pre")) {
        whiteSpace = "pre";
      } else if (wsValue.equals("pre-wrap")) {
        whiteSpace = "pre-wrap";
      } else if (wsValue.equals("pre-line")) {
        whiteSpace = "pre-line";
      } else if (wsValue.equals("nowrap")) {
        whiteSpace = "nowrap";
      } else if (wsValue.equals("trim-when-ws-only")) {
        whiteSpace = "trim-when-ws-only";
      } else if (wsValue.equals("-oxy-trim-when-ws-only")) {
        whiteSpace = "-oxy-trim-when-ws-only";
      }
    }
    return whiteSpace;
  }

  /**
   * Method returns a CSS rules for the given node.
   *
   * @param node Node.
   *
   * @return CSS rules.
   */
  protected DeclarationRule[] getRules(AuthorElementBaseInterface node) {
    // Hidden rules are left out; call getFilteredRules with true to get them as well.
    return getFilteredRules(node, false);
  }

  /**
   * Method returns a CSS rules for the given node.
   *
   * @param node        Node.
   * @param showhidden True tells to return hidden rules.
   *
   * @return CSS rules.
   */
  protected DeclarationRule[] getFilteredRules(AuthorElementBaseInterface node, boolean showhidden) {
    // Nodes of type 0 always use defaultRules, whatever their local name; other nodes use the
    // bucket that getRuleSet picks.
    PropertyBucket bucket = node.getType() == 0 ? defaultRules : getRuleSet(node.getLocalName());
    DeclarationRule[] rules = bucket.getRules(node, showhidden);

    // Filter non displayed rules
    int rulesSize = rules.length;
    // The output array is sized for the worst case, where every rule is kept, and is trimmed
    // afterwards.
    DeclarationRule[] out = new DeclarationRule[rulesSize];
    int count = 0;

    for (int i = 0; i < rulesSize; i++) {
      DeclarationRule rule = rules[i];
      // A rule is kept only if it is displayed, or hidden rules were asked for, and it applies to
      // the node under the current checkSelectors setting.
      if ((showhidden || rule.isDisplayed()) &&
          rule.appliesTo(node, checkSelectors)) {
        out[count] = rule;
        count++;
      }
    }

    // When no rule was dropped, the array from the bucket is returned unchanged instead of a copy.
    return count == rules.length ? rules : Arrays.copyOfRange(out, 0, count);
  }

  /**
   * Retrieve rule set for the specified element type.
   *
   * @param type Element type.
   *
   * @return The rule set corresponding to the given element type.
   */
  private PropertyBucket getRuleSet(String type) {
    // Maps a pseudo-element local name to its bucket; any name not listed, null included, falls
    // back to defaultRules.
    PropertyBucket rule;
    if ("before".equals(type)) {
      rule = beforeRules;
    } else if ("after".equals(type)) {
      rule = afterRules;
    } else if ("footnote-call".equals(type)) {
      rule = computedProperties;
    } else if ("footnote-marker".equals(type)) {
      rule = fontCache;
    } else if ("marker".equals(type)) {
      rule = importRules;
    } else if ("changebar".equals(type)) {
      rule = changebarRules;
    } else if ("first-letter".equals(type)) {
      rule = counterRules;
    } else if ("first-line".equals(type)) {
      rule = colorCache;
    } else {
      rule = defaultRules;
    }
    return rule;
  }

  public Map getPropertyMap(AuthorElementBaseInterface node, DeclarationRule[] rules) {
    // No function context and no calling Styles are given, so no function result is published and
    // the collector starts without inherited custom properties.
    DeclarationResult result = resolveDeclarations(node, rules, null, null);
    return result.declarations;
  }

  private DeclarationResult resolveDeclarations(AuthorElementBaseInterface td, DeclarationRule[] rules,
      FunctionContext callerCtx, Styles caller) {
    // Shorthand properties (like font) are expanded after the other declarations are collected
    List tmp = new ArrayList();
    List lazy = new ArrayList();
    Map<String, FunctionValue> functions = null;
    // With no explicit rules, the displayed rules that match the node are fetched.
    DeclarationRule[] resolvedRules = rules != null ? rules : getRules(td);
    Map lex = EMPTY_PROPERTIES;
    if (resolvedRules != null) {
     
      FunctionCollector fc = null;
      if (hasCustomProperties) {
        // The collector is built only when custom properties exist, and it is seeded with the
        // calling Styles' custom properties when a caller is given.
        fc = new FunctionCollector(td, caller != null ? caller.getCustomCssProperties() : null);
      }
      final int _n = resolvedRules.length;
      for (int i = 0; i < _n; i++) {
        DeclarationRule rule = resolvedRules[i];
        // Rules that contain shorthands are split declaration by declaration: each shorthand is
        // turned into a deferred task, and each longhand goes straight into tmp and the collector.
        if (rule.hasShorthands()) {
          List declarations = rule.getPropertyDeclarations();
          final int size = declarations.size();
          for (int j = 0; j < size; j++) {
            PropertyDeclaration declaration = (PropertyDeclaration) declarations.get(j);
            if (declaration.isShorthand()) {
              lazy.add((Runnable) () -> resolveShorthand(td, declaration, rule, tmp, callerCtx));
            } else {
              if (fc != null) {
                fc.addDeclaration(declaration);
              }
              tmp.add(declaration);
            }
          }
        } else {
          if (fc != null) {
            fc.addRule(rule);
          }
          // Rules without shorthands go to the collector whole and add all their declarations at
          // once.
          tmp.addAll(rule.getPropertyDeclarations());
        }
      }
      if (fc != null) {
        // Builds the function values; the callbacks supply property names and the document-aware
        // key for any node the collector asks about.
        functions = fc.build(
            (AuthorNode n) -> getPropertyNames(n),
            (node) -> {
              return FunctionNodeUtil.getNodeKey(node, documentContext);
            });
      }
      // The caller's context gets its result before the deferred shorthands run, because each of
      // them passes the same callerCtx to resolveValue.
      if (callerCtx != null) {
        if (functions == null) {
          callerCtx.setResult(null);
        } else {
          callerCtx.setResult(FunctionEvaluator.evaluate(functions, FunctionNodeUtil
              .getNodeKey(td, documentContext), true));
        }
      }
      // Each deferred task appends its expanded longhands to tmp, so they are sorted together with
      // the plain declarations below.
      for (Runnable r : (List<Runnable>) lazy) {
        r.run();
      }
      if (!tmp.isEmpty()) {
        // Sorts by the declarations' natural order, and a later declaration replaces an earlier
        // one with the same property in lex, so this order decides which value wins.
        Collections.sort(tmp);
        lex = new HashMap();
        for (Object object : tmp) {
          PropertyDeclaration declaration = (PropertyDeclaration) object;
          String property = declaration.getProperty();
          // Append and prepend declarations never appear under their own names: they are merged
          // into whatever content value is already in the map. With no earlier content, the new
          // value simply becomes content.
          if ("-oxy-append-content".equals(property)) {
            PropertyDeclaration old = (PropertyDeclaration) lex.get("content");
            old = appendContent(old, declaration, true);
            lex.put("content", old);
          } else if ("-oxy-prepend-content".equals(property)) {
            PropertyDeclaration old = (PropertyDeclaration) lex.get("content");
            old = appendContent(old, declaration, false);
            lex.put("content", old);
          } else {
            lex.put(property, declaration);
          }
        }
      }
    }
    return new DeclarationResult(lex, functions);
  }

  private static PropertyDeclaration appendContent(PropertyDeclaration old, PropertyDeclaration declaration, boolean after) {
    // The result is stored under "content" and takes the rule, importance and shorthand flag of
    // the incoming declaration, not of the old one.
    LexicalUnitImpl neu = (LexicalUnitImpl) declaration.getValue();
    if (old != null) {
      LexicalUnitImpl previous = (LexicalUnitImpl) old.getValue();
      if (previous != null) {
        // The chains are linked using the units returned by clonePropertyDeclLU, not the
        // declarations' own units.
        previous = previous.clonePropertyDeclLU();
        neu = neu.clonePropertyDeclLU();
        // Example: old content "a" with appended "b" links a to b and returns the chain a b.
        // Prepending "b" instead links b to a and returns b a.
        if (after) {
          LexicalUnitImpl last = lastUnit(previous);
          last.setNext(neu);
          neu.setPrev(last);
          neu = previous;
        } else {
          LexicalUnitImpl last = lastUnit(neu);
          last.setNext(previous);
          previous.setPrev(last);
        }
      }
    }
    return new PropertyDeclaration(declaration.getRule(), "content", neu,
        declaration.isImportant(), declaration.isShorthand());
  }

  /**
   * Follows next links to the final unit; a unit with no successor is returned as is, and null
   * gives null.
   */
  private static LexicalUnitImpl lastUnit(LexicalUnitImpl unit) {
    LexicalUnitImpl last = unit;
    while (unit != null) {
      unit = (LexicalUnitImpl) unit.getNextLexicalUnit();
      if (unit != null) {
        last = unit;
      }
    }
    return last;
  }

  private void resolveShorthand(AuthorNode td, PropertyDeclaration r, DeclarationRule rule,
      List tmp, FunctionContext callerCtx) {
    // Shorthand property
    String shp = r.getProperty();
    // Resolves the shorthand's value with the function context, so custom function results set
    // earlier can be used; a null value means nothing is expanded.
    LexicalUnit lu = resolveValue(td, r, true, callerCtx);
    if (lu != null) {
      // Every longhand made by the expander is tied to the owning rule and added to the shared tmp
      // list.
      DeclarationFactory sp = new DeclarationFactory() {

        @Override
        public PropertyDeclaration createDeclaration(String name, LexicalUnit value, boolean important, boolean isShorthand) {
          PropertyDeclaration dp = new PropertyDeclaration(rule, name, value, important, isShorthand);
          tmp.add(dp);
          return dp;
        }
      };
      ShorthandExpander.expand(shp, lu, r.isImportant(), sp, documentContext, baseUrl);
    }
  }

  /**
   * Expects a non-null value, since any unit that is not a length is asked for its type.
   */
  private int parseBorderWidth(LexicalUnit value, float fontSize) {
    int bw = 0;

    if (isLength(value)) {
      // Lengths are converted with the element's font size and parentFontSize, which em-like units
      // may need.
      bw = toPixels(value, fontSize, this.parentFontSize);
    } else if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT || value.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
      String strVal = value.getStringValue().toLowerCase();

      // Keyword widths map to fixed values: thin 1, medium 3, thick 5. Any other keyword or unit
      // type leaves 0.
      if (strVal.equals("thin")) {
        bw = 1;
      } else if (strVal.equals("medium")) {
        bw = 3;
      } else if (strVal.equals("thick")) {
        bw = 5;
      }
    }

    return bw;
  }

  /**
   * Method returns a color.
   *
   * @param colVal   Lexical unit color value.
   * @param property - declaration of color property for info purpose
   *
   * @return Color or null.
   */
  public Color parseColor(LexicalUnit colVal, PropertyDeclaration property) {
    try {
      // A value that cannot be converted is reported against the given declaration, and null is
      // returned instead of the exception being thrown.
      return toColor(colVal);
    } catch (CssValueException ex) {
      reportDeclaration(0, 1, ex.getMessage(), baseUrl, property);
    }
    return null;
  }

  /**
   * Parses font family property
   *
   * @param value      font families values.
   * @param isFontList font list.
   *
   * @return font families.
   */
  static String[] parseFontFamilies(LexicalUnit value, boolean isFontList) {
    // Walks the whole chain; units that are not strings or identifiers are skipped, and the result
    // is null when no family was kept.
    ArrayList<String> result = new ArrayList<String>(3);
    String fontKey = null;
    while (value != null) {
      if (value.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE
          || value.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
        String family;
        // Family-list mode keeps the name as written unless it is a generic name or has an alias.
        // Example: "SansSerif" becomes "sans-serif", and an unknown "Foo" stays "Foo".
        if (!isFontList) {
          // Font family list.
          family = value.getStringValue();
          String shortHand = family.toLowerCase();

          if ("monospaced".equals(shortHand)) {
            // Alias for Monospaced.
            family = "Monospaced";
          } else if ("monospace".equals(shortHand)) {
            // CSS Generic font family name.
            family = "monospace";
          } else if ("serif".equals(shortHand)) {
            family = "serif";
          } else if ("sans-serif".equals(shortHand) || "sansserif".equals(shortHand)) {
            family = "sans-serif";
          } else {
            String alias = lookupFontAlias(shortHand);
            if (alias != null) {
              family = alias;
            }
          }
        } else {
          // Font list.
          fontKey = value.getStringValue().toLowerCase();
          family = lookupFontAlias(fontKey);
        }

        if (family == null) {
          // Create stack of suitable font families.
          List<String> fontList = GENERIC_FONT_FAMILIES.get(fontKey);
          // Takes the first name in the generic family's list that has an alias; if none has one,
          // the unit adds nothing.
          if (fontList != null) {
            Iterator<String> it = fontList.iterator();
            while (family == null && it.hasNext()) {
              family = lookupFontAlias(it.next());
            }
          }
        }

        if (family != null) {
          result.add(family);
        }
      }
      value = value.getNextLexicalUnit();
    }
    return result.isEmpty() ? null : result.toArray(EMPTY_STRINGS);
  }

  private static String lookupFontAlias(String shortHand) {
    return fontAliases.get(shortHand);
  }

  /**
   * Parses font weight property value.
   *
   * @param lu Font weight property value.
   *
   * @return Parsed font wight property
   */
  private static int parseFontWeight(LexicalUnit lu) {
    // Defaults to 400; integers pass through unchanged, "normal" and "lighter" give 400, "bold"
    // and "bolder" give 700, and any other word leaves 400.
    int fw = 400; // 'normal'.

    if (lu == null) {
      fw = 400;
    } else if (lu.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
      fw = lu.getIntegerValue();
    } else if (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
      String identifier = lu.getStringValue().toLowerCase();

      if (identifier.equals("normal") || identifier.equals("lighter")) {
        fw = 400;
      } else if (identifier.equals("bold") || identifier.equals("bolder")) {
        fw = 700;
      }
    }

    return fw;
  }

  /**
   * Parses a "real number" property value
   *
   * @param lexVal parsed property value
   *
   * @return real value or -1
   */
  private static float parseNumber(LexicalUnit lexVal) {
    // Expects a non-null unit; anything other than an integer or real is logged and gives -1.
    if (lexVal.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
      return lexVal.getIntegerValue();
    } else if (lexVal.getLexicalUnitType() == LexicalUnit.SAC_REAL) {
      return lexVal.getFloatValue();
    } else {
      LOG.error("The lexical unit is not a number: {}", lexVal);
      return -1;
    }
  }

  /**
   * Returns the matching text-transform keyword, or null when the value is not one of ALLOWED_VALUES.
   */
  private static String parseTextTransform(LexicalUnit val) {
    String transform = null;
    if (val != null && (val.getLexicalUnitType() == LexicalUnit.SAC_IDENT || val.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String token = val.getStringValue().toLowerCase();
      // Returns the entry from ALLOWED_VALUES that matches the lowercased token exactly, and stops
      // at the first match.
      for (String allowed : ALLOWED_VALUES) {
        if (token.equals(allowed)) {
          transform = allowed;
          break;
        }
      }
    }
    return transform;
  }

  private static String parsePosition(LexicalUnit lu) {
    String pos = null;

    // Only absolute, relative, static and fixed are recognised; anything else gives null.
    if (lu != null && (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String sVal = lu.getStringValue().toLowerCase();
      if (sVal.equals("absolute")) {
        pos = "absolute";
      } else if (sVal.equals("relative")) {
        pos = "relative";
      } else if (sVal.equals("static")) {
        pos = "static";
      } else if (sVal.equals("fixed")) {
        pos = "fixed";
      }
    }

    return pos;
  }

  private static boolean isIdentOrString(LexicalUnit unit) {
    return unit != null && (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT);
  }

  private static boolean isAutoIdent(LexicalUnit unit) {
    boolean isAuto = false;
    if (unit != null) {
      // Unlike isFillKeyword's callers might expect of strings, only an identifier counts here,
      // compared without regard to case.
      isAuto = unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT && "auto".equalsIgnoreCase(unit.getStringValue());
    }
    return isAuto;
  }

  private static String parseKeyword(LexicalUnit unit) {
    String parsed = null;
    if (unit != null && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String identifier = unit.getStringValue().toLowerCase();
      // The binary search needs LIST_STYLE_TYPES to be sorted. A word that is not in the list is
      // still returned, lowercased, so the result is null only for null or non-keyword units.
      int pos = Collections.binarySearch(LIST_STYLE_TYPES, identifier);
      if (pos >= 0) {
        parsed = LIST_STYLE_TYPES.get(pos);
      } else {
        parsed = identifier;
      }
    }
    return parsed;
  }

  private static String parseListPosition(LexicalUnit lu) {
    String position = null;
    // Only "outside" and "inside" are recognised; any other value gives null.
    if (lu != null && (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String sVal = lu.getStringValue().toLowerCase();
      if (sVal.equals("outside")) {
        position = "outside";
      } else if (sVal.equals("inside")) {
        position = "inside";
      }
    }
    return position;
  }

  private static boolean isNumeric(LexicalUnit unit) {
    boolean isNumeric = false;
    if (unit != null) {
      // Integers and reals count as numeric, but percentages and lengths do not.
      isNumeric = unit.getLexicalUnitType() == LexicalUnit.SAC_INTEGER || unit.getLexicalUnitType() == LexicalUnit.SAC_REAL;
    }
    return isNumeric;
  }

  private String parseIdentifier(LexicalUnit lu, PropertyDeclaration pr) {
    String id = null;
    if (lu != null && (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT || lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      try {
        // A parse failure gives null, and it is reported against the declaration only when a
        // document context is set.
        id = parseIdent(lu);
      } catch (CssValueException ex) {
        if (documentContext != null) {
          reportDeclaration(0, 1, ex.getMessage(), baseUrl, pr);
        }
      }
    }
    return id;
  }
}

package ro.dalvetec.ecss.css;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.conditions.ConditionalTextResolver;
import ro.dalvetec.ecss.css.support.PropertyInheritance;
import ro.dalvetec.ecss.css.support.ResolverState;
import ro.dalvetec.ecss.css.functions.ContentFunction;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.view.FontLoadInfo;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

@SuppressWarnings("null")
public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler {
  /**
   * In createBoxIfVisible, this index is the only one for which the conditional text resolver is
   * asked about visibility.
   */
  private static final int UNLIMITED_LEVEL = Integer.MAX_VALUE;
  /**
   * Empty declaration rules.
   */
  private static final DeclarationRule[] EMPTY_DECLARATION_RULES = new DeclarationRule[] {};

  /**
   * Empty boxes array.
   */
  private static final BoxInfo[] EMPTY_BOX_ARRAY = {};

  /**
   * Static empty string array (constant).
   */
  private static final String[] EMPTY_STRINGS = {};

  /**
   * Empty static content array.
   */
  private static final StaticContent[] EMPTY_STATIC_CONTENT = {};

  /**
   * This static field keeps a closing quote.
   */
  private static final String CLOSE_QUOTE = String.valueOf('”');

  /**
   * This static field keeps an opening quote.
   */
  private static final String OPEN_QUOTE = String.valueOf('“');

  /**
   * Empty properties map.
   */
  private static final Map EMPTY_PROPERTIES = new HashMap();

  /**
   * The named colors.
   */
  public static final Map<String, Color> NAMED_COLORS = NamedColors.getColors();

  /**
   * The font names.
   */
  final static HashMap<String, String> fontAliases = new LinkedHashMap<>();

  /**
   * Default rules.
   */
  PropertyBucket defaultRules = new PropertyBucket();

  /**
   * Page rules.
   */
  List<PageRule> pageRuleList = new ArrayList<PageRule>();

  /**
   * Rules to be applied to an element before its original content.
   */
  PropertyBucket beforeRules = new PropertyBucket();

  /**
   * Rules to be applied to an element after it's original content.
   */
  PropertyBucket afterRules = new PropertyBucket();

  /**
   * Rules for applying computed properties.
   */
  PropertyBucket computedProperties = new PropertyBucket();

  /**
   * Font face rules.
   */
  PropertyBucket fontCache = new PropertyBucket();

  /**
   * Import rules.
   */
  PropertyBucket importRules = new PropertyBucket();

  /**
   * Changebar pseudo-class rules.
   */
  PropertyBucket changebarRules = new PropertyBucket();

  /**
   * Counter rules.
   */
  PropertyBucket counterRules = new PropertyBucket();

  /**
   * Color rules.
   */
  PropertyBucket colorCache = new PropertyBucket();

  /**
   * This list holds the bucket objects that exist when the fields are initialised. Reassigning a
   * bucket field later, as the copy constructor does, does not change which objects this list
   * holds.
   */
  private final List<PropertyBucket> allCaches =
      Collections.unmodifiableList(
          Arrays.asList(defaultRules, beforeRules, afterRules, computedProperties, fontCache,
              importRules, changebarRules, counterRules, colorCache));

  /**
   * A single instance of a BoxInfo for "before".
   */
  private final BoxInfo beforeCache;

  /**
   * A single instance of a BoxInfo for "after".
   */
  private final BoxInfo afterCache;

  /**
   * A single instance of a BoxInfo for "footnote-call".
   */
  private final BoxInfo footnoteCallInfo;

  /**
   * A single instance of a BoxInfo for "footnote-marker".
   */
  private final BoxInfo footnoteMarkerInfo;

  /**
   * A single instance of a BoxInfo for "marker".
   */
  private final BoxInfo markerInfo;

  /**
   * A single instance of a BoxInfo for "changebar".
   */
  private final BoxInfo changebarInfo;

  /**
   * A single instance of a BoxInfo for "first-letter".
   */
  private final BoxInfo firstLetterInfo;

  /**
   * A single instance of a BoxInfo for "first-line".
   */
  private final BoxInfo firstLineInfo;

  /**
   * Logger for logging.
   */
  private static final Logger LOG = LoggerFactory.getLogger(AuthorStylesResolver.class.getName());

  /**
   * Information about the current styles.
   */
  private final ResolverState cache;

  private final ResolverConfig nodeStyleHelper;

  /**
   * Cached styles for nodes.
   */
  private final Map<AuthorNode, NodeStyles> nodeCache = new WeakHashMap<>();

  /**
   * Cached styles for hash codes of styles.
   */
  private final Map<Integer, Styles> styleHashCache = new HashMap<Integer, Styles>();

  /**
   * Cached nodes with nodeCache.
   */
  private final WeakHashSet<AuthorNode> cachedNodes = new WeakHashSet<AuthorNode>();

  /**
   * Font cache.
   */
  private final Map<String, Font> fontCache2 = new HashMap<String, Font>();

  /**
   * Document base variables.
   */
  public Map<String, String> baseVariables;

  /**
   * Font provider.
   */
  private final DefaultFontProvider fontProvider;

  /**
   * Filter applied to the styles. May be null.
   */
  private StylesFilter stylesFilter;

  /**
   * Parent font size.
   */
  private float parentFontSize = -1;

  final static float LINE_HEIGHT = 1.2f;

  /**
   * The default font.
   */
  private static final Font DEFAULT_FONT = new Font("sansserif", Font.PLAIN, 15);

  /**
   * Pre-calculated integers.
   */
  private static final Integer[] INTEGER_CACHE = new Integer[1000];
  static {
    // Fills the table for 0 to 999.
    for (int i = 0; i < INTEGER_CACHE.length; i++) {
      INTEGER_CACHE[i] = NumberParserUtil.valueOfInteger(i);
    }
  }

  /**
   * The document context.
   */
  private DocumentContext documentContext;

  /**
   * Location of the styles.
   */
  private final String baseUrl;

  /**
   * Conditional text resolver.
   */
  private ConditionalTextResolver conditionResolver;

  /**
   * Affected nodes.
   */
  private final WeakHashSet<AuthorNode> affectedNodes = new WeakHashSet<AuthorNode>();

  /**
   * <code>true</code> if some "content" property uses a content function.
   */
  private boolean busy = false;

  /**
   * <code>true</code> if some rule sets "-oxy-folded" to true.
   */
  private boolean cacheDisabled = false;

  /**
   * Box factory.
   */
  private final BoxFactory boxFactory;

  private final LayoutFactory counterCache;

  /**
   * A class using to resolve the links in CSS styles.
   */
  private LinkTextResolver linkResolver;

  /**
   * A class using to resolve the editor variables in CSS styles.
   */
  private final EditorVariablesResolver variablesResolver;

  private WeakHashSet<AuthorNode> authorNodes;
  /**
   * Cache enabled.
   */
  private final boolean cacheEnabled;

  /**
   * Attributes display filter.
   */
  private AuthorAttributesDisplayFilter attributesFilter;

  /**
   * IDs for counters.
   */
  private final int[] countIds;

  /**
   * IDs for page counters.
   */
  private final int[] counters;

  /**
   * If <code>true</code> the footnotes feature is enabled.
   */
  private boolean footnotesEnabled;

  private final StylesFactory stylesFactory;

  /**
   * Always false for resolvers made with the copy constructor.
   */
  private final boolean editable;

  private final StyleHelper config;

  private final ResourceContext parser;

  private final AtomicBoolean inProgress = new AtomicBoolean(false);

  /**
   * <code>true</code> if some rule declares a custom property ("--" prefix).
   */
  private boolean hasCustomProperties = false;

  private static final Set<String> ELEMENT_KEYWORDS;
  static {
    String[] values = new String[] {
        "normal", "none", "ordinal", "slashed-zero", "lining-nums", "oldstyle-nums",
        "proportional-nums", "tabular-nums", "diagonal-fractions", "stacked-fractions"};
    ELEMENT_KEYWORDS = Collections.unmodifiableSet(new HashSet<>(Arrays.asList(values)));
  }

  private static final List<String> GENERIC_FONT_FAMILIES2;
  static {
    // Sorted at class load, so the order does not depend on the order of the literal.
    GENERIC_FONT_FAMILIES2 = Collections.unmodifiableList(Arrays.stream(new String[] {
      "none", "dotted", "dashed", "solid", "double", "groove", "ridge", "inset", "outset", "dot-dash", "dot-dot-dash", "wave", "hidden"
    }).sorted().collect(Collectors.toList()));
  }

  private static final Set<String> FONT_SIZE_KEYWORDS;
  static {
    FONT_SIZE_KEYWORDS =
        Collections.unmodifiableSet(
            new HashSet<>(Arrays.asList("xx-small", "x-small", "small", "medium", "large",
                "x-large", "xx-large", "smaller", "larger")));
  }

  private static final Set<String> BACKGROUND_REPEAT;
  static {
    String[] values = new String[] {
        "repeat", "repeat-x", "repeat-y", "no-repeat",};
    BACKGROUND_REPEAT = new HashSet<>(Arrays.asList(values));
  }
  private static final Set<String> BACKGROUND_POSITION;
  static {
    String[] values = new String[] {
        "top", "center", "bottom", "right", "left",};
    BACKGROUND_POSITION = new HashSet<>(Arrays.asList(values));
  }

  private static final Set<String> ALLOWED_KEYWORDS;
  static {
    String[] values = new String[] {
        "normal", "bold", "bolder", "lighter",};
    ALLOWED_KEYWORDS = new HashSet<>(Arrays.asList(values));
  }

  private static final Map<String, List<String>> GENERIC_FONT_FAMILIES;
  static {
    Map<String, List<String>> map = new HashMap<>();
    map.put("serif",
        Arrays.asList("times new roman", "times", "liberation serif",
            "dejavu serif"));
    map.put("sans-serif", Arrays
        .asList("sansserif", "arial", "verdana", "trebuchet", "liberation sans", "dejavu sans"));
    // cursive and fantasy are present as keys but map to null. Callers must tell "known family
    // with no fallback list" apart from "unknown family", which get alone cannot do.
    map.put("cursive", null);
    map.put("fantasy", null);
    map.put("monospace",
        Arrays.asList("monospaced", "courier new", "courier", "consolas",
            "liberation mono",
            "dejavu mono"));
    GENERIC_FONT_FAMILIES = Collections.unmodifiableMap(map);
  }

  private static final List<String> ALLOWED_VALUES = Collections
      .unmodifiableList(Arrays.asList("block", "inline", "inline-block", "table", "inline-table",
          "table-caption", "table-cell", "table-column", "table-column-group",
          "table-footer-group", "table-header-group", "table-row", "table-row-group", "list-item",
          "none", "morph", "-oxy-morph", "-oxy-changebar-start", "-oxy-changebar-end"));

  private static final List<String> LIST_STYLE_TYPES;
  static {
    // Sorted at class load. Because '-' sorts before letters, the "-oxy-" entries come first, for
    // example "-oxy-lower-cyrillic-ru" before "armenian".
    LIST_STYLE_TYPES = Collections
        .unmodifiableList(Arrays
            .stream(new String[] {
                "armenian",
                "box",
                "check",
                "circle",
                "cjk-ideographic",
                "decimal",
                "decimal-leading-zero",
                "diamond",
                "disc",
                "georgian",
                "hebrew",
                "hiragana",
                "hiragana-iroha",
                "hyphen",
                "katakana",
                "katakana-iroha",
                "lower-alpha",
                "-oxy-lower-cyrillic-ru",
                "-oxy-lower-cyrillic-uk",
                "lower-greek",
                "lower-latin",
                "lower-roman",
                "none",
                "square",
                "upper-alpha",
                "-oxy-upper-cyrillic-ru",
                "-oxy-upper-cyrillic-uk",
                "upper-latin",
                "upper-roman"}).sorted().collect(Collectors.toList()));
  }

  private static final List<String> FONT_KEYWORDS =
      Collections
              .unmodifiableList(Arrays.asList("baseline", "middle", "sub", "super", "text-top",
                  "text-bottom", "top", "bottom"));
  private static final List<String> DISPLAY_KEYWORDS =
      Collections
              .unmodifiableList(Arrays.asList("baseline", "middle", "sub", "super", "text-top",
                  "text-bottom", "top", "bottom", "center", "-oxy-first-line"));
  /**
   * Job listeners.
   */
  private final List<PendingJob> listeners = new LinkedList<PendingJob>();

  /**
   * The current cached styles.
   */
  private CachedStyles currentNode = null;

  private ElementContext stylesListener;

  /**
   * If <code>true</code> then check selectors.
   */
  private boolean checkSelectors;

  /**
   * If <code>true</code> then the resolver can do calculations.
   */
  private boolean enabled = true;

  /**
   * The debug mode.
   */
  private final boolean debugMode;

  /**
   * The active option for styles computing.
   */
  private boolean active = true;

  /**
   * Thread local styles.
   */
  private final ThreadLocal<Map<String, Styles>> threadStyles = new ThreadLocal<>();

  /**
   * @return Font size, or default font size.
   */
  @Override
  protected float getFontSize() {
    // -1 means no parent size has been set, and then the default font's size is used.
    return (this.parentFontSize == -1f) ? DEFAULT_FONT.getSize() : this.parentFontSize;
  }

  /**
   * Values 0 to 999 come from the precomputed table and larger ones are created on demand. A
   * negative value indexes outside the table and throws, so callers must pass a non-negative
   * number.
   */
  private static Integer getCachedInteger(int intValue) {
    if (intValue < INTEGER_CACHE.length) {
      return INTEGER_CACHE[intValue];
    } else {
      return NumberParserUtil.valueOfInteger(intValue);
    }
  }

  /**
   * Get the configuration.
   * 
   * @return The configuration.
   */
  public StyleHelper getConfig() {
    return this.config;
  }

  public AuthorStylesResolver(StyleHelper config, DefaultFontProvider fontProvider,
      DocumentContext documentContext, String baseUrl,
      StylesFilter stylesFilter,
      StylesFactory stylesFactory, ConditionalTextResolver conditionResolver,
      BoxFactory boxFactory, LayoutFactory counterCache,
      EditorVariablesResolver variablesResolver,
      ResourceContext parser,
      boolean editable) {
    this.fontProvider = fontProvider;
    this.documentContext = documentContext;
    this.baseUrl = baseUrl;
    this.stylesFilter = stylesFilter;
    this.stylesFactory = stylesFactory;
    this.conditionResolver = conditionResolver;
    this.parser = parser;
    this.editable = editable;
    this.cache = new ResolverState();
    this.nodeStyleHelper = new ResolverConfig(this, this.cache, conditionResolver);
    this.boxFactory = boxFactory;
    this.counterCache = counterCache;
    this.variablesResolver = variablesResolver;
    this.config = config;
    List ruleList = config.rules;
    this.pageRuleList = config.pageRules;
    this.baseVariables = config.variables;
    this.cacheEnabled = config.cacheEnabled;
    this.debugMode = config.debugMode;
    this.countIds = config.countIds;
    this.counters = config.pageCountIds;
    // This runs after documentContext, baseUrl and editable have been assigned, because font
    // registration reads all three.
    registerFontFaces(config, fontProvider);
    // boxFactory must be assigned before these calls. Each shared box has a null node and index 1.
    this.beforeCache = this.boxFactory.createBox(null, "before", 1);
    this.afterCache = this.boxFactory.createBox(null, "after", 1);
    this.footnoteCallInfo = this.boxFactory.createBox(null, "footnote-call", 1);
    this.footnoteMarkerInfo = this.boxFactory.createBox(null, "footnote-marker", 1);
    this.markerInfo = this.boxFactory.createBox(null, "marker", 1);
    this.changebarInfo = this.boxFactory.createBox(null, "changebar", 1);
    this.firstLetterInfo = this.boxFactory.createBox(null, "first-letter", 1);
    this.firstLineInfo = this.boxFactory.createBox(null, "first-line", 1);

    // PropertyInheritance.register writes into this.cache, so the cache must be created before
    // this loop runs. bucketRule and applyDeclarations see the rules in config order.
    for (DeclarationRule dr : (List<DeclarationRule>) ruleList) {
      bucketRule(dr);
      applyDeclarations(dr);
      PropertyInheritance.register(dr.getSelector(), this.cache);
    }

    // Optimising happens only after every rule has been added to a bucket. The buckets are visited
    // from colorCache back to defaultRules.
    final ListIterator<PropertyBucket> iterator = allCaches.listIterator(allCaches.size());
    while (iterator.hasPrevious()) {
      iterator.previous().optimize();
    }
  }

  private void applyDeclarations(DeclarationRule dr) {
    // The flags only ever go from false to true. Once all three are set, no later rule can change
    // anything, so the whole rule is skipped. The break below also stops scanning the rest of the
    // current rule.
    if (!cacheDisabled || !busy || !hasCustomProperties) {
      List dc = dr.getPropertyDeclarations();
      if (dc != null) {
        for (int i = 0; i < dc.size(); i++) {
          PropertyDeclaration declaration = (PropertyDeclaration) dc.get(i);

          LexicalUnit lu = declaration.getValue();

          if (!cacheDisabled && "-oxy-folded".equals(declaration.getProperty())) {
            // Read only while still false, so the first "-oxy-folded: true" wins and later values
            // are never looked at again.
            cacheDisabled = "true".equalsIgnoreCase(lu.getStringValue());
          }

          // busy becomes true as soon as any "content" value contains a content function, searched
          // through nested parameters and following units.
          if (!busy && "content".equals(declaration.getProperty())) {
            busy = containsContentFunction(lu);
          }

          if (!hasCustomProperties
              && declaration.getProperty() != null
              && declaration.getProperty().startsWith("--")) {
            hasCustomProperties = true;
          }

          if (cacheDisabled && busy && hasCustomProperties) {
            break;
          }
        }
      }
    }
  }

  private void bucketRule(DeclarationRule dr) {
    byte forPseudo = dr.getPseudoType();
    // Types 1 to 8 each go to their own bucket, for example 1 to beforeRules and 2 to afterRules.
    // Any other value, including 0 or a negative one, goes to defaultRules.
    if (forPseudo == 2) {
      this.afterRules.add(dr);
    } else if (forPseudo == 1) {
      this.beforeRules.add(dr);
    } else if (forPseudo == 3) {
      this.computedProperties.add(dr);
    } else if (forPseudo == 4) {
      this.fontCache.add(dr);
    } else if (forPseudo == 5) {
      this.importRules.add(dr);
    } else if (forPseudo == 8) {
      this.changebarRules.add(dr);
    } else if (forPseudo == 6) {
      this.counterRules.add(dr);
    } else if (forPseudo == 7) {
      this.colorCache.add(dr);
    } else {
      this.defaultRules.add(dr);
    }
  }

  /**
   * Creates a resolver that shares the rules and settings of an existing one.
   *
   * @param original Copy the styles from this.
   * @param active The active option for styles computing.
   */
  private AuthorStylesResolver(AuthorStylesResolver original, boolean active) {
    this.fontProvider = original.fontProvider;
    this.documentContext = original.documentContext;
    this.baseUrl = original.baseUrl;
    this.stylesFactory = original.stylesFactory;
    this.editable = false;
    this.nodeStyleHelper = original.nodeStyleHelper;
    this.cache = original.cache;
    this.boxFactory = original.boxFactory;
    this.counterCache = original.counterCache;
    this.variablesResolver = original.variablesResolver;
    this.stylesFilter = original.stylesFilter;
    this.parser = original.parser;
    this.hasCustomProperties = original.hasCustomProperties;
    this.config = original.config;
    this.pageRuleList = original.pageRuleList;
    this.baseVariables = original.baseVariables;
    this.cacheEnabled = original.cacheEnabled;
    this.debugMode = original.debugMode;
    this.countIds = original.countIds;
    this.counters = original.counters;
    this.beforeCache = original.beforeCache;
    this.afterCache = original.afterCache;
    this.footnoteCallInfo = original.footnoteCallInfo;
    this.footnoteMarkerInfo = original.footnoteMarkerInfo;
    this.markerInfo = original.markerInfo;
    this.changebarInfo = original.changebarInfo;
    this.firstLetterInfo = original.firstLetterInfo;
    this.firstLineInfo = original.firstLineInfo;

    this.afterRules = original.afterRules;
    this.beforeRules = original.beforeRules;
    this.computedProperties = original.computedProperties;
    this.fontCache = original.fontCache;
    this.importRules = original.importRules;
    this.changebarRules = original.changebarRules;
    this.counterRules = original.counterRules;
    this.colorCache = original.colorCache;
    this.defaultRules = original.defaultRules;

    this.cacheDisabled = original.cacheDisabled;
    this.busy = original.busy;

    this.active = active;
  }

  /**
   * Get the counter IDs.
   *
   * @return The counter IDs, as integers.
   */
  int[] getCountIds() {
    return this.countIds;
  }

  /**
   * Get the page counter IDs.
   *
   * @return The counter IDs, as integers.
   */
  int[] getPageCountIds() {
    return this.counters;
  }

  private void registerFontFaces(StyleHelper config, DefaultFontProvider fontProvider) {
    List ffrl = config.fontFaceRules;
    List<FontLoadInfo> fontsToRegister = new ArrayList<>();
    // A rule that yields no font info is reported as missing a family or src, unless its origin is
    // 3.
    if (!ffrl.isEmpty()) {
      for (int i = 0; i < ffrl.size(); i++) {
        FontFaceRule fontFaceRule = (FontFaceRule) ffrl.get(i);
        FontLoadInfo fontLoadInfo = buildFontLoadInfo(fontFaceRule, editable, documentContext);
        if (fontLoadInfo != null) {
          fontsToRegister.add(fontLoadInfo);
          // fontAliases is static, so aliases from every resolver end up in one map. The key is
          // the lower-cased family name. A later rule with the same lower-cased name replaces the
          // value but keeps its original insertion position.
          fontAliases.put(fontLoadInfo.getFontFamily().toLowerCase(),
              fontLoadInfo.getFontFamily());
        } else if (fontFaceRule.getOrigin() != 3) {
          reportDeclaration(0, 2,
              "Font face specification is missing either the 'font-family' or the 'src' location.",
              baseUrl, null);
        }
      }
    }
    if (!fontsToRegister.isEmpty()) {
      // The provider is called once with every usable font. Any errors come back as a single
      // string, which is reported as one problem.
      String errors = fontProvider.registerAdditionalFonts(fontsToRegister);
      if (errors != null) {
        reportDeclaration(0, 2,
            "Problems occured during new fonts installation:\n" + errors, baseUrl ,null);
      }
    }
  }

  /**
   * Creates a {@link ro.dalvetec.exml.view.FontLoadInfo} object if enough information is available in
   * the
   * {@link FontFaceRule}.
   *
   * @param fontFaceRule Font face rule to load properties from.
   * @param lowerCase <code>true</code> to use lowercase for the font name
   * @param docCxt Context to report problems to. May be null.
   * @return A new {@link ro.dalvetec.exml.view.FontLoadInfo} or <code>null</code> if the required font
   *         style info
   *         cannot be found in this rule.
   */
  public static FontLoadInfo buildFontLoadInfo(
      FontFaceRule fontFaceRule, boolean lowerCase, DocumentContext docCxt) {
    String fontFamily = null;
    String fontWeight = null;
    String fontStyle = null;
    boolean simulateStyle = false;

    List fontReferences = null;
    URL cssUrl = null;
    List dd = fontFaceRule.getDeclarations();
    for (int j = 0; j < dd.size(); j++) {
      PropertyDeclaration pd = (PropertyDeclaration) dd.get(j);
      if ("font-family".equals(pd.getProperty()) && isIdentOrString(pd.getValue())) {
        fontFamily = pd.getValue().getStringValue();
        if (lowerCase) {
          fontFamily = fontFamily.toLowerCase();
        }
      } else if ("font-weight".equals(pd.getProperty()) && isSizeValue(pd.getValue())) {
        // The weight is stored as the string form of the lexical unit, not as a parsed number.
        fontWeight = String.valueOf(pd.getValue());
      } else if ("font-style".equals(pd.getProperty()) && isFontStyle(pd.getValue())) {
        fontStyle = pd.getValue().getStringValue().toLowerCase();
      } else if ("-oxy-simulate-style".equals(pd.getProperty())
          && isSimulateStyleTrue(pd.getValue())) {
        simulateStyle = true;
      } else if ("src".equals(pd.getProperty())) {
        String location = fontFaceRule.getLocation();
        try {
          FontFaceDefinitionSrcParser srcParser =
              new FontFaceDefinitionSrcParser(new URL(location));
          fontReferences = srcParser.getFontReferences(pd.getValue());
          // cssUrl stays null when the src yields no references, so the rule is then rejected.
          if (!fontReferences.isEmpty()) {
            cssUrl =
                new URL(srcParser
                    .getCssUrl(), srcParser.getFirstURIFontReferencesFromSrc(pd.getValue()));
          }
        } catch (MalformedURLException e) {
          // The error is always logged, but it is reported to the document only for origins other
          // than 3 and only when a context is given.
          LOG.error(e.toString(), e);
          if (fontFaceRule.getOrigin() != 3 && docCxt != null) {
            docCxt
                .reportProblem(
                    0,
                    2,
                    "Could not compute an absolute position for the 'src' location.",
                    location);
          }
        }
      }
    }

    if (fontFamily != null && cssUrl != null) {
      return new FontLoadInfo(
          fontFamily,
          cssUrl,
          fontReferences,
          fontWeight,
          fontStyle,
          fontFaceRule
              .getOrigin(),
          simulateStyle);
    } else {
      return null;
    }
  }

  /**
   * @return <code>true</code> if the provided value == yes.
   */
  private static boolean isSimulateStyleTrue(LexicalUnit value) {
    boolean simulateStyleTrue = false;

    if (value != null) {
      // Only identifiers and strings are accepted, compared case-insensitively. So YES or "Yes"
      // count, while any other type, or null, gives false.
      if (value.getLexicalUnitType() == LexicalUnit.SAC_IDENT
          || value.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        if ("yes".equals(value.getStringValue().toLowerCase())) {
          simulateStyleTrue = true;
        }
      }
    }
    return simulateStyleTrue;
  }

  /**
   * Searches depth-first: the unit itself, then its parameters, then the units that follow it. For
   * a value "a" oxy_link-text(), the string does not match, its next unit does, and the result is
   * true. Recursion depth grows with the length of the unit chain.
   */
  private static boolean containsLinkText(LexicalUnit lu) {
    boolean containsLinkText = false;
    if (lu != null) {
      if ("oxy_link-text".equals(lu.getFunctionName())) {
        containsLinkText = true;
      } else {
        boolean b = false;
        LexicalUnit parameters = lu.getParameters();
        if (parameters != null) {
          b = containsLinkText(parameters);
        }
        if (!b) {
          LexicalUnit next = lu.getNextLexicalUnit();
          if (next != null) {
            b = containsLinkText(next);
          }
        }
        containsLinkText = b;
      }
    }

    return containsLinkText;
  }

  /**
   * Returns <code>true</code> if the given lexical unit, its parameters or any of its next
   * units is a call to one of the {@link ContentFunction.ContentFunctionKind} functions.
   */
  private static boolean containsContentFunction(LexicalUnit lu) {
    boolean containsContentFunctionValue = false;

    if (lu != null) {
      // Only function units are compared with the ContentFunctionKind names, using an exact,
      // case-sensitive match. Parameters and following units are searched even when this unit is
      // not a function.
      if (lu.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION) {
        ContentFunction.ContentFunctionKind[] values =
            ContentFunction.ContentFunctionKind.values();
        for (int i = 0; i < values.length; i++) {
          String functionName = values[i].getName();
          if (functionName.equals(lu.getFunctionName())) {
            containsContentFunctionValue = true;
            break;
          }
        }
      }
      if (!containsContentFunctionValue) {
        boolean b = false;
        LexicalUnit parameters = lu.getParameters();
        if (parameters != null) {
          b = containsContentFunction(parameters);
        }
        if (!b) {
          LexicalUnit next = lu.getNextLexicalUnit();
          if (next != null) {
            b = containsContentFunction(next);
          }
        }
        containsContentFunctionValue = b;
      }
    }

    return containsContentFunctionValue;
  }

  @Override
  public BoxInfo[] getBoxes(AuthorParentNode node) {
    return getPseudoNodes(node, false, false);
  }

  /**
   * @param pseudoClass <code>true</code> to keep the box even when its styles are invisible.
   * @return Newly created BoxInfo element or <code>null</code> if it is not visible.
   */
  private BoxInfo createBoxIfVisible(
      AuthorParentNode node, String pseudo, int index, Styles styles, boolean pseudoClass) {

    // Only element nodes can carry a box; any other node yields null.
    if (!(node instanceof AuthorElementBaseInterface)) {
      return null;
    }

    // The box is created before visibility is known, so a box may be built and then dropped.
    BoxInfo box = this.boxFactory.createBox((AuthorElementBaseInterface) node, pseudo, index);

    boolean visible = false;
    // The styles filter is consulted only for "before" and "after", and only when no styles were
    // given.
    if (styles == null && this.stylesFilter != null
        && ("before".equals(pseudo) || "after".equals(pseudo))) {
      styles = applyFilters(box, styles);
    }
    if (styles == null) {
      // Without styles, a box is visible only for the UNLIMITED_LEVEL index and only if a
      // conditional text resolver is set. Otherwise the result is null.
      if (index == UNLIMITED_LEVEL && conditionResolver != null) {
        // Ask conditional text resolver.
        visible = conditionResolver.isVisible(node, pseudo);
      }
    } else {
      // pseudoClass keeps the box even when its styles are invisible.
      visible = !styles.isInvisible() || pseudoClass;
    }

    if (visible) {
      return box;
    } else {
      return null;
    }
  }

  /**
   * Gets the styles of the node, or of the node it resolves to.
   */
  private NodeStyles getResolvedStyles(AuthorParentNode node) {
    return getStyles(resolveNodeForPseudo(node));
  }

  private AuthorParentNode resolveNodeForPseudo(AuthorParentNode node) {
    // Only node types 3, 4 and 5 are redirected through resolveStyles. Every other node uses its
    // own styles.
    if (node.getType() == 4 || node.getType() == 5 ||
        node.getType() == 3) {
      node = resolveStyles(node);
    }
    return node;
  }

  /**
   * @return A box for the footnote call if it is defined in the styles,
   *         null otherwise.
   */
  public BoxInfo getFootnoteCallBox(AuthorParentNode node) {
    BoxInfo box = null;
    NodeStyles resolvedStyles = getResolvedStyles(node);
    // The box is created only when the resolved node's styles define footnote-call styles. The box
    // is always made for the original node, not the resolved one.
    if (resolvedStyles.getFootnoteCallStyles() != null) {
      // Unlike createBoxIfVisible, there is no instanceof check here. The node must implement
      // AuthorElementBaseInterface or the cast throws.
      box = this.boxFactory.createBox((AuthorElementBaseInterface) node, "footnote-call", 1);
    }

    return box;
  }

  /**
   * @return A box for the footnote marker if it is defined in the styles, null otherwise.
   */
  public BoxInfo getFootnoteMarkerBox(AuthorParentNode node) {
    BoxInfo box = null;
    NodeStyles ns = getResolvedStyles(node);
    if (ns.getFootnoteMarkerStyles() != null) {
      box = this.boxFactory.createBox((AuthorElementBaseInterface) node, "footnote-marker", 1);
    }

    return box;
  }

  /**
   * @return A box for the marker if it is defined in the styles, null otherwise.
   */
  @Override
  public BoxInfo getMarkerBox(AuthorParentNode node) {
    BoxInfo box = null;
    NodeStyles ns = getResolvedStyles(node);
    if (ns.getMarkerStyles() != null) {
      box = this.boxFactory.createBox((AuthorElementBaseInterface) node, "marker", 1);
    }

    return box;
  }

  /**
   * @return A box for the changebar if it is defined in the styles, null otherwise.
   */
  @Override
  public BoxInfo getChangebarBox(AuthorParentNode node) {
    BoxInfo box = null;
    NodeStyles ns = getResolvedStyles(node);
    if (ns.getChangebarStyles() != null) {
      box = this.boxFactory.createBox((AuthorElementBaseInterface) node, "changebar", 1);
    }

    return box;
  }

  /**
   * @return A box for the first letter if it is defined in the styles, null otherwise.
   */
  public BoxInfo getFirstLetterBox(AuthorParentNode node) {
    BoxInfo box = null;
    NodeStyles ns = getResolvedStyles(node);
    if (ns.getFirstLetterStyles() != null) {
      box = this.boxFactory.createBox((AuthorElementBaseInterface) node, "first-letter", 1);
    }

    return box;
  }

  /**
   * @return A box for the first line if it is defined in the styles, null otherwise.
   */
  public BoxInfo getFirstLineBox(AuthorParentNode node) {
    BoxInfo box = null;
    NodeStyles ns = getResolvedStyles(node);
    if (ns.getFirstLineStyles() != null) {
      box = this.boxFactory.createBox((AuthorElementBaseInterface) node, "first-line", 1);
    }

    return box;
  }
}

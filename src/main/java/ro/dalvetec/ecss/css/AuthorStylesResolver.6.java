package ro.dalvetec.ecss.css;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;
import ro.dalvetec.basic.util.NumberParserUtil;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.css.functions.ContentFunction;
import ro.dalvetec.ecss.css.functions.EditorFunction;
import ro.dalvetec.ecss.css.functions.LabelFunction;
import ro.dalvetec.ecss.css.functions.LeaderFunction;
import ro.dalvetec.ecss.css.functions.LinkFunction;
import ro.dalvetec.ecss.css.functions.StringFunction;
import ro.dalvetec.ecss.css.functions.TargetCounterFunction;
import ro.dalvetec.ecss.css.functions.TargetCountersFunction;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;

/**
 * Support for CSS style properties and CSS sub-set fulfillment.
 * <ul>
 * <li>Background properties of an element shorthand
 * <li>Fonts
 * <li>Text decoration
 * </ul>
 */
public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler  {

  /**
   * The resulting rules.
   */
  PropertyBucket defaultRules = new PropertyBucket();

  /**
   * The :after content pseudo-element style parsed rules
   */
  PropertyBucket afterRules   = new PropertyBucket();

  private final ResolverSupport resolverSupport;

  /**
   * A back reference per node that has styles.
   */
  private final WeakHashSet<AuthorNode> cachedNodes = new WeakHashSet<AuthorNode>();

  /**
   * Font cache for faster font retrieval.
   */
  private final Map<String, Font> fontCache2 = new HashMap<>();

  private final DefaultFontProvider fontProvider;

  /**
   * The style filter
   */
  private StylesFilter stylesFilter;

  /**
   * The font size for the element's parent.
   */
  private float parentFontSize = -1;

  /**
   * The base URL used when reporting problems.
   */
  private final String baseUrl;

  /**
   * The nodes that have styles cached (maybe) which are affected by this style sheet.
   */
  private final WeakHashSet<AuthorNode> affectedNodes = new WeakHashSet<AuthorNode>();

  /**
   * Responsible for generating the boxes used in the styling system.
   */
  private final BoxFactory boxFactory;

  /**
   * Filter the attributes in contrast to the stylesFilter, not the properties.
   */
  private AuthorAttributesDisplayFilter attributesFilter;

  /**
   * Empty array used for list conversions.
   */
  private final static String[] EMPTY_STRINGS = new String[0];

  /**
   * Empty array used for list conversions.
   */
  private final static StaticContent[] EMPTY_STATIC_CONTENT = new StaticContent[0];

  /** The value of the <code>'content: close-quote'</code> (U+201D) RIGHT DOUBLE QUOTATION MARK character. */
  private final static String CLOSE_QUOTE = String.valueOf('\u201d');

  /** The value of the <code>'content: open-quote'</code>. (U+201C) LEFT DOUBLE QUOTATION MARK character. */
  private final static String OPEN_QUOTE = String.valueOf('\u201c');

  private static final Set<String> ELEMENT_KEYWORDS;

  /**
   * The table of named colors.
   */
  public final static Map<String, Color> NAMED_COLORS = NamedColors.createColorMap();

  /**
   * Sorted generic font family names.
   */
  private final static List<String> GENERIC_FONT_FAMILIES2;

  private final static Set<String> BACKGROUND_POSITION;

  private final static List<String> ALLOWED_VALUES;

  private final static List<String> DISPLAY_KEYWORDS;


  /**
   * The cached nodes.
   */
  private CachedStyles currentNode = null;

  /**
   * The styles listener.
   */
  private ElementContext stylesListener;

  /**
   * Enabled property of the resolver.
   */
  private boolean enabled = true;

 /**
   * Apply the <code>font-size</code> property to an element, resolving the length
   * and value (<code>smaller</code> or <code>larger</code>) cases, and
   * setting the resolved value in <code>pixels</code>. This method should be
   * called <b>before</b> any other font-property is resolved on the same rule.
   *
   * @param styles
   *          The style (computed or {@link #defaultRules pending styles}) to be
   *          updated by this property.
   * @param unit
   * @return The resolved font size
   */
  private float computeFontSize(Styles styles, LexicalUnit unit) {
      // Get current font size
      float currentFontSize = getFont2().getSize();
      // URI units keep the resolver's base size; any other unit uses the style's localized font
      // for em/ex arithmetic.
      if (!isUriUnit(unit) && styles != null) {
          // A localized font to be used for computing ex / em units
          currentFontSize = styles.getFont().getSize();
      }

      // Keyword sizes scale from the resolver's own base font, not from the element's size. With a
      // base of 12, "large" gives 14.4 and "xx-large" about 20.74, whatever the inherited size is.
      float value = getFont2().getSize();
      if (unit == null) {
        value = currentFontSize;
      } else if (isAbsoluteLength(unit)) {
        // -1 means no parent size has been set, so the element's own current size stands in as the
        // parent size.
        float parentFontSize = this.parentFontSize == -1 ? currentFontSize : this.parentFontSize;
        value = resolveLength(unit, currentFontSize, parentFontSize);

      }
      else if (isRelativeLength(unit)) {
        // The int cast drops the fraction of the current size before the relative value is
        // resolved, so 13.7 is passed as 13.
        value = RelativeLength.createRelativeOrCalc(unit, currentFontSize, this).get((int) currentFontSize);
      }
      else if (unit.getLexicalUnitType() != LexicalUnit.SAC_IDENT && unit.getLexicalUnitType() != LexicalUnit.SAC_STRING_VALUE) {
        // Numbers, functions and other non-keyword types leave the size unchanged rather than
        // failing.
        value = currentFontSize;
      } else {
        String key = unit.getStringValue().toLowerCase();
        if (key.equals("xx-small")) {
          value = value / 1.2f / 1.2f / 1.2f;
        } else if (key.equals("x-small")) {
          value = value / 1.2f / 1.2f;
        } else if (key.equals("small")) {
          value = value / 1.2f;
        } else if (key.equals("medium")) {
          // done already;
        } else if (key.equals("large")) {
          value = value * 1.2f;
        } else if (key.equals("x-large")) {
          value = value * 1.2f * 1.2f;
        } else if (key.equals("xx-large")) {
          value = value * 1.2f * 1.2f * 1.2f;
        } else if (key.equals("smaller")) {
          // Only "smaller" and "larger" are relative to the inherited size. With an inherited 15
          // they give 12.5 and 18.
          value = currentFontSize / 1.2f;
        } else if (key.equals("larger")) {
          value = currentFontSize * 1.2f;
        } else {
          // No other value is allowed...
          value = currentFontSize;
        }
      }
    return value;
  }

  /**
   * Reports an unsecure context problem to the document context, if there is one.
   *
   * @param e
   * @param aContext
   * @param context
   */
  private static void reportUnsecureContext(UnsecureContextException e, AuthorParentNode aContext,
      DocumentContext context) {
    // Without a document context, the problem is dropped without a report.
    if (context != null) {
      String baseURI = getBaseUrl(aContext);
      context.reportProblem(0, 2, e.getMessage(), baseURI);
    }
  }

  /**
   * Get the base URL of the current node.
   *
   * @param aContext
   * @return The base URL of the node, or <code>null</code>.
   */
  private static String getBaseUrl(AuthorParentNode aContext) {
    String baseURI = null;
    // aContext must be non-null. The result is null when the node has no XML base.
    URL xmlBaseURL = aContext.getXMLBaseURL();
    if (xmlBaseURL != null) {
      baseURI = xmlBaseURL.toString();
    }
    return baseURI;
  }

  private static String parseVerticalPosition(LexicalUnit unit) {
    String setValue = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE
            || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT)) {
      // Returns one of the canonical lowercase keywords, or null for anything else, so callers can
      // tell an invalid value from a set one.
      String value = unit.getStringValue().toLowerCase();
      if ("top".equals(value)) {
        setValue = "top";
      } else if ("bottom".equals(value)) {
        setValue = "bottom";
      }
    }

    return setValue;
  }

  private static String parseTableLayout(LexicalUnit unit) {
    String setValue = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE
            || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT)) {
      String value = unit.getStringValue().toLowerCase();
      if ("auto".equals(value)) {
        setValue = "auto";
      } else if ("fixed".equals(value)) {
        setValue = "fixed";
      }
    }

    return setValue;
  }
  /**
   * Parses the border-collapse value.
   *
   * @param unit The unit with the border-collapse value.
   * @return "collapse", "separate" or <code>null</code>.
   */
  private static String parseBorderCollapse(LexicalUnit unit) {
    String setValue = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE
            || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT)) {
      String value = unit.getStringValue().toLowerCase();
      if ("collapse".equals(value)) {
        setValue = "collapse";
      } else if ("separate".equals(value)) {
        setValue = "separate";
      }
    }

    return setValue;
  }


  /**
   * Visibility operation convert.
   *
   * @param unit
   * @return
   */
  private static String parseVisibility(LexicalUnit unit) {
    String setValue = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE
            || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT)) {
      String value = unit.getStringValue().toLowerCase();
      if ("show".equals(value)) {
        setValue = "show";
      } else if ("hide".equals(value)) {
        setValue = "hide";
      }
    }

    return setValue;
  }

  /**
   * Table row span value.
   *
   * @param unit
   * @return
   */
  private int parseTableRowSpan(LexicalUnit unit) {
    int setValue = -1;
    try {
      // Returns -1 for any other unit type or an unparsable string. The unit must be non-null.
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        setValue = NumberParserUtil.parseInt(unit.getStringValue());
      } else if (unit.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
        setValue = unit.getIntegerValue();
      }
    } catch (ro.dalvetec.basic.util.NumberFormatException e) {
      // The failure is reported against the resolver's base URL, and parsing continues with -1.
      reportDeclaration(
          0,
          1,
          "The table-row-span value is not a positive integer.",
          baseUrl, null);
    }

    return setValue;
  }


  /**
   * Parse an map of static contents
   *
   * @param baseURL
   * @param unit
   * @return
   * @throws UnsecureContextException
   */
  private static Map<String, StaticContent[]> parseStaticContentMap(
      String baseURL, LexicalUnit unit) throws UnsecureContextException {
    Map<String, StaticContent[]> map = null;
    while (unit != null && (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE
        || unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT)) {
      String value = unit.getStringValue();
      // "none" in a name position ends parsing and returns null, discarding any entries already
      // collected.
      if ("none".equals(value)) {
        map = null;
        break;
      }
      List<StaticContent> tmp = new ArrayList<StaticContent>(1);
      // Each name is followed by its contents up to the next comma or the end of the chain.
      unit = unit.getNextLexicalUnit();
      while (unit != null && unit.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
        StaticContent sc = parseStaticContent(baseURL, unit);
        if (sc != null) {
          tmp.add(sc);
        }
        unit = unit.getNextLexicalUnit();
      }
      // A name with no usable contents is left out. A name given twice keeps its first position
      // but takes the later contents.
      if (!tmp.isEmpty()) {
        if (map == null) {
          map = new LinkedHashMap<String, StaticContent[]>(1);
        }
        map.put(value, tmp.toArray(EMPTY_STATIC_CONTENT));
      }
      // Steps over the comma so the outer loop sees the next name. Parsing stops at the first name
      // that is not an identifier or string.
      if (unit != null) {
        unit = unit.getNextLexicalUnit();
      }
    }
    return map;
  }

  /**
   * Parse the static content.
   */
  public static StaticContent[] parseStaticContents(String baseURL, LexicalUnit unit, DocumentContext dctx,
      AuthorParentNode context) {
    List<StaticContent> ret = new ArrayList<>();
    while (unit != null) {
      try {
        StaticContent tmp = parseStaticContent(baseURL, unit);
        if (tmp != null) {
          ret.add(tmp);
        }
      } catch (UnsecureContextException e) {
        // An unsecure item is reported and skipped; the remaining items are still parsed.
        reportUnsecureContext(e, context, dctx);
      }
      unit = unit.getNextLexicalUnit();
    }
    return ret.toArray(EMPTY_STATIC_CONTENT);
  }


  /**
   * Parses a single static content item. The numeric types above 100 are
   * the parser's own function unit types.
   *
   * @param baseURL
   * @param unit
   * @return
   * @throws UnsecureContextException
   */
  private static StaticContent parseStaticContent(String baseURL, LexicalUnit unit)
      throws UnsecureContextException {
    short type = unit.getLexicalUnitType();
    StaticContent sc = null;
    if (type == LexicalUnit.SAC_STRING_VALUE) {
      sc = new StringContent(unit.getStringValue());
    } else if (type == 114) {
      Map<String, Object> actionMap = new HashMap<>();
      actionMap.put("type", "button");
      // The unit itself is stored as the button action, not a copy of its value.
      actionMap.put("action", unit);
      sc = new EditorContent(actionMap);
    } else if (type == 112) {
      sc = new EditorContent(((EditorFunction) unit).getProperties());
    } else if (type == 113) {
      sc = new LabelContent(((LinkFunction)unit).getProperties());
    } else if (type == 116) {
      sc = new LeaderContent(((LeaderFunction)unit).getLeaderPattern());
    } else if (type == 117) {
      TargetCounterFunction c = (TargetCounterFunction) unit;
      sc = new TargetCounterContent(c.getTargetUrl(), c.getCounterName(), c.getListStyle());
    } else if (type == 118) {
      TargetCountersFunction c = (TargetCountersFunction) unit;
      sc = new TargetCountersContent(c.getTargetUrl(), c.getCounterName(), c.getSeparator(), c.getListStyle());
    } else if (type == 119) {
      sc = new ContentContent(((ContentFunction) unit).getContentType());
    } else if (type == 120) {
      StringFunction sf = (StringFunction) unit;
      sc = new StringFunctionContent(sf.getStringName(), sf.getPolicy());
    } else if (type == 170) {
      Map<String, String> extraAttributes = new HashMap<>(1);
      LabelFunction c = (LabelFunction) unit;
      c.fillProperties(extraAttributes);
      sc = new LabelContent(extraAttributes);
    } else if (type == LexicalUnit.SAC_URI) {
      sc = new URIContent(baseURL, unit.getStringValue(), baseURL);
    } else if (CounterParser.isCounterFunction(unit)) {
      CounterContent uc = CounterParser.parseCounter(unit);
      if (uc != null) {
        sc = uc;
      }
    } else if (CounterParser.isCountersFunction(unit)) {
      CountersContent uc = CounterParser.parseCounters(unit);
      if (uc != null) {
        sc = uc;
      }
    } else if (type == LexicalUnit.SAC_IDENT) {
      if ("open-quote".equalsIgnoreCase(unit.getStringValue())) {
         sc = new StringContent(OPEN_QUOTE);
      } else if ("close-quote".equalsIgnoreCase(unit.getStringValue())) {
         sc = new StringContent(CLOSE_QUOTE);
      }
    } else if (type != LexicalUnit.SAC_FUNCTION) {
      // Detach the following units so only this unit is serialized
      LexicalUnit next = unit.getNextLexicalUnit();
      // The next-unit link is cut so toString serializes this unit alone. The finally block
      // restores it even if toString throws, so the chain the caller walks stays intact. This path
      // requires the unit to be a LexicalUnitImpl.
      try {
        ((LexicalUnitImpl) unit).setNext(null);
        String val = unit.toString();
        if (val != null && !val.isEmpty()) {
          sc = new StringContent(val);
        }
      } finally {
        ((LexicalUnitImpl) unit).setNext(next);
      }
    }
    return sc;
  }

  /**
   * Merge two lists of text decoration lines.
   *
   * @param l1
   * @param l2
   * @return
   */
  private static String[] mergeDecorationLines(String[] l1, String[] l2) {
    // Add all from both lists, ensuring uniqueness
    Set<String> l = new TreeSet<String>();
    // "none" in the first list is dropped, so it never cancels the second list.
    for (String item : l1) {
      if (!item.equalsIgnoreCase("none")) {
        l.add(item);
      }
    }
    for (String item : l2) {
      l.add(item);
      // "none" in the second list, in any case, discards everything gathered so far, including
      // second-list names before it.
      if (item.equalsIgnoreCase("none")) {
        l.clear();
        l.add(item);
        break;
      }
    }
    // The TreeSet sorts by case-sensitive natural order and removes exact duplicates, so
    // declaration order is lost. Merging ["Serif","Arial"] with ["Arial","Courier"] gives
    // ["Arial","Courier","Serif"]. Null is returned only for an empty set or a set holding exactly
    // lowercase "none".
    if (l.isEmpty() || (l.size() == 1 && l.contains("none"))) {
      return null;
    } else {
      return l.toArray(EMPTY_STRINGS);
    }
  }

  /**
   * Get a safe reference to the node to work with styles. This will resolve style wrapper
   * fakes to the real nodes.
   *
   * @param node
   * @return
   */
  private static AuthorNode resolveNode(AuthorNode node) {
    AuthorNode ref = node;
    // A type 6 node is replaced by its parent before unwrapping, so styles are looked up on the
    // node that owns them.
    if (node.getType() == 6) {
      ref = node.getParent();
    }
    if (ref instanceof WrappedNodeAccess) {
      ref = ((WrappedNodeAccess)ref).getWrappedNode();
    }
    return ref;
  }

  public Set<AuthorNode> getNodes() {
    // Returns the live weak set, so callers see later additions and removals.
    return cachedNodes;
  }

  /**
   * Resolves the box of a node, using its parent element or, when missing, its parent.
   *
   * @param node
   * @return
   */
  private StyledBox resolveStyles(AuthorParentNode node) {
    AuthorParentNode parentElement = node.getParentElement();
    // When there is no parent element, a parent of type 2 is used instead; otherwise the box is
    // created with a null parent.
    if (parentElement == null && node.getParent() != null
        && node.getParent().getType() == 2) {
      parentElement = (AuthorParentNode) node.getParent();
    }
    return boxFactory.createBox(parentElement, node);
  }

  /**
   * Parse the direction of CSS value.
   *
   * @param unit
   * @return
   */
  private static String parseDirection(LexicalUnit unit) {
    String setValue = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
            || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String value = unit.getStringValue().toLowerCase();
      if ("ltr".equals(value)) {
        setValue = "ltr";
      } else if ("rtl".equals(value)) {
        setValue = "rtl";
      }
    }

    return setValue;
  }

  /**
   * Parse the unicodeBidi of CSS value.
   *
   * @param unit The unit.
   * @return The unicode-bidi.
   */
  private static String parseUnicodeBidi(LexicalUnit unit) {
    String setValue = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
            || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String value = unit.getStringValue().toLowerCase();
      if ("normal".equals(value)) {
        setValue = "normal";
      } else if ("embed".equals(value)) {
        setValue = "embed";
      } else if ("bidi-override".equals(value)) {
        setValue = "bidi-override";
      }
    }

    return setValue;
  }

  /**
   * Parse the background position.
   *
   * @param unit The original unit.
   * @return The parsed position.
   */
  private static BackgroundPosition parseBackgroundPosition(
      LexicalUnit unit) {
    BackgroundPosition.Horizontal align = BackgroundPosition.Horizontal.CENTER;
    BackgroundPosition.Vertical valign = BackgroundPosition.Vertical.CENTER;
    // Parse attributes in order, so the (stable) last one takes precedence
    int actualPos = 0;
    // Only the first two units are read. A later keyword on the same axis overrides an earlier
    // one, and unknown words leave the center default.
    while (actualPos < 2 && unit != null) {
      String align_val = unit.getStringValue();
      if ("top".equalsIgnoreCase(align_val)) {
        valign = BackgroundPosition.Vertical.TOP;
      } else if ("bottom".equalsIgnoreCase(align_val)) {
        valign = BackgroundPosition.Vertical.BOTTOM;
      } else if ("left".equalsIgnoreCase(align_val)) {
        align = BackgroundPosition.Horizontal.LEFT;
      } else if ("right".equalsIgnoreCase(align_val)) {
        align = BackgroundPosition.Horizontal.RIGHT;
      }
      unit = unit.getNextLexicalUnit();
      actualPos++;
    }
    return new BackgroundPosition(align, valign);
  }

  /**
   * Copy the editable property.
   *
   * @param st
   *          The value to be copied, a.k.a. the source styles.
   * @param pending
   *          a.k.a. The target styles.
   */
  private static void copyEditable(Styles st, Styles pending) {
    // Copies only when the target is editable, and copies the value and its lexical unit together
    // so they stay consistent.
    if (st != null && pending.isEditable()) {
      // Just pass it through
      pending.setProperty(Styles.KEY_EDITABLE, st.getProperty(Styles.KEY_EDITABLE), st.getLexicalUnit(Styles.KEY_EDITABLE));
    }
  }

  /**
   * Parse a list of strings.
   *
   * @param unit
   * @return
   */
  private static String[] parseStringList(LexicalUnit unit) {
    List<String> tmp = new ArrayList<>(2);
    while (unit != null) {
      // Commas are skipped. Every other unit contributes its string value, whatever its type.
      if (unit.getLexicalUnitType() != LexicalUnit.SAC_OPERATOR_COMMA) {
        tmp.add(unit.getStringValue());
      }
      unit = unit.getNextLexicalUnit();
    }
    // Null rather than an empty array means no strings were given.
    return tmp.isEmpty() ? null : tmp.toArray(EMPTY_STRINGS);
  }

  /**
   * @param unit
   * @return
   */
  private static String[] parseIdentifierList(LexicalUnit unit) {
    List<String> tmp = null;
    // Each word must be a known text-decoration keyword. Unknown words are dropped, and parsing
    // stops at the first non-identifier. The result is null when nothing is recognized.
    while (unit != null && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
        || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String alignValue = parseTextDecoration(unit);
      if (alignValue != null) {
        if (tmp == null) {
          tmp = new ArrayList<>(1);
        }
        tmp.add(alignValue);
      }
      unit = unit.getNextLexicalUnit();
    }

    String[] ret = null;
    if (tmp != null && !tmp.isEmpty()) {
      ret = tmp.toArray(EMPTY_STRINGS);
    }
    return ret;
  }

  /**
   * Parse the border style.
   *
   * @param unit
   * @return
   */
  private static String parseBorderStyle(LexicalUnit unit) {
    if (unit != null) {
      // Unlike the other keyword parsers, this match is case-sensitive, so "SOLID" yields null.
      String ch = unit.getStringValue();
      if ("double".equals(ch) || "solid".equals(ch) || "dotted".equals(ch) || "dashed".equals(ch)
          || "wavy".equals(ch)) {
        return ch;
      }
    }
    return null;
  }

  private Font getFont3(String[] fontFamilies, int style, int fontWeight, int size) {
    if (fontProvider != null) {
      // The clone keeps the caller's array unchanged. Names with no registered native mapping keep
      // their original value.
      String[] mapped = fontFamilies.clone();
      for (int i = 0; i < mapped.length; i++) {
        String map = mapped[i];
        map = fontProvider.getAdditionalRegisteredNativeFontName(map);
        if (map != null) {
          mapped[i] = map;
        }
      }
      fontFamilies = mapped;
    }

    // The cache key is built from the mapped names, so two requests that map to the same native
    // fonts share one Font.
    String hashSum = Font.hash(fontFamilies, style, fontWeight, size);
    // A final copy is needed because fontFamilies is reassigned above and so cannot be captured by
    // the lambda. The first family becomes the primary font name, so the array must not be empty.
    final String[] ff  = fontFamilies;
    return fontCache2.computeIfAbsent(hashSum, k -> new Font(ff[0], style, fontWeight, size, ff));
  }

  /**
   * Return the mapped generic family.
   *
   * @param unit The CSS SAC LexicalUnit.
   * @return The one from @see GENERIC_FONT_FAMILIES2 .
   */
  public static String parseGenericFamily(LexicalUnit unit) {
    String result = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
            || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      // binarySearch needs GENERIC_FONT_FAMILIES2 sorted and in lowercase, since the value is
      // lowercased before lookup.
      int foundAt = Collections.binarySearch(GENERIC_FONT_FAMILIES2, unit.getStringValue()
          .toLowerCase());
      if (foundAt >= 0) {
        result = GENERIC_FONT_FAMILIES2.get(foundAt);
      }
    }
    return result;
  }

  /**
   * Get the text decoration.
   *
   * @param unit The SAC CSS unit.
   * @return The text decoration.
   */
  public static String parseTextDecoration(LexicalUnit unit) {
    String result = null;

    if (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
            || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      String value = unit.getStringValue().toLowerCase();
      if (value.equals("none")) {
        result = "none";
      } else if (value.equals("overline")) {
        result = "overline";
      } else if (value.equals("underline")) {
        result = "underline";
      } else if (value.equals("line-through")) {
        result = "line-through";
      } else if (value.equals("-oxy-double-underline")) {
        result = "-oxy-double-underline";
      }
    }
    return result;
  }

  /**
   * Check if the value is a line width value.
   *
   * @param unit
   * @return Whether the value is line width or not.
   */
  public static boolean isLineWidth(LexicalUnit unit) {
    boolean result = false;

    if (unit == null) {
      return false;
    }
    // Absolute lengths count as line widths without checking their sign.
    if (isAbsoluteLength(unit)) {
      result = true;
    } else if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
        || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
      String value = unit.getStringValue().toLowerCase();
      result = value.equals("thin") || value.equals("medium") || value.equals("thick");
    }

    return result;
  }

  /**
   * Check if a unit is all or none.
   *
   * @param unit The unit that we inspect.
   * @return If it is all or none.
   */
  private static boolean isAllOrNone(LexicalUnit unit) {
    boolean result = false;
    if (unit != null && unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String value = unit.getStringValue().toLowerCase();
      result = value.equals("all") || value.equals("none");
    }
    return result;
  }

  /**
   * Check if the unit is auto none or manual.
   *
   * @param unit The unit that is being checked.
   * @return If the unit is one of this types.
   */
  private static boolean isAutoNoneOrManual(LexicalUnit unit) {
    boolean result = false;
    if (unit != null && unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String value = unit.getStringValue().toLowerCase();
      result = value.equals("auto") || value.equals("none") || value.equals("manual");
    }
    return result;
  }

  /**
   * Parse the rotation unit from the SAC format.
   *
   * @param unit
   * @return
   */
  private static int parseRotation(LexicalUnit unit) {
    int result = -1;

    if (unit != null && unit.getLexicalUnitType() == LexicalUnit.SAC_FUNCTION
        && "rotate".equalsIgnoreCase(unit.getFunctionName())) {
      // Only the first parameter is read. Degrees are rounded, so 44.5 becomes 45, and -1 means no
      // rotation value.
      unit = unit.getParameters();
      if (unit != null) {
        if (unit.getLexicalUnitType() == LexicalUnit.SAC_INTEGER) {
          result = unit.getIntegerValue();
        } else if (unit.getLexicalUnitType() == LexicalUnit.SAC_DEGREE) {
          result = Math.round(unit.getFloatValue());
        }
      }
    }

    return result;
  }

  /**
   * Checks whether or not a unit specifies a color value.
   *
   * @param unit The unit to check.
   * @return <code>true</code> if the unit specifies a color value,
   *         <code>false</code> otherwise.
   */
  public static boolean isColorValue(LexicalUnit unit) {
    // The named-color lookup lowercases the value, so NAMED_COLORS keys must be lowercase.
    return unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_RGBCOLOR
            || (((unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT) || (unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) && NAMED_COLORS.containsKey(unit.getStringValue().toLowerCase())));
    }

  public static boolean isTruthy(LexicalUnit unit) {
    boolean result = false;

    if (unit != null && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT
        || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      result = "yes".equalsIgnoreCase(unit.getStringValue())
          || "true".equalsIgnoreCase(unit.getStringValue());
    }

    return result;
  }

  /**
   * Check if the float side is a valid one.
   *
   * @param unit The input to be checked.
   * @return If the input is a valid float side.
   */
  public static boolean isFloatSide(LexicalUnit unit) {
    boolean result = false;
    // The unit must be non-null; there is no null check here.
    if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String value = unit.getStringValue().toLowerCase();
      result = "footnote".equals(value) || "left".equals(value) || "right".equals(value);
    }
    return result;
  }

  /**
   * Parse the from image CSS value.
   *
   * @param unit The information to be parsed.
   * @return -1 if it is the default value or the positive value.
   */
  public static float parseFromImageValue(LexicalUnit unit) {
    float result = -1f;

    if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String str = unit.getStringValue().toLowerCase();
      if ("from-image".equals(str)) {
        result = -1f;
      }
    } else if (unit.getLexicalUnitType() == 1001 && unit.getFloatValue() > 0) {
      result = unit.getFloatValue();
    }
    return result;
  }
}

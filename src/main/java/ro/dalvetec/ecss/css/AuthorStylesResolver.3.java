/*
 * Computes the paged-media and print-related properties of one node's styles from that node's CSS
 * declarations, in a CSS parser subclass that is also a CssValueHandler. The method walks a fixed
 * list of property names in order. For each one it resolves the declared value through
 * resolveDeclaredValue (or resolveValue for the changebar color), tests the lexical unit with a
 * predicate or parser helper, and writes the accepted result into the Styles object together with
 * the lexical unit it came from. When a value is not accepted, many properties copy the parent's
 * entry instead: some on any non-URI value, others only on an explicit inherit. The
 * documentContext and editable fields feed the static-content and font-family parsing, and the
 * method does nothing unless the Styles object has paged-media properties enabled.
 */
package ro.dalvetec.ecss.css;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

/**
 * The class is both a CSS parser, through BaseCssParser, and a CssValueHandler. The second role is
 * why the changebar length conversions below pass this instance to RelativeLength along with the
 * parent coefficient.
 */
public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler {

  private ParserState currentNode = null;
  
  private final static Set<String> ALLOWED_KEYWORDS;
  
  PropertyBucket afterRules  = new PropertyBucket();
  
  PropertyBucket computedProperties = new PropertyBucket();
  
  PropertyBucket colorCache = new PropertyBucket();
  
  /** Document context **/
  private DocumentContext documentContext;
  
  private final BoxInfo changebarInfo;
  
  // Quotes
  private static final String OPEN_QUOTE = String.valueOf((char) 0x201c);
  
  private final EditorVariablesResolver variablesResolver;
  
  private final StyleHelper config;
  
  private final BoxFactory boxFactory;

  /** Factory for getting Styles instances */
  private final StylesFactory stylesFactory;
  
  private static final List<String> ALLOWED_VALUES;
  
  /**
   * Forwarded to parseFontFamilies when font-family is resolved, so the family list built there
   * can differ between instances constructed with true and with false.
   */
  private final boolean editable;
  
  private final boolean debugMode;
  
  private WeakHashSet<AuthorNode> authorNodes;
  
  private static final String[] EMPTY_STRINGS = new String[0];
  
  private final Map<String, Font> fontCache2 = new HashMap<String, Font>();
  private final Map<Integer, Styles> styleHashCache = new HashMap<Integer, Styles>();
  private final WeakHashSet<AuthorNode> affectedNodes = new WeakHashSet<AuthorNode>();
  private boolean cacheDisabled = false;
  private final boolean cacheEnabled;
  
  /**
   * Applies the paged media related properties declared for a node to its styles,
   * taking the values from the parent styles where the declarations ask for it.
   */
  private void applyPagedMediaProperties(
      AuthorParentNode parent,
      Map<String, PropertyDeclaration> declarations,
      Styles styles, Styles parentStyles, FunctionContext fc, float parentCoefficient) throws UnsecureContextException {
    // With paged-media properties switched off, every declaration below is ignored, including the
    // font ones, and the styles object is left exactly as it came in.
    if (!styles.isEnablePagedMediaProperties()) {
      return;
    }
    // first the properties values

    // string-set
    LexicalUnit value = resolveDeclaredValue(declarations, "string-set", parent, false, fc);
    // string-set has no inheritance branch. If the value is missing or parseStaticContentMap
    // yields null, the key stays unset on these styles.
    if(value != null){
      //resolve string-set
      String string_set = "string-set";
      // The declaration is looked up again only for its CSS system ID, which is dereferenced here.
      // A non-null value therefore relies on the declaration for that name being present in the
      // map.
      PropertyDeclaration pd = declarations.get(string_set);
      Map<String, StaticContent[]> strings = parseStaticContentMap(pd.getCssSystemID(), value);
      
      if (strings != null) {
        styles.setProperty(Styles.KEY_STRING_SET, strings, value);
        
      }
    }
    
    // background-size
    value = resolveDeclaredValue(declarations, "background-size", parent, true, fc);
    // An auto pair is stored as its text form. On inherit, the parent's stored background size is
    // copied but the node's own inherit unit is kept as the lexical unit.
    if (isAutoPair(value) ) {
      styles.setProperty(Styles.KEY_BACKGROUND_SIZE, (value).toString(), value);
    } else if (isInheritUnit(value) &&  parentStyles != null) {
      styles.setProperty(Styles.KEY_BACKGROUND_SIZE, parentStyles.getProperty(Styles.KEY_BACKGROUND_SIZE), value);
    }
    
    // font-family
    value = resolveDeclaredValue(declarations, "font-family", parent, false, fc);
    // A single identifier or string is first run through parseFontFamilies. When that returns a
    // list, the value is replaced by a freshly built string unit, and the test on the next step
    // applies to that rebuilt unit rather than the original.
    if (isIdentOrString(value)) {
      String[] values = parseFontFamilies(value, editable);
      if (values != null) {
        value = LexicalUnitImpl.createString(-1, -1, null, values);
      }
    }
    // Inheritance for font-family only happens when nothing has been stored for the family yet, so
    // a family set on these styles before this call survives. In that case the parent's lexical
    // unit is copied as well as its value.
    if (isIdentOrString(value)) {
      styles.setProperty(Styles.KEY_FONT_FAMILY, value.toString(), value);
    } else if (! isUriUnit(value) && parentStyles != null && styles.getProperty(Styles.KEY_FONT_FAMILY) == null) {
      styles.setProperty(Styles.KEY_FONT_FAMILY, parentStyles.getProperty(Styles.KEY_FONT_FAMILY), parentStyles.getLexicalUnit(Styles.KEY_FONT_FAMILY));
    }
    
    // font-size
    value = resolveDeclaredValue(declarations, "font-size", parent, true, fc);
    // A generic size keyword is stored as the keyword text, a space and the parent coefficient,
    // interned so equal strings share one instance. For example, a keyword whose text is X with a
    // coefficient of 1.5 gives "X 1.5".
    if( isGenericKeyword(value)){
      styles.setProperty(Styles.KEY_FONT_SIZE, (value.toString()+" "+parentCoefficient).intern(), value);
    } else if (! isUriUnit(value) && parentStyles != null && styles.getProperty(Styles.KEY_FONT_SIZE) == null) {
      styles.setProperty(Styles.KEY_FONT_SIZE, parentStyles.getProperty(Styles.KEY_FONT_SIZE), parentStyles.getLexicalUnit(Styles.KEY_FONT_SIZE));
    }
    
    // font-style
    value = resolveDeclaredValue(declarations, "font-style", parent, false, fc);
    // Unlike family and size, the fallback for font-style overwrites any style already present,
    // because it does not check for an existing value.
    if (isFontStyle(value)) {
      styles.setProperty(Styles.KEY_FONT_STYLE, (value).toString(), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_FONT_STYLE, parentStyles.getProperty(Styles.KEY_FONT_STYLE), parentStyles.getLexicalUnit(Styles.KEY_FONT_STYLE));
    }
    
    // letter-spacing
    value = resolveDeclaredValue(declarations, "letter-spacing", parent, true, fc);
    // Only a value that isNormalValue accepts is stored as text. Anything else that is not a URI
    // unit takes the parent's letter-spacing and its lexical unit.
    if (isNormalValue(value)) {
      styles.setProperty(Styles.KEY_LETTER_SPACING, (value).toString(), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_LETTER_SPACING, parentStyles.getProperty(Styles.KEY_LETTER_SPACING), parentStyles.getLexicalUnit(Styles.KEY_LETTER_SPACING));
    }
    
    // font-variant
    value = resolveDeclaredValue(declarations, "font-variant", parent, true, fc);
    // parseFontVariant returns null for anything it does not accept, which sends control to the
    // parent copy below.
    String fontVariant = parseFontVariant(value);
    if (fontVariant != null) {
      styles.setProperty(Styles.KEY_FONT_VARIANT, fontVariant, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      // This branch and the next several copy the parent's value with a null lexical unit, so the
      // inherited entry carries no source unit.
      styles.setProperty(Styles.KEY_FONT_VARIANT, parentStyles.getProperty(Styles.KEY_FONT_VARIANT), null);  
    }
    
    // overflow-wrap
    value = resolveDeclaredValue(declarations, "overflow-wrap", parent, true, fc);
    // overflow-wrap is parsed with parseWordBreak, and the parsed string, not the raw unit text,
    // is what gets stored.
    String wordBreak = parseWordBreak(value);
    if (wordBreak != null) {
      styles.setProperty(Styles.KEY_OVERFLOW_WRAP, wordBreak, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OVERFLOW_WRAP, parentStyles.getProperty(Styles.KEY_OVERFLOW_WRAP), null);  
    }
    
    // -oxy-hyphenation-character
    value = resolveDeclaredValue(declarations, "-oxy-hyphenation-character", parent, true, fc);
    // The hyphenation character is stored as the string parseSingleChar returns.
    String hyphenationCharacter = parseSingleChar(value);
    if (hyphenationCharacter != null) {
      styles.setProperty(Styles.KEY_OXY_HYPHENATION_CHARACTER, hyphenationCharacter, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_HYPHENATION_CHARACTER, parentStyles.getProperty(Styles.KEY_OXY_HYPHENATION_CHARACTER), null);  
    }
    
    // -oxy-hyphenation-push-character-count
    value = resolveDeclaredValue(declarations, "-oxy-hyphenation-push-character-count", parent, true, fc);
    // Both hyphenation counts are stored as strings produced by parseIntegerString, not as Integer
    // objects, so readers of these keys get text.
    String hyphenationPush = parseIntegerString(value);
    if (hyphenationPush != null) {
      styles.setProperty(Styles.KEY_OXY_HYPHENATION_PUSH_CHARACTER_COUNT, hyphenationPush, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_HYPHENATION_PUSH_CHARACTER_COUNT, parentStyles.getProperty(Styles.KEY_OXY_HYPHENATION_PUSH_CHARACTER_COUNT), null);
    }

    // -oxy-hyphenation-remain-character-count
    value = resolveDeclaredValue(declarations, "-oxy-hyphenation-remain-character-count", parent, true, fc);
    String hyphenationRemain = parseIntegerString(value);
    if (hyphenationRemain != null) {
      styles.setProperty(Styles.KEY_OXY_HYPHENATION_REMAIN_CHARACTER_COUNT, hyphenationRemain, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_HYPHENATION_REMAIN_CHARACTER_COUNT, parentStyles.getProperty(Styles.KEY_OXY_HYPHENATION_REMAIN_CHARACTER_COUNT), null);
    }
    
    // list-style-image
    value = resolveDeclaredValue(declarations, "list-style-image", parent, false, fc);
    // Only a URI unit is accepted. The declaration's CSS system ID is passed as both the first and
    // third arguments of URIContent, with the URI text between them.
    if (value != null && value.getLexicalUnitType() == LexicalUnit.SAC_URI) {
      PropertyDeclaration declaration = declarations.get("list-style-image");
      URIContent uri = new URIContent(declaration.getCssSystemID(), value.getStringValue(), declaration.getCssSystemID());
      styles.setProperty(Styles.KEY_LIST_STYLE_IMAGE, uri, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_LIST_STYLE_IMAGE, parentStyles.getProperty(Styles.KEY_LIST_STYLE_IMAGE), null);
    }
    
    // page
    value = resolveDeclaredValue(declarations, "page", parent, true, fc);
    // Any declared page value is stored from getStringValue without further checks. There is no
    // inheritance branch, so an undeclared page leaves the key unset.
    if (value != null) {
      styles.setProperty(Styles.KEY_PAGE, value.getStringValue(), value);
    }
    
    // -oxy-page-group
    value = resolveDeclaredValue(declarations, "-oxy-page-group", parent, true, fc);
    // Page group, float, alt text and PDF tag type are only touched when declared. A declared
    // value that is neither accepted nor inherit is dropped without a fallback.
    if (value != null) {
      if (isAutoOrStart(value)) {
        styles.setProperty(Styles.KEY_OXY_PAGE_GROUP, value.getStringValue(), value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        styles.setProperty(Styles.KEY_OXY_PAGE_GROUP, parentStyles.getProperty(Styles.KEY_OXY_PAGE_GROUP), value);
      }
    }
    
    // float
    value = resolveDeclaredValue(declarations, "float", parent, false, fc);
    if (value != null) {
      if (isFloatSide(value)) {
        styles.setProperty(Styles.KEY_FLOAT, value.getStringValue(), value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        styles.setProperty(Styles.KEY_FLOAT, parentStyles.getProperty(Styles.KEY_FLOAT), value);
      }
    }

    // image-resolution
    value = resolveDeclaredValue(declarations, "image-resolution", parent, false, fc);
    // The else branch belongs to the outer null test. Parent copying therefore only happens when
    // no value is declared, while a declared value that parses to zero or less leaves the
    // resolution unset.
    if (value != null) {
      float resolution = parseFromImageValue(value);
      if (resolution > 0) {
        styles.setProperty(Styles.KEY_IMAGE_RESOLUTION, Float.valueOf(resolution), value);
      }
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_IMAGE_RESOLUTION, parentStyles.getProperty(Styles.KEY_IMAGE_RESOLUTION), null);
    }

    // -oxy-alt-text
    value = resolveDeclaredValue(declarations, "-oxy-alt-text", parent, false, fc);
    // Only a quoted string is accepted here, so an identifier value other than inherit is ignored.
    if (value != null) {
      if (value.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        styles.setProperty(Styles.KEY_OXY_ALT_TEXT, value.getStringValue(), value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        styles.setProperty(Styles.KEY_OXY_ALT_TEXT, parentStyles.getProperty(Styles.KEY_OXY_ALT_TEXT), value);
      }
    }

    // -oxy-pdf-tag-type
    value = resolveDeclaredValue(declarations, "-oxy-pdf-tag-type", parent, false, fc);
    if (value != null) {
      if (value.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        styles.setProperty(Styles.KEY_OXY_PDF_TAG_TYPE, value.getStringValue(), value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        styles.setProperty(Styles.KEY_OXY_PDF_TAG_TYPE, parentStyles.getProperty(Styles.KEY_OXY_PDF_TAG_TYPE), value);
      }
    }

    // -oxy-pdf-meta-author
    String key = "-oxy-pdf-meta-author";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // Each PDF metadata text is built with parseStaticContents using the document context and
    // parent node, and is stored only when at least one piece results. The length test
    // dereferences the array returned. URI units are skipped, and none of these keys inherit from
    // the parent.
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_AUTHOR, strings, value);
      }
    }
    
    // -oxy-pdf-meta-title
    key = "-oxy-pdf-meta-title";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_TITLE, strings, value);
      }
    }
    
    // -oxy-pdf-meta-description
    key = "-oxy-pdf-meta-description";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_DESCRIPTION, strings, value);
      }
    }
    
    // -oxy-pdf-meta-copyright
    key = "-oxy-pdf-meta-copyright";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_COPYRIGHT, strings, value);
      }
    }

    // -oxy-pdf-meta-copyrighted
    key = "-oxy-pdf-meta-copyrighted";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && !isUriUnit(value)) {
      final StaticContent[] strings = new StaticContent[] {new StringContent(value.getStringValue())};
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_COPYRIGHTED, strings, value);
      }
    }
        
    // -oxy-pdf-meta-copyright-url
    key = "-oxy-pdf-meta-copyright-url";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_COPYRIGHT_URL, strings, value);
      }
    }
    
    // -oxy-pdf-meta-keywords
    key = "-oxy-pdf-meta-keywords";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_KEYWORDS, strings, value);
      }
    }
    
    // -oxy-pdf-meta-keyword
    key = "-oxy-pdf-meta-keyword";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_KEYWORD, strings, value);
      }
    }
    
    // -oxy-pdf-meta-custom
    key = "-oxy-pdf-meta-custom";
    // Custom metadata becomes a name-to-contents map and is stored only when the map exists and
    // has at least one entry.
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null && ! isUriUnit(value)) {
      PropertyDeclaration pd = declarations.get(key);
      Map<String, StaticContent[]> map = parseStaticContentMap(pd.getCssSystemID(), value);
      if (map != null && map.size() > 0) {
        styles.setProperty(Styles.KEY_OXY_PDF_META_CUSTOM, map, value);
      }
    }
    
    // -oxy-pdf-viewer-zoom
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-zoom", parent, false, fc);
    // A relative length or a fit value is converted with createRelative from the unit's float
    // value. Inherit copies the parent's zoom but keeps the node's own unit.
    if (isRelativeLength(value) || isFitValue(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_ZOOM, RelativeLength.createRelative(value.getFloatValue()), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_ZOOM, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_ZOOM), value);
    }
    
    // -oxy-pdf-viewer-page-layout
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-page-layout", parent, false, fc);
    // Page layout and page mode accept only the values their predicates allow and otherwise
    // inherit only on an explicit inherit.
    if (isPageLayoutValue(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_PAGE_LAYOUT, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_PAGE_LAYOUT, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_PAGE_LAYOUT), value);
    }
    
    // -oxy-pdf-viewer-page-mode
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-page-mode", parent, false, fc);
    if (isPageMode(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_PAGE_MODE, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_PAGE_MODE, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_PAGE_MODE), value);
    }
    
    // -oxy-pdf-viewer-hide-toolbar
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-hide-toolbar", parent, false, fc);
    // Each viewer and table flag in this run stores the truthy value's own string, not a Boolean.
    // A declared value that isTruthy rejects and that is not inherit leaves the key unset.
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_HIDE_TOOLBAR, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_HIDE_TOOLBAR, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_HIDE_TOOLBAR), value);
    }
    
    // -oxy-pdf-viewer-hide-menubar
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-hide-menubar", parent, false, fc);
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_HIDE_MENUBAR, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_HIDE_MENUBAR, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_HIDE_MENUBAR), value);
    }

    // -oxy-pdf-viewer-fit-window
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-fit-window", parent, false, fc);
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_FIT_WINDOW, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_FIT_WINDOW, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_FIT_WINDOW), value);
    }
    
    // -oxy-pdf-viewer-display-filename
    value = resolveDeclaredValue(declarations, "-oxy-pdf-viewer-display-filename", parent, false, fc);
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_DISPLAY_FILENAME, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_VIEWER_DISPLAY_FILENAME, parentStyles.getProperty(Styles.KEY_OXY_PDF_VIEWER_DISPLAY_FILENAME), value);
    }
    
    // -oxy-pdf-table-omit-header-at-break
    value = resolveDeclaredValue(declarations, "-oxy-pdf-table-omit-header-at-break", parent, false, fc);
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_TABLE_OMIT_HEADER_BREAK, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_TABLE_OMIT_HEADER_BREAK, parentStyles.getProperty(Styles.KEY_OXY_PDF_TABLE_OMIT_HEADER_BREAK), value);
    }
    
    // -oxy-pdf-table-omit-footer-at-break
    value = resolveDeclaredValue(declarations, "-oxy-pdf-table-omit-footer-at-break", parent, false, fc);
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_PDF_TABLE_OMIT_FOOTER_BREAK, value.getStringValue(), value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_PDF_TABLE_OMIT_FOOTER_BREAK, parentStyles.getProperty(Styles.KEY_OXY_PDF_TABLE_OMIT_FOOTER_BREAK), value);
    }
        
    // bookmark-level
    value = resolveDeclaredValue(declarations, "bookmark-level", parent, false, fc);
    // Only a strictly positive integer is kept. For example, 0 or -2 is ignored, and a missing
    // level is not taken from the parent.
    if (value != null) {
      if (value.getLexicalUnitType() == LexicalUnit.SAC_INTEGER && value.getIntegerValue() > 0) {
        styles.setProperty(Styles.KEY_BOOKMARK_LEVEL, Integer.valueOf(value.getIntegerValue()), value);
      }
    }
    
    // bookmark-label
    key = "bookmark-label";
    // Unlike the metadata properties, the bookmark label is not screened for URI units before
    // parseStaticContents.
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null) {
      PropertyDeclaration pd = declarations.get(key);
      StaticContent[] strings = parseStaticContents(pd.getCssSystemID(), value, documentContext, parent);
      if (strings.length > 0) {
        styles.setProperty(Styles.KEY_BOOKMARK_LABEL, strings, value);
      }
    }
    
    // bookmark-state
    key = "bookmark-state";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // The state must be an identifier, and readOpenClosed then narrows it, with null meaning it
    // was not recognised.
    if (value != null && value.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
      String state = readOpenClosed(value);
      if (state != null) {
        styles.setProperty(Styles.KEY_BOOKMARK_STATE, state, value);
      }
    }
    
    // table-row-span
    key = "table-row-span";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null) {
      // Row and column spans are both parsed by parseTableRowSpan. Only a result above zero is
      // stored as an Integer, so for a span of 3 the key holds 3.
      int rowSpan = parseTableRowSpan(value);
      if (rowSpan > 0) {
        styles.setProperty(Styles.KEY_TABLE_ROW_SPAN, Integer.valueOf(rowSpan), value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        styles.setProperty(Styles.KEY_TABLE_ROW_SPAN, parentStyles.getProperty(Styles.KEY_TABLE_ROW_SPAN), value);
      }
    }
    
    // table-column-span
    key = "table-column-span";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null) {
      // Column span reuses the row-span parser and follows the same rules as the row span above.
      int colSpan = parseTableRowSpan(value);
      if (colSpan > 0) {
        styles.setProperty(Styles.KEY_TABLE_COLUMN_SPAN, Integer.valueOf(colSpan), value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        styles.setProperty(Styles.KEY_TABLE_COLUMN_SPAN, parentStyles.getProperty(Styles.KEY_TABLE_COLUMN_SPAN), value);
      }
    }
    
    // caption-side
    key = "caption-side";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // Caption side inherits on any non-URI value, but the parent's entry is copied only when it is
    // non-null. A missing parent value never overwrites the key with null.
    String captionSide = parseVerticalPosition(value);
    if (captionSide != null) {
      styles.setProperty(Styles.KEY_CAPTION_SIDE, captionSide, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      // The cast assumes the parent stored a String under this key, as the branch above does.
      captionSide = (String) parentStyles.getProperty(Styles.KEY_CAPTION_SIDE);
      if (captionSide != null) {
        styles.setProperty(Styles.KEY_CAPTION_SIDE, captionSide, value);
      }
    }
    
    // table-layout
    key = "table-layout";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // Table layout inherits only on an explicit inherit, whereas caption side and border collapse
    // inherit whenever the value is not accepted.
    String tableLayout = parseTableLayout(value);
    if (tableLayout != null) {
      styles.setProperty(Styles.KEY_TABLE_LAYOUT, tableLayout, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      tableLayout = (String) parentStyles.getProperty(Styles.KEY_TABLE_LAYOUT);
      if (tableLayout != null) {
        styles.setProperty(Styles.KEY_TABLE_LAYOUT, tableLayout, value);
      }
    }
    
    // border-collapse
    key = "border-collapse";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // Border collapse uses the default-inherit rule, again skipping a null parent value.
    String borderCollapse = parseBorderCollapse(value);
    if (borderCollapse != null) {
      styles.setProperty(Styles.KEY_BORDER_COLLAPSE, borderCollapse, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      borderCollapse = (String) parentStyles.getProperty(Styles.KEY_BORDER_COLLAPSE);
      if (borderCollapse != null) {
        styles.setProperty(Styles.KEY_BORDER_COLLAPSE, borderCollapse, value);
      }
    }
    
    // break-before
    key = "break-before";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // The three break-* properties go through getPageBreakValue, while the page-break-* trio
    // further down uses getBreakValue. Both groups inherit only on an explicit inherit and only
    // copy non-null parent values.
    String breakBefore = getPageBreakValue(value);
    if (breakBefore != null) {
      styles.setProperty(Styles.KEY_BREAK_BEFORE, breakBefore, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      breakBefore = (String) parentStyles.getProperty(Styles.KEY_BREAK_BEFORE);
      if (breakBefore != null) {
        styles.setProperty(Styles.KEY_BREAK_BEFORE, breakBefore, value);
      }
    }

    // break-after
    key = "break-after";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    String breakAfter = getPageBreakValue(value);
    if (breakAfter != null) {
      styles.setProperty(Styles.KEY_BREAK_AFTER, breakAfter, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      breakAfter = (String) parentStyles.getProperty(Styles.KEY_BREAK_AFTER);
      if (breakAfter != null) {
        styles.setProperty(Styles.KEY_BREAK_AFTER, breakAfter, value);
      }
    }
    
    // break-inside
    key = "break-inside";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    String breakInside = getPageBreakValue(value);
    if (breakInside != null) {
      styles.setProperty(Styles.KEY_BREAK_INSIDE, breakInside, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      breakInside = (String) parentStyles.getProperty(Styles.KEY_BREAK_INSIDE);
      if (breakInside != null) {
        styles.setProperty(Styles.KEY_BREAK_INSIDE, breakInside, value);
      }
    }
    
    // page-break-before
    key = "page-break-before";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // The older page-break-* properties are stored under their own keys, separate from the break-*
    // entries above, so both can be present at once.
    String pageBreakBefore = getBreakValue(value);
    if (pageBreakBefore != null) {
      styles.setProperty(Styles.KEY_PAGE_BREAK_BEFORE, pageBreakBefore, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      pageBreakBefore = (String) parentStyles.getProperty(Styles.KEY_PAGE_BREAK_BEFORE);
      if (pageBreakBefore != null) {
        styles.setProperty(Styles.KEY_PAGE_BREAK_BEFORE, pageBreakBefore, value);
      }
    }
    
    // page-break-after
    key = "page-break-after";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    String pageBreakAfter = getBreakValue(value);
    if (pageBreakAfter != null) {
      styles.setProperty(Styles.KEY_PAGE_BREAK_AFTER, pageBreakAfter, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      pageBreakAfter = (String) parentStyles.getProperty(Styles.KEY_PAGE_BREAK_AFTER);
      if (pageBreakAfter != null) {
        styles.setProperty(Styles.KEY_PAGE_BREAK_AFTER, pageBreakAfter, value);
      }
    }

    // page-break-inside
    key = "page-break-inside";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    String pageBreakInside = getBreakValue(value);
    if (pageBreakInside != null) {
      styles.setProperty(Styles.KEY_PAGE_BREAK_INSIDE, pageBreakInside, value);
    } else if (isInheritUnit(value) && parentStyles != null) {
      pageBreakInside = (String) parentStyles.getProperty(Styles.KEY_PAGE_BREAK_INSIDE);
      if (pageBreakInside != null) {
        styles.setProperty(Styles.KEY_PAGE_BREAK_INSIDE, pageBreakInside, value);
      }
    }

    // -oxy-column-break-before
    key = "-oxy-column-break-before";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null) {
      // Column breaks are read with getKeepValue and only when declared. Inherit copies the
      // parent's string when it is non-null.
      String columnBreakBefore = getKeepValue(value);
      if (columnBreakBefore != null) {
        styles.setProperty(Styles.KEY_OXY_COLUMN_BREAK_BEFORE, columnBreakBefore, value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        columnBreakBefore = (String) parentStyles.getProperty(Styles.KEY_OXY_COLUMN_BREAK_BEFORE);
        if (columnBreakBefore != null) {
          styles.setProperty(Styles.KEY_OXY_COLUMN_BREAK_BEFORE, columnBreakBefore, value);
        }
      }
    }
    
    // -oxy-column-break-after
    key = "-oxy-column-break-after";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null) {
      String columnBreakAfter = getKeepValue(value);
      if (columnBreakAfter != null) {
        styles.setProperty(Styles.KEY_OXY_COLUMN_BREAK_AFTER, columnBreakAfter, value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        columnBreakAfter = (String) parentStyles.getProperty(Styles.KEY_OXY_COLUMN_BREAK_AFTER);
        if (columnBreakAfter != null) {
          styles.setProperty(Styles.KEY_OXY_COLUMN_BREAK_AFTER, columnBreakAfter, value);
        }
      }
    }
    
    // -oxy-column-break-inside
    key = "-oxy-column-break-inside";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (value != null) {
      String columnBreakInside = getKeepValue(value);
      if (columnBreakInside != null) {
        styles.setProperty(Styles.KEY_OXY_COLUMN_BREAK_INSIDE, columnBreakInside, value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        columnBreakInside = (String) parentStyles.getProperty(Styles.KEY_OXY_COLUMN_BREAK_INSIDE);
        if (columnBreakInside != null) {
          styles.setProperty(Styles.KEY_OXY_COLUMN_BREAK_INSIDE, columnBreakInside, value);
        }
      }
    }
    
    // widows
    key = "widows";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // For widows the integer value of a numeric unit is stored. Otherwise the parent's count is
    // copied, provided it is non-null and the value is not a URI unit.
    if (isNumeric(value)) {
      styles.setProperty(Styles.KEY_WIDOWS, Integer.valueOf(value.getIntegerValue()), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      Integer integer = (Integer) parentStyles.getProperty(Styles.KEY_WIDOWS);
      if (integer != null) {
        styles.setProperty(Styles.KEY_WIDOWS, integer, value);
      }
    }
    
    // orphans
    key = "orphans";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    if (isNumeric(value)) {
      styles.setProperty(Styles.KEY_ORPHANS, Integer.valueOf(value.getIntegerValue()), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      Integer integer = (Integer) parentStyles.getProperty(Styles.KEY_ORPHANS);
      if (integer != null) {
        // Unlike widows, the inherited orphans entry is stored with a null lexical unit instead of
        // the node's own value.
        styles.setProperty(Styles.KEY_ORPHANS, integer, null);
      }
    }
    
    // column-span
    key = "column-span";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // Column span stores the lowercased text of an all-or-none value, so an upper-case declaration
    // is saved in lower case. There is no inheritance.
    if (isAllOrNone(value)) {
      styles.setProperty(Styles.KEY_COLUMN_SPAN, value.getStringValue().toLowerCase(), value);
    }
    
    // transform
    value = resolveDeclaredValue(declarations, "transform", parent, false, fc);
    // parseRotation returns -1 when it finds no usable rotation, so -1 acts as the "not set"
    // marker and cannot itself be stored as a rotation.
    int rotation = parseRotation(value);
    if (rotation != -1) {
      styles.setProperty(Styles.KEY_TRANSFORM_ROTATION, Integer.valueOf(rotation), value);
    } else if (isInheritUnit(value)  && parentStyles != null) {
      styles.setProperty(Styles.KEY_TRANSFORM_ROTATION, parentStyles.getProperty(Styles.KEY_TRANSFORM_ROTATION), value);
    }

    // -oxy-borders-conditionality
    value = resolveDeclaredValue(declarations, "-oxy-borders-conditionality", parent, false, fc);
    if (value != null) {
      // The text is trimmed and lowercased before comparison, so " Retain " becomes "retain" and
      // matches. Any other text falls to the inherit test.
      String stringValue = value.getStringValue().trim().toLowerCase();
      if ("discard".equals(stringValue)) {
        styles.setProperty(Styles.KEY_OXY_BORDERS_CONDITIONALITY, "discard", value);
      } else if ("retain".equals(stringValue)) {
        styles.setProperty(Styles.KEY_OXY_BORDERS_CONDITIONALITY, "retain", value);
      } else if (isInheritUnit(value) && parentStyles != null) {
        stringValue = (String) parentStyles.getProperty(Styles.KEY_OXY_BORDERS_CONDITIONALITY);
        if (stringValue != null) {
          styles.setProperty(Styles.KEY_OXY_BORDERS_CONDITIONALITY, stringValue, value);
        }
      }
    }

    // -oxy-changebar-offset
    value = resolveDeclaredValue(declarations, "-oxy-changebar-offset", parent, true, fc);
    // Absolute lengths are tested before relative or calc forms. Both conversions receive the
    // parent coefficient and this instance as the value handler, and the same order applies to the
    // width below.
    if (isAbsoluteLength(value)) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_OFFSET, RelativeLength.createAbsolute(value, parentCoefficient, this), value);
    } else if (isRelativeLengthOrCalc(value)) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_OFFSET, RelativeLength.createRelativeOrCalc(value, parentCoefficient, this), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_OFFSET, parentStyles.getProperty(Styles.KEY_OXY_CHANGEBAR_OFFSET), value);
    }
    
    // -oxy-changebar-width
    value = resolveDeclaredValue(declarations, "-oxy-changebar-width", parent, true, fc);
    if (isAbsoluteLength(value)) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_WIDTH, RelativeLength.createAbsolute(value, parentCoefficient, this), value);
    } else if (isRelativeLengthOrCalc(value)) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_WIDTH, RelativeLength.createRelativeOrCalc(value, parentCoefficient, this), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_WIDTH, parentStyles.getProperty(Styles.KEY_OXY_CHANGEBAR_WIDTH), value);
    }
    
    // -oxy-changebar-style
    value = resolveDeclaredValue(declarations, "-oxy-changebar-style", parent, false, fc);
    // The changebar style is parsed with parseGenericFamily and falls back to the parent whenever
    // that returns null.
    String changebarStyle = parseGenericFamily(value);
    if (changebarStyle != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_STYLE, changebarStyle, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_STYLE, parentStyles.getProperty(Styles.KEY_OXY_CHANGEBAR_STYLE), value);
    }
    
    // -oxy-changebar-placement
    key = "-oxy-changebar-placement";
    value = resolveDeclaredValue(declarations, key, parent, false, fc);
    // Placement is accepted through getWritingSideValue. Otherwise the parent's placement is
    // copied along with the node's own unit.
    String changebarPlacement = getWritingSideValue(value);
    if (changebarPlacement != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_PLACEMENT, changebarPlacement, value);
    }  else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_PLACEMENT, parentStyles.getProperty(Styles.KEY_OXY_CHANGEBAR_PLACEMENT), value);
    }
    
    // -oxy-changebar-color
    PropertyDeclaration pd = declarations.get("-oxy-changebar-color");
    value = resolveValue(parent, pd, true, fc);
    Color color = null;
    // A color is parsed only for values that isColorValue accepts. A null color from either step
    // leads to the parent copy.
    if (isColorValue(value)) {
      color = parseColor(value, pd);
    }
    if (color != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_COLOR, color, value);
    }  else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_CHANGEBAR_COLOR, parentStyles.getProperty(Styles.KEY_OXY_CHANGEBAR_COLOR), value);
    }

    // hyphens
    value = resolveDeclaredValue(declarations, "hyphens", parent, false, fc);
    // As with image-resolution, the fallback is tied to the outer null test. A declared value that
    // is not auto, none or manual is dropped, and only an undeclared one inherits.
    if (value != null) {
      if (isAutoNoneOrManual(value)) {
        styles.setProperty(Styles.KEY_HYPHENS, value.getStringValue(), value);
      }
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_HYPHENS, parentStyles.getProperty(Styles.KEY_HYPHENS), value);
    }
    
    // -oxy-caption-repeat-on-next-pages
    value = resolveDeclaredValue(declarations, "-oxy-caption-repeat-on-next-pages", parent, false, fc);
    // A truthy value stores Boolean.TRUE. A declared non-truthy value does not store false; it
    // falls through to the parent's Boolean, copied with a null unit when present.
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_CAPTION_REPEAT_ON_NEXT_PAGES, Boolean.TRUE, value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      Boolean inherited = (Boolean) parentStyles.getProperty(Styles.KEY_OXY_CAPTION_REPEAT_ON_NEXT_PAGES);
      if (inherited != null) {
        styles.setProperty(Styles.KEY_OXY_CAPTION_REPEAT_ON_NEXT_PAGES, inherited, null);
      }
    }
    
    // -oxy-show-only-when-caption-repeated-on-next-pages
    value = resolveDeclaredValue(declarations, "-oxy-show-only-when-caption-repeated-on-next-pages", parent, false, fc);
    // This flag is only ever set to true, and only when declared truthy. It has no inheritance.
    if (isTruthy(value)) {
      styles.setProperty(Styles.KEY_OXY_SHOW_ONLY_WHEN_CAPTION_REPEATED_ON_NEXT_PAGES, Boolean.TRUE, value);
    }
    
    // -oxy-avoid-breaking-line-at-hyphens
    value = resolveDeclaredValue(declarations, "-oxy-avoid-breaking-line-at-hyphens", parent, false, fc);
    if (value != null) {
      // Any declared value is stored as a Boolean of isTruthy, so a non-truthy declaration records
      // false here, unlike the caption-repeat flag. Only an undeclared value copies the parent.
      styles.setProperty(Styles.KEY_OXY_AVOID_BREAKING_LINE_AT_HYPHENS, Boolean.valueOf(isTruthy(value)), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_AVOID_BREAKING_LINE_AT_HYPHENS, parentStyles.getProperty(Styles.KEY_OXY_AVOID_BREAKING_LINE_AT_HYPHENS), null);
    }
    
    // -oxy-always-allow-breaking-line-at-hyphens
    value = resolveDeclaredValue(declarations, "-oxy-always-allow-breaking-line-at-hyphens", parent, false, fc);
    if (value != null) {
      // Same rule as the avoid-breaking flag: a declared value always wins, and false is recorded
      // explicitly.
      styles.setProperty(Styles.KEY_OXY_ALWAYS_ALLOW_BREAKING_LINE_AT_HYPHENS, Boolean.valueOf(isTruthy(value)), value);
    } else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_OXY_ALWAYS_ALLOW_BREAKING_LINE_AT_HYPHENS, parentStyles.getProperty(Styles.KEY_OXY_ALWAYS_ALLOW_BREAKING_LINE_AT_HYPHENS), null);
    }
    
    // font-variant-ligatures
    value = resolveDeclaredValue(declarations, "font-variant-ligatures", parent, false, fc);
    // getLigatureValue only decides acceptance. The stored text is the unit's own toString, not
    // the returned ligature string.
    String ligature = getLigatureValue(value);
    if (ligature != null) {
      styles.setProperty(Styles.KEY_FONT_VARIANT_LIGATURES, value.toString(), value);
    }  else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_FONT_VARIANT_LIGATURES, parentStyles.getProperty(Styles.KEY_FONT_VARIANT_LIGATURES), value);
    }
    
    // font-variant-alternates
    value = resolveDeclaredValue(declarations, "font-variant-alternates", parent, false, fc);
    // Alternates and numeric variants are stored as unit text once their predicates accept them.
    // Otherwise, for non-URI values, they copy the parent's entry with the node's own unit, and
    // this is the final step of the method.
    if (isSpecialUnit(value)) {
      styles.setProperty(Styles.KEY_FONT_VARIANT_ALTERNATES, value.toString(), value);
    }  else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_FONT_VARIANT_ALTERNATES, parentStyles.getProperty(Styles.KEY_FONT_VARIANT_ALTERNATES), value);
    }
    
    // font-variant-numeric
    value = resolveDeclaredValue(declarations, "font-variant-numeric", parent, false, fc);
    if (allKeywords(value)) {
      styles.setProperty(Styles.KEY_FONT_VARIANT_NUMERIC, value.toString(), value);
    }  else if (! isUriUnit(value) && parentStyles != null) {
      styles.setProperty(Styles.KEY_FONT_VARIANT_NUMERIC, parentStyles.getProperty(Styles.KEY_FONT_VARIANT_NUMERIC), value);
    }
  }

}

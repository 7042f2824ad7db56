/*
 * Computes the resolved style set for one document node, driving everything through computeStyles.
 * Comments, CDATA, processing instructions, doctypes and the case-2 node get a short path: styles
 * resolved for the node, display or colours adjusted from the settings in counterCache,
 * editability taken from the parent. Elements (type 0) and pseudo-elements (type 6) take the full
 * path. Their declarations come from resolveDeclarations, and each property is then turned into a
 * LexicalUnit and stored as a parsed value or copied from parentStyles. The node's font size is
 * computed before any length, and colour before text-decoration-color, because later steps read
 * those results. Runs also update shared state: the root font-size field, the cachedNodes and
 * affectedNodes sets, and the sticky footnotesEnabled flag.
 */
package ro.dalvetec.ecss.css;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import javax.swing.text.BadLocationException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.basic.util.URLUtil;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.evaluation.FunctionEvaluator;
import ro.dalvetec.ecss.css.functions.evaluation.FunctionNodeUtil;
import ro.dalvetec.ecss.css.functions.evaluation.FunctionValue;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.RuntimeEnvironment;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.ui.theme.ThemeColors;

public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler {
    private static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Holds the single character U+201D, the right double quotation mark.
     */
    private static final String CLOSE_QUOTE = String.valueOf('\u201d');
    /**
     * Shared empty declaration map. It is used as the property source when a node of an
     * unrecognised type reaches the general path, so every lookup there returns null.
     */
    private static final Map EMPTY_PROPERTIES = new HashMap<>();

    PropertyBucket computedProperties = new PropertyBucket();

    /**
     * Fixed, unmodifiable grouping of the property buckets. Instance field initializers run in
     * textual order, so computedProperties must be declared above this line or it would be
     * captured as null.
     */
    private final List<PropertyBucket> allCaches = Collections.unmodifiableList(Arrays.asList(defaultRules,
            beforeRules, afterRules, computedProperties, fontCache, importRules, changebarRules,
            counterRules, colorCache));

    private final BoxInfo footnoteMarkerInfo; 
    private final BoxInfo contentProvider;
	private static final Logger LOG = LoggerFactory.getLogger(AuthorStylesResolver.class.getName());
    /**
     * Keys are held weakly, so an entry goes away once its node is no longer reachable elsewhere.
     */
    private final Map<AuthorNode, NodeStyles> nodeCache = new WeakHashMap<>();
    private final Map<Integer, Styles> styleHashCache = new HashMap<>();

    /**
     * Filled at the end of computeStyles with the resolved nodes whose styles depended on
     * selectors while selector checking was active.
     */
    private final WeakHashSet<AuthorNode> cachedNodes = new WeakHashSet();
    private final Map<String, Font> fontCache2 = new HashMap<>();

    /**
     * Starts at -1 and is overwritten only when computeStyles handles an element with no parent
     * element. It then keeps that root element's computed font size. The local of the same name in
     * computeStyles shadows it.
     */
    private float parentFontSize = -1F;
    
    private DocumentContext documentContext;
    
    /**
     * Filled at the end of computeStyles with the resolved nodes whose styles depend on other
     * nodes.
     */
    private final WeakHashSet<AuthorNode> affectedNodes = new WeakHashSet();

    private boolean cacheDisabled = false;
    
    private final BoxFactory boxFactory;

    /**
     * Supplies the editor background and foreground colours and the flags that decide whether
     * CDATA, processing instructions and doctypes are shown.
     */
    private final LayoutFactory counterCache;

    private final boolean cacheEnabled;

    private AuthorAttributesDisplayFilter attributesFilter;
    private final int[] countIds;
    private final int[] counters;
    /**
     * Only ever OR-ed with the context's footnote use, so once set to true by any computation it
     * stays true.
     */
    private boolean footnotesEnabled;
    
    private final StylesFactory stylesFactory;
    private final boolean editable;
	private static final Set<String> ELEMENT_KEYWORDS;
	private static final List<String> GENERIC_FONT_FAMILIES2;
	private static final List<String> ALLOWED_VALUES;
	private static final List<String> FONT_KEYWORDS;
	private static final List<String> DISPLAY_KEYWORDS;

    /**
     * checkSelectors seeds each FunctionContext that computeStyles creates itself. stylesListener
     * is told about the rules matched for each element. active gates parsing of the content
     * property.
     */
    private ParserState currentNode = null;
    private ElementContext stylesListener;
    private boolean checkSelectors;
	private boolean active = true;
    
	/**
	 * Pairs the declaration map returned by resolveDeclarations with the custom function values
	 * found alongside it. Either may be null.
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
	 * Builds and interns the Styles for one node given its parent's styles; parentStyles may be
	 * null, in which case no inheritance happens. rules may be null and are fetched only when a
	 * listener needs them. Returns null for some pseudo-elements, either because they have no
	 * declarations at all or because onlyContent is set and they carry no content.
	 * skipInlineStyles suppresses the -oxy-style step near the end.
	 */
	private Styles computeStyles(
			AuthorParentNode node,
			Styles parentStyles,
			DeclarationRule[] rules,
			FunctionContext context,
			boolean onlyContent,
			boolean skipInlineStyles) {
		
	    // A fresh context is built when the caller has none. Later steps record into it whether
	    // the result is volatile or depends on nodes or selectors.
	    if (context == null) {
	    	context = new FunctionContext(checkSelectors);
	    }
		int type = node.getType();
		Styles styles = stylesFactory != null ? stylesFactory.createStyles() : new Styles();
		// Types 0 and 6 break out to the full cascade below. The default case also breaks after
		// logging, so an unknown type still continues with an empty property map. Every other
		// listed type returns here.
		switch (type) {
			case 0:
			case 6:
				break;
			case 2: {
				// The case-2 node starts from the default font. The font family and size are
				// copied as separate properties only when paged-media properties are enabled.
				Font font = getFont2();
				styles.setProperty(Styles.KEY_FONT, font);
				if (styles.isEnablePagedMediaProperties()) {
					styles.setProperty(Styles.KEY_FONT_FAMILY, font.getName(), null);
					styles.setProperty(Styles.KEY_FONT_SIZE, Integer.valueOf(font.getSize()), null);
				}
			    // Styles from the threaded resolution are merged first, so the editor colours
			    // below only fill keys that CSS left unset.
			    styles.copyAdditionalStylesFrom(getThreadStyles(boxFactory.resolveStyles(null, node)), false);
				if (styles.getProperty(Styles.KEY_BACKGROUND_COLOR) == null) {
					// An editor colour is applied only when it differs from the theme colour. For
					// example, a background that decodes to the theme's text-component background
					// sets nothing, leaving the theme in charge. ignoreEditorColors suppresses
					// only the background; the foreground check below has no such gate.
					String backargroundColor = RuntimeEnvironment.ignoreEditorColors() ? null : counterCache.getBackgroundColor();
					if (backargroundColor != null) {
						Color back = Color.decodeColor(backargroundColor);
						if (!back.equals(new Color(ThemeColors.getInstance()
								.getTextComponentsBackgroundColor()))) {
							styles.setProperty(Styles.KEY_BACKGROUND_COLOR, back);
						}
					}
				}
				if (styles.getProperty(Styles.KEY_FOREGROUND_COLOR) == null) {
					String foregroundColor = counterCache.getForegroundColor();
					if (foregroundColor != null) {
						Color fore = Color.decodeColor(foregroundColor);
						if (!fore.equals(new Color(ThemeColors.getInstance()
								.getTextForegroundColor()))) {
							styles.setProperty(Styles.KEY_FOREGROUND_COLOR, fore);
						}
					}
				}
				return internStyles(styles);
			}
			case 3:
				// CDATA: hidden with display none when the setting disables it. Otherwise, when
				// isMorphDisplay holds, the parent's additional styles are merged in with the true
				// flag.
				styles.copyAdditionalStylesFrom(getThreadStyles(resolveStyles(node)), false);
				boolean isNodeHidden = !counterCache.isCDataShown();

				if (isNodeHidden) {
					styles.setProperty(Styles.KEY_DISPLAY, "none", null);
				} else if (styles.isMorphDisplay()) {
				    styles.copyAdditionalStylesFrom(parentStyles, true);
				}
				copyEditable(parentStyles, styles);
				return internStyles(styles);
			case 4:
				// Same shape as the CDATA case but with no visibility switch, so this node type is
				// never hidden here.
				styles.copyAdditionalStylesFrom(getThreadStyles(resolveStyles(node)), false);
				if (styles.isMorphDisplay()) {
				    styles.copyAdditionalStylesFrom(parentStyles, true);
				}
				copyEditable(parentStyles, styles);
				return internStyles(styles);	
			case 5: {
				styles.copyAdditionalStylesFrom(getThreadStyles(resolveStyles(node)), false);
				// Processing instructions are hidden unless the setting shows them. Even when
				// hidden by the setting, one whose text starts with "oxy-placeholder" stays
				// visible; for example, the text "oxy-placeholder x" keeps it shown.
				boolean hideInvisible = !counterCache.isProcessingInstructionShown();
				if (hideInvisible) {
					try {
						String textContent = node.getTextContent();
						// Placeholder nodes stay visible.
						hideInvisible = !(textContent != null && textContent.startsWith("oxy-placeholder"));
					} catch (BadLocationException e) {
						// The node stays hidden.
					}
				}
				if (hideInvisible) {
					styles.setProperty(Styles.KEY_DISPLAY, "none", null);
				} else if (styles.isMorphDisplay()) {
					styles.copyAdditionalStylesFrom(parentStyles, true);
				}
				copyEditable(parentStyles, styles);
				return internStyles(styles);	
			}
			case 7:
				// Same shape as the type-4 case: merged threaded styles, optional parent merge,
				// and editability inherited from the parent.
				styles.copyAdditionalStylesFrom(getThreadStyles(resolveStyles(node)), false);
				if (styles.isMorphDisplay()) {
				    styles.copyAdditionalStylesFrom(parentStyles, true);
				}
				copyEditable(parentStyles, styles);
				return internStyles(styles);	
			case 8:
				styles.copyAdditionalStylesFrom(getThreadStyles(resolveStyles(node)), false);
				if (!counterCache.isDoctypeShown()) {
					// Doctype hiding uses the two-argument setProperty, so no lexical unit is
					// recorded for it, unlike the other display settings here.
					styles.setProperty(Styles.KEY_DISPLAY, "none");
				} else if (styles.isMorphDisplay()) {
					styles.copyAdditionalStylesFrom(parentStyles, true);
				}
				copyEditable(parentStyles, styles);
				return internStyles(styles);
			default:
				LOG.error("Unknown node type: {}", Integer.valueOf(type));
				break;
		}

		Object pseudoElement = null;

		Map<String, FunctionValue> functions = null; 
		
		Map properties;
		// Only elements and pseudo-elements resolve declarations. The only other type that reaches
		// here is an unknown one, and it gets the empty map, so its functions stay null.
		if (type != 0 && type != 6) {
			properties = EMPTY_PROPERTIES;
		} else {
			// Resolving properties for the current node and applying them.
			DeclarationResult declarationResult = resolveDeclarations((AuthorElementBaseInterface) node, rules, context, parentStyles);
			properties = declarationResult.declarations;
			functions = declarationResult.functions;
		}
		
		styles.setCustomProperty(functions);
		// The function values are evaluated against the node's context node and stored in the
		// context before any property is resolved. The resolveDeclaredValue calls below receive
		// this same context.
		context.setFunctionValues(functions == null? null: FunctionEvaluator.evaluate(functions, FunctionNodeUtil.getContextNode(node, documentContext), false));
		// Built lazily, so the string is only assembled when debug logging is on; passwords in the
		// node text are filtered out.
		LOG.atDebug().log(() -> "Properties for element " + URLUtil.filterPasswords(String.valueOf(node)) + " -- " + properties);
		if (stylesListener != null) {
			// The listener needs the matched rules, so when the caller passed none they are
			// fetched here, and only in that case.
			if (rules == null) {
				rules = getRules((AuthorElementBaseInterface) node);
			}
			stylesListener.rulesResolved(node, rules);
		}

		// Parsing the `content` property if it exists. This propery can modify the
		// child contents.
		LexicalUnit lu = resolveDeclaredValue(properties, "content", node, false, context);
		LOG.debug("Lexical unit for 'content' {}", lu);

		// Pseudo-elements such as markers or change bars without any declared property are discarded.
		if (type == 6 
				&& ( "marker".equals(node.getName()) || "changebar".equals(node.getName())
						|| "first-letter".equals(node.getName()) 
						|| "first-line".equals(node.getName()))) {
			if (properties.isEmpty()) {
				return null;
			}
		}
		
		// Filtering pseudo-elements without a `content` property.
		boolean autoGeneratedNode = (lu == null) && (node.getType() == 6)
				&& !"marker".equals(node.getName());
		if (onlyContent && autoGeneratedNode) {
			// We don't use this node.
			return null;
		}

		// The base URL is the system ID of the stylesheet that declared content, so relative
		// references in it are read against that sheet. An empty parse result leaves the
		// mixed-content key unset.
		if (lu != null && active) {
			// Parsing the static content.
			String baseUrl = ((PropertyDeclaration) properties.get("content")).getCssSystemID();
			StaticContent[] textData = parseStaticContents(baseUrl, lu, documentContext, node);
			if (textData.length > 0) {
				styles.setProperty(Styles.KEY_MIXED_CONTENT, textData, lu);
			}
		}

		// Unlike content, the floating toolbar is parsed with no base URL. It is stored whenever
		// the parse result is non-null, even if it is empty.
		lu = resolveDeclaredValue(properties, "-oxy-floating-toolbar", node, false, context);
		if (lu != null) {
			String baseUrl = null;
			StaticContent[] parsedData = parseStaticContents(baseUrl, lu, documentContext, node);
			if (parsedData != null) {
				styles.setProperty(Styles.KEY_OXY_FLOATING_TOOLBAR, parsedData, lu);
			}
		}

		// Checking if the content is editable
		lu = resolveDeclaredValue(properties, "-oxy-editable", node, false, context);
		if (lu != null) {
			String value = lu.getStringValue();
			if (value != null && value.length() > 0) {
				styles.setProperty(Styles.KEY_EDITABLE, Boolean.valueOf(value), lu);
			}
		} else {
			copyEditable(parentStyles, styles);
		}
		lu = resolveDeclaredValue(properties, "display", node, false, context);
		String display = null;

		// The else branch runs only when lu is not isUriUnit, parentStyles is non-null and the
		// parent is invisible. In that case the parent's display is copied even if this node
		// declares its own, so getProperty on parentStyles is reached only with a non-null parent.
		if (isUriUnit(lu) || parentStyles == null || !parentStyles.isInvisible()) {
			// Parsing the display property.
			display = parseTextTransform(lu);
			if (display != null) {
				styles.setProperty(Styles.KEY_DISPLAY, display, lu);
			} else {
				// Throughout this method, an isInheritUnit value takes the parent's value for the
				// same key. Without a parent, the key stays unset.
				if (isInheritUnit(lu)) {
					if (parentStyles != null) {
						display = (String) parentStyles.getProperty(Styles.KEY_DISPLAY);
						styles.setProperty(Styles.KEY_DISPLAY, display, lu);
					}
				}
			}
		} else {
			display = (String) parentStyles.getProperty(Styles.KEY_DISPLAY);
			styles.setProperty(Styles.KEY_DISPLAY, display, lu);
		}

		// Parsing the background color property.
		PropertyDeclaration pd = (PropertyDeclaration) properties.get("background-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_BACKGROUND_COLOR, parseColor(lu, pd), lu);
		} else {
			if (isInheritUnit(lu)) {
			    if (parentStyles != null) {
			        styles.setProperty(Styles.KEY_BACKGROUND_COLOR,
			                parentStyles.getProperty(Styles.KEY_BACKGROUND_COLOR), lu);
			    }
			} else {
			    // This reads the display computed just above, so display must stay resolved first.
			    // A table row or cell that declares no colour takes its parent's background; for
			    // example, a cell inside a coloured row shows the row colour.
			    if ("table-row".equals(display) || "table-cell".equals(display)) {
			        if (!isUriUnit(lu) && parentStyles != null) {
			            styles.setProperty(Styles.KEY_BACKGROUND_COLOR, parentStyles
			                    .getProperty(Styles.KEY_BACKGROUND_COLOR), lu);
			        }
			    }
			}
		}
		// Parsing the image background property.
		lu = resolveDeclaredValue(properties, "background-image", node, true, context);
		// Only a plain URI value is accepted. Its stylesheet system ID is passed to URIContent
		// twice. When the context is refused, the problem is reported and the key stays unset.
		if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_URI) {
			pd = (PropertyDeclaration) properties.get("background-image");
			try {
				styles.setProperty(Styles.KEY_BACKGROUND_IMAGE, new URIContent(pd.getCssSystemID(),
						lu.getStringValue(), pd.getCssSystemID()), lu);
			} catch (UnsecureContextException e) {
				reportUnsecureContext(e, node, documentContext);
			}
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_BACKGROUND_IMAGE,
						parentStyles.getProperty(Styles.KEY_BACKGROUND_IMAGE), lu);
			}
		}
		// Parsing the background-repeat property.
		lu = resolveDeclaredValue(properties, "background-repeat", node, true, context);
		// When isFontWeightKeyword accepts the value, its raw string value is stored as the repeat
		// mode.
		if (isFontWeightKeyword(lu)) {
			styles.setProperty(Styles.KEY_BACKGROUND_REPEAT, lu.getStringValue(), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_BACKGROUND_REPEAT,
						parentStyles.getProperty(Styles.KEY_BACKGROUND_REPEAT), lu);
			}
		}
		// Parsing the background-position property.
		lu = resolveDeclaredValue(properties, "background-position", node, true, context);
		// When isSideList accepts the value, it is converted to a BackgroundPosition object before
		// storing.
		if (isSideList(lu)) {
			BackgroundPosition abg = parseBackgroundPosition(lu);
			styles.setProperty(Styles.KEY_BACKGROUND_POSITION, abg, lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_BACKGROUND_POSITION,
						parentStyles.getProperty(Styles.KEY_BACKGROUND_POSITION), lu);
			}
		}
		// Parsing the tags background color property.
		pd = (PropertyDeclaration) properties.get("-oxy-tags-background-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_TAGS_BACKGROUND_COLOR, parseColor(lu, pd), lu);
		}
		// Parsing the tags color property.
		pd = (PropertyDeclaration) properties.get("-oxy-tags-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_TAGS_COLOR, parseColor(lu, pd), lu);
		}
		// Parsing the text color property.
		pd = (PropertyDeclaration) properties.get("color");
		lu = resolveValue(node, pd, true, context);
		// Becomes true only when this node's own colour parses to a non-null Color.
		// Text-decoration-color reads it further down.
		boolean isSetColor = false;
		if (isColorValue(lu)) {
			Color color = parseColor(lu, pd);
			if(color != null) {
				isSetColor = true;
				styles.setProperty(Styles.KEY_FOREGROUND_COLOR, color, lu);
			}
		} else if (!isUriUnit(lu) && parentStyles != null) {
			styles.setProperty(Styles.KEY_FOREGROUND_COLOR,
					parentStyles.getProperty(Styles.KEY_FOREGROUND_COLOR), lu);
		}

		// Parsing the font-size property.
		lu = resolveDeclaredValue(properties, "font-size", node, true, context);
		// Despite its name, this local is this node's computed font size, derived from the
		// parent's styles and the declared value. Every length conversion below is made relative
		// to it, so it must be computed before them.
		float parentFontSize = computeFontSize(parentStyles, lu);
		// Only a root element, one of type 0 with no parent element, records its size in the
		// field.
		if (node.getType() == 0 && node.getParentElement() == null) {
			this.parentFontSize = parentFontSize;
		}

		// Parsing the font-family property.
		lu = resolveDeclaredValue(properties, "font-family", node, false, context);
		// The default font's name is always kept as the last fallback. For example, names
		// {"serif","monospace"} with default "D" become {"serif","monospace","D"}, while a list
		// that already contains "d" in any case is used unchanged.
		String fontName = getFont2().getName();
		String[] fontNames = new String[] { fontName };
		if (isIdentOrString(lu)) {
			String[] names = parseFontFamilies(lu, editable);
			if (names != null) {
				if (Arrays.stream(names).anyMatch(name -> name.equalsIgnoreCase(fontName))) {
					fontNames = names;
				} else {
					fontNames = Arrays.copyOf(names, names.length + 1);
					fontNames[fontNames.length - 1] = fontName;
				}
			}
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				fontNames = parentStyles.getFont().getFontNames();
			}
		}
		// Parsing the font-style property.
		lu = resolveDeclaredValue(properties, "font-style", node, false, context);
		// Starts from the default font's style bits. Italic or oblique ORs in ITALIC, so a default
		// style of BOLD (1) becomes 3. Any other accepted keyword keeps the default bits as they
		// are.
		int fontStyleValue = getFont2().getStyle();
		if (isFontStyle(lu)) {
			String fontStyle = lu.getStringValue().toLowerCase();
			if ("italic".equals(fontStyle) || "oblique".equals(fontStyle)) {
				fontStyleValue = fontStyleValue | java.awt.Font.ITALIC;
			}
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				fontStyleValue = parentStyles.getFont().getStyle();
			}
		}
		// Parsing the font-weight property.
		lu = resolveDeclaredValue(properties, "font-weight", node, false, context);

		// The starting weight mirrors the style bits: 700 when BOLD is set, otherwise 400. An own
		// value replaces it, and when none is parsed the parent's weight is used instead.
		int fontWeight = 400;
		if ((fontStyleValue & java.awt.Font.BOLD) > 0) {
			fontWeight = 700;
		}
		if (isSizeValue(lu)) {
			fontWeight = getCachedInteger(parseFontWeight(lu));
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				fontWeight = parentStyles.getFontWeight();
			}
		}

		// The stored weight key holds the unadjusted value. Only the value adjusted with the style
		// bits below goes into the font.
		styles.setProperty(Styles.KEY_FONT_WEIGHT, Integer.valueOf(fontWeight), lu);

		fontWeight = adjustFontWeight(fontStyleValue, styles.getFontWeight());

		// Parsing the letter-spacing property.
		lu = resolveDeclaredValue(properties, "letter-spacing", node, true, context);

		// Spacing is computed only when isNormalValue holds and the font size is positive.
		// Absolute lengths convert through toPixels, and relative ones are taken against the
		// integer font size. A non-positive size leaves 0.
		int letterSpacing = 0;
		if (isNormalValue(lu)) {
			if (parentFontSize > 0)	{
				if (isAbsoluteLength(lu)) {
					letterSpacing = toPixels(lu, parentFontSize);
				} else if (isRelativeLength(lu)) {
					letterSpacing = RelativeLength.createRelativeOrCalc(lu, parentFontSize, this).get((int) parentFontSize);
				}
			}
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				letterSpacing = parentStyles.getFont().getLetterSpacing();
			}
		}
		// The font size is rounded to an int, so 13.6 becomes 14.
		styles.setProperty(Styles.KEY_FONT, createFont(fontNames, fontWeight, Math.round(parentFontSize), letterSpacing));
		// Parsing the border-bottom-color property.
		pd = (PropertyDeclaration) properties.get("border-bottom-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_COLOR, parseColor(lu, pd), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_BOTTOM_COLOR,
							parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_COLOR), lu);
				}
			}
		}
		// Parsing the border-bottom-style property.
		lu = resolveDeclaredValue(properties, "border-bottom-style", node, false, context);
		String borderStyle = parseBorderStyle(lu);
		if (borderStyle != null) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_STYLE, borderStyle, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_BOTTOM_STYLE,
							parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_STYLE), lu);
				}
			}
		}
		// Parsing the border-bottom-width property.
		lu = resolveDeclaredValue(properties, "border-bottom-width", node, true, context);
		if (isLineWidth(lu)) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_WIDTH, Integer.valueOf(parseBorderWidth(lu, parentFontSize)), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_BOTTOM_WIDTH,
							parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_WIDTH), lu);
				}
			}
		}

		// Parsing the border-left-color property.
		pd = (PropertyDeclaration) properties.get("border-left-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_BORDER_LEFT_COLOR, parseColor(lu, pd), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_LEFT_COLOR,
							parentStyles.getProperty(Styles.KEY_BORDER_LEFT_COLOR), lu);
				}
			}
		}
		// Parsing the border-left-style property.
		lu = resolveDeclaredValue(properties, "border-left-style", node, false, context);
		borderStyle = parseBorderStyle(lu);
		if (borderStyle != null) {
			styles.setProperty(Styles.KEY_BORDER_LEFT_STYLE, borderStyle, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_LEFT_STYLE,
							parentStyles.getProperty(Styles.KEY_BORDER_LEFT_STYLE), lu);
				}
			}
		}
		// Parsing the border-left-width property.
		lu = resolveDeclaredValue(properties, "border-left-width", node, true, context);
		if (isLineWidth(lu)) {
			styles.setProperty(Styles.KEY_BORDER_LEFT_WIDTH, Integer.valueOf(parseBorderWidth(lu, parentFontSize)), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_LEFT_WIDTH,
							parentStyles.getProperty(Styles.KEY_BORDER_LEFT_WIDTH), lu);
				}
			}
		}

		// Parsing the border-right-color property.
		pd = (PropertyDeclaration) properties.get("border-right-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_BORDER_RIGHT_COLOR, parseColor(lu, pd), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_RIGHT_COLOR,
							parentStyles.getProperty(Styles.KEY_BORDER_RIGHT_COLOR), lu);
				}
			}
		}
		// Parsing the border-right-style property.
		lu = resolveDeclaredValue(properties, "border-right-style", node, false, context);
		borderStyle = parseBorderStyle(lu);
		if (borderStyle != null) {
			styles.setProperty(Styles.KEY_BORDER_RIGHT_STYLE, borderStyle, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_RIGHT_STYLE,
							parentStyles.getProperty(Styles.KEY_BORDER_RIGHT_STYLE), lu);
				}
			}
		}
		// Parsing the border-right-width property.
		lu = resolveDeclaredValue(properties, "border-right-width", node, true, context);
		if (isLineWidth(lu)) {
			styles.setProperty(Styles.KEY_BORDER_RIGHT_WIDTH, Integer.valueOf(parseBorderWidth(lu, parentFontSize)), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_RIGHT_WIDTH,
							parentStyles.getProperty(Styles.KEY_BORDER_RIGHT_WIDTH), lu);
				}
			}
		}

		// Parsing the border-top-color property.
		pd = (PropertyDeclaration) properties.get("border-top-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_BORDER_TOP_COLOR, parseColor(lu, pd), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_TOP_COLOR,
							parentStyles.getProperty(Styles.KEY_BORDER_TOP_COLOR), lu);
				}
			}
		}
		// Parsing the border-top-style property.
		lu = resolveDeclaredValue(properties, "border-top-style", node, false, context);
		borderStyle = parseBorderStyle(lu);
		if (borderStyle != null) {
			styles.setProperty(Styles.KEY_BORDER_TOP_STYLE, borderStyle, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_TOP_STYLE,
							parentStyles.getProperty(Styles.KEY_BORDER_TOP_STYLE), lu);
				}
			}
		}
		// Parsing the border-top-width property.
		lu = resolveDeclaredValue(properties, "border-top-width", node, true, context);
		if (isLineWidth(lu)) {
			styles.setProperty(Styles.KEY_BORDER_TOP_WIDTH, Integer.valueOf(parseBorderWidth(lu, parentFontSize)), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_BORDER_TOP_WIDTH,
							parentStyles.getProperty(Styles.KEY_BORDER_TOP_WIDTH), lu);
				}
			}
		}
		// Parsing the border-top-left-radius property.
		lu = resolveDeclaredValue(properties, "border-top-left-radius", node, true, context);
		// For the corner radii, inherit copies both the parent's value and the parent's lexical
		// unit, and only when the parent actually has a radius. A missing parent radius leaves the
		// key unset.
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_TOP_LEFT_RADIUS,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_TOP_LEFT_RADIUS,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				if ((RelativeLength)parentStyles.getProperty(Styles.KEY_BORDER_TOP_LEFT_RADIUS) != null) {
					styles.setProperty(Styles.KEY_BORDER_TOP_LEFT_RADIUS,
							parentStyles.getProperty(Styles.KEY_BORDER_TOP_LEFT_RADIUS),
							parentStyles.getLexicalUnit(Styles.KEY_BORDER_TOP_LEFT_RADIUS));
				}
			}
		}
		// Parsing the border-top-right-radius property.
		lu = resolveDeclaredValue(properties, "border-top-right-radius", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_TOP_RIGHT_RADIUS,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_TOP_RIGHT_RADIUS,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				if ((RelativeLength)parentStyles.getProperty(Styles.KEY_BORDER_TOP_RIGHT_RADIUS) != null) {
					styles.setProperty(Styles.KEY_BORDER_TOP_RIGHT_RADIUS,
							parentStyles.getProperty(Styles.KEY_BORDER_TOP_RIGHT_RADIUS),
							parentStyles.getLexicalUnit(Styles.KEY_BORDER_TOP_RIGHT_RADIUS));
				}
			}
		}
		// Parsing the border-bottom-right-radius property.
		lu = resolveDeclaredValue(properties, "border-bottom-right-radius", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_RIGHT_RADIUS,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_RIGHT_RADIUS,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				if ((RelativeLength)parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_RIGHT_RADIUS) != null) {
					styles.setProperty(Styles.KEY_BORDER_BOTTOM_RIGHT_RADIUS,
							parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_RIGHT_RADIUS),
							parentStyles.getLexicalUnit(Styles.KEY_BORDER_BOTTOM_RIGHT_RADIUS));
				}
			}
		}

		// Parsing the border-bottom-left-radius property.
		lu = resolveDeclaredValue(properties, "border-bottom-left-radius", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_LEFT_RADIUS,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_BORDER_BOTTOM_LEFT_RADIUS,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				if ((RelativeLength)parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_LEFT_RADIUS) != null) {
					styles.setProperty(Styles.KEY_BORDER_BOTTOM_LEFT_RADIUS,
							parentStyles.getProperty(Styles.KEY_BORDER_BOTTOM_LEFT_RADIUS),
							parentStyles.getLexicalUnit(Styles.KEY_BORDER_BOTTOM_LEFT_RADIUS));
				}
			}
		}

		// Parsing the outline-color property.
		pd = (PropertyDeclaration) properties.get("outline-color");
		// Outline colour, style and width use the same parsers and inherit rules as the borders.
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			Color color = parseColor(lu, pd);
			styles.setProperty(Styles.KEY_OUTLINE_COLOR, color, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_OUTLINE_COLOR,
							parentStyles.getProperty(Styles.KEY_OUTLINE_COLOR), lu);
				}
			}
		}
		// Parsing the outline-style property.
		lu = resolveDeclaredValue(properties, "outline-style", node, false, context);
		borderStyle = parseBorderStyle(lu);
		if (borderStyle != null) {
			styles.setProperty(Styles.KEY_OUTLINE_STYLE, borderStyle, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_OUTLINE_STYLE,
							parentStyles.getProperty(Styles.KEY_OUTLINE_STYLE), lu);
				}
			}
		}
		// Parsing the outline-width property.
		lu = resolveDeclaredValue(properties, "outline-width", node, true, context);
		if (isLineWidth(lu)) {
			styles.setProperty(Styles.KEY_OUTLINE_WIDTH, Integer.valueOf(parseBorderWidth(lu, parentFontSize)), lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_OUTLINE_WIDTH,
							parentStyles.getProperty(Styles.KEY_OUTLINE_WIDTH), lu);
				}
			}
		}

		// Parsing the vertical-align property.
		lu = resolveDeclaredValue(properties, "vertical-align", node, false, context);
		// Inheritance here goes through getVerticalAlign on the parent rather than its raw
		// property.
		String valign = matchFontKeyword(lu);
		if (valign != null) {
			styles.setProperty(Styles.KEY_VERTICAL_ALIGN, valign, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_VERTICAL_ALIGN,
							parentStyles.getVerticalAlign(), lu);
				}
			}
		}

		// Parsing the aligment-baseline property.
		lu = resolveDeclaredValue(properties, "alignment-baseline", node, false, context);
		// Alignment-baseline inherits through getAlignmentBaseline on the parent rather than its
		// raw property.
		valign = matchDisplayKeyword(lu);
		if (valign != null) {
			styles.setProperty(Styles.KEY_ALIGNMENT_BASELINE, valign, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_ALIGNMENT_BASELINE,
							parentStyles.getAlignmentBaseline(), lu);
				}
			}
		}

		// Parsing the line-height property.
		lu = resolveDeclaredValue(properties, "line-height", node, true, context);
		// A bare number becomes a percentage: 1.2 gives createRelative(120). A zero or negative
		// number ends the chain, so it neither sets nor inherits the height.
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_LINE_HEIGHT, RelativeLength.createAbsolute(toPixels(lu, parentFontSize)), lu);
		} else if (isNumeric(lu)) {
			if (parseNumber(lu) > 0f) {
				styles.setProperty(Styles.KEY_LINE_HEIGHT, RelativeLength.createRelative(parseNumber(lu) * 100), lu);
			}
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_LINE_HEIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (!isUriUnit(lu) && parentStyles != null) {
			styles.setProperty(Styles.KEY_LINE_HEIGHT,
					parentStyles.getProperty(Styles.KEY_LINE_HEIGHT), lu);
		}
		// Parsing the list-style-type property.
		lu = resolveDeclaredValue(properties, "list-style-type", node, false, context);
		String listStyleType = parseKeyword(lu);
		if (listStyleType != null) {
			styles.setProperty(Styles.KEY_LIST_STYLE_TYPE, listStyleType, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_LIST_STYLE_TYPE,
						parentStyles.getProperty(Styles.KEY_LIST_STYLE_TYPE), lu);
			}
		}
		// Parsing the list-style-position property.
		lu = resolveDeclaredValue(properties, "list-style-position", node, false, context);
		String listStylePosition = parseListPosition(lu);
		if (listStylePosition != null) {
			styles.setProperty(Styles.KEY_LIST_STYLE_POSITION, listStylePosition, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				// Inherited list-style-position is stored with a null lexical unit, unlike the
				// other inherited keys.
				styles.setProperty(Styles.KEY_LIST_STYLE_POSITION,
						parentStyles.getProperty(Styles.KEY_LIST_STYLE_POSITION), null);
			}
		}
		// Parsing the position property.
		lu = resolveDeclaredValue(properties, "position", node, false, context);
		String position = parsePosition(lu);
		if (position != null) {
			styles.setProperty(Styles.KEY_POSITION, position, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					position = (String) parentStyles.getProperty(Styles.KEY_POSITION);
					styles.setProperty(Styles.KEY_POSITION, position, lu);
				}
			}
		}
		// Parsing the top property.
		lu = resolveDeclaredValue(properties, "top", node, true, context);
		// Offsets, sizes, margins and paddings share one chain: absolute length, then relative
		// length or calc against this node's font size, then explicit inherit.
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_TOP, RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_TOP,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_TOP,
						parentStyles.getProperty(Styles.KEY_TOP), lu);
			}
		}
		// Parsing the left property.
		lu = resolveDeclaredValue(properties, "left", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_LEFT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_LEFT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_LEFT, parentStyles.getProperty(Styles.KEY_LEFT), lu);
			}
		}
		// Parsing the bottom property.
		lu = resolveDeclaredValue(properties, "bottom", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_BOTTOM,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_BOTTOM,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_BOTTOM,
						parentStyles.getProperty(Styles.KEY_BOTTOM), lu);
			}
		}
		// Parsing the right property.
		lu = resolveDeclaredValue(properties, "right", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_RIGHT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_RIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_RIGHT,
						parentStyles.getProperty(Styles.KEY_RIGHT), lu);
			}
		}
		// Parsing the width property.
		lu = resolveDeclaredValue(properties, "width", node, true, context);
		// The parent check sits inside the inherit condition here. With no parent, an inherit
		// value falls through to the fill test, and a fill keyword means 100 percent.
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_WIDTH,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_WIDTH,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu) && parentStyles != null) {
			styles.setProperty(Styles.KEY_WIDTH,
					parentStyles.getProperty(Styles.KEY_WIDTH), lu);
		} else if (isFillKeyword(lu)) {
			styles.setProperty(Styles.KEY_WIDTH, RelativeLength.createRelative(100f), lu);
		}
		// Parsing the min-width property.
		lu = resolveDeclaredValue(properties, "min-width", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MIN_WIDTH,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MIN_WIDTH,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MIN_WIDTH,
						parentStyles.getProperty(Styles.KEY_MIN_WIDTH), lu);
			}
		}
		// Parsing the max-width property.
		lu = resolveDeclaredValue(properties, "max-width", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MAX_WIDTH,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MAX_WIDTH,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MAX_WIDTH,
						parentStyles.getProperty(Styles.KEY_MAX_WIDTH), lu);
			}
		}
		// Parsing the height property.
		lu = resolveDeclaredValue(properties, "height", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_HEIGHT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_HEIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_HEIGHT,
						parentStyles.getProperty(Styles.KEY_HEIGHT), lu);
			}
		}
		// Parsing the min-height property.
		lu = resolveDeclaredValue(properties, "min-height", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MIN_HEIGHT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MIN_HEIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MIN_HEIGHT,
						parentStyles.getProperty(Styles.KEY_MIN_HEIGHT), lu);
			}
		}
		// Parsing the max-height property.
		lu = resolveDeclaredValue(properties, "max-height", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MAX_HEIGHT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MAX_HEIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MAX_HEIGHT,
						parentStyles.getProperty(Styles.KEY_MAX_HEIGHT), lu);
			}
		}
		// Parsing the margin-bottom property.
		lu = resolveDeclaredValue(properties, "margin-bottom", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_BOTTOM, RelativeLength
					.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_BOTTOM, RelativeLength
					.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MARGIN_BOTTOM,
						parentStyles.getProperty(Styles.KEY_MARGIN_BOTTOM), lu);
			}
		}
		// Parsing the margin-left property.
		lu = resolveDeclaredValue(properties, "margin-left", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_LEFT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isAutoIdent(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_LEFT, RelativeLength.createAuto(), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_LEFT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MARGIN_LEFT,
						parentStyles.getProperty(Styles.KEY_MARGIN_LEFT), lu);
			}
		}
		// Parsing the margin-right property.
		lu = resolveDeclaredValue(properties, "margin-right", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_RIGHT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isAutoIdent(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_RIGHT, RelativeLength.createAuto(), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_RIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MARGIN_RIGHT,
						parentStyles.getProperty(Styles.KEY_MARGIN_RIGHT), lu);
			}
		}
		// Parsing the margin-top property.
		lu = resolveDeclaredValue(properties, "margin-top", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_TOP,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_MARGIN_TOP,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_MARGIN_TOP,
						parentStyles.getProperty(Styles.KEY_MARGIN_TOP), lu);
			}
		}
		// Parsing the padding-bottom property.
		lu = resolveDeclaredValue(properties, "padding-bottom", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_BOTTOM,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_BOTTOM,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_PADDING_BOTTOM,
						parentStyles.getProperty(Styles.KEY_PADDING_BOTTOM), lu);
			}
		}
		// Parsing the padding-left property.
		lu = resolveDeclaredValue(properties, "padding-left", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_LEFT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_LEFT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_PADDING_LEFT,
						parentStyles.getProperty(Styles.KEY_PADDING_LEFT), lu);
			}
		}
		// Parsing the padding-right property.
		lu = resolveDeclaredValue(properties, "padding-right", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_RIGHT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_RIGHT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_PADDING_RIGHT,
						parentStyles.getProperty(Styles.KEY_PADDING_RIGHT), lu);
			}
		}
		// Parsing the padding-top property.
		lu = resolveDeclaredValue(properties, "padding-top", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_TOP,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_PADDING_TOP,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				styles.setProperty(Styles.KEY_PADDING_TOP,
						parentStyles.getProperty(Styles.KEY_PADDING_TOP), lu);
			}
		}
		// Parsing the text-align property.
		pd = (PropertyDeclaration) properties.get("text-align");
		// text-align goes through resolveValue because parseIdentifier needs the declaration
		// itself.
		lu = resolveValue(node, pd, false, context);
		String textAlign = parseIdentifier(lu, pd);
		if (textAlign != null) {
			styles.setProperty(Styles.KEY_TEXT_ALIGN, textAlign, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_TEXT_ALIGN,
						parentStyles.getProperty(Styles.KEY_TEXT_ALIGN), lu);
			}
		}
		// Parsing the text-indent property.
		lu = resolveDeclaredValue(properties, "text-indent", node, true, context);
		if (isAbsoluteLength(lu)) {
			styles.setProperty(Styles.KEY_TEXT_INDENT,
					RelativeLength.createAbsolute(lu, parentFontSize, this), lu);
		} else if (isRelativeLength(lu)) {
			styles.setProperty(Styles.KEY_TEXT_INDENT,
					RelativeLength.createRelativeOrCalc(lu, parentFontSize, this), lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_TEXT_INDENT,
						parentStyles.getProperty(Styles.KEY_TEXT_INDENT), lu);
			}
		}
		// Parsing the textTransform property.
		lu = resolveDeclaredValue(properties, "text-transform", node, false, context);
		// pd is not reassigned after the text-align lookup, so readTextTransform receives the
		// text-align declaration.
		String textTransform = readTextTransform(lu, pd);
		if (textTransform != null) {
			styles.setProperty(Styles.KEY_TEXT_TRANSFORM, textTransform, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_TEXT_TRANSFORM,
						parentStyles.getProperty(Styles.KEY_TEXT_TRANSFORM), lu);
			}
		}
		// Parsing the white-space property.
		lu = resolveDeclaredValue(properties, "white-space", node, false, context);
		// An own value also sets the direct white-space key. Inheritance sets only the main key,
		// so the direct key reflects only a declaration on this node.
		String whiteSpace = parseWhiteSpace(lu);
		if (whiteSpace != null) {
			styles.setProperty(Styles.KEY_WHITESPACE, whiteSpace, lu);
			styles.setProperty(Styles.KEY_DIRECT_WHITESPACE, whiteSpace, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_WHITESPACE,
						parentStyles.getProperty(Styles.KEY_WHITESPACE), lu);
			}
		}
		// Parsing the border-spacing property.
		lu = resolveDeclaredValue(properties, "border-spacing", node, true, context);
		// Any declared value sets the spacing, even one that is not a length, which yields zeros.
		// A single length h gives {h, h}, and two lengths h and v give {h, v}.
		if (lu != null) {
			int horizontal = 0;
			int vertical = 0;
			if (isAbsoluteLength(lu)) {
				horizontal = toPixels(lu, parentFontSize);
			}
			LexicalUnit next = lu.getNextLexicalUnit();
			if (next != null && isAbsoluteLength(next)) {
				vertical = toPixels(next, parentFontSize);
			} else {
				vertical = horizontal;
			}

			styles.setProperty(Styles.KEY_BORDER_SPACING, new int[] { horizontal, vertical }, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_BORDER_SPACING,
						parentStyles.getProperty(Styles.KEY_BORDER_SPACING), lu);
			}
		}
		// Parsing the visibility property.
		lu = resolveDeclaredValue(properties, "visibility", node, false, context);
		// The trimmed, lower-cased value is matched against four keywords. Any other string leaves
		// visibility unset and does not inherit, since inheritance happens only when nothing is
		// declared.
		if (lu != null) {
			String sv = lu.getStringValue();
			if (sv != null) {
				String s = sv.trim().toLowerCase();
				if ("visible".equals(s)) {
					styles.setProperty(Styles.KEY_VISIBILITY, "visible", lu);
				} else if ("hidden".equals(s)) {
					styles.setProperty(Styles.KEY_VISIBILITY, "hidden", lu);
				} else if ("collapse".equals(s)) {
					styles.setProperty(Styles.KEY_VISIBILITY, "collapse", lu);
				} else if ("-oxy-collapse-text".equals(s)) {
					styles.setProperty(Styles.KEY_VISIBILITY, "-oxy-collapse-text", lu);
				}
			}
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_VISIBILITY, parentStyles
						.getProperty(Styles.KEY_VISIBILITY), lu);
			}
		}
		// Determines if the element is foldable or not.
		lu = resolveDeclaredValue(properties, "-oxy-foldable", node, false, context);
		// Folding flags are set only for "true" in any case and never inherit.
		if (lu != null && "true".equalsIgnoreCase(lu.getStringValue())) {
			styles.setProperty(Styles.KEY_FOLDABLE, Boolean.TRUE, lu);
		}
		// Determines if the element is folded or not.
		lu = resolveDeclaredValue(properties, "-oxy-folded", node, false, context);
		if (lu != null && "true".equalsIgnoreCase(lu.getStringValue())) {
			styles.setProperty(Styles.KEY_FOLDED, Boolean.TRUE, lu);
		}
		// The names of the child elements which must not be folded
		lu = resolveDeclaredValue(properties, "-oxy-not-foldable-child", node, false, context);
		if (lu != null) {
			styles.setProperty(Styles.KEY_NON_FOLDABLE_CHILD_NAME, parseStringList(lu), lu);
		}
		// When should display a placeholder for an element
		lu = resolveDeclaredValue(properties, "-oxy-show-placeholder", node, false, context);
		// Only the three listed keywords are stored; any other value is ignored.
		if (lu != null) {
			String sv = lu.getStringValue();
			if (sv != null) {
				String s = sv.trim().toLowerCase();
				if ("always".equals(s)) {
					styles.setProperty(Styles.KEY_SHOW_PLACEHOLDER, "always", lu);
				} else if ("default".equals(s)) {
					styles.setProperty(Styles.KEY_SHOW_PLACEHOLDER, "default", lu);
				} else if ("no".equals(s)) {
					styles.setProperty(Styles.KEY_SHOW_PLACEHOLDER, "no", lu);
				}
			}
		}
		// The placeholder content
		lu = resolveDeclaredValue(properties, "-oxy-placeholder-content", node, false, context);
		if (lu != null) {
			String sv = lu.getStringValue();
			if (sv != null) {
				styles.setProperty(Styles.KEY_PLACEHOLDER_CONTENT, sv, lu);
			}
		}
		lu = resolveDeclaredValue(properties, "-oxy-display-tags", node, false, context);
		// Only the keyword none is stored. An inherit value copies the parent's setting only when
		// the parent has one.
		if (lu != null && "none".equalsIgnoreCase(lu.getStringValue())) {
			styles.setProperty(Styles.KEY_DISPLAY_TAGS, "none", lu);
		} else if (isInheritUnit(lu)) {
			if (parentStyles != null) {
				String opaq = (String) parentStyles.getProperty(Styles.KEY_DISPLAY_TAGS);
				if (opaq != null) {
					styles.setProperty(Styles.KEY_DISPLAY_TAGS, opaq, lu);
				}
			}
		}
		// Parses the text-decoration-line property.
		lu = resolveDeclaredValue(properties, "text-decoration-line", node, false, context);
		String[] decorationLine = parseIdentifierList(lu);
		if (decorationLine != null) {
			styles.setProperty(Styles.KEY_TEXT_DECORATION_LINE, decorationLine, lu);
			// With a parent, the node's own lines are merged with the parent's and the merged list
			// replaces the value set just above, so a child adds to the inherited decorations.
			if (!isUriUnit(lu) && parentStyles != null) {
				String[] parentTextDecorationLine = parentStyles.getTextDecorationLine();
				styles.setProperty(Styles.KEY_TEXT_DECORATION_LINE, mergeDecorationLines(
						parentTextDecorationLine, styles.getTextDecorationLine()), lu);
			}
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_TEXT_DECORATION_LINE, parentStyles
						.getTextDecorationLine(), lu);
			}
		}
		// Parses the text-decoration-style property.
		lu = resolveDeclaredValue(properties, "text-decoration-style", node, false, context);
		String decorationStyle = parseDecorationStyle(lu);
		if (decorationStyle != null) {
			styles.setProperty(Styles.KEY_TEXT_DECORATION_STYLE, decorationStyle, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_TEXT_DECORATION_STYLE, parentStyles
						.getTextDecorationStyle(), lu);
			}
		}
		// Parses the text-decoration-color property.
		pd = (PropertyDeclaration) properties.get("text-decoration-color");
		lu = resolveValue(node, pd, true, context);
		if (isColorValue(lu)) {
			styles.setProperty(Styles.KEY_TEXT_DECORATION_COLOR, parseColor(lu, pd), lu);
		} else {
			if (!isUriUnit(lu)) {
				if (parentStyles != null) {
					// Without an own decoration colour, a node that set its own colour uses that
					// colour. For example, color red alone makes the decoration red. Otherwise the
					// parent's decoration colour is used.
					if (isSetColor) {
						styles.setProperty(Styles.KEY_TEXT_DECORATION_COLOR, 
								styles.getColor(), lu);
					} else {
						styles.setProperty(Styles.KEY_TEXT_DECORATION_COLOR, parentStyles
								.getTextDecorationColor(), lu);
					}
				}
			}
		}
		// Parsing the counter reset property.
		lu = resolveDeclaredValue(properties, "counter-reset", node, false, context);
		// Counters are neither reset nor inherited when nothing is declared. Inheritance applies
		// only when isInheritUnit holds and parsing failed.
		if (lu != null) {
			CSSCounter[] r = CounterParser.parseCounters(lu);
			if (r != null) {
				styles.setProperty(Styles.KEY_COUNTER_RESET, r, lu);
			} else {
				if (isInheritUnit(lu)) {
					if (parentStyles != null) {
						styles.setProperty(Styles.KEY_COUNTER_RESET,
								parentStyles.getProperty(Styles.KEY_COUNTER_RESET), lu);
					}
				}
			}
		}
		// Parsing the counter increment property.
		lu = resolveDeclaredValue(properties, "counter-increment", node, false, context);
		// Follows the same rule as counter-reset: nothing is set when nothing is declared.
		if (lu != null) {
			CSSCounterIncrement[] increment = CounterParser.parseIncrements(lu);
			if (increment != null) {
				styles.setProperty(Styles.KEY_COUNTER_INCREMENT, increment, lu);
			} else {
				if (isInheritUnit(lu)) {
					if (parentStyles != null) {
						styles.setProperty(Styles.KEY_COUNTER_INCREMENT,
								parentStyles.getProperty(Styles.KEY_COUNTER_INCREMENT), lu);
					}
				}
			}
		}
		// Parsing the direction property.
		lu = resolveDeclaredValue(properties, "direction", node, false, context);
		String direction = parseDirection(lu);
		if (direction != null) {
			styles.setProperty(Styles.KEY_DIRECTION, direction, lu);
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				direction = (String) parentStyles.getProperty(Styles.KEY_DIRECTION);
				styles.setProperty(Styles.KEY_DIRECTION, direction, lu);
			}
		}
		// Parsing the unicode-bidi property.
		lu = resolveDeclaredValue(properties, "unicode-bidi", node, false, context);
		String unicodeBidi = parseUnicodeBidi(lu);
		if (unicodeBidi != null) {
			styles.setProperty(Styles.KEY_UNICODE_BIDI, unicodeBidi, lu);
		} else {
			if (isInheritUnit(lu)) {
				if (parentStyles != null) {
					styles.setProperty(Styles.KEY_UNICODE_BIDI,
							parentStyles.getProperty(Styles.KEY_UNICODE_BIDI), lu);
				}
			}
		}
		// Parsing external links.

		lu = resolveDeclaredValue(properties, "-oxy-link", node, false, context);
		// All units are concatenated into one string, and a none identifier anywhere discards the
		// whole link. URIs are resolved against the declaring stylesheet, so "a.html" declared in
		// ".../css/x.css" gives ".../css/a.html". A malformed URL is appended as written.
		if (lu != null) {
			StringBuilder href = new StringBuilder();
			while (lu != null) {
				if (lu.getLexicalUnitType() == LexicalUnit.SAC_IDENT && "none".equals(lu.getStringValue())) {
					href = null;
					break;
				}
				if (lu.getLexicalUnitType() == LexicalUnit.SAC_URI) {
					try {
						pd = (PropertyDeclaration) properties.get("-oxy-link");
						URL url = new URL(new URL(pd.getCssSystemID()), lu.getStringValue());
						href.append(url);
					} catch (MalformedURLException e) {
						href.append(lu.getStringValue());
					}
				} else {
					href.append(lu.getStringValue());
				}
				lu = lu.getNextLexicalUnit();
			}
			// The loop always ends with lu null, so the link is stored with a null lexical unit.
			if (href != null) {
				styles.setProperty(Styles.KEY_LINK, href.toString(), lu);
			}
		}

		lu = resolveDeclaredValue(properties, "-oxy-link-activation-trigger", node, false, context);
		if (lu != null) {
			// "none" is stored as is. isInheritUnit values copy the parent's trigger when the
			// parent has one. Any other value is stored as its raw string.
			if ("none".equalsIgnoreCase(lu.getStringValue())) {
				styles.setProperty(Styles.KEY_OXY_LINK_ACTIVATION_TRIGGER, "none", lu);
			} else if (isInheritUnit(lu) && parentStyles != null) {
				String opaq = (String) parentStyles
						.getProperty(Styles.KEY_OXY_LINK_ACTIVATION_TRIGGER);
				if (opaq != null) {
					styles.setProperty(Styles.KEY_OXY_LINK_ACTIVATION_TRIGGER, opaq, lu);
				}
			} else {
				styles.setProperty(Styles.KEY_OXY_LINK_ACTIVATION_TRIGGER, lu.getStringValue(), lu);
			}
		}

		// Parsing empty-cells property
		lu = resolveDeclaredValue(properties, "empty-cells", node, false, context);
		// Empty-cells is parsed by parseVisibility. Without an own value, it is copied from the
		// parent only when the parent has one.
		String emptyCells = parseVisibility(lu);
		if (emptyCells != null) {
			styles.setProperty(Styles.KEY_EMPTY_CELLS, emptyCells, lu);
		}
		else if (!isUriUnit(lu) && parentStyles != null) {
			String opaq = (String) parentStyles.getProperty(Styles.KEY_EMPTY_CELLS);
			if (opaq != null) {
				styles.setProperty(Styles.KEY_EMPTY_CELLS, opaq, lu);
			}
		}
		// Parsing empty-cells property
		lu = resolveDeclaredValue(properties, "empty-cells", node, false, context);
		// The same declaration also drives a boolean flag: "hide" in any case gives false, and
		// every other string gives true. With nothing declared, the parent's getShowEmptyCells
		// result is copied.
		if (lu != null) {
			String sv = lu.getStringValue();
			if (sv != null) {
				String s = sv.trim();
				if ("hide".equalsIgnoreCase(s)) {
					styles.setProperty(Styles.KEY_EMPTY_CELLS_BOOLEAN, Boolean.FALSE, lu);
				} else {
					styles.setProperty(Styles.KEY_EMPTY_CELLS_BOOLEAN, Boolean.TRUE, lu);
				}
			}
		} else {
			if (!isUriUnit(lu) && parentStyles != null) {
				styles.setProperty(Styles.KEY_EMPTY_CELLS_BOOLEAN,
						(parentStyles.getShowEmptyCells() ? Boolean.TRUE : Boolean.FALSE), lu);
			}
		}
		// Parse media-specific properties.
		try {
			// Paged-media properties receive this node's font size. A refused context is reported,
			// and computation continues with the remaining steps.
			applyPagedMediaProperties(node, properties, styles, parentStyles, context, parentFontSize);
		} catch (UnsecureContextException e) {
			reportUnsecureContext(e, node, documentContext);
		}

		// Parsing the inline style property.
		if (!skipInlineStyles) {
			lu = resolveDeclaredValue(properties, "-oxy-style", node, false, context);
			// Only a string value is used. It is wrapped in a universal-selector rule so that
			// parseStylesIn parses it as a full stylesheet. Its non-null results then override
			// everything computed above, and the MARKER_ATTR_VALUE string is skipped.
			if (lu != null && lu.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
				String style = lu.getStringValue();
				if (!"MARKER_ATTR_VALUE".equals(style)) {
					styles.copyNotNullStylesFrom(parseStylesIn(node, styles, "*{" + style + "}", getBaseUrl(node)));
				}
			}
		}

		// A result is cacheable only when no evaluated function marked the context volatile or
		// node dependent.
		styles.setCanBeCached(!context.isVolatile() && !context.isNodeDependent());

		// Remembers the nodes whose styles depend on the evaluated functions.
		if (context.dependsOnSelectors() && context.isCheckingSelectors()) {
			AuthorNode resolveNode = resolveNode(node);
			cachedNodes.add(resolveNode);
		}
		if (context.dependsOnOtherNodes()) {
			// Nodes whose styles depend on other nodes are recorded separately from
			// selector-dependent ones, again through resolveNode.
			AuthorNode resolveNode = resolveNode(node);
			affectedNodes.add(resolveNode);
		}
		footnotesEnabled = footnotesEnabled || context.usesFootnotes();
		// Every non-null result from this method passes through internStyles before it is
		// returned.
		return internStyles(styles);
	}
	
}

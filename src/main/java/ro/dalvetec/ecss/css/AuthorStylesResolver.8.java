/*
 * Computes and caches the CSS styles of the nodes in an Author document while element start and
 * end events walk the tree. Each start event pushes a cursor down a tree of CachedStyles that
 * mirrors the element nesting, and each end event moves it back up. At every push the rules
 * matched for the element and its eight extra boxes are compared with the cached children of the
 * current parent, so an equivalent sibling's styles can be reused instead of recomputed. Results
 * go into a weak per-node map. The restyle methods clear every cache and run StylesApplier again
 * from a given node or from the document root. While a thread-local styles map is set, start and
 * end events on that thread are ignored.
 */
package ro.dalvetec.ecss.css;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.InputSource;
import org.w3c.css.sac.LexicalUnit;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.component.validation.AuthorDocumentPositionedInfo;
import ro.dalvetec.ecss.conditions.ConditionResolver;
import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.values.FunctionValue;
import ro.dalvetec.ecss.css.state.ResolverState;
import ro.dalvetec.ecss.extensions.api.AuthorElementBaseInterface;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.ecss.extensions.api.node.AuthorDocument;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorNodeUtil;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.ecss.styling.StylesApplier;
import ro.dalvetec.exml.view.DefaultFontProvider;
import ro.dalvetec.exml.view.graphics.Color;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;
import ro.dalvetec.io.CancellationMonitor;

/**
 * Resolves the CSS styles of the nodes in an Author document and keeps them cached.
 */
public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler {
	
	/**
	 * Zero-length template passed to toArray when the parsed declaration rules of an inline style
	 * are turned into an array.
	 */
	private static final DeclarationRule[] EMPTY_DECLARATION_RULES = new DeclarationRule[]{};
	private static final StaticContent[] EMPTY_STATIC_CONTENT = new StaticContent[]{};
	private static final Map EMPTY_PROPERTIES = new HashMap();

	public static final Map<String, Color> NAMED_COLORS = NamedColors.createColorMap();
	/**
	 * Maps a lower-cased font name to the spelling given to setKnownNames. The instance is a
	 * LinkedHashMap, so iteration follows insertion order even though the field is typed as
	 * HashMap.
	 */
	static final HashMap<String, String> fontAliases = new LinkedHashMap<String, String>();

	
	/**
	 * Pairs a raw declarations map with a map of FunctionValue objects keyed by string; the
	 * constructor stores both references as given.
	 */
	private static class DeclarationResult {
		public DeclarationResult(Map declarations, Map<String, FunctionValue> functions) {
			super();
			this.declarations = declarations;
			this.functions = functions;
			
		}
		Map declarations;
		Map<String, FunctionValue> functions;
	}

	/**
	 * First bucket in allCaches and the one exposed by getElementCache, so it is cleared and
	 * change-checked together with the other buckets.
	 */
	PropertyBucket defaultRules = new PropertyBucket();

	/**
	 * List of parsed PageRules
	 */
	List<PageRule> pageRuleList = new ArrayList<PageRule>();

	PropertyBucket fontCache = new PropertyBucket();
	PropertyBucket layoutCache = new PropertyBucket();
	PropertyBucket pageCache = new PropertyBucket();

	/**
	 * Field initializers run in textual order, so every bucket named here must be assigned before
	 * this line or the list would capture null. The list is fixed and unmodifiable;
	 * restyleDocumentWith clears all its buckets, hasChanges polls them and restyleIfChanged
	 * updates them.
	 */
	private final List<PropertyBucket> allCaches = Collections.unmodifiableList(Arrays.asList(new PropertyBucket[]{defaultRules,
			propertyCache, valueCache, colorCache, fontCache, counterCache, contentCache, layoutCache, pageCache}));

	/**
	 * Reusable box holders. pushElement points each one at the current element with setElement
	 * just before asking for its rules, so the element they hold only has meaning during a single
	 * push.
	 */
	private final BoxInfo beforeCache;
	private final BoxInfo afterCache;
	private final BoxInfo elementRules;
	private final BoxInfo footnoteMarkerInfo;
	private final BoxInfo markerInfo;
	private final BoxInfo changebarInfo;
	private final BoxInfo contentProvider;
	private final BoxInfo firstLineInfo;

	private static final Logger LOG = LoggerFactory.getLogger(AuthorStylesResolver.class.getName());
	private final ResolverState cache;
	private final ResolverConfig nodeStyleHelper;

	/**
	 * Weak keys let an entry vanish once its node is no longer reachable elsewhere; entries are
	 * also removed per subtree by forgetNodeCaches and all at once by restyleDocumentWith.
	 */
	private final Map<AuthorNode, NodeStyles> nodeCache = new WeakHashMap<AuthorNode, NodeStyles>();
	private final WeakHashSet<AuthorNode> cachedNodes = new WeakHashSet<AuthorNode>();
	private final Map<String, Font> fontsByName = new HashMap<String, Font>();
	private final DefaultFontProvider fontProvider;
	private StylesFilter stylesFilter;
	private float cachedScale = -1.0f;
	static final float LINE_HEIGHT = 1.2f;
	/**
	 * Fallback returned by getFont2 when no font provider was given.
	 */
	private static final Font DEFAULT_FONT = new Font("sansserif", Font.PLAIN, 15);
	private DocumentContext documentContext;
	/**
	 * The base URL in effect for the content.
	 */
	private final String baseUrl;
	private ConditionResolver conditionResolver;
	/**
	 * Pending nodes: hasPendingNodes tests this set and getChangedNodes reports it;
	 * forgetNodeCaches and restyleDocumentWith remove entries from it.
	 */
	private final WeakHashSet<AuthorNode> affectedNodes = new WeakHashSet<AuthorNode>();
	private boolean busy = false;
	private boolean cacheDisabled = false;
	private LinkTextResolver linkResolver;
	private final EditorVariablesResolver variablesResolver;
	/**
	 * Nodes reapplied the first time a link resolver is set; setLinkResolver sets the field to
	 * null afterwards, whichever branch it takes.
	 */
	private WeakHashSet<AuthorNode> authorNodes;
	private final boolean cacheEnabled;
	private AuthorAttributesDisplayFilter attributesFilter;
	private final int[] countIds;
	private final int[] counters;
	private boolean footnotesEnabled;
	private final StylesFactory stylesFactory;
	private final StyleHelper config;
	private final ResourceContext parser;
	private boolean hasCustomProperties = false;

	private static final Set<String> ELEMENT_KEYWORDS;
	private static final List<String> ALLOWED_VALUES;
	private static final List<String> FONT_KEYWORDS;
	private static final List<String> DISPLAY_KEYWORDS;

	/**
	 * Listeners called in registration order each time notifyListeners runs, which markIgnored
	 * triggers.
	 */
	private final List<PendingJob> listeners = new LinkedList<PendingJob>();

	/**
	 * Cursor into the CachedStyles tree for the element being styled; null means the next push
	 * builds a new root.
	 */
	private CachedStyles currentNode = null;

	/**
	 * Notified when the styles of the root element are computed.
	 */
	private ElementContext stylesListener;
	/**
	 * Passed to every FunctionContext created in pushElement.
	 */
	private boolean idEnabled;
	private boolean enabled = true;

	private final boolean debugMode;
	
	private boolean active = true;

	/**
	 * Styles associated with the current thread; while they are set, the element
	 * start and end events are ignored.
	 */
	private final ThreadLocal<Map<String, Styles>> threadStyles = new ThreadLocal<Map<String,Styles>>();

	/**
	 * Case-sensitive, unlike the keyword readers below: only an identifier spelled exactly "open"
	 * or "closed" is returned; a null unit, any other type or any other spelling gives null.
	 */
	private static String readOpenClosed(LexicalUnit unit) {
		if (unit != null && unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT) {
			String ident = unit.getStringValue();
			if ("open".equals(ident) || "closed".equals(ident))
				return ident;
		}
		return null;
	}


	/**
	 * Lower-cases an identifier or string and maps it to one of four literals. For example
	 * "UPPERCASE" gives "uppercase", while "small-caps" gives null and, when a reporter is set, a
	 * level 0 warning. Units of other types, such as numbers, return null with no warning.
	 */
	private String readTextTransform(LexicalUnit v, PropertyDeclaration propertyDeclaration) {
		String rv = null;
		if (v != null) {
			int type = v.getLexicalUnitType();
			if (type == LexicalUnit.SAC_IDENT || type == LexicalUnit.SAC_STRING_VALUE) {
				String value = v.getStringValue().toLowerCase();
				if ("capitalize".equals(value))
					rv = "capitalize";
				else if ("uppercase".equals(value))
					rv = "uppercase";
				else if ("lowercase".equals(value))
					rv = "lowercase";
				else if ("none".equals(value))
					rv = "none";
			  // Only unsupported keywords are reported; reportPropertyWarning may still drop the
			  // warning, depending on the declaration's rule source.
			  if (rv == null && documentContext != null) {
		        // Report the values that are not supported
		        reportPropertyWarning(documentContext, 0, 1, "The value '" + value + "' for the 'text-transform' property is not supported by the editor.", baseUrl, propertyDeclaration);
			  }
			}
		}
		
		return rv;
	}

	/**
	 * Linear search after lower-casing, returning the instance held in FONT_KEYWORDS; a null unit,
	 * a non-text unit or an unknown word gives null.
	 */
	private static String matchFontKeyword(LexicalUnit v) {
		String rv = null;
		if (v != null) {
			int type = v.getLexicalUnitType();
			if (type == LexicalUnit.SAC_IDENT || type == LexicalUnit.SAC_STRING_VALUE) {
				String value = v.getStringValue().toLowerCase();
				for (String fontKeyword : FONT_KEYWORDS) {
					if (fontKeyword.equals(value)) {
						rv = fontKeyword;
						break;
					}
				}
			}
		}
		return rv;
	}

	/**
	 * Same lookup as matchFontKeyword, but against DISPLAY_KEYWORDS.
	 */
	private static String matchDisplayKeyword(LexicalUnit v) {
		String rv = null;
		if (v != null) {
			int type = v.getLexicalUnitType();
			if (type == LexicalUnit.SAC_IDENT || type == LexicalUnit.SAC_STRING_VALUE) {
				String value = v.getStringValue().toLowerCase();
				for (String displayKeyword : DISPLAY_KEYWORDS) {
					if (displayKeyword.equals(value)) {
						rv = displayKeyword;
						break;
					}
				}
			}
		}
		return rv;
	}

	/**
	 * Static, so the aliases are shared by every resolver. Earlier entries are discarded; if two
	 * names differ only in case, the one iterated last wins the shared lower-case key.
	 */
	public static void setKnownNames(Set<String> names) {
		fontAliases.clear();
		for (String name : names) {
			fontAliases.put(name.toLowerCase(), name);
		}
	}
	
	/**
	 * Static setter, so the mode applies to every resolver.
	 */
	public static void setDisplayMode(int mode) {
		displayMode = mode;
	}

	/**
	 * This lookup and the four after it delegate to the ResolverConfig returned by
	 * getSelectorMatcher, passing the arguments through unchanged.
	 */
	public AuthorParentNode findChildByName(AuthorParentNode node, String name) {
		return getSelectorMatcher().findChild(node, name);
	}

	public AuthorParentNode findNodeByValue(AuthorParentNode node, String stylesValue) {
		return getSelectorMatcher().findByValue(node, stylesValue);
	}

	public AuthorParentNode getNodeWithFlag(AuthorParentNode startNode, boolean onlyIgnored) {
		return getSelectorMatcher().findWithFlag(startNode, onlyIgnored);
	}
	
	public AuthorParentNode getNodeParent(AuthorParentNode node){
		return getSelectorMatcher().getParent(node);
	}
	
	public AuthorParentNode getNodeRoot(AuthorParentNode node){
		return getSelectorMatcher().getRoot(node);
	}

	/**
	 * Removes the node and all its descendants from the style caches.
	 */
	private void forgetNodeCaches(AuthorParentNode node) {
		// A node is removed from all three per-node collections before recursion, so the whole
		// subtree is recomputed when styles are applied again.
		nodeCache.remove(node);
		cachedNodes.remove(node);
		affectedNodes.remove(node);
		// Treats every content node as an AuthorParentNode; the recursion goes as deep as the
		// subtree.
		List<AuthorParentNode> children = (List<AuthorParentNode>) (List) node.getContentNodes();
		for (AuthorParentNode child : children) {
			forgetNodeCaches(child);
		}
	}
	
	/**
	 * A null node is ignored. Otherwise the subtree is forgotten first, so StylesApplier cannot
	 * pick up stale per-node entries, and styles are applied with no cancellation monitor.
	 */
	@Override
	public void reapplyStyles(AuthorParentNode node) {
		if (node != null) {
			forgetNodeCaches(node);
			StylesApplier.apply(node, this, null, null);
		}
	}

	/**
	 * Only drops the cached data for the subtree; unlike reapplyStyles, it applies no styles.
	 */
	public void forgetNodeIfPresent(AuthorParentNode old) {
		if (old != null) {
			forgetNodeCaches(old);
		}
	}
  
	/**
	 * Full restyle that cannot be cancelled.
	 */
	public void restyleDocument(AuthorDocument doc) {
		restyleDocumentWith(doc, null);
	}

	/**
	 * Clears the caches and reapplies the styles of the whole document.
	 */
	public void restyleDocumentWith(AuthorDocument doc, CancellationMonitor cancelled) {
	    // Per-node state is cleared first, so no node can take its styles from the previous pass.
	    nodeCache.clear();
	    cachedNodes.clear();
	    affectedNodes.clear();
	    
	// The property buckets are cleared before the pass, so the pass does not read their
	// previous contents.
	for (PropertyBucket cache : allCaches) {
      cache.clear();
	}
		// A document without a root element still ends up with all caches empty.
		AuthorElement rootElement = doc.getRootElement();
		if (rootElement != null) {
			StylesApplier.apply(rootElement, this, null, cancelled);
		}
	}

  @Override
  public ResolverState getStyleCache() { return cache; }

  /**
   * Uses the provider's host font when a provider exists, otherwise a plain sans-serif font of
   * size 15.
   */
  public Font getFont2() {
	  if (fontProvider != null)
		  return fontProvider.getHostFont();
	  return DEFAULT_FONT;
  }

  @Override
  public void markIgnored(AuthorParentNode node) {
	  // The display value "ignored" goes into the styles returned by getThreadStyles for the node,
	  // and every listener is then told about the node.
	  Styles styles = getThreadStyles(node);
	  styles.setProperty(Styles.KEY_DISPLAY, "ignored", null);
	  notifyListeners(node);
	
  }

  private void notifyListeners(AuthorNode node) {
	for (PendingJob listener : listeners) {
		listener.handle(node);
	}
  }

  @Override
  public void addListener(PendingJob listener) {
    listeners.add(listener);
  }

  @Override
  public void removeListener(PendingJob listener) {
    listeners.remove(listener);
  }

  /**
   * With a null context, the property warnings of this resolver are discarded.
   */
  public void setErrorReporter(DocumentContext context) {
	  documentContext = context;
  }

  public boolean hasPendingNodes() {
	  return !affectedNodes.isEmpty();
}

  public boolean isBusy() {
    return busy;
  }

  public boolean isLoading() {
    return cacheDisabled;
  }

  /**
   * Ignored while setThreadStyles has installed a map for the calling thread; startElement behaves
   * the same way.
   */
  public void onElementStart(AuthorElement element) {
	  if (threadStyles.get() == null)
		  pushElement(element);
  }

  /**
   * Computes the styles of the element, reusing the styles of an equivalent
   * cached sibling when its matched rules are the same.
   */
  private void pushElement(AuthorElementBaseInterface element) {
	  // The first push, with no cursor, builds the root with getOrComputeStyles. The root gets
	  // null rule arrays and no parent, notifies the styles listener and is always stored in
	  // nodeCache.
	  if (currentNode == null) {
		  // Build root node directly!
		  FunctionContext functionContext = new FunctionContext(idEnabled);
		  NodeStyles stylesHolder = getOrComputeStyles(element, functionContext);
		  currentNode = new CachedStyles(element.getLocalName(), element.getNamespace(), stylesHolder.getStyles(), null, stylesHolder.getBeforeStyles(),
				  null, stylesHolder.getAfterStyles(), null,
				  stylesHolder.getElementRulesStyles(), null, stylesHolder.getFootnoteMarkerStyles(), null,
				  stylesHolder.getMarkerStyles(), null, stylesHolder.getChangebarStyles(), null,
				  stylesHolder.getContentStyles(),	  null, stylesHolder.getFirstLineStyles(), null);
			if (stylesListener != null)
				stylesListener.stylesComputed(currentNode);
			nodeCache.put(element, stylesHolder);
		  return;
	  }
	  // Matched rules for the element and for each of its eight boxes; these nine arrays together
	  // with the name and namespace form the key used to find an equivalent cached sibling.
	  DeclarationRule[] element1 = getRules(element);

	  beforeCache.setElement(element);
	  DeclarationRule[] before = getRules(beforeCache);
	  afterCache.setElement(element);
	  DeclarationRule[] after = getRules(afterCache);
	  elementRules.setElement(element);
	  DeclarationRule[] elem = getRules(elementRules);

	  footnoteMarkerInfo.setElement(element);
	  DeclarationRule[] rules4 = getRules(footnoteMarkerInfo);

	  markerInfo.setElement(element);
	  DeclarationRule[] rules5 = getRules(markerInfo);

	  changebarInfo.setElement(element);
	  DeclarationRule[] rules6 = getRules(changebarInfo);
	  
	  contentProvider.setElement(element);
	  DeclarationRule[] rules7 = getRules(contentProvider);
	  
	  firstLineInfo.setElement(element);
	  DeclarationRule[] rules8 = getRules(firstLineInfo);


	  String elementName = element.getLocalName();
	  String namespace = element.getNamespace();
	  CachedStyles child = null;
	  // A restyle flagged by the resolver state forces recomputation. Otherwise the styles are
	  // recomputed only when no child of the current parent matches, or the match is not marked
	  // reusable. For example, two sibling p elements that match the same rules: the second finds
	  // the first's entry and reuses its styles.
	  boolean stylesChanged = cache.needsRestyle(element);
	  if (!stylesChanged) {
		  child = currentNode.findMatchingChild(elementName, namespace,
					element1, before, after, elem, rules4, rules5, rules6, rules7, rules8);
		  stylesChanged = child == null || !child.reusable;
	  }

	  if (stylesChanged) {
		  FunctionContext functionContext1 = new FunctionContext(idEnabled);
		  FunctionContext functionContext2 = new FunctionContext(idEnabled);
		  FunctionContext functionContext3 = new FunctionContext(idEnabled);

		  // The parent's computed styles are passed in so inherited values come from the current
		  // cursor.
		  NodeStyles stylesHolder = computeStyles(element, functionContext1, element1, currentNode.styles);

		  // A new entry is attached under the cursor and becomes the cursor. It is marked reusable
		  // only when the computed styles say so, and goes into nodeCache only if no function
		  // context reports a node dependence.
		  if (child == null) {
			  // Child was not cached previously
			  child = new CachedStyles(elementName, namespace, stylesHolder.getStyles(), element1, stylesHolder.getBeforeStyles(),
					  before, stylesHolder.getAfterStyles(), after,
					  stylesHolder.getElementRulesStyles(), elem, stylesHolder.getFootnoteMarkerStyles(), rules4,
					  stylesHolder.getMarkerStyles(), rules5, stylesHolder.getChangebarStyles(), rules6,
					  stylesHolder.getContentStyles(),	  rules7, stylesHolder.getFirstLineStyles(), rules8);
			  child.setParent(currentNode);
			  if (stylesHolder.isReusable()) {
				  child.reusable = true;
			  }
			  if (!(functionContext1.isNodeDependent() || functionContext2.isNodeDependent() || functionContext3.isNodeDependent())) {
				  nodeCache.put(element, stylesHolder);
			  }
			  currentNode.addChild(child);
			  currentNode = child;
		  } else {
			// Styles changed, re-use child
			currentNode = child;
			currentNode.styles = stylesHolder.getStyles();
			currentNode.beforeStyles = stylesHolder.getBeforeStyles();
			currentNode.afterStyles = stylesHolder.getAfterStyles();
			currentNode.elementRulesStyles = stylesHolder.getElementRulesStyles();
			currentNode.footnoteMarkerStyles = stylesHolder.getFootnoteMarkerStyles();
			currentNode.markerStyles = stylesHolder.getMarkerStyles();
			currentNode.changebarStyles = stylesHolder.getChangebarStyles();
			currentNode.contentStyles = stylesHolder.getContentStyles();
			currentNode.firstLineStyles = stylesHolder.getFirstLineStyles();
			nodeCache.put(element, stylesHolder);
		  }
	  } else {
		  // Reuse the styles of the equivalent cached node
		  currentNode = child;
		  nodeCache.put(element, new NodeStyles(child.beforeStyles, child.styles, child.afterStyles, child.elementRulesStyles,
				  child.footnoteMarkerStyles, child.markerStyles, child.changebarStyles, child.contentStyles, child.firstLineStyles));
	  }
  }

  public void onElementEnd() {
	  if (threadStyles.get() == null)
		  popElement();
  }

  /**
   * Each push must be paired with one pop for the cursor to return to the parent. Popping the root
   * leaves the cursor null, so the next push builds a fresh root.
   */
  private void popElement() {
	  if (currentNode != null)
		  currentNode = currentNode.parent;
  }
  

  /**
   * The listener is only called when a root entry is built in pushElement.
   */
  public void setStylesListener(ElementContext listener) {
	  stylesListener = listener;
  }

  public void endElement() {
	  if (threadStyles.get() == null)
		  popElement();
  }

  public void startElement(AuthorElement element) {
	  if (threadStyles.get() == null)
		  pushElement(element);
  }
  
  public void setIdEnabled(boolean idEnabled) {
	  this.idEnabled = idEnabled;
  }
  public boolean isIdEnabled() {
	  return this.idEnabled;
  }

  /**
   * Sets the link text resolver. If a resolver was already set the whole document
   * is restyled, otherwise only the nodes with detected references are.
   */
  public void setLinkResolver(LinkTextResolver linkResolver, AuthorDocument doc) {
	  LinkTextResolver old = this.linkResolver;
	  this.linkResolver = linkResolver;
	  // Cleared whenever a resolver is set, whichever branch follows.
	  enabled = false;
	  // Replacing an existing resolver restyles the whole document. On the first assignment only
	  // the recorded nodes are reapplied, each cast to AuthorParentNode.
	  if (old != null) {
		  restyleDocument(doc);
	  } else if (authorNodes != null) {
		LOG.debug("Detected references to refresh: {}", authorNodes);
		  for (AuthorNode node : authorNodes) {
			  reapplyStyles((AuthorParentNode) node);
		  }
	  }

	  authorNodes = null;
  }

  public LinkTextResolver getLinkResolver() {
	  return linkResolver;
  }

  /**
   * Parses the style text with no enclosing styles given, so parseStylesIn falls back to the
   * thread styles of the nearest parent node.
   */
  @Override
  public Styles parseStyles(AuthorNode node,String getTextContent, String baseURI) {
	  return parseStylesIn(node, null, getTextContent, baseURI);
  }

  private Styles parseStylesIn(AuthorNode node, Styles inside, String getTextContent, String baseURI) {
	  Styles result = null;
	  // The base URI is set on the source before parsing.
	  InputSource source = new InputSource(new StringReader(getTextContent));
	  source.setURI(baseURI);
	  try {
	      StyleHelper sh = parser.parse(source, (byte) 2, documentContext, false, false, null, false);
	      AuthorParentNode authorParentNode = null;
	      // Walks up from the given node to the nearest AuthorParentNode; if there is none,
	      // nothing is computed and null is returned.
	      while (node != null) {
	    	  if (node instanceof AuthorParentNode) {
	    		  authorParentNode = (AuthorParentNode) node;
	    		  break;
	    	  }
	    	  node = node.getParent();
	      }
	      LOG.debug("authorParentNode {}", authorParentNode);
	      if (authorParentNode != null) {
	    	  if (inside == null)
	    		  inside = getThreadStyles(authorParentNode);
	    	  // The parsed declarations are applied on top of the enclosing styles for that parent
	    	  // node.
	    	  result = computeInlineStyles(authorParentNode, inside, sh.declarationRules.toArray(EMPTY_DECLARATION_RULES), null, false, true);
	      }
      return result;
    } catch (IOException e) {
      // The failure is reported at level 1 as a positioned problem and null is returned. This path
      // uses documentContext without a null check, so a reporter must be set before parsing.
      documentContext.reportPositionedProblem(1, new AuthorDocumentPositionedInfo(1, e.getMessage(), node));
    }
	  return result;
  }

  public StylesFilter getStylesFilter() {
	  return stylesFilter;
  }

  /**
   * Installing a filter restyles the whole document at once.
   */
  public void setStylesFilter(AuthorDocument doc, StylesFilter stylesFilter) {
	  this.stylesFilter = stylesFilter;
	  restyleDocument(doc);
  }

public ConditionResolver getConditions() {
	return conditionResolver;
}

public boolean isTrackingEnabled() {
	return cacheEnabled;
}

  public void setAttributesFilter(AuthorAttributesDisplayFilter filter) {
	  attributesFilter  = filter;
  }

  public AuthorAttributesDisplayFilter getAttributesFilter() {
	  return attributesFilter;
  }

  private void reportDeclaration(int errorLevel, int errorLine, String errorMessage, String baseUrl, PropertyDeclaration d) {
	  reportPropertyWarning(documentContext, errorLevel, errorLine, errorMessage, baseUrl, d);
  }

  public static void reportPropertyWarning(
          DocumentContext errorReporter, 
          int errorLevel, int errorLine, String errorMessage, String baseUrl, PropertyDeclaration d) {
    // Nothing is reported without a reporter, and a declaration whose rule has source 3 is never
    // reported.
    if (errorReporter != null) {
    	boolean report = true;
    	if (d != null) {
    		AbstractRule rule = d.getRule();
    		if (rule != null) {
    			if (rule.getSource() == 3) {
    				report = false;
    			}
    		}
    	}
    	if (report) {
    		errorReporter.reportProblem(errorLevel, errorLine, errorMessage, baseUrl);
    	}
    }
  }

/**
 * Returns null rather than an empty list when nothing is pending; otherwise the pending set is
 * passed through minimizeAuthorCollection.
 */
public List<AuthorNode> getChangedNodes() {
	return affectedNodes.isEmpty() ? null : AuthorNodeUtil.minimizeAuthorCollection(affectedNodes);
}
  
/**
 * Works only when some bucket reports a change: each bucket is told the reason, and then a full
 * restyle clears all of them.
 */
public void restyleIfChanged(int why, AuthorDocument doc, CancellationMonitor cancelled) {
    if (hasChanges()) {
        for (PropertyBucket cache : allCaches) {
            cache.update(why);
        }
        restyleDocumentWith(doc, cancelled);
    }
}

  /**
   * Stops at the first modified bucket.
   */
  public boolean hasChanges() {
    for (PropertyBucket cache : allCaches) {
        if (cache.isModified()) {
            return true;
        }
    }
    return false;
  }

  @Override
public boolean isReadOnly() {
	  return debugMode;
  }

  public boolean isInitialized() {
      return footnotesEnabled;
  }

  public ResolverConfig getSelectorMatcher() {
    return nodeStyleHelper;
  }

  public PropertyBucket getElementCache() {
    return defaultRules;
  }
	
	/**
	 * List of parsed PageRules
	 */
	public List<PageRule> getPageRules() {
		return pageRuleList;
	}

  public StylesFactory getStylesFactory() {
	  return stylesFactory;
  }

	/**
	 * Builds the copy with the copying constructor, passing false.
	 */
	@Override
	public CssValueHandler copy() {
		return new AuthorStylesResolver(this, false);
	}

/**
 * A null map removes the thread-local value, so start and end events are handled again on this
 * thread; any other map makes them be ignored.
 */
public void setThreadStyles(Map<String, Styles> inlineStyles) {
	if (inlineStyles == null) {
		threadStyles.remove();
	} else {
		threadStyles.set(inlineStyles);
	}
}
  
  public boolean isSkipping() {
	  return hasCustomProperties;
  }
	
	/**
	 * Only a result of zero has meaning: names and namespaces must be equal, and so must all nine
	 * rule arrays. Any difference in rules returns -1 whatever the argument order, so it serves
	 * only as an equality test in findMatchingChild. For example, two p entries in the same
	 * namespace whose own rules differ compare as -1 both ways.
	 */
	private static class StylesComparator implements Comparator<CachedStyles> {
		/**
		 * Reused key for looking up a cached child.
		 */
		private static final CachedStyles EMPTY_KEY = new CachedStyles(null, null, null, null, null, null, null,
				null, null, null, null, null, null, null, null, null, null, null, null, null);

		@Override
		public int compare(CachedStyles o1, CachedStyles o2) {
			int nameDiff = o1.elementName.compareTo(o2.elementName);
			if (nameDiff == 0) {
				// With a null namespace on one side, the side that has a namespace compares lower.
				if (o1.namespace != null && o2.namespace != null)
					nameDiff = o1.namespace.compareTo(o2.namespace);
				else if (o1.namespace != null)
					nameDiff = -1;
				else if (o2.namespace != null)
					nameDiff = 1;
			}
			if (nameDiff == 0 && !(Equaler.verifyArrayEquals(o1.ownRules, o2.ownRules) && Equaler.verifyArrayEquals(o1.beforeRules, o2.beforeRules)
					&& Equaler.verifyArrayEquals(o1.afterRules, o2.afterRules) && Equaler.verifyArrayEquals(o1.elementRulesRules, o2.elementRulesRules)
					&& Equaler.verifyArrayEquals(o1.footnoteMarkerRules, o2.footnoteMarkerRules) && Equaler.verifyArrayEquals(o1.markerRules, o2.markerRules)
					&& Equaler.verifyArrayEquals(o1.changebarRules, o2.changebarRules) && Equaler.verifyArrayEquals(o1.contentRules, o2.contentRules)
					&& Equaler.verifyArrayEquals(o1.firstLineRules, o2.firstLineRules))) {
				return -1;
			}
			return nameDiff;
		}
	}
	
	/**
	 * One node of the tree that mirrors the element nesting. It holds the computed styles of an
	 * element and its boxes, plus the rule arrays that serve as the key for reusing those styles.
	 */
	public static class CachedStyles {
		private String elementName;
		private String namespace;
		/**
		 * The styles computed by applying all the declaration rules.
		 */
		private Styles styles;
		private DeclarationRule[] ownRules;
		private Styles[] beforeStyles;
		private DeclarationRule[] beforeRules;
		private Styles[] afterStyles;
		private DeclarationRule[] afterRules;
		private Styles elementRulesStyles;
		private DeclarationRule[] elementRulesRules;
		private Styles footnoteMarkerStyles;
		private Styles markerStyles;
		private Styles changebarStyles;
		private Styles contentStyles;
		private Styles firstLineStyles;
		private DeclarationRule[] footnoteMarkerRules;
		private DeclarationRule[] markerRules;
		private DeclarationRule[] changebarRules;
		private DeclarationRule[] contentRules;
		private DeclarationRule[] firstLineRules;
		/**
		 * Set only when a newly created entry's computed styles report that they can be reused; a
		 * match that is not reusable is recomputed in place.
		 */
		private boolean reusable = false;
		
		final List<CachedStyles> children = new ArrayList<CachedStyles>();
		/**
		 * Null for the root, which is how popElement ends a pass.
		 */
		private CachedStyles parent;

		public CachedStyles(String elementName, String namespace, Styles styles,
				DeclarationRule[] ownRules, Styles[] beforeStyles, DeclarationRule[] beforeRules, Styles[] afterStyles,
				DeclarationRule[] afterRules, Styles elementRulesStyles, DeclarationRule[] elementRulesRules,
				Styles footnoteMarkerStyles, DeclarationRule[] footnoteMarkerRules, Styles markerStyles,
				DeclarationRule[] markerRules, Styles changebarStyles, DeclarationRule[] changebarRules,
				Styles contentStyles, DeclarationRule[] contentRules, Styles firstLineStyles,
				DeclarationRule[] firstLineRules) {
			super();
			this.elementName = elementName;
			this.namespace = namespace;
			this.styles = styles;
			this.ownRules = ownRules;
			this.beforeStyles = beforeStyles;
			this.beforeRules = beforeRules;
			this.afterStyles = afterStyles;
			this.afterRules = afterRules;
			this.elementRulesStyles = elementRulesStyles;
			this.elementRulesRules = elementRulesRules;
			this.footnoteMarkerStyles = footnoteMarkerStyles;
			this.footnoteMarkerRules = footnoteMarkerRules;
			this.markerStyles = markerStyles;
			this.markerRules = markerRules;
			this.changebarStyles = changebarStyles;
			this.changebarRules = changebarRules;
			this.contentStyles = contentStyles;
			this.contentRules = contentRules;
			this.firstLineStyles = firstLineStyles;
			this.firstLineRules = firstLineRules;
		}

		/**
		 * Loads the shared key with the search values and returns the first child comparing equal
		 * to it, or null. The key is one static instance for all trees, so two searches must not
		 * overlap.
		 */
		public CachedStyles findMatchingChild(String elementName2, String namespace2,
				DeclarationRule[] element1, DeclarationRule[] before, DeclarationRule[] after, DeclarationRule[] elem, DeclarationRule[] rules4,
				DeclarationRule[] rules5, DeclarationRule[] rules6, DeclarationRule[] rules7, DeclarationRule[] rules8) {
			StylesComparator.EMPTY_KEY.elementName = elementName2;
			StylesComparator.EMPTY_KEY.namespace = namespace2;
			StylesComparator.EMPTY_KEY.ownRules = (element1);
			StylesComparator.EMPTY_KEY.beforeRules = (before);
			StylesComparator.EMPTY_KEY.afterRules = (after);
			StylesComparator.EMPTY_KEY.elementRulesRules = (elem);
			StylesComparator.EMPTY_KEY.footnoteMarkerRules = (rules4);
			StylesComparator.EMPTY_KEY.markerRules = (rules5);
			StylesComparator.EMPTY_KEY.changebarRules = (rules6);
			StylesComparator.EMPTY_KEY.contentRules = (rules7);
			StylesComparator.EMPTY_KEY.firstLineRules  = (rules8);
			CachedStyles rv = null;
			for (CachedStyles child : children) {
				if (comparator.compare(StylesComparator.EMPTY_KEY, child) == 0) {
					rv = child;
					break;
				}
			}
			return rv;
		}

		/**
		 * Shared, stateless comparator used for every child lookup.
		 */
		private static final StylesComparator comparator = new StylesComparator();
		public void addChild(CachedStyles child) {
			children.add(child);
		}

		public void setParent(CachedStyles currentNode) {
			parent = currentNode;
		}

		@Override
		public String toString() {
			return getClass().getSimpleName() + " ** Elem: " + elementName + " -- styles can be reuse: " + reusable;
		}
	};
}

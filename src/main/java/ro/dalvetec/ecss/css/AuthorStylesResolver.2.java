/*
 * Resolves and caches the computed CSS styles of author nodes and of their pseudo elements: before
 * and after at several levels, footnote call and marker, marker, first-letter, first-line and
 * changebar. getStyles looks a node up in nodeCache and, on a miss, takes the parent's styles
 * through getThreadStyles and builds every variant in computeAllStyles. To do that it attaches a
 * shared set of BoxInfo pseudo nodes to the node, and cycleGuard makes a nested computation use
 * fresh boxes instead. Filtered views go through applyFilters, which runs stylesFilter and then
 * conditionResolver. resolveValue evaluates declaration values and records the nodes whose content
 * contains link text.
 */
package ro.dalvetec.ecss.css;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.css.sac.LexicalUnit;
import org.w3c.flute.parser.LexicalUnitImpl;

import ro.dalvetec.basic.util.Equaler;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.conditions.ConditionResolver;
import ro.dalvetec.ecss.conditions.config.ConditionsConfig;
import ro.dalvetec.ecss.css.cache.NodeNamesCache;
import ro.dalvetec.ecss.css.functions.CounterFunction;
import ro.dalvetec.ecss.css.functions.FunctionContext;
import ro.dalvetec.ecss.css.functions.FunctionEvaluator;
import ro.dalvetec.ecss.css.functions.FunctionException;
import ro.dalvetec.ecss.css.functions.FunctionWarning;
import ro.dalvetec.ecss.extensions.api.StylesFilter;
import ro.dalvetec.ecss.extensions.api.attributes.AuthorAttributesDisplayFilter;
import ro.dalvetec.ecss.extensions.api.link.LinkTextResolver;
import ro.dalvetec.ecss.extensions.api.node.AttrValue;
import ro.dalvetec.ecss.extensions.api.node.AuthorElement;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.ecss.extensions.api.node.AuthorParentNode;
import ro.dalvetec.exml.view.graphics.Font;
import ro.dalvetec.exml.workspace.api.util.EditorVariablesResolver;

public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler {

  /**
   * Shared zero-length array passed to toArray, so the returned array is sized by the list.
   */
  private static final BoxInfo[] EMPTY_BOX_ARRAY = new BoxInfo[0];
  static final HashMap<String, String> NAME_MAPPING = new LinkedHashMap<>();
  ResolverData resolverData = new ResolverData();
  /**
   * Shared pseudo node instances, reused whenever cycleGuard is free; createPseudoNodes claims
   * them and releasePseudoNodes frees them.
   */
  private final BoxInfo beforeCache;
  private final BoxInfo afterCache;
  private final BoxInfo footnoteCallInfo;
  private final BoxInfo footnoteMarkerInfo;
  private final BoxInfo markerInfo;
  private final BoxInfo changebarInfo;
  private final BoxInfo firstLetterInfo;
  private final BoxInfo firstLineInfo;
  private static final Logger LOG = LoggerFactory.getLogger(AuthorStylesResolver.class.getName());
  private final NodeNamesCache cache;
  private final ResolverSupport resolverSupport;
  /**
   * Weak keys let entries disappear once a node is no longer strongly referenced; type 6 nodes are
   * never keys here, because lookups use their parent.
   */
  private final Map<AuthorNode, NodeStyles> nodeCache = new WeakHashMap<>();
  /**
   * Keyed by hash code alone, so there is one entry per hash; an unequal Styles whose hash
   * collides is returned as is and never stored.
   */
  private final Map<Integer, Styles> styleHashCache = new HashMap<>();
  private final WeakHashSet<AuthorNode> trackedNodes = new WeakHashSet();
  private final Map<String, Font> fontCache = new HashMap<>();
  public Map<String, String> baseVariables;
  private StylesFilter stylesFilter;
  private static final Integer[] INTEGER_CACHE = new Integer[1000];
  private DocumentContext documentContext;
  private final String baseUrl;
  private ConditionResolver conditionResolver;
  private final BoxInfoFactory boxFactory;
  private final ResolverOptions resolverOptions;
  private LinkTextResolver linkResolver;
  private final EditorVariablesResolver variablesResolver;
  private WeakHashSet<AuthorNode> authorNodes;
  private final boolean featureEnabled;
  private AuthorAttributesDisplayFilter attributesFilter;
  /**
   * Pseudo levels to compute: before levels are visited from last to first, after levels from
   * first to last.
   */
  private final int[] beforeLevels;
  private final int[] afterLevels;
  private final StylesFactory stylesFactory;
  /**
   * True while the shared pseudo boxes are attached to a node being computed.
   */
  private final AtomicBoolean cycleGuard = new AtomicBoolean(false);
  private static final Set<String> NAMES;
  private static final Set<String> VALUES;
  private static final List<String> NAME_ORDER;
  private static final List<String> VALUE_ORDER;
  private final List<ResolverEntry> entries = new LinkedList<>();
  private boolean enabled = true;
  /**
   * Per-thread map from node name to filtered styles; getThreadStyles memoizes only when a map has
   * been set for the current thread.
   */
  private final ThreadLocal<Map<String, Styles>> threadStyles = new ThreadLocal<>();

  public BoxInfo[] getPseudoNodes(AuthorParentNode node, boolean before, boolean updateOpenBounds) {
    AuthorParentNode nodeForStyles = resolveNodeForPseudo(node);
    final NodeStyles styles = getResolvedStyles(nodeForStyles);
    // Level to styles; when two styles share a level, the later one wins.
    Map<Integer, Styles> map = new HashMap<>(1);

    Styles[] pseudoStyles = before ? styles.getBeforeStyles() : styles.getAfterStyles();
    if (pseudoStyles != null) {
      for (Styles pseudoStyle : pseudoStyles) {
        map.put(pseudoStyle.getPseudoLevel(), pseudoStyle);
      }
    }

    // Level 1 is always present, even without styles
    if (!map.containsKey(1)) {
      map.put(1, null);
    }

    // With conditions enabled, the after side gets an extra level Integer.MAX_VALUE;
    // applyConditions handles type 6 nodes only at that level, so this box is what conditions
    // style.
    if (ConditionsConfig.getInstance().isEnabled() && !map.containsKey(Integer.MAX_VALUE) && !before) {
      map.put(Integer.MAX_VALUE, null);
    }

    Collection<Integer> keys = map.keySet();
    // Example: before with levels {1,3} gives the order [3,1], while after with level {2} plus the
    // added 1 and MAX_VALUE gives [1,2,MAX_VALUE].
    if (keys.size() > 1) {
      // Before levels go in descending order, after levels in ascending order
      keys = new ArrayList<>(keys);
      if (before) {
        Collections.sort((List<Integer>)keys, (int1, int2) -> int2.compareTo(int1));
      } else {
        Collections.sort((List<Integer>)keys);
      }
    }

    List<BoxInfo> results = new ArrayList<>(map.size());
    String posType = before ? "before" : "after";
    for (Integer level : keys) {
      // Levels without styles are still offered; a level is left out only when createBoxIfVisible
      // returns null.
      BoxInfo box = createBoxIfVisible(nodeForStyles, posType, level, map.get(level), updateOpenBounds);
      if (box != null) {
        results.add(box);
      }
    }

    // Null rather than an empty array signals that there are no boxes on this side.
    return results.isEmpty() ? null : results.toArray(EMPTY_BOX_ARRAY);
  }

  @Override
  public BoxInfo[] getBeforePseudoNodes(AuthorParentNode node) {
    // The before side, without updating open bounds.
    return getPseudoNodes(node, true, false);
  }

  private LexicalUnit resolveDeclaredValue(Map propertyDeclarations, String key, AuthorNode node, boolean forStyles,
      FunctionContext context) {
    // A key with no declaration gives null to resolveValue, which then returns null.
    return resolveValue(node, (PropertyDeclaration)propertyDeclarations.get(key), forStyles, context);
  }

  private LexicalUnit resolveValue(AuthorNode node, PropertyDeclaration decl, boolean forStyles,
      FunctionContext context) {
    LexicalUnit symbol = null;
    if (decl != null) {
      // The declared value is picked according to the names the cache holds for this node.
      symbol = decl.getValue(getPropertyNames(node));
      // Remember the nodes whose content uses link text
      if (enabled && "content".equals(decl.getProperty()) && containsLinkText(symbol)) {
        if (authorNodes == null) {
          authorNodes = new WeakHashSet<>();
        }
        // Pseudo nodes are tracked through their parent
        AuthorNode tracked = node;
        if (tracked.getType() == 6) {
          tracked = tracked.getParent();
        }
        authorNodes.add(tracked);
      }

      // If evaluation throws FunctionException or CounterFunction, the error is reported and
      // symbol keeps the unevaluated value; a FunctionWarning is only logged at debug level.
      try {
        symbol = FunctionEvaluator.evaluate(symbol, node, baseVariables, decl.getCssSystemID(),
            forStyles, context, this, variablesResolver, linkResolver, attributesFilter, documentContext);
      } catch (FunctionException ex) {
        reportDeclaration(0, 2, ex.getMessage(), baseUrl, decl);
      } catch (CounterFunction cex) {
        reportDeclaration(0, 2, cex.getMessage(), cex.getSystemId(), null);
      } catch (FunctionWarning fex) {
        LOG.debug(fex.getMessage(), fex);
      }
    }

    // Values of lexical unit type 61 are rewritten after evaluation, so functions cannot bypass
    // the rewrite.
    return inheritOrInitial(decl, symbol);
  }

  /**
   * Inherit, initial symbol evaluator
   *
   * @param decl declaration
   * @param symbol symbol
   *
   * @return symbol, inherit or initial symbol
   */
  private static LexicalUnit inheritOrInitial(PropertyDeclaration decl, LexicalUnit symbol) {
    if (symbol != null) {
      LexicalUnitImpl impl = (LexicalUnitImpl)symbol;
      final int line = impl.getLineNumber();
      final int column = impl.getColumnNumber();
      final LexicalUnit before = impl.getPreviousLexicalUnit();
      // The replacement keeps the original line, column and previous unit, so the position data
      // and the chain link survive.
      if (symbol.getLexicalUnitType() == 61) {
        if (Styles.isInheritable(decl.getProperty())) {
          symbol = LexicalUnitImpl.createInherit(line, column, (LexicalUnitImpl)before);
        }
        // A property that is not inherited gets its initial value.
        else {
          symbol = LexicalUnitImpl.createInitial(line, column, (LexicalUnitImpl)before);
        }
      }
    }

    return symbol;
  }

  /**
   * Returns the document context.
   *
   * @return a document context
   */
  public DocumentContext getSheet() {
    return documentContext;
  }

  /**
   * Get the names for the given node.
   *
   * @param node node
   *
   * @return names
   */
  private Set<String> getPropertyNames(AuthorNode node) {
    return cache.getNames(node);
  }

  @Override
  public NodeStyles getFilteredStyles(AuthorParentNode node) {
    // Without a filter the cached NodeStyles instance itself is returned; with one, a new
    // NodeStyles is built and the cached one is left unchanged.
    NodeStyles nodeStyles = getStyles(node);
    if (stylesFilter != null) {
      // Currently computed styles for the "before" and "after" pseudo elements
      Styles[] beforeStyles = nodeStyles.getBeforeStyles();
      Styles[] afterStyles = nodeStyles.getAfterStyles();

      if ((beforeStyles != null && beforeStyles.length > 0) ||
          (afterStyles != null && afterStyles.length > 0)) {
        // Before or After pseudo nodes
        BoxInfo[] pseudoNodes = createPseudoNodes(node);

        try {
          // The filtered results
          if (beforeStyles != null && beforeStyles.length > 0) {
            Styles[] newBeforeStyles = new Styles[beforeStyles.length];
            for (int i = 0; i < beforeStyles.length; i++) {
              // Set the level of the PseudoNode
              pseudoNodes[0].setLevel(beforeStyles[i].getPseudoLevel());
              // Apply the filter
              newBeforeStyles[i] = applyFilters(pseudoNodes[0], beforeStyles[i]);
            }
            beforeStyles = newBeforeStyles;
          }

          if (afterStyles != null && afterStyles.length > 0) {
            Styles[] newAfterStyles = new Styles[afterStyles.length];
            for (int i = 0; i < afterStyles.length; i++) {
              // Set the level of the PseudoNode
              pseudoNodes[1].setLevel(afterStyles[i].getPseudoLevel());
              // Apply the filter
              newAfterStyles[i] = applyFilters(pseudoNodes[1], afterStyles[i]);
            }
            afterStyles = newAfterStyles;
          }
        } finally {
          // Released in finally so that a throwing filter cannot leave cycleGuard set and force
          // fresh boxes for good.
          releasePseudoNodes(pseudoNodes);
        }
      }

      Styles normalStyles = applyFilters(node, nodeStyles.getNormalStyles());

      // Only the before, normal and after styles are filtered; the footnote, marker, changebar,
      // first-letter and first-line styles are passed through unchanged.
      NodeStyles modified = new NodeStyles(beforeStyles, normalStyles,
          afterStyles, nodeStyles.getFootnoteCallStyles(), nodeStyles.getFootnoteMarkerStyles(),
          nodeStyles.getMarkerStyles(), nodeStyles.getChangebarStyles(),
          nodeStyles.getFirstLetterStyles(), nodeStyles.getFirstLineStyles());
      nodeStyles = modified;
    }

    return nodeStyles;
  }

  @Override
  public NodeStyles getStyles(final AuthorParentNode node) {
    return getOrComputeStyles(node, null);
  }

  private NodeStyles getOrComputeStyles(final AuthorParentNode node, final FunctionContext context) {
    NodeStyles nodeStyles;
    int type = node.getType();
    // Pseudo nodes are cached through their parent
    AuthorNode key = type == 6 ? node.getParent() : node;
    // A type 6 node is looked up under its parent, because its styles are stored as part of the
    // parent's NodeStyles.
    nodeStyles = nodeCache.get(key);

    if (nodeStyles != null) {
      return nodeStyles;
    }

    if (type == 6) {
      // This should never happen
      LOG.error("This should never happen, the pseudo styles must ALWAYS be in the cache", new Exception());
    }

    // getThreadStyles on the parent may compute it through this method, so ancestors are computed
    // and cached first; a root node gets null parent styles.
    AuthorParentNode parent = (AuthorParentNode)node.getParent();
    Styles parentStyles = null;
    if (parent != null) {
      parentStyles = getThreadStyles(parent);
    }

    nodeStyles = computeAllStyles(node, context, null, parentStyles);
    // Stored under the node itself; for the types that reach this line, key and node are the same.
    nodeCache.put(node, nodeStyles);

    return nodeStyles;
  }

  private NodeStyles computeAllStyles(AuthorParentNode node, FunctionContext context, DeclarationRule[] rules,
      Styles parentStyles) {
    int type = node.getType();
    Styles normalStyles = computeNodeStyles(node, parentStyles, rules, context);
    Styles[] beforeStyles = null;
    Styles[] afterStyles = null;
    Styles footnoteCallStyles = null;
    Styles footnoteMarkerStyles = null;
    Styles markerStyles = null;
    Styles changebarStyles = null;
    Styles firstLetterStyles = null;
    Styles firstLineStyles = null;
    // Pseudo styles are computed only for type 0 and 7 nodes whose normal styles are visible;
    // otherwise every pseudo field stays null.
    if ((type == 0 || type == 7) && !normalStyles.isInvisible()) {
      BoxInfo[] pseudoNodes = createPseudoNodes(node);
      try {
        beforeStyles = computeBeforeStyles(pseudoNodes[0], normalStyles, context);
        afterStyles = computeAfterStyles(pseudoNodes[1], normalStyles, context);
        if (normalStyles.isEnablePagedMediaProperties()) {
          // Footnote call and marker styles exist only when paged media properties are on and
          // float is footnote; marker styles need display list-item.
          if ("footnote".equals(normalStyles.getFloat())) {
            footnoteCallStyles = computeNodeStyles(pseudoNodes[2], normalStyles, null, context);
            footnoteMarkerStyles = computeNodeStyles(pseudoNodes[3], normalStyles, null, context);
          }

          firstLetterStyles = computeStyles(pseudoNodes[5], normalStyles, null, context, false, true);

          firstLineStyles = computeStyles(pseudoNodes[6], normalStyles, null, context, false, true);
          changebarStyles = computeStyles(pseudoNodes[7], normalStyles, null, context, false, true);
        }
        if ("list-item".equals(normalStyles.getDisplay())) {
          markerStyles = computeStyles(pseudoNodes[4], normalStyles, null, context, false, true);
        }
      } finally {
        // Must run even if computing throws, otherwise every later computation would allocate
        // fresh boxes.
        releasePseudoNodes(pseudoNodes);
      }
    }

    NodeStyles nodeStyles = new NodeStyles(beforeStyles, normalStyles,
        afterStyles, footnoteCallStyles, footnoteMarkerStyles, markerStyles,
        changebarStyles, firstLetterStyles, firstLineStyles);
    return nodeStyles;
  }

  private void releasePseudoNodes(final BoxInfo[] pseudoNodes) {
    // Only the shared set, recognized by its first slot, clears the guard; fresh boxes from a
    // nested call are simply dropped.
    if (pseudoNodes[0] == beforeCache) {
      cycleGuard.set(false);
    }
  }

  private BoxInfo[] createPseudoNodes(final AuthorParentNode node) {
    int type = node.getType();
    // The callers rely on this slot order: 0 before, 1 after, 2 footnote-call, 3 footnote-marker,
    // 4 marker, 5 first-letter, 6 first-line, 7 changebar.
    final BoxInfo[] pseudoNodes = new BoxInfo[] {
        beforeCache, afterCache, footnoteCallInfo,
        footnoteMarkerInfo, markerInfo, firstLetterInfo, firstLineInfo,
        changebarInfo
    };
    // The shared pseudo nodes are already in use, create new ones
    if (cycleGuard.getAndSet(true)) {
      pseudoNodes[0] = boxFactory.create(null, "before", 1);
      pseudoNodes[1] = boxFactory.create(null, "after", 1);
      pseudoNodes[2] = boxFactory.create(null, "footnote-call", 1);
      pseudoNodes[3] = boxFactory.create(null, "footnote-marker", 1);
      pseudoNodes[4] = boxFactory.create(null, "marker", 1);
      pseudoNodes[5] = boxFactory.create(null, "first-letter", 1);
      pseudoNodes[6] = boxFactory.create(null, "first-line", 1);
      pseudoNodes[7] = boxFactory.create(null, "changebar", 1);
    }

    final AuthorParentNode child;
    // For type 7 nodes the boxes attach to the node returned by resolveStyles, which receives the
    // element's href attribute when one is present.
    if (type == 7) {
      PseudoNode parent = resolveStyles(node);
      AuthorElement elem = (AuthorElement)node;
      AttrValue attr = elem.getAttribute("href");
      if (attr != null) {
        parent.setAttribute("href", attr);
      }
      child = parent;
    } else {
      child = node;
    }

    for (BoxInfo pseudoNode : pseudoNodes) {
      pseudoNode.attach(child);
    }
    return pseudoNodes;
  }

  private Styles[] computeBeforeStyles(final BoxInfo before, Styles parentStyles, final FunctionContext context) {
    Styles[] pseudoStyles = null;
    Styles[] beforeStyles = null;
    int beforeIndex = 0;
    final int[] ids = this.beforeLevels;

    // Levels are processed in reverse order
    for (int i = ids.length - 1; i >= 0; i--) {
      int level = ids[i];
      before.setLevel(level);
      Styles levelStyles = computeNodeStyles(before, parentStyles, null, context);

      if (levelStyles != null) {
        levelStyles.setPseudoLevel(level);
        if (beforeStyles == null) {
          // At the first hit at most i+1 levels remain, so i+1 slots are enough; in the example
          // that is 3 slots.
          beforeStyles = new Styles[i + 1];
        }
        beforeStyles[beforeIndex] = levelStyles;
        beforeIndex++;
      }
    }

    if (beforeStyles != null) {
      // The array is trimmed when fewer levels than configured produced styles. In the example
      // beforeIndex 2 is not 3, so [s3,s1] is copied into a length 2 array. Null means no level
      // matched.
      if (beforeIndex == ids.length) {
        pseudoStyles = beforeStyles;
      } else {
        pseudoStyles = new Styles[beforeIndex];
        System.arraycopy(beforeStyles, 0, pseudoStyles, 0, beforeIndex);
      }
    }

    return pseudoStyles;
  }

  private Styles[] computeAfterStyles(final BoxInfo after, Styles parentStyles, final FunctionContext context) {
    Styles[] pseudoStyles = null;
    Styles[] afterStyles = null;
    int afterIndex = 0;
    final int[] counters = this.afterLevels;
    for (int i = 0; i < counters.length; i++) {
      int level = counters[i];
      after.setLevel(level);
      Styles levelStyles = computeNodeStyles(after, parentStyles, null, context);
      if (levelStyles != null) {
        levelStyles.setPseudoLevel(level);
        if (afterStyles == null) {
          // At most counters.length - i levels remain from the first hit. Example: levels [1,2,3]
          // with the first hit at i=1 gives 2 slots.
          afterStyles = new Styles[counters.length - i];
        }
        afterStyles[afterIndex] = levelStyles;
        afterIndex++;
      }
    }

    if (afterStyles != null) {
      if (afterIndex == counters.length) {
        pseudoStyles = afterStyles;
      } else {
        pseudoStyles = new Styles[afterIndex];
        System.arraycopy(afterStyles, 0, pseudoStyles, 0, afterIndex);
      }
    }

    return pseudoStyles;
  }

  @Override
  public void setImposedDisplay(AuthorNode node, Styles children, String imposed) {
    // Nothing to do when the imposed display is already set, which also avoids cloning and
    // interning again.
    if (Equaler.verifyEquals(imposed, children.getProperty(Styles.KEY_IMPOSED_DISPLAY))) {
      return;
    }

    // Relies on the node already having cached NodeStyles; the entry is changed in place.
    NodeStyles styles = nodeCache.get(node);
    // The clone keeps the shared instance unchanged, because other nodes may reference it through
    // styleHashCache.
    Styles styles2 = children.clone();
    styles2.setProperty(Styles.KEY_IMPOSED_DISPLAY, imposed, null);

    // Reuse an equal cached instance, if any
    styles2 = internStyles(styles2);

    // Matching is by reference: the normal styles are replaced, or else the first identical entry
    // in each of the before and after arrays.
    if (styles.getNormalStyles() == children) {
      styles.setNormalStyles(styles2);
    } else {
      Styles[] afters = styles.getBeforeStyles();
      if (afters != null) {
        for (int i = 0; i < afters.length; i++) {
          if (afters[i] == children) {
            afters[i] = styles2;
            break;
          }
        }
        styles.setBeforeStyles(afters);
      }

      afters = styles.getAfterStyles();
      if (afters != null) {
        for (int i = 0; i < afters.length; i++) {
          if (afters[i] == children) {
            afters[i] = styles2;
            break;
          }
        }
        styles.setAfterStyles(afters);
      }
    }
  }

  /**
   * Get the filtered styles of a node, using the styles map of the current thread when there is one.
   *
   * @param node node
   *
   * @return computed styles
   */
  @Override
  public Styles getThreadStyles(AuthorParentNode node) {
    Styles nodeStyles = null;
    Map<String, Styles> stylesMap = threadStyles.get();
    if (stylesMap != null) {
      nodeStyles = stylesMap.get(node.getName());
    }
    // On a miss, the Styles matching the node (its pseudo variant by name and level) is taken from
    // the cached NodeStyles, filtered, and memoized in the thread map when there is one.
    if (nodeStyles == null) {
      NodeStyles resolvedNodeStyles = getOrComputeStyles(node, null);
      Styles normalStyles = getStylesForNode(node, resolvedNodeStyles);
      normalStyles = applyFilters(node, normalStyles);
      nodeStyles = normalStyles;
      if (stylesMap != null) {
        stylesMap.put(node.getName(), nodeStyles);
      }
    }
    return nodeStyles;
  }

  private static int adjustFontWeight(int style, int weight) {
    // A weight above 550 sets the lowest bit of the style, anything else clears it. Example: style
    // 2 with weight 700 gives 3, and style 3 with weight 400 gives 2.
    if (weight > 550) {
      return style | 1;
    } else {
      return style & ~1;
    }
  }

  /**
   * Apply the filters on the current styles
   * @param node node
   * @param nodeStyles styles
   *
   * @return new styles
   */
  protected Styles applyFilters(AuthorNode node, Styles nodeStyles) {
    // Order matters: conditions see the output of the styles filter.
    nodeStyles = applyStylesFilter(node, nodeStyles);
    nodeStyles = applyConditions(node, nodeStyles);

    return nodeStyles;
  }

  /**
   * If styles is null and this is a PseudoNode, create styles
   */
  private Styles ensurePseudoStyles(AuthorNode node, Styles nodeStyles) {
    if (nodeStyles == null && node.getType() == 6) {
      BoxInfo pseudoNode = (BoxInfo)node;
      // A pseudo node without styles gets an empty Styles (from stylesFactory if set), takes the
      // parent's additional styles and records its level, so that filters have something to
      // change.
      nodeStyles = stylesFactory != null ? stylesFactory.createStyles() : new Styles();
      nodeStyles.copyAdditionalStylesFrom(getThreadStyles((AuthorParentNode)pseudoNode.getParent()), true);
      nodeStyles.setPseudoLevel(pseudoNode.getLevel());
    }
    return nodeStyles;
  }

  /**
   * Apply conditions
   *
   * @param node node
   * @param nodeStyles node styles
   *
   * @return new styles
   */
  private Styles applyConditions(AuthorNode node, Styles nodeStyles) {
    Styles wrapped = nodeStyles;
    if (conditionResolver != null &&
        (node.getType() != 6 || Integer.MAX_VALUE == ((PseudoLevelNode)node).getLevel())) {
      wrapped = ensurePseudoStyles(node, nodeStyles);
      wrapped = conditionResolver.resolve(this, wrapped, node);
      if (wrapped != null) {
        if (node.getType() == 6) {
          wrapped.setPseudoLevel(Integer.MAX_VALUE);
        }
      } else {
        // When the resolver returns null, the original styles are kept, not the ones created by
        // ensurePseudoStyles.
        wrapped = nodeStyles;
      }
    }
    return wrapped;
  }

  /**
   * Apply styles filter
   *
   * @param node node
   * @param properties actual styles
   *
   * @return filtered styles
   */
  private Styles applyStylesFilter(AuthorNode node, Styles properties) {
    // The original is what gets returned unless the filter changes something, so a pseudo node
    // with null styles stays null when it is left unchanged.
    Styles modified = properties;
    if (stylesFilter != null) {
      properties = ensurePseudoStyles(node, properties);

      if (properties != null) {
        // The wrapper catches every property write the filter makes.
        FilteredStyles wrapped = new FilteredStyles(properties) {
          @Override
          public void setProperty(int index, Object value) {
            super.setProperty(index, value);
            // Keep the font style in sync with the font weight
            if (index == Styles.KEY_FONT_WEIGHT && value instanceof Integer) {
              Font font = getFont();
              int newType = adjustFontWeight(font.getStyle(), (Integer)value);
              Font newFont = AuthorStylesResolver.this.createFont(font.getFontNames(), newType, font.getSize(), font.getLetterSpacing());
              setProperty(Styles.KEY_FONT, newFont);
            }
          }
        };

        Styles filtered = stylesFilter.filter(wrapped, node);
        // A FilteredStyles result replaces the wrapper, any other non-null result is wrapped over
        // the original, and null keeps the wrapper.
        if (filtered instanceof FilteredStyles) {
          wrapped = (FilteredStyles)filtered;
        } else if (filtered != null) {
          wrapped = new FilteredStyles(properties, filtered);
        }
        if (wrapped.isChanged()) {
          modified = wrapped;
        }
      }
    }
    return modified;
  }

  public void setConditionResolver(ConditionResolver conditionResolver) {
    this.conditionResolver = conditionResolver;
  }

  private static Styles getStylesForNode(final AuthorNode node, final NodeStyles nodeStyles) {
    Styles result = null;
    // Type 6 nodes pick the variant named by the node, with before and after chosen by level; an
    // unknown name gives null.
    if (node.getType() == 6) {
      final int level = ((BoxInfo)node).getLevel();
      String name = node.getName();
      if ("before".equals(name)) {
        result = nodeStyles.getBeforeStylesAt(level);
      } else if ("after".equals(name)) {
        result = nodeStyles.getAfterStylesAt(level);
      } else if ("footnote-call".equals(name)) {
        result = nodeStyles.getFootnoteCallStyles();
      } else if ("footnote-marker".equals(name)) {
        result = nodeStyles.getFootnoteMarkerStyles();
      } else if ("marker".equals(name)) {
        result = nodeStyles.getMarkerStyles();
      } else if ("changebar".equals(name)) {
        result = nodeStyles.getChangebarStyles();
      } else if ("first-letter".equals(name)) {
        result = nodeStyles.getFirstLetterStyles();
      } else if ("first-line".equals(name)) {
        result = nodeStyles.getFirstLineStyles();
      }
    } else {
      result = nodeStyles.getNormalStyles();
    }
    return result;
  }

  private Styles internStyles(Styles styles) {
    // Only styles with no counters that report themselves cacheable are shared. The first instance
    // stored for a hash stays, and an equal later one is replaced by it.
    if (styles.getCounters().length == 0 && styles.canBeCached()) {
      int hashCode = styles.hashCode();
      Styles cacheStyles = styleHashCache.get(hashCode);
      if (cacheStyles != null) {
        if (cacheStyles.equals(styles)) {
          styles = cacheStyles;
        }
      } else {
        styleHashCache.put(hashCode, styles);
      }
    }
    return styles;
  }

  private Styles computeNodeStyles(AuthorParentNode node, Styles inheritedStyles, DeclarationRule[] imposedRules,
      FunctionContext context) {
    // Computes plain node styles with both flags fixed, as the before, after and footnote pseudo
    // nodes need.
    return computeStyles(node, inheritedStyles, imposedRules, context, true, false);
  }
}

package ro.dalvetec.ecss.css;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.w3c.css.sac.LexicalUnit;
import ro.dalvetec.basic.util.WeakHashSet;
import ro.dalvetec.ecss.extensions.api.node.AuthorNode;
import ro.dalvetec.exml.view.graphics.Font;

public class AuthorStylesResolver extends BaseCssParser implements CssValueHandler
{
  private static final String[] EMPTY_STRINGS = new String[0];
  private final Map<String, Font> fontCache2 = new HashMap<>();
  
  /**
   * Weakly held author nodes.
   */
  private WeakHashSet<AuthorNode> authorNodes;
  
  private final boolean editable;
  
  private final StyleHelper config;

  private static final Set<String> ELEMENT_KEYWORDS;

  private static final List<String> ALLOWED_VALUES;

  private CachedStyles cachedStyles = null;

  /**
   * Checks if the unit has the custom lexical unit type 124.
   */
  private static boolean isSpecialUnit(LexicalUnit unit) {
    return unit != null && unit.getLexicalUnitType() == 124;
  }
  
  /**
   * Maps a single identifier or string, case-insensitively, to its lower-case ligature keyword. A
   * null unit, another unit type or an unknown word gives null, and following units are ignored.
   */
  private static String getLigatureValue(LexicalUnit unit) {
    String result = null;
    if (unit != null) {
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        String value = unit.getStringValue().toLowerCase();
        if ("normal".equals(value)) {
          result = "normal";
        } else if ("none".equals(value)) {
          result = "none";
        } else if ("common-ligatures".equals(value)) {
          result = "common-ligatures";
        } else if ("no-common-ligatures".equals(value)) {
          result = "no-common-ligatures";
        } else if ("discretionary-ligatures".equals(value)) {
          result = "discretionary-ligatures";
        } else if ("no-discretionary-ligatures".equals(value)) {
          result = "no-discretionary-ligatures";
        } else if ("historical-ligatures".equals(value)) {
          result = "historical-ligatures";
        } else if ("no-historical-ligatures".equals(value)) {
          result = "no-historical-ligatures";
        } else if ("contextual".equals(value)) {
          result = "contextual";
        } else if ("no-contextual".equals(value)) {
          result = "no-contextual";
        }
      }
    }

    return result;
  }
  
  /**
   * Check if the leading identifier or string values come from a known set of Strings.
   * 
   * @param unit The values to be checked.
   * 
   * @return <code>true</code> for valid values.
   */
  private static boolean allKeywords(LexicalUnit unit) {
    // A null chain yields false; any non-null chain starts as true and only turns false on an
    // unknown word.
    boolean result = unit != null;
    // Checking stops at the first unit that is neither an identifier nor a string, so units from
    // that point on are not examined. For example, with two known keywords followed by a number,
    // the result stays true.
    while (unit != null
        && (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)) {
      if (!ELEMENT_KEYWORDS.contains(unit.getStringValue().toLowerCase())) {
        result = false;
        break;
      }

      unit = unit.getNextLexicalUnit();
    }
    
    return result;
  }

  /**
   * Returns the lower-case break keyword, or null when the unit is null, not text, or not one of
   * these five words.
   */
  private static String getBreakValue(LexicalUnit unit) {
  	String result = null;
  	if (unit != null) {
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        String value = unit.getStringValue().toLowerCase();
        if ("auto".equals(value)) {
          result = "auto";
        } else if ("always".equals(value)) {
          result = "always";
        } else if ("avoid".equals(value)) {
          result = "avoid";
        } else if ("left".equals(value)) {
          result = "left";
        } else if ("right".equals(value)) {
          result = "right";
        }
  		}
  	}
  	return result;
  }
  private String getPageBreakValue(LexicalUnit unit) {
  	
  	// The plain break keywords are tried first; the page, column and region keywords below are
  	// only consulted when those gave null. For example, "AVOID-PAGE" is not a plain keyword, so it
  	// resolves here to "avoid-page".
  	String result = getBreakValue(unit);
  	
  	// The value of this include the other values but falls in the page/column/region level
  	if (unit != null && result == null) {
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        String value = unit.getStringValue().toLowerCase();
        if ("all".equals(value)) {
          result = "all";
        } else if ("avoid-page".equals(value)) {
          result = "avoid-page";
        } else if ("page".equals(value)) {
          result = "page";
        } else if ("recto".equals(value)) {
          result = "recto";
        } else if ("verso".equals(value)) {
          result = "verso";
        }else if ("avoid-column".equals(value)) {
          result = "avoid-column";
        } else if ("column".equals(value)) {
          result = "column";
        } else if ("avoid-region".equals(value)) {
          result = "avoid-region";
        } else if ("region".equals(value)) {
          result = "region";
        }
  		}

  	}
  	return result;
  }
  
  /**
   * Accepts only the three keep keywords. Values such as "left" that getBreakValue allows give
   * null here.
   */
  private static String getKeepValue(LexicalUnit unit) {
  	String result = null;
  	if (unit != null) {
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        String value = unit.getStringValue().toLowerCase();
        if ("auto".equals(value)) {
          result = "auto";
        } else if ("always".equals(value)) {
          result = "always";
        } else if ("avoid".equals(value)) {
          result = "avoid";
        } 
  		}
  	}
  	return result;
  }
  
  /**
   * Gets either the start or end, this value is never null (returns start by default), 
   * when there is either one of them. 
   */
  private static String getWritingSideValue(LexicalUnit unit) {
		
  	String result = null;
  	if (unit != null) {
      if (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) {
        String value = unit.getStringValue().toLowerCase();
        if ("start".equals(value)) {
          result = "start";
        } else if ("end".equals(value)) {
          result = "end";
        } else if ("left".equals(value)) {
          result = "left";
        } else if ("right".equals(value)) {
          result = "right";
        } else {
        	// Any other identifier or string falls back to "start", so "middle" gives "start". A
        	// null unit or a non-text unit such as a number still gives null.
        	result = "start";
        }
  		}
  	}
  	return result;
  }
  
  /**
   * <p>Checks if it is an identifier specifying that the 
   * values should be 'auto' or 'start'.</p>
   * 
   * @param unit The value to be tested.
   * @return <code>true</code> if the test is passed.
   */
  private static boolean isAutoOrStart(LexicalUnit unit) {
    // Only a bare identifier is accepted here. A quoted "auto" is rejected, unlike the helpers
    // that also take SAC_STRING_VALUE.
    return unit != null && 
           unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT &&
             ("auto".equalsIgnoreCase(unit.getStringValue()) || "start".equalsIgnoreCase(unit.getStringValue()));
  }
 
 /**
   * <p>Checks the value is normal, number or percentage unit.</p>
   * 
   * @param unit The value to be tested.
   * @return <code>true</code> if the test is passed.
   */
  private static boolean isNormalValue(LexicalUnit unit) {
    // Any number or percentage passes whatever its value; only the keyword form is restricted to
    // "normal", as identifier or string.
    return unit != null && 
       (isNumberValue(unit) || 
        isPercentageValue(unit) || 
       ((unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) && ("normal".equalsIgnoreCase(unit.getStringValue()))));
  }

  /**
   * Checks if it is an identifier or string specifying the page display mode.
   * @param unit The value to be tested.
   * 
   * @return <code>true</code> if the test is passed.
   */
  private static boolean isPageMode(LexicalUnit unit) {
    // Matching is case-insensitive and looks only at this unit; a null unit gives false.
    return unit != null && 
          (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) &&
             ("use-none".equalsIgnoreCase(unit.getStringValue()) || 
              "use-outlines".equalsIgnoreCase(unit.getStringValue()) ||
              "use-thumbs".equalsIgnoreCase(unit.getStringValue()) || 
              "full-screen".equalsIgnoreCase(unit.getStringValue()));
  }
  
  /**
   * Checks if it is an identifier or string specifying the page display layout.
   * 
   * @param unit The value to be tested.
   * 
   * @return <code>true</code> if the test is passed.
   */
  private static boolean isPageLayoutValue(LexicalUnit unit) {
    // Matching is case-insensitive and looks only at this unit; a null unit gives false.
    return unit != null && 
        (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE) &&
             ("single-page".equalsIgnoreCase(unit.getStringValue()) ||
             "one-column".equalsIgnoreCase(unit.getStringValue()) || 
             "two-column-left".equalsIgnoreCase(unit.getStringValue()) || 
             "two-column-right".equalsIgnoreCase(unit.getStringValue()) || 
             "two-page-left".equalsIgnoreCase(unit.getStringValue()) || 
             "two-page-right".equalsIgnoreCase(unit.getStringValue()));
  }
  
	/**
	 * Checks if it is an identifier or string specifying the page display scale.
	 * 
	 * @param unit The value to be tested.
	 * 
	 * @return <code>true</code> if the test is passed.
	 */
	private boolean isFitValue(LexicalUnit unit) {
		// Only the three fit keywords pass, compared case-insensitively; a null unit gives false.
		return unit != null
				&& (unit.getLexicalUnitType() == LexicalUnit.SAC_IDENT || unit.getLexicalUnitType() == LexicalUnit.SAC_STRING_VALUE)
				&& ("fit-page".equalsIgnoreCase(unit.getStringValue()) || "fit-width".equalsIgnoreCase(unit.getStringValue()) || "fit-height"
						.equalsIgnoreCase(unit.getStringValue()));
	}

}

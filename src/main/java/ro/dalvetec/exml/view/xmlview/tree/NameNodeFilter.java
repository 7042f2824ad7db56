package ro.dalvetec.exml.view.xmlview.tree;

import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 * Node filter that accepts or rejects nodes by name.
 */
public class NameNodeFilter implements NodeFilter{
    /**
     * The name to match.
     */
    String fName;

    /**
     * Decides what is a match (show).
     */
    boolean fMatch = true;

    /**
     * Sets the name to match against. A value of <code>null</code> let's
     * us pass all names.
     *
     * @param name The name to match against.
     */
    public void setName(String name) {
        fName = name;
    }

    /**
     * Returns the name.
     *
     * @return The name to match against.
     */
    public String getName() {
        return fName;
    }

    /**
     * Sets the condition for a match. If <em>true</em>, accept the node
     * if the name matches. If <em>false</em>, reject the node if the
     * name matches.
     *
     * @param match The match value
     */
    public void setMatch(boolean match) {
        fMatch = match;
    }

    /**
     * Returns the match decision.
     *
     * @return The match value.
     */
    public boolean getMatch() {
        return fMatch;
    }

    public short acceptNode(Node node) {
        // A null name accepts every node. Otherwise fMatch true accepts only nodes with that
        // exact, case-sensitive name, and fMatch false accepts every other node.
        if(fName == null ||
           (fMatch && node.getNodeName().equals(fName)) ||
           (!fMatch && !node.getNodeName().equals(fName)) ){
            return NodeFilter.FILTER_ACCEPT;
        }
        // FILTER_REJECT, unlike FILTER_SKIP, also drops the node's descendants when a tree walker
        // uses this filter.
        return NodeFilter.FILTER_REJECT;
    }

}

/*
 * Actions a results view performs on its currently selected tab.
 */
package ro.dalvetec.exml.view;

public interface ResultsManager{
    public void printSelectedTabContent();
    public void saveSelectedTabContent();
    public void closeSelectedTab();
}

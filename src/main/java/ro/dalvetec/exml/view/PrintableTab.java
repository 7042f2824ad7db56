/*
 * Contract for tabs whose content can be sent to the printer.
 */
package ro.dalvetec.exml.view;

public interface PrintableTab{
    public void printContent();
}

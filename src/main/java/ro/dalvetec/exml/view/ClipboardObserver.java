package ro.dalvetec.exml.view;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.Transferable;

/** 
 * A ClipboardObserver provides a dummy implementation of ClipboardOwner,
 * used as the owner when data is copied to the clipboard.
 */

class ClipboardObserver implements ClipboardOwner {

	/**
	 * This method <b>does nothing</b>.
	 * 
	 * @param clipboard Not used.
	 * @param contents Not used.
	 */
	public void lostOwnership(Clipboard clipboard, Transferable contents) {}
}

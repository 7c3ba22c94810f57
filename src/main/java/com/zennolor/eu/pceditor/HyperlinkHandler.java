/*
 * Loads the target of each activated hyperlink into the same editor pane that fired it, and skips
 * frame hyperlink events.
 */
package com.zennolor.eu.pceditor;

import javax.swing.JEditorPane;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.html.HTMLFrameHyperlinkEvent;

/**
 * Follows hyperlinks activated in an HTML editor pane.
 */
final class HyperlinkHandler implements HyperlinkListener {

	/**
	 * The owner panel is not kept.
	 */
	HyperlinkHandler(HelpPanel owner) {
	}

	@Override
	public final void hyperlinkUpdate(HyperlinkEvent evt) {
		if (evt.getEventType() != HyperlinkEvent.EventType.ACTIVATED) {
			return;
		}
		JEditorPane p = (JEditorPane)evt.getSource();
		// frame hyperlink events are ignored
		if (!(evt instanceof HTMLFrameHyperlinkEvent)) {
			try {
				// If loading fails, the pane keeps its current page and the error goes to standard
				// error.
				p.setPage(evt.getURL());
			} catch (Throwable t) {
				System.err.println("Couldn't resolve link: " + evt.getURL());
				t.printStackTrace();
			}
		}
	}
}

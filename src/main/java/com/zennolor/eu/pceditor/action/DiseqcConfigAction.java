/*
 * Shows the DiSEqC configuration frame on demand and blocks input to the main frame while that
 * frame is in use.
 */
package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

// Opens the DiSEqC configuration frame and disables the main frame meanwhile
public final class DiseqcConfigAction
extends AbstractAction
{
    public DiseqcConfigAction()
    {
    	super("Configure DiSEqC ...");
    	// Starts disabled, so the menu item and Ctrl+D do nothing until setEnabled(true) is called
    	// on this action.
    	this.setEnabled (false);
        putValue (SHORT_DESCRIPTION, "Tool to configure DiSEqC channel mapping.");
        putValue (MNEMONIC_KEY, KeyEvent.VK_D);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_D, KeyEvent.CTRL_MASK));
    }
    
    public final void actionPerformed (final ActionEvent event)
    {
        ChannelEdit.getLnbFrame().pack ();
        ChannelEdit.getLnbFrame().setVisible (true);
        // Disabling the main frame is the last step, and this action never re-enables it.
        ChannelEdit.getMainFrame().setEnabled (false);
    }
}

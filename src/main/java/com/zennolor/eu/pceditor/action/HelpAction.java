/*
 * Sizes and shows the shared help frame when Help or Ctrl+H is used, and the main frame stays
 * usable meanwhile.
 */
package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

// Action class to display the program's help frame.
public final class HelpAction
extends AbstractAction
{
    public HelpAction()
    {
        super("Help");
        putValue (SHORT_DESCRIPTION, "Display Help");
        putValue (MNEMONIC_KEY, KeyEvent.VK_H);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_H, KeyEvent.CTRL_MASK));
    }

    public final void actionPerformed (final ActionEvent event)
    {
        // pack runs before setVisible so the frame opens at the preferred size of its contents.
        ChannelEdit.getHelpFrame ().pack ();
        ChannelEdit.getHelpFrame ().setVisible (true);
    }

}

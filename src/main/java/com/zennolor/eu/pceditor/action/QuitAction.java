/*
 * Closes the shared database and ends the process when Quit or Ctrl+Q is used.
 */
package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.KeyStroke;

public final class QuitAction
extends AbstractAction
{
    public QuitAction()
    {
        super("Quit");
        putValue (SHORT_DESCRIPTION, "Quit program");
        putValue (MNEMONIC_KEY, KeyEvent.VK_Q);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_Q, KeyEvent.CTRL_MASK));
    }

    public final void actionPerformed (final ActionEvent event)
    {
        if (ChannelEdit.getDatabase() != null)
        {
            try
            {
                // A failing close is swallowed so that the exit in the finally block still runs.
                ChannelEdit.getDatabase().close ();
            }
            catch (final Exception e)
            {
                ; // ignore error
            }
            finally
            {
                // Exit status 0 is used whether close succeeded or threw.
                System.exit (0);
            }
        }
    }

}

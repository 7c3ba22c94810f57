/*
 * Prints the action command of each event to standard output and changes no program state.
 */
package com.zennolor.eu.pceditor.action;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

// Logs the action command of a signal selection
public final class SelectSignalAction
extends AbstractAction
{
    public SelectSignalAction()
    {
        super("Select Signal action");
    }
    
    public final void actionPerformed (final ActionEvent event)
    {
        final String actionCommand = event.getActionCommand();
        
        // A null command prints as the word null.
        System.out.println("SelectSignalActionCommand = " + actionCommand);
    }
}

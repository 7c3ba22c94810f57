/*
 * Builds one About panel in a static initializer, shared by every instance, and shows it in a
 * modal information dialog when the action fires. The constructor only sets the menu text, tooltip
 * and the Ctrl+B shortcut, and the panel exists before any instance does.
 */
package com.zennolor.eu.pceditor.action;

import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

// Action class to display program's About dialog box.
public final class AboutAction
extends AbstractAction
{
    public AboutAction()
    {
        super("About");

        putValue (SHORT_DESCRIPTION, "Display About");
        putValue (MNEMONIC_KEY, KeyEvent.VK_B);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_B, KeyEvent.CTRL_MASK));
    }

    /**
     * Static, so the labels are created once per class load and reused for every dialog; changing
     * them here changes what every instance shows.
     */
    private static JPanel aboutPanel;

    static
    {
        aboutPanel = new JPanel (new GridLayout (6, 1));

        JLabel label = new JLabel("Acme VIErA Channel List Editor");
        label.setFont (label.getFont().deriveFont(Font.BOLD, 20f));
        aboutPanel.add (label);
        label = new JLabel("program to edit ViERA service lists");
        label.setFont (label.getFont().deriveFont (Font.BOLD));
        aboutPanel.add (label);
        // Derived from the second label's font, so the remaining labels keep its size and family
        // but drop the bold style.
        final Font font = label.getFont().deriveFont (Font.PLAIN);
        label = new JLabel("by Acme Software Lab");
        label.setFont (font);
        aboutPanel.add (label);
        label = new JLabel("06.04.2011");
        label.setFont (font);
        aboutPanel.add (label);
        label = new JLabel("2.0.3");
        label.setFont (font);
        aboutPanel.add (label);
       
    }

    public final String toString ()
    {
        return "About...";
    }

    public final void actionPerformed (final ActionEvent event)
    {
        // Only a real event opens the dialog; a direct call with null does nothing.
        if (event != null)
        {
        	JOptionPane.showMessageDialog(null,
        		    aboutPanel,
        		    "About...",
        		    JOptionPane.INFORMATION_MESSAGE);
        }
    }

}

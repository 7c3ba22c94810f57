/*
 * Lets the user pick a service list file, opens it in the shared database and fills the editor
 * from it. On success the database is opened, the list view reset, the list combo enabled and the
 * services loaded, in that order. On any failure both tables are emptied and the controls that
 * need an open file are switched off.
 */
package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.table.DefaultTableModel;

public final class OpenAction
extends AbstractAction
{
	/**
	 * Kept for the action's lifetime, so the dialog reopens in the last directory used.
	 */
	private final JFileChooser fileChooser;
    public OpenAction()
    {
        super("Open");
        fileChooser = new JFileChooser();
        putValue (SHORT_DESCRIPTION, "Open service list");
        putValue (MNEMONIC_KEY, KeyEvent.VK_O);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_O, KeyEvent.CTRL_MASK));
    }
    
    public final void actionPerformed (final ActionEvent event)
    {
    	int result = fileChooser.showOpenDialog(null);
        // Cancelling or closing the dialog leaves the current state untouched.
        if (result == JFileChooser.APPROVE_OPTION) {
            File file = fileChooser.getSelectedFile();
            try
            {
                ChannelEdit.getDatabase().open(file.getPath(), true);
                ChannelEdit.resetList();
                ChannelEdit.getListCombo().setEnabled(true);
                ChannelEdit.loadServices();
            }
            catch (final Exception e)
            {
            	ChannelEdit.getAvailableTable().setModel (new DefaultTableModel());
                ChannelEdit.getAllChannelsTable().setModel (new DefaultTableModel());
                // Menu items are addressed by position, so reordering the menus changes which
                // items get disabled.
                ChannelEdit.getMenuBar().getMenu(0).getItem(1).setEnabled(false);
                ChannelEdit.getMenuBar().getMenu(0).getItem(2).setEnabled(false);
                ChannelEdit.getMenuBar().getMenu(1).getItem(0).setEnabled(false);
                ChannelEdit.setSaveEnabled(false);
                ChannelEdit.setFinalizeEnabled(false);
                ChannelEdit.setResetEnabled(false);
                ChannelEdit.getListCombo().setEnabled(false);
                JOptionPane.showMessageDialog(null, "Open Error: " + e);
            }
        }
    }
}

/*
 * Asks for a target file and writes the edited service list there, then reloads both tables. The
 * flow matches SaveAction's save: optional finalize prompt, then file choice, transponder and
 * channel order updates, commit, encrypted save to the chosen path and reload.
 */
package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;
import com.zennolor.eu.pceditor.ChannelTableModel;
import com.zennolor.eu.pceditor.DiseqcPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;

public final class SaveAsAction
extends AbstractAction
{
	/**
	 * Kept as a field so repeated Save As dialogs start in the last directory used.
	 */
	private final JFileChooser fileChooser;
    public SaveAsAction()
    {
        super("Save as");
        fileChooser = new JFileChooser();
        this.setEnabled (false);
        putValue (SHORT_DESCRIPTION, "Save service list");
        putValue (MNEMONIC_KEY, KeyEvent.VK_E);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_E, KeyEvent.CTRL_MASK));
    }
    
    public final void actionPerformed (final ActionEvent event)
    {
    	// Stays null unless the user approves the dialog, which is how a cancel is detected below.
    	File file = null;
    	final ChannelTableModel availableModel = (ChannelTableModel) ChannelEdit.getAvailableTable().getModel();
        final ChannelTableModel channelsModel = (ChannelTableModel) ChannelEdit.getAllChannelsTable().getModel();
        // These casts need ChannelTableModel tables and a DiseqcPanel content pane, and they run
        // before the try block, so a mismatch is not reported by the error dialog.
        DiseqcPanel pnl = (DiseqcPanel)ChannelEdit.getLnbFrame().getContentPane();
        // ask to finalize a pending service list
        if (ChannelEdit.getActionPanel().getFinalizeButton().isEnabled() && availableModel.getRowCount() > 0 && channelsModel.getRowCount() > 0)
        {
            // The prompt needs an enabled finalize button and rows in both tables, where
            // SaveAction ignores the all channels count; with an empty all channels table the
            // pending rows reach updateChannelOrder as available rows.
            final int result = JOptionPane.showConfirmDialog(null, "The service list is not finalized! Finalize service list now?", "Warning", JOptionPane.OK_CANCEL_OPTION);
            switch (result)
            {
                // OK equals YES_OPTION (both 0); any other answer returns before the file dialog.
                case JOptionPane.YES_OPTION:
                    channelsModel.insertRows (channelsModel.getRowCount(), availableModel.getRows ());
                    channelsModel.renumberRows();
                    // After finalizing, the available table is emptied and both tables are redrawn
                    // before the file dialog opens. Cancelling that dialog keeps this finalized
                    // state, but nothing is written.
                    availableModel.setRows(new ArrayList());
                    ChannelEdit.getAvailableTable().tableChanged (new TableModelEvent (availableModel));
                    ChannelEdit.getAllChannelsTable().tableChanged (new TableModelEvent (channelsModel));
                    
                    break;
                default:
                    return;
            }
        }
        // file, where to save
        
        int result = fileChooser.showSaveDialog(null);
        if (result == JFileChooser.APPROVE_OPTION) {
            file = fileChooser.getSelectedFile();
        }
        if (file == null) {
        	return;
        }
        
        // save the current file as the specified file
        try
        {
        	// Transponders are written and the panel reset only after a file was chosen, so a
        	// cancelled dialog leaves the DiSEqC edits pending.
        	ChannelEdit.getDatabase().updateTransponders(pnl.getCurrentModels(), 1);
            pnl.resetToDefaults();
            // global List Update
            ChannelEdit.getDatabase().updateChannelOrder (ChannelEdit.getSelectedListKey (), availableModel.getRows(), channelsModel.getRows());
            // The commit happens before the file is written, so a failing save to the chosen path
            // does not roll back the database changes here.
            ChannelEdit.getDatabase().commit ();
            
            // Save
            ChannelEdit.getDatabase().saveEncrypted(file.getPath());
            // reload lists
            ChannelEdit.resetList();
            // Reloads use the main list key regardless of the list selected in the combo.
            availableModel.setRows (ChannelEdit.getDatabase().loadChannels (ChannelEdit.getSelectedSignalCode(), "major_channel"));
            channelsModel.setRows (ChannelEdit.getDatabase().loadChannelsSorted (ChannelEdit.getSelectedSignalCode(), "major_channel", 0));
            ChannelEdit.getAvailableTable().tableChanged (new TableModelEvent (availableModel));
            ChannelEdit.getAllChannelsTable().tableChanged (new TableModelEvent (channelsModel));
            ChannelEdit.setResetEnabled(false);
        }
        catch (final Exception e)
        {
            JOptionPane.showMessageDialog(null, "Error during saving: " + e);
        }
    }
}

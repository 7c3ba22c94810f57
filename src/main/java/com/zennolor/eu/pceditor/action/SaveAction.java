/*
 * Writes the edited service list back to the current database file and reloads both tables from
 * it. The static save method carries the whole flow so other callers can trigger it: an optional
 * finalize prompt, transponder and channel order updates, a commit, the encrypted save and a
 * reload.
 */
package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;
import com.zennolor.eu.pceditor.ChannelTableModel;
import com.zennolor.eu.pceditor.DiseqcPanel;

import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;
import javax.swing.KeyStroke;
import javax.swing.event.TableModelEvent;

public final class SaveAction
extends AbstractAction
{
    public SaveAction()
    {
        super("Save");
        // Starts disabled, so saving is only reachable once setEnabled(true) is called.
        this.setEnabled (false);
        putValue (SHORT_DESCRIPTION, "Save service list");
        putValue (MNEMONIC_KEY, KeyEvent.VK_S);
        putValue (ACCELERATOR_KEY, KeyStroke.getKeyStroke(KeyEvent.VK_S, KeyEvent.CTRL_MASK));
    }
    
    public final void actionPerformed (final ActionEvent event)
    {
    	save();
    }
    
    public static void save(){
    	
    	// The casts assume both tables hold ChannelTableModel instances and the LNB frame's
    	// content pane is a DiseqcPanel; otherwise a ClassCastException escapes before the try
    	// block.
    	final ChannelTableModel availableModel = (ChannelTableModel) ChannelEdit.getAvailableTable().getModel();
        final ChannelTableModel channelsModel = (ChannelTableModel) ChannelEdit.getAllChannelsTable().getModel();
        DiseqcPanel pnl = (DiseqcPanel)ChannelEdit.getLnbFrame().getContentPane();
        // update/save database file
        
        // ask to finalize a pending service list
        if (ChannelEdit.getActionPanel().getFinalizeButton().isEnabled() && availableModel.getRowCount() > 0)
        {
            final int result = JOptionPane.showConfirmDialog(null, "The service list is not finalized! Finalize service list now?", "Warning", JOptionPane.OK_CANCEL_OPTION);
            switch (result)
            {
                // OK_OPTION and YES_OPTION share the value 0, so OK lands here, while Cancel or
                // closing the dialog returns without saving anything.
                case JOptionPane.YES_OPTION:
                    // Appends the pending available rows after the last row of all channels,
                    // renumbers that list and empties the available one.
                    channelsModel.insertRows (channelsModel.getRowCount(), availableModel.getRows ());
                    channelsModel.renumberRows();
                    availableModel.setRows(new ArrayList());
                    // Fires a full change event so the emptied available table redraws at once.
                    ChannelEdit.getAvailableTable().tableChanged (new TableModelEvent (availableModel));
                    break;
                default:
                    return;
            }
        }
        
        try
        {
        	// Transponder settings are written before the DiSEqC panel is reset, so its edits are
        	// consumed by this save.
        	ChannelEdit.getDatabase().updateTransponders(pnl.getCurrentModels(), 1);
        	pnl.resetToDefaults();
            // global List Update
            ChannelEdit.getDatabase().updateChannelOrder (ChannelEdit.getSelectedListKey (), availableModel.getRows(), channelsModel.getRows());
            // The commit comes before the encrypted save below, which receives null where
            // SaveAsAction passes the chosen path.
            ChannelEdit.getDatabase().commit ();
            
            // Save
            ChannelEdit.getDatabase().saveEncrypted(null);
            // reload lists
            ChannelEdit.resetList();
            // Both tables are reloaded from the main list key whatever list is selected, the
            // available table unsorted and the all channels table sorted.
            availableModel.setRows (ChannelEdit.getDatabase().loadChannels (ChannelEdit.getSelectedSignalCode(), "major_channel"));
            channelsModel.setRows (ChannelEdit.getDatabase().loadChannelsSorted (ChannelEdit.getSelectedSignalCode(), "major_channel", 0));
            
            ChannelEdit.getAvailableTable().tableChanged (new TableModelEvent (availableModel));
            ChannelEdit.getAllChannelsTable().tableChanged (new TableModelEvent (channelsModel));
            ChannelEdit.setResetEnabled(false);
        }
        catch (final Exception e)
        {
            // Any failure only shows a dialog; steps that already ran, such as the commit, are not
            // undone here.
            JOptionPane.showMessageDialog(null, "Error during saving: " + e);
        }
    }
}

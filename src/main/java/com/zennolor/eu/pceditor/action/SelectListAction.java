package com.zennolor.eu.pceditor.action;

import com.zennolor.eu.pceditor.ChannelEdit;
import com.zennolor.eu.pceditor.ChannelTableModel;
import com.zennolor.eu.pceditor.DiseqcPanel;

import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.AbstractAction;
import javax.swing.BorderFactory;
import javax.swing.JOptionPane;
import javax.swing.event.TableModelEvent;

// Action for selecting a list

public final class SelectListAction
extends AbstractAction
implements ItemListener
{

    /**
     * previousListKey is the list being left and selectedListKey the list being chosen.
     * itemStateChanged sets both, and both start at the main list key.
     */
    private String previousListKey = "major_channel";
    private String selectedListKey = "major_channel";
    
    public SelectListAction()
    {
        super("Select List action");
    }
    
    /**
     * "selectList" stores the current list and loads the chosen one. "resetList" only renames the
     * border. Afterwards, finalize is enabled only for the main list.
     */
    public final void actionPerformed (final ActionEvent event)
    {
        final String actionCommand = event.getActionCommand();
        
        if ("selectList".equals(actionCommand))
        {
            final ChannelTableModel availableModel = (ChannelTableModel) ChannelEdit.getAvailableTable().getModel();
            final ChannelTableModel channelsModel = (ChannelTableModel) ChannelEdit.getAllChannelsTable().getModel();
            DiseqcPanel pnl = (DiseqcPanel)ChannelEdit.getLnbFrame().getContentPane();
            // update/save database file
            try
            {
                // ask to finalize a pending service list
                if (ChannelEdit.getActionPanel().getFinalizeButton().isEnabled())
                {
                	// With rows in both tables, OK appends the pending rows to all channels. Any
                	// other answer puts the rows of all channels in front of the available rows and
                	// copies that combined list to the all channels table.
                	if (availableModel.getRowCount() > 0 && channelsModel.getRowCount() > 0){
	                    final int result = JOptionPane.showConfirmDialog(null, "The service list is not finalized! Finalize service list now to keep changes?", "Warning", JOptionPane.OK_CANCEL_OPTION);
	                    switch (result)
	                    {
	                        case JOptionPane.YES_OPTION:
	                            channelsModel.insertRows (channelsModel.getRowCount(), availableModel.getRows ());
	                            channelsModel.renumberRows();
	                            break;
	                        default:
	                            availableModel.insertRows(0, channelsModel.getRows());
	                            channelsModel.setRows(availableModel.getRows());
	                            break;
	                            
	                    }
                	}
                	else if (availableModel.getRowCount() > 0 && channelsModel.getRowCount()==0){
                		// With an empty all channels list, the pending rows become that list without
                		// asking.
                		channelsModel.setRows(availableModel.getRows());
                	}
                }
                
                // Changes are written under previousListKey, the list being left, and committed
                // before the chosen list is loaded. No file is saved here.
                ChannelEdit.getDatabase().updateTransponders(pnl.getCurrentModels(), 1);
                pnl.resetToDefaults();
                // global Update
                ChannelEdit.getDatabase().updateChannelOrder (previousListKey, availableModel.getRows(), channelsModel.getRows());
                ChannelEdit.getDatabase().commit ();
                
                // Update list Name
                ChannelEdit.getAllChannelsScroll().setBorder(BorderFactory.createTitledBorder(ChannelEdit.getListCombo().getSelectedItem().toString()));
                ChannelEdit.getAllChannelsScroll().updateUI();
                
                // Load Lists
                availableModel.setRows (ChannelEdit.getDatabase().loadChannels (ChannelEdit.getSelectedSignalCode(), selectedListKey));
                // Both tables load the newly chosen list, selectedListKey. The all channels table
                // gets the sorted variant.
                channelsModel.setRows (ChannelEdit.getDatabase().loadChannelsSorted (ChannelEdit.getSelectedSignalCode(), selectedListKey, 0));
                ChannelEdit.getAvailableTable().tableChanged (new TableModelEvent (availableModel));
                ChannelEdit.getAllChannelsTable().tableChanged (new TableModelEvent (channelsModel));
                ChannelEdit.setResetEnabled(false);
            }
            catch (final Exception e)
            {
                JOptionPane.showMessageDialog(null, "Error during update: " + e);
                
            }
        }
        
        else if ("resetList".equals(actionCommand))
        {
            // Only the border title changes here; table data is not touched.
            try
            {
                // Update list Name
                ChannelEdit.getAllChannelsScroll().setBorder(BorderFactory.createTitledBorder(ChannelEdit.getListCombo().getSelectedItem().toString()));
                ChannelEdit.getAllChannelsScroll().updateUI();
            }
            catch (final Exception e)
            {
                JOptionPane.showMessageDialog(null, "Error during update: " + e);
            }
        }
        
        else
        {
            System.out.println("Invalid action");
            
        }
        // Finalize is enabled only while the main list is selected.
        if (ChannelEdit.getSelectedListKey() == "major_channel"){
        	ChannelEdit.setFinalizeEnabled(true);
        }
        else{
        	ChannelEdit.setFinalizeEnabled(false);
        }
    }
    
    /**
     * JComboBox fires both item events before its action event, so both keys are set when
     * "selectList" runs.
     */
    public final void itemStateChanged (final ItemEvent e)
    {
        // this function gets called for both the old selected item and the new selected item
        if (e.getStateChange() == ItemEvent.SELECTED)
        {
            selectedListKey = keyFor (e.getItem().toString());
        }
        else if (e.getStateChange() == ItemEvent.DESELECTED)
        {
            previousListKey = keyFor (e.getItem().toString());
        }
    }
    
    /**
     * Returns the listKeys entry at the index of the matching listNames entry. The two arrays must
     * line up by index. Unknown names fall back to "major_channel".
     */
    private static String keyFor (final String name)
    {
        for (int i = 0; i < ChannelEdit.listNames.length; ++i)
        {
            if (name.equals (ChannelEdit.listNames[i]))
            {
                return ChannelEdit.listKeys[i];
            }
        }
        return "major_channel"; // fallback
    }
    
}

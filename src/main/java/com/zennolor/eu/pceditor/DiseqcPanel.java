/*
 * Lets the user permute the four DiSEqC settings with a 4x4 grid of radio buttons, one ButtonGroup
 * per original setting (row) and one column per target setting. Item events stop two rows from
 * sharing a column by swapping them. OK copies the group selections into curSelections and remaps
 * both channel tables, while Cancel and hiding the panel restore the groups from curSelections.
 */
package com.zennolor.eu.pceditor;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.ButtonModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.event.TableModelEvent;

public final class DiseqcPanel extends JPanel implements ActionListener, ComponentListener, ItemListener {
	private final String[] diseqcHeader = {"DiSEqC" ,"AA", "AB", "BA", "BB"};
	/**
	 * Column of the button most recently deselected, used as the swap target when another row must
	 * give up a column.
	 */
	private int lastSelected = 0x0000;
	private ButtonGroup[] paramGroup = new ButtonGroup[4];
	/**
	 * Confirmed selections; defSelections keep the diagonal, where each setting maps to itself.
	 */
	private ButtonModel[] curSelections = new ButtonModel[4];
	private ButtonModel[] defSelections = new ButtonModel[4];
	
	public DiseqcPanel() {  
		super(new BorderLayout());
		JPanel matrixPanel = new JPanel(new GridLayout(5,5,3,3));
		
        // Create matrix panel
        for(int i=0; i<5;i++) {
        	if(i > 0) {
        		paramGroup[i-1] = new ButtonGroup(); 
        	}
        	for(int j=0; j<5;j++) {
        		if(i==0) {
        			matrixPanel.add(new JLabel(diseqcHeader[j]));
        		}else if(j==0) {
        			matrixPanel.add(new JLabel(diseqcHeader[i]));
        		}else {
        			JRadioButton button;
        			if(i==j) {
        				button = new JRadioButton("",true);
        				curSelections[i-1]=button.getModel();
        				defSelections[i-1]=button.getModel();
        			}else {
        				button = new JRadioButton("",false);
        			}
        			// Two-digit command: the tens digit is the row (original setting) and the
        			// units digit the column (new setting); row 2, column 3 gives "23".
        			button.setActionCommand(i+""+j);
        			button.addItemListener(this);
        			paramGroup[i-1].add(button);
        			matrixPanel.add(button);
        		}
        	}
        }
        super.add(matrixPanel,BorderLayout.CENTER);
        // create OK - Cancel buttons
		JPanel buttonPanel = new JPanel(new GridLayout(1,2,3,3));
		JButton okButton = new JButton("OK");
		okButton.setActionCommand("ok");
		okButton.addActionListener(this);
		JButton cancelButton = new JButton("Cancel");
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);
		
		buttonPanel.add(okButton);
		buttonPanel.add(cancelButton);
		super.add(buttonPanel,BorderLayout.SOUTH);
		
	}
		
	@Override
	public final void itemStateChanged(ItemEvent e) {
		int actionCode = 0; 
		int lastCode = 0;
		int stateChange = e.getStateChange();
    	JRadioButton cur =(JRadioButton)e.getItem();
    	// ButtonGroup deselects the old button before selecting the new one, so DESELECTED has
    	// already set lastSelected to the column this row left.
    	actionCode = Integer.parseInt(cur.getActionCommand())/10;
    	lastCode = Integer.parseInt(cur.getActionCommand())%10;
		switch(stateChange) {
		  case ItemEvent.SELECTED:
			  for(int i=1; i<= paramGroup.length; i++) {
				if(i != actionCode) {
					//find if destination value occupied
					ButtonModel tmp = paramGroup[i-1].getSelection();
					// Example: row 1 moves from column 1 to 2 while row 2 sits on column 2; row 2
					// is switched to column 1, so the two rows swap. That nested selection fires
					// again but finds no clash.
					if((Integer.parseInt(tmp.getActionCommand())%10) ==  lastCode) {
						//If yes change
						for(Enumeration en = paramGroup[i-1].getElements(); en.hasMoreElements();) {
							AbstractButton b = (AbstractButton)en.nextElement();
							if((Integer.parseInt(b.getActionCommand())%10) == lastSelected) {
								paramGroup[i-1].setSelected(b.getModel(),true);
								break;
							}
						}
						break;
					}
				}
			  }
		    break;
		 case ItemEvent.DESELECTED:
			 lastSelected = lastCode;
			 break;
		 }
	}
		
	@Override
	public final void actionPerformed(ActionEvent e) {
		if(e.getActionCommand() == "cancel") {
			for(int i=0; i < paramGroup.length; i++) {
				paramGroup[i].setSelected(curSelections[i], true);
			}
		}
		if(e.getActionCommand() == "ok") {
			// The old selections are kept because remapDiseqc needs both the before and after
			// column of each row.
			ButtonModel[] previousSelections = new ButtonModel[curSelections.length];
			// Both tables must hold a DiseqcTableModel, or these casts throw ClassCastException.
			DiseqcTableModel availableModel = (DiseqcTableModel)ChannelEdit.getAvailableTable().getModel();
			DiseqcTableModel channelsModel = (DiseqcTableModel)ChannelEdit.getAllChannelsTable().getModel();
			for(int i=0; i < curSelections.length; i++) {
				previousSelections[i] = curSelections[i];
				curSelections[i] = paramGroup[i].getSelection();
			}
			availableModel.remapDiseqc(previousSelections,curSelections);
			channelsModel.remapDiseqc(previousSelections,curSelections);
			ChannelEdit.getAvailableTable().tableChanged(new TableModelEvent(availableModel));
			ChannelEdit.getAllChannelsTable().tableChanged(new TableModelEvent(channelsModel));
			ChannelEdit.setResetEnabled(true);
		}
	    // Runs for OK, Cancel and any other command: the LNB frame is hidden and the main frame
	    // re-enabled.
	    ChannelEdit.getLnbFrame().setVisible(false);
	    ChannelEdit.getMainFrame().setEnabled(true);
	}
	//Component Listener Interface
	@Override
	public final void componentHidden(ComponentEvent e) {
		// Discards clicks that were not confirmed with OK by reselecting the confirmed buttons.
		for(int i=0; i < paramGroup.length; i++) {
			paramGroup[i].setSelected(curSelections[i], true);
		}
		ChannelEdit.getMainFrame().setEnabled(true);
	}

	@Override
	public final void componentMoved(ComponentEvent e) {
	}

	@Override
	public final void componentResized(ComponentEvent e) {
	}

	@Override
	public final void componentShown(ComponentEvent e) {	
	}
	
	/**
	 * Returns the internal array itself, so callers see later OK and reset changes.
	 */
	public final ButtonModel[] getCurrentModels() {
		return curSelections;
	}
	
	// Reset model changes - revert to default values
	public final void resetToDefaults() {
		// Restores the diagonal mapping in the groups and in curSelections; the table models are
		// not remapped here.
		for(int i = 0; i < paramGroup.length; ++i) {
			paramGroup[i].setSelected(defSelections[i],true);
			curSelections[i] = defSelections[i];
		}
	}
}

package com.zennolor.eu.pceditor;

import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonModel;

/**
 * Table model with position, name and a DiSEqC label decoded from bits 12-14 of physical_ch.
 */
public final class DiseqcTableModel extends ChannelTableModel {

	private static final String[] headerNames  =
		{"Pos", "Name", "DiSEqC"};
	private static final String[] cellClasses =
		{"java.lang.Integer", "java.lang.String", "java.lang.String"};
	// DiSEqC setting values
	private static final String[] diseqcCode =
		new String[] {"AA", "AB", "BA", "BB"};

	// Create empty model
	public DiseqcTableModel() {
		super();
	}

	public DiseqcTableModel(ArrayList chList, int mode) {
		super(chList, mode);
	}
	
	// Returns the number of columns in the model.
	@Override
	public final int getColumnCount() {
		return headerNames.length; 
	}
	
	// Returns the name of the column at columnIndex. 
	@Override
	public final String getColumnName(int columnIndex) {
		return columnIndex < getColumnCount() ?
			headerNames[columnIndex] : null;
	}
	
	// Returns the classes of the columns in the model.
	@Override
	public final Class getColumnClass(int columnIndex) {
		try {
			return Class.forName(cellClasses[columnIndex]);
		} catch (ClassNotFoundException e) {
			// should never happen
			return Class.class;
		}
	}
	
	// Returns the value for the cell at (rowIndex, columnIndex).
	@Override
	public final Object getValueAt(int rowIndex, int columnIndex) {
		try {
			Channel row = getRow(rowIndex);
			switch (columnIndex) {
				case 0: return row.getSortKey();
				case 1: return row.getName();
				// A bits 12-14 value of 1 to 4 maps to "AA" through "BB". For example 0x2xxx gives
				// "AB". Other values index outside the array and the catch returns null.
				case 2: return diseqcCode[((row.getPhysicalChannel() & 0x7000) >> 12) - 1];
				default: return null; 
			}
		} catch (Exception e) {
			return null;
		}
	}
	
	// Rearrange DiSEqC settings of all rows
	public final void remapDiseqc(ButtonModel[] cur, ButtonModel[] newModels) {
		int diseqcOld = 0x0000;
		int diseqcNew = 0x0000;
		Channel row;
		Iterator it = getRows().listIterator(0);
		// remap order to sort both arrays to have identical order
		int[] dstOrder = new int[newModels.length];
		for(int i = 0; i < dstOrder.length; ++i) {
			// Maps each current target setting to the index of its button row. The units digits of
			// cur must be a permutation of 1 to 4. Example: commands {"12","21","33","44"} give
			// dstOrder {1,0,2,3}.
			dstOrder[(Integer.parseInt(cur[i].getActionCommand())%10) - 1] = i;
		}
		while (it.hasNext()) {
			row = (Channel)it.next();
			// get old DiSEqC setting
			diseqcOld = (row.getPhysicalChannel() & 0x7000) >> 12;
			// rows without a setting of 1 to 4 have no button row and keep their bits
			if (diseqcOld < 1 || diseqcOld > dstOrder.length) {
				continue;
			}
			// pos is the button row whose current target equals the stored setting, so the old and
			// new choices are compared for that same row.
			int pos = dstOrder[diseqcOld - 1];
			// get new DiSEqC settings
			diseqcOld  = (Integer.parseInt(cur[pos].getActionCommand())%10);
			diseqcNew  = (Integer.parseInt(newModels[pos].getActionCommand())%10);
			if (diseqcOld != diseqcNew) {
				// Only bits 12-14 are replaced, in memory; the database is updated later through
				// updateChannelOrder.
				row.setPhysicalChannel((row.getPhysicalChannel() & 0x8FFF) | ((diseqcNew << 12) & 0x7000));
			}
		}
	}
}

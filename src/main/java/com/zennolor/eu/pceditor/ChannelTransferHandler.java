package com.zennolor.eu.pceditor;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Moves channel rows between tables by drag and drop; only rows dragged out of the available table
 * are removed from their source.
 */
final class ChannelTransferHandler extends TransferHandler {
  public ChannelTransferHandler() {
    super();
  }


  public final boolean canImport(final TransferHandler.TransferSupport ts) {
    // this must be a drop
    if (!ts.isDrop()) {
      return false;
    }

    // data types supported by a JTable drop
    if (!(ts.isDataFlavorSupported(ServiceTransferable.localFlavor))) {
      return false;
    }
    return true;
  }


  public final int getSourceActions(final JComponent c) {
    return TransferHandler.MOVE;
  }


  public final boolean importData(final JComponent c, final Transferable t) {
    JTable target = (JTable) c;
    ChannelTableModel model = (ChannelTableModel) target.getModel();
    // With INSERT_ROWS, a drop below the last row reports the row count as its index.
    JTable.DropLocation dropLocation = target.getDropLocation();

    ServiceTransferData transferData = null;

    try {
      transferData = (ServiceTransferData) t.getTransferData(ServiceTransferable.localFlavor);
    } catch (Throwable e) {
      System.err.println("SRC TH importData: ERROR fetching transferData");
      return false;
    }

    // rows from the available channels table cannot be dropped back onto it
    if (transferData.getSourceMode() == ChannelTableModel.LOGICAL_VIEW && model.getMode() == ChannelTableModel.LOGICAL_VIEW) {
      return false;
    }

    // insert if necessary
    model.insertRows(dropLocation.getRow(), transferData.getServices());
    model.fireTableDataChanged();
    return true;
  }

  protected final void exportDone(final JComponent c, final Transferable data, final int action) {
    if (action != TransferHandler.MOVE) { // copy or none
      return;
    }

    ServiceTransferData transferData = null;

    try {
      transferData = (ServiceTransferData) data.getTransferData(ServiceTransferable.localFlavor);
    } catch (UnsupportedFlavorException e) {
      return;
    } catch (Throwable e) {
      System.err.println("SRC TH exportDone: ERROR fetching data");
      return;
    }

    JTable origin = (JTable) c;
    ChannelTableModel model = (ChannelTableModel) origin.getModel();

    // remove dragged rows if they come from the available channels table
    if (transferData.getSourceMode() == ChannelTableModel.LOGICAL_VIEW) {
      model.removeRows(transferData.getServices(), false);
      model.fireTableDataChanged();
    }

    // enable reset button to allow undo for the operation
    ChannelEdit.setResetEnabled(true);
  }

  protected final Transferable createTransferable(final JComponent c) {
    JTable table = (JTable) c;
    ChannelTableModel model = (ChannelTableModel) table.getModel();
    // get row objects from view table, convert indices to model rows and
    // set them as transfer data
    int[] indices = table.getSelectedRows();
    int total = table.getSelectedRowCount();

    ArrayList list = new ArrayList();
    for (int i = 0; i < total; i++) {
      list.add(model.getRow(table.convertRowIndexToModel(indices[i])));
    }

    // The source table's mode travels with the rows; importData and exportDone compare it with
    // LOGICAL_VIEW, the mode of the available table.
    return new ServiceTransferable(new ServiceTransferData(list, model.getMode()));
  }

}

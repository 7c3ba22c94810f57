package com.zennolor.eu.pceditor;

import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.TransferHandler;

/**
 * Event handler for drag and drop operations on a channel list.
 */
final class RowTransferHandler extends TransferHandler
{
    //
    // Constructors.
    //

    /**
     * Default constructor.
     */
    RowTransferHandler()
    {
        // Do nothing.
    }

    //
    // Methods.
    //

    @Override
    public final boolean canImport(final TransferSupport support)
    {
        // Only real drops carrying the local service flavor are accepted; clipboard pastes are
        // refused.
        if (!support.isDrop())
        {
            return false;
        }
        else if (!support.isDataFlavorSupported(ServiceTransferable
                .localFlavor))
        {
            return false;
        }
        else
        {
            return true;
        }
    }

    @Override
    public final int getSourceActions(final JComponent component)
    {
        // Only moves are offered, and exportDone removes source rows solely for MOVE.
        return MOVE;
    }

    @Override
    public final boolean importData(final JComponent component,
            final Transferable transferable)
    {
        final JTable table;
        final ChannelTableModel model;
        final JTable.DropLocation dropPoint;
        final ServiceTransferData data;

        // Cast to JTable.
        table = (JTable) component;

        // Get current table model and drop location.
        model = (ChannelTableModel) table.getModel();
        dropPoint = table.getDropLocation();

        // Extract drop data from transferable.
        try
        {
            data = (ServiceTransferData) transferable
                    .getTransferData(ServiceTransferable.localFlavor);
        }
        catch (final Throwable dataFlavorAccessEx)
        {
            // Any failure reading the transfer data, not only a wrong flavor, rejects the drop
            // before the model is touched.
            return false;
        }

        // Import all services from drop site onwards.
        model.insertRows(dropPoint.getRow(), data.getServices());

        // Check if the services are moved within a physical list.
        if (data.getSourceMode() == ChannelTableModel.PHYSICAL_VIEW
                && model.getMode() == ChannelTableModel.PHYSICAL_VIEW)
        {
            // Get selected services and start index.
            final ArrayList selectedServices = data.getServices();
            // Physical sort keys run from 1, so key minus one is the first dragged service's
            // zero-based position before the drop. Key 5 gives position 4.
            final int oldPosition = ((Channel) selectedServices.get(0)).getSortKey() - 1;
            // The dragged services are now in the list twice. indexOf finds the earlier copy, so
            // if that copy is at the old position, the drop landed after the originals.
            final int firstCopyPosition = model.indexOfRow(selectedServices.get(0));

            // Mark services as being dropped.
            data.setConsumed(true);

            // Ensure oldPosition is not out of bounds.
            if (oldPosition < 0)
            {
                // A sort key below 1 gives no old position. This returns false with the inserted
                // copies in place and the consumed mark already set.
                return false;
            }

            // Check if the earlier copy is at the old position, delete if so.
            if (firstCopyPosition == oldPosition)
            {
                // The originals come first here, so removing first occurrences deletes them and
                // keeps the dropped copies. In the else branch the copies come first, so last
                // occurrences are removed.
                model.removeRows(selectedServices, false);
            } // Otherwise, delete in reverse.
            else
            {
                // Remove rows at selected indexes, in reverse.
                model.removeRows(selectedServices, true);
            }
        }
        else
        {
            // Renumber rows to accommodate inserted services.
            model.renumberRows();
        }

        model.fireTableDataChanged();
        return true;
    }

    /**
     * Runs on the source table after a drop. Within one physical list, importData has already
     * removed the originals and marked the data consumed, so nothing is removed twice.
     */
    @Override
    protected final void exportDone(final JComponent component,
            final Transferable transferable, final int action)
    {
        final JTable table;
        final ChannelTableModel model;
        final ServiceTransferData data;

        // Only allow MOVE action.
        if (action != MOVE)
        {
            // Cancelled drags return here, leaving the rows and the reset and finalize controls
            // unchanged.
            return;
        }

        // Get drop data from transferable.
        try
        {
            data = (ServiceTransferData) transferable
                    .getTransferData(ServiceTransferable.localFlavor);
        }
        catch (final UnsupportedFlavorException unsupportedFlavorException)
        {
            // Do not carry out action.
            return;
        }
        catch (final Throwable unknownIOException)
        {
            // Report the error.
            System.err.println("DEST TH: exportDone: ERROR fetching data");
            return;
        }

        // Cast to JTable.
        table = (JTable) component;
        model = (ChannelTableModel) table.getModel();

        // Check if the services were not already consumed by the drop.
        if (!data.isConsumed())
        {
            // Remove the selected rows from the list.
            model.removeRows(data.getServices(), false);

            // Update the table to reflect changes in model.
            model.fireTableDataChanged();
        }

        // Enable reset and finalize abilities.
        ChannelEdit.setResetEnabled(true);
        ChannelEdit.setFinalizeEnabled(true);
    }

    @Override
    protected final Transferable createTransferable(final JComponent component)
    {
        // Variables.
        final ArrayList selectedRows;
        final int [] selectedRowsIndexes;
        final int selectedRowCount;
        final JTable table;
        final ChannelTableModel model;

        // Cast to JTable.
        table = (JTable) component;
        model = (ChannelTableModel) table.getModel();

        // Extract indexes of all selected rows.
        selectedRowsIndexes = table.getSelectedRows();
        selectedRowCount = table.getSelectedRowCount();

        // Extract selected rows.
        selectedRows = new ArrayList();
        for (int i = 0; i < selectedRowCount; i++)
        {
            // The list holds the model's own Channel objects, so removeRows and indexOfRow can
            // match the originals by equals.
            selectedRows.add(model.getRow(selectedRowsIndexes[i]));
        }

        // Create transfer data and transferable.
        final ServiceTransferData data = //
        new ServiceTransferData( //
                selectedRows, // selected services
                model.getMode()); // current list type

        return new ServiceTransferable(data);
    }
}

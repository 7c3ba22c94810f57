package com.zennolor.eu.pceditor;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableColumn;

/**
 * The table model for a channel list.
 * <p>
 * Handles rules and data processing for channels.
 */
public abstract class ChannelTableModel extends AbstractTableModel
{
    // Static fields.

    /** Physical view identifier. Allows arbitrary insertion of services. */
    public static final int PHYSICAL_VIEW = 1;

    /** Logical view identifier. Disallows arbitrary insertion of services. */
    public static final int LOGICAL_VIEW = 0;

    // Private members.

    /** The listing type of this table model. */
    private int mode;

    /** The rows in the table. */
    private ArrayList rows;

    //
    // Constructors.
    //

    /**
     * Default constructor.
     * <p>
     * Creates an empty physical channel list.
     */
    public ChannelTableModel()
    {
        this.rows = new ArrayList();
        this.mode = PHYSICAL_VIEW;
    }

    /**
     * Identity constructor.
     * 
     * @param rows the row data for this table model.
     * @param mode the listing type of this table model.
     */
    public ChannelTableModel(final ArrayList rows, final int mode)
    {
        // The given list is kept, not copied, so changes made here and through the caller's
        // reference are seen by both. A null list makes getRowCount throw.
        this.rows = rows;
        this.mode = mode;
    }

    //
    // Methods.
    //

    @Override
    public abstract int getColumnCount();

    @Override
    public int getRowCount()
    {
        return this.rows.size();
    }

    /**
     * Get the rows in this table.
     * 
     * @return the rows.
     */
    public final ArrayList getRows()
    {
        // Returns the live list; changes to it alter the model without firing table events.
        return this.rows;
    }

    /**
     * Replace the rows in this table.
     * 
     * @param rows the new rows of this model.
     */
    public final void setRows(final ArrayList rows)
    {
        this.rows = rows;
    }

    /**
     * Get an channel from the model by its row index in linear scan order.
     * 
     * @param row the index of the row on the table. May be a physical or
     *            logical view index, depending on the current listing type of
     *            this table model.
     * @return the service at the specified row.
     */
    public final Channel getRow(final int row)
    {
        return (Channel) rows.get(row);
    }

    /**
     * Get the row number in the list of the first channel name to start with
     * the given letter.
     * 
     * @param letter the starting letter.
     * @param table the table as view to align search indexes with the view.
     * @return the row number in the table of the first channel name to start
     *         with the letter, otherwise -1 if not found.
     */
    public final int findRowByFirstLetter(final String letter, //
            final JTable table)
    {
        // Variables.
        String name;
        final Character matchLetter;

        // Check for an empty string.
        if (letter.isEmpty())
        {
            // An empty prefix never matches. Only the first character is compared,
            // case-insensitively, and empty names are skipped. The result is a view row, since
            // each i is converted to a model index before lookup.
            return -1;
        }

        // Extract first letter to match against channel names.
        matchLetter = new Character(letter.toLowerCase().charAt(0));

        // Linear scan the channel names for a match at offset.
        for (int i = 0; i < this.getRowCount(); i++)
        {
            // Extract the channel name.
            name = this.getRow(table.convertRowIndexToModel(i))//
                    .getName();

            // Compare for equality.
            if (!name.isEmpty() //
                    && matchLetter.compareTo(name.toLowerCase().charAt(0)) == 0)
            {
                // Found match.
                return i;
            }
        }

        // Otherwise return no match.
        return -1;
    }

    /**
     * Copy channels from the given list into this table.
     * 
     * @param index the row number at which to insert the channels.
     * @param serviceToInsert the list of channels to copy.
     */
    public final void insertRows(final int index, //
            final ArrayList serviceToInsert)
    {
        // Variables.
        Channel activeRow;
        Iterator iterator;

        // Perform action according to type of list.
        switch (mode)
        {
            // The index must lie between 0 and the row count. The same objects are added, so a
            // move within the list leaves each service present twice until removeRows runs.
            case PHYSICAL_VIEW:
            {
                // Copy all channels.
                this.rows.addAll(index, serviceToInsert);
                break;
            }
            // The index argument is ignored here; each channel is placed by its major channel
            // instead.
            case LOGICAL_VIEW:
            {
                // Configure sorted insertion based on major channel values.
                iterator = serviceToInsert.listIterator(0);
                while (iterator.hasNext())
                {
                    // Extract current row.
                    activeRow = (Channel) iterator.next();

                    // Perform linear search to insert current row by major
                    // channel order.
                    switch (mode)
                    {
                        case PHYSICAL_VIEW:
                        {
                            // Method not available in physical view.
                            break;
                        }
                        case LOGICAL_VIEW:
                        {
                            // Variables.
                            int currentIndex;
                            Iterator searchIterator;

                            // Initialize method.
                            currentIndex = 0;
                            searchIterator = rows.listIterator(0);
                            // The sort key is overwritten with the major channel, replacing any
                            // physical numbering.
                            activeRow.setSortKey(activeRow.getMajorChannel());

                            // Linear scan until point of insertion found.
                            while (searchIterator.hasNext())
                            {
                                // The scan assumes the rows are already ordered by major channel
                                // and stops at the first larger one, so equal majors stay in
                                // arrival order.
                                if (((Channel) searchIterator.next())
                                        .getMajorChannel() <= //
                                activeRow.getMajorChannel())
                                {
                                    currentIndex++;
                                }
                                else
                                {
                                    break;
                                }
                            }

                            // Majors 1, 3, 3, 7 with a new 3 give index 3, after both existing 3s.
                            rows.add(currentIndex, //
                                    activeRow);
                            break;
                        }
                    }
                }
                break;
            }
        }
    }

    /**
     * Mark all channels in this physical list as active.
     * <p>
     * No effect on logical list.
     */
    public final void markAllAsActive()
    {
        // Variables.
        Channel row;

        // Only physical lists are changed; a logical list is left as is.
        switch (mode)
        {
            case LOGICAL_VIEW:
            {
                // Method not available in logical view.
                break;
            }
            case PHYSICAL_VIEW:
            {
                // For each channel, mark as active.
                for (final Iterator iterator = rows.listIterator(0); //
                iterator.hasNext();)
                {
                    row = (Channel) iterator.next();
                    row.markCustomized(1);
                }
                break;
            }
        }
    }

    /**
     * Delete all selected channels from the table.
     * <p>
     * Deletion can take place in reverse, removing the last occurrence of each
     * channel instead of the first.
     * 
     * @param serviceToDelete the services to delete from this model.
     * @param reverseRemove the flag to indicate whether to delete in reverse or
     *            not.
     */
    public final void removeRows(final ArrayList serviceToDelete, //
            final boolean reverseRemove)
    {
        // Variables
        final int selectedRowsCount;
        final Object [] selectedServices;

        // Count the services to delete.
        selectedRowsCount = serviceToDelete.size();

        // Remove the first occurrence of each service.
        if (!reverseRemove)
        {
            // Linear scan for services to remove.
            selectedServices = serviceToDelete.toArray();
            for (int i = 0; i < selectedRowsCount; i++)
            {
                // remove(Object) drops the first element equal to the service; services not
                // present are skipped without error.
                rows.remove(selectedServices[i]);
            }
        }

        // Otherwise, process in reverse.
        else
        {
            // Linear scan for services to remove.
            selectedServices = serviceToDelete.toArray();
            // Reversing, removing the first match and reversing back deletes the last occurrence:
            // A, B, A loses its second A and becomes A, B. Each service costs two full reversals
            // of the list.
            for (int i = 0; i < selectedRowsCount; i++)
            {
                // Reverse the order of the list.
                Collections.reverse(rows);

                // Remove the specified rows.
                rows.remove(selectedServices[i]);

                // Reverse the order of the list again.
                Collections.reverse(rows);
            }
        }

        // Logical lists keep their major channel sort keys, so only physical lists are renumbered.
        if (mode == PHYSICAL_VIEW)
        {
            renumberRows();
        }
    }

    /**
     * Get the current listing type of this table model.
     * 
     * @return the type of this model.
     */
    public final int getMode()
    {
        return mode;
    }

    /**
     * Get the row number in the list of a service.
     * 
     * @param service the service to lookup.
     * @return the row number of the service in the table.
     */
    public final int indexOfRow(final Object service)
    {
        // Matches by equals and returns the first occurrence, or -1 if the service is absent.
        return rows.indexOf(service);
    }

    /**
     * Renumber all channels to be in ascending order.
     */
    public final void renumberRows()
    {
        // Variables.
        Channel row;
        int renumberCounter;

        /* Initialize method. */
        renumberCounter = 1;

        // Linear scan the destination panel renumbering rows.
        for (final Iterator iterator = rows.listIterator(0); //
        iterator.hasNext();)
        {
            row = (Channel) iterator.next();
            // Keys run from 1 to n in list order, so three rows get 1, 2 and 3. RowTransferHandler
            // derives a row's old position as key minus one.
            row.setSortKey(renumberCounter++);
        }
    }

    /**
     * Set the preferred widths of the table's columns.
     * 
     * @param table the table to resize columns of.
     */
    public final void configureColumnWidths(final JTable table)
    {
        // Iterate through columns and set column widths.
        final int columns = this.getColumnCount();
        for (int i = 0; i < columns; i++)
        {
            // getColumn throws if the table shows fewer columns than getColumnCount reports.
            final TableColumn column = table.getColumnModel().getColumn(i);

            switch (i)
            {
                // Column 1 holds the service name and gets 200 pixels; every other column gets 60.
                case 1:
                {
                    // Service name.
                    column.setPreferredWidth(200);
                    break;
                }
                default:
                {
                    // All other columns.
                    column.setPreferredWidth(60);
                    break;
                }
            }
        }
    }
}

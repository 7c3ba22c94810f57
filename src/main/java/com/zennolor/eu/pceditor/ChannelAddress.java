package com.zennolor.eu.pceditor;

/**
 * Channel address made of a signal type, a row id and a physical channel.
 * <p>
 * Printed in the form of (type) row-id 0xphysical-channel.
 */
public final class ChannelAddress
{
    //
    // Private members.
    //

    /** The signal type of a channel. */
    private int type;

    /** The row id of a channel. */
    private int rowId;

    /** The physical channel of a channel. */
    private int physicalChannel;

    //
    // Constructors.
    //

    /**
     * Default constructor.
     */
    public ChannelAddress()
    {
        // A value of -1 in all three fields marks an address with no values set.
        rowId = -1;
        type = -1;
        physicalChannel = -1;
    }

    /**
     * Identity constructor using row id, signal type, and physical
     * channel.
     * 
     * @param rowIdParam the row id to associate with the channel.
     * @param typeParam the signal type to associate with the channel.
     * @param physicalChannelParam the physical channel to associate with a channel.
     */
    public ChannelAddress(final int rowIdParam, final int typeParam, //
            final int physicalChannelParam)
    {
        // Arguments come as row id, type, physical channel, unlike the printed form, which puts
        // type first.
        rowId = rowIdParam;
        type = typeParam;
        physicalChannel = physicalChannelParam;
    }

    //
    // Public methods.
    //

    /**
     * Get the row id of this channel.
     * 
     * @return the row id.
     */
    public final int getRowId()
    {
        return rowId;
    }

    /**
     * Get the physical channel of this channel.
     * 
     * @return the physical channel.
     */
    public final int getPhysicalChannel()
    {
        return this.physicalChannel;
    }

    //
    // Super properties
    //

    @Override
    public final String toString()
    {
        // Type 2, row id 15, physical channel 255 prints as "(2) 15 0xff". The hex is lowercase
        // and unpadded, and a physical channel of -1 prints as 0xffffffff.
        return new StringBuilder().append("(").append(type)//
                .append(") ")//
                .append(rowId)//
                .append(" ")//
                .append("0x").append(Integer.toHexString(physicalChannel)).toString();
    }
}

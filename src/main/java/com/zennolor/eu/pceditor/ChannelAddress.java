package com.zennolor.eu.pceditor;

/**
 * Channel address made of a group, a protocol number and a presentation code.
 * <p>
 * Printed in the form of (group) protocol-number 0xpresentation-code.
 */
public final class ChannelAddress
{
    //
    // Private members.
    //

    /** The group number of a channel. */
    private int group;

    /** The protocol number of a channel. */
    private int number;

    /** The presentation code of a channel. */
    private int code;

    //
    // Constructors.
    //

    /**
     * Default constructor.
     */
    public ChannelAddress()
    {
        // A value of -1 in all three fields marks an address with no values set.
        number = -1;
        group = -1;
        code = -1;
    }

    /**
     * Identity constructor using protocol number, group, and presentation
     * code.
     * 
     * @param numberParam the protocol number to associate with the channel.
     * @param groupParam the group number to associate with the channel.
     * @param codeParam the presentation code to associate with a channel.
     */
    public ChannelAddress(final int numberParam, final int groupParam, //
            final int codeParam)
    {
        // Arguments come as number, group, code, unlike the printed form, which puts group first.
        number = numberParam;
        group = groupParam;
        code = codeParam;
    }

    //
    // Public methods.
    //

    /**
     * Get the protocol number of this channel.
     * 
     * @return the protocol number.
     */
    public final int getNumber()
    {
        return number;
    }

    /**
     * Get the presentation code of this channel.
     * 
     * @return the presentation code.
     */
    public final int getCode()
    {
        return this.code;
    }

    //
    // Super properties
    //

    @Override
    public final String toString()
    {
        // Group 2, number 15, code 255 prints as "(2) 15 0xff". The hex is lowercase and unpadded,
        // and a code of -1 prints as 0xffffffff.
        return new StringBuilder().append("(").append(group)//
                .append(") ")//
                .append(number)//
                .append(" ")//
                .append("0x").append(Integer.toHexString(code)).toString();
    }
}

package com.zennolor.eu.pceditor;

/**
 * One svl row. sortKey is the editable value written back to major_channel or to the ordering
 * column.
 */
public class Channel {

	private int rowId;
	private int type;
	private int physicalChannel;
	private int majorChannel;
	private int flags;
	private int sortKey;
	private int userCustomized;
	private String name;
	
	/** Create a channel entry initialized from nonexistent data. */
	public Channel() {
		// -1 in every number marks an entry with no database row.
		rowId           = -1;
		type            = -1;
		physicalChannel = -1;
		majorChannel    = -1;
		flags           = -1;
		sortKey         = -1;
		userCustomized  = -1;
		name            = "";
	}
	
	/** Create a channel data record from database values without a flags column. */
	public Channel(int rowId, int type, int physicalChannel, int majorChannel,
	               String name, int userCustomized) {
		this.rowId = rowId;
		this.type = type;
		this.physicalChannel = physicalChannel;
		this.majorChannel = majorChannel;
		// flags is -1 when no ordering column was loaded, and the sort key starts as the major
		// channel.
		this.flags = -1;
		this.sortKey = majorChannel;
		this.userCustomized = userCustomized;
		this.name = name;
	}
	
	/** Create a channel data record from database values including a flags column. */
	public Channel(int rowId, int type, int physicalChannel, int majorChannel,
	               int flags, String name, int userCustomized) {
		this.rowId = rowId;
		this.type = type;
		this.physicalChannel = physicalChannel;
		this.majorChannel = majorChannel;
		this.flags = flags;
		// The sort key starts as the ordering column value, so the two differ only after
		// setSortKey.
		this.sortKey = flags;
		this.userCustomized = userCustomized;
		this.name = name;
	}
	

    /**
     * Returns the signal type selector (the "ntype" field).
     * @return An int type selector
     */
    public final int getType() {
    	return type;
    }
    
	/**
	 * Returns the major channel.
	 * @return An int representing the major channel.
	 */
    public final int getMajorChannel() {
    	return majorChannel;
    }
    
	/**
	 * Returns the contents of the "flags" field.
	 * @return An int representing the flags value.
	 */
    public final int getFlags() {
    	return flags;
    }
    
    /**
     * Returns the name of the channel or transmitter.
     * @return Station name
     */
    public final String getName() {
    	return name;
    }
    
    /**
     * Attach a new broadcast transmitter number to the channel entry (database call skipped).
     * @param val Transmitter number
     */
    public final void setPhysicalChannel(int val) {
        // Changes only the in-memory value; updateChannelOrder writes it for type 1 channels.
        physicalChannel = val;
    }
    
    /**
     * Returns the transmitter number; bits 12-14 hold the DiSEqC setting.
     * @return An int representing the "physical_ch" field.
     */
    public final int getPhysicalChannel() {
        return physicalChannel;
    }

    /**
     * Update sort key. 
     * @param val Sort key value
     */
    public final void setSortKey(int val) {
        sortKey = val;
    }
    
    /**
     * Returns the key uniquing the channel entry in the database.
     * (The key is constant for each entry.)
     * @return An int key identifying the channel entry.
     */
    public final int getRowId() {
        return rowId;
    }
    

    /**
     * Mark the channel entry as customized by the user.
     */
    public final void markCustomized(int val) {
        // The argument is ignored; the value is always set to 1.
        userCustomized = 1;
    }

	/**
	 * Returns the contents of the Sort Key, which when stored to the database 
	 * becomes the new value in either the major_channel or flags field.
	 * @return An int representing the sort key value.
	 */
    public final int getSortKey() {
    	return sortKey;
    }

    /**
     * Returns the status of user customization.
     * @return The "user_customized" value of the channel entry.
     */
    public final int getUserCustomized() {
    	return userCustomized;
    }
    

    /**
     * Returns a String representation of the channel class.
     * @return A String representation of the channel class
     */
	@Override
	public final String toString() {
		// Example output: "(1) 5 5 -1 Name" for type 1, sort key 5, major 5 and no flags.
		return "(" + type + ") " + sortKey + " " + majorChannel + " " + flags + " " + name;
	}
}

/*
 * Opens the channel database file named by the first argument, prints unsorted and sorted channel
 * loads keyed by three column names, then closes it.
 */
package com.zennolor.eu.pceditor.test;

import com.zennolor.eu.pceditor.ChannelDatabase;

import java.sql.SQLException;

/**
 * Command-line test for the channel database.
 */
public class TestClass {

	private static String fileName;
	
	public static void main(String[] args) throws ClassNotFoundException,
			SQLException {

		/*
		 * Report parameter count
		 */
		System.out.println("You call me with " + args.length + " parameters.");

		/*
		 * Get 0 parameter as a file to open
		 */
		try {
			// With no arguments this index throws, and the catch below turns that into a message.
			fileName = args[0];
		} catch (Exception e) {
			System.out.println("File name missing");
			// Exits with status 0, so the shell does not see a missing name as a failure.
			System.exit(0);
		}

		ChannelDatabase chDb = new ChannelDatabase(fileName, true);

		// Channel loading test
		System.out.println("1 all: " + chDb.loadChannels(1, "major_channel"));
		System.out.println("2 all: " + chDb.loadChannelsSorted(1, "major_channel", 0));
		System.out.println("1 profile1: " + chDb.loadChannels(1, "profile1index"));
		System.out.println("2 profile1: " + chDb.loadChannelsSorted(1, "profile1index", 0));
		System.out.println("1 profile2: " + chDb.loadChannels(1, "profile2index"));
		System.out.println("2 profile2: " + chDb.loadChannelsSorted(1, "profile2index", 0));
	
		// Runs only after all six loads, since each one uses the open database.
		chDb.close();
	}


}

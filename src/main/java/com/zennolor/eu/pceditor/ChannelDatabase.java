package com.zennolor.eu.pceditor;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.ButtonModel;

/**
 * A convenience class for managing an encrypted SQLite DB file from the Java code.
 * This class is not exception safe and does not guarantee that any internal invariants
 * will hold should an SQL exception occur.
 */
public final class ChannelDatabase {
	// connection to the decrypted sqlite database
	private Connection con;
	/**
	 * Holds the plain temporary copy of the open database; null when nothing is open or decryption
	 * failed, and then saveEncrypted writes nothing.
	 */
	private DatabaseCipher crypt;
	private String dbPath;
	
	/**
	 * Constructor. May throw an exception if the driver isn't present.
	 */
	public ChannelDatabase() throws ClassNotFoundException {
		// Loads the SQLite JDBC driver class so DriverManager can resolve "jdbc:sqlite:" URLs;
		// throws ClassNotFoundException if it is absent.
		Class.forName("org.sqlite.JDBC");
	}

	/**
	 * Constructor. Decrypts and opens the database at "path".
	 */
	public ChannelDatabase(String path, boolean toLoad) throws ClassNotFoundException, SQLException {
		Class.forName("org.sqlite.JDBC");
		// The toLoad flag is not read here or in openEncrypted.
		con = openEncrypted(path);
	}

	/**
	 * Make sure we clean up.
	 */
	@Override
	protected final void finalize() {
		if (con != null) {
			try { con.close(); } catch (Exception e) { }
		}
	}
	
	/**
	 * Opens the database connection, closing any previous one.
	 * @return The newly opened Connection object.
	 */	
	public final Connection open(String path, boolean toLoad) throws SQLException {
		if (con != null) {
			con.close();
		}
		// Cleared before opening so that a failed decryption leaves no stale path or cipher for
		// saveEncrypted.
		crypt = null;
		dbPath = null;
		con = openEncrypted(path);
		return con;
	}
	
	/**
	 * Closes the database connection.
	 */
	public final void close() throws SQLException {
		if (con != null) {
			con.close();
			con = null;
		}
		crypt = null;
		dbPath = null;
	}
	
	/**
	 * Commit every change to the database.
	 */	
	public final void commit() throws SQLException {
		if (con != null) {
			// Autocommit is off, so edits reach the temporary file only through this call, and
			// saveEncrypted copies whatever that file holds.
			con.commit();
		}
	}
	
	/**
	 * Store the encrypted version of the database in "path"
	 * (or in the last used path if "path" is null).
	 */		
	public final void saveEncrypted(String path) throws SQLException {
		if (path != null) {
			dbPath = path;
		}
		if (crypt != null) {
			try {
				crypt.encryptTo(dbPath);
			} catch (Exception e) {
				// Every cipher failure is reported as an SQLException, so callers handle a single
				// exception type.
				throw new SQLException("Cannot encrypt database because of " + e);
			}
		}
	}
	
	/**
	 * Loads channel data of the given signal type. The returned array is
	 * sorted by "major_channel". If "order" is "major_channel" it contains
	 * the rows where it is positive, otherwise the rows where "order" is
	 * zero or less.
	 *
	 * @param signalSource The ntype of the channels to load.
	 * @param order The name of the ordering column.
	 * @return A list of Channel objects.
	 */		
	public final ArrayList loadChannels(int signalSource, String order)
		throws SQLException {
		
		ArrayList channels = new ArrayList();
		Statement stmt = con.createStatement();
		// "order" is joined into the SQL text, so it must be a column name of svl. For
		// "major_channel" with ntype 1 the query ends "WHERE ntype=1 AND major_channel>0 ORDER BY
		// major_channel"; for another column it selects the rows where that column is <=0.
		ResultSet rs = stmt.executeQuery(
			"SELECT rowid, ntype, physical_ch, major_channel" +
			(order.equals("major_channel") ? "" : ", " + order) +
			", sname, user_customized " +
			"FROM svl WHERE ntype=" + signalSource +
			" AND " + order + (order.equals("major_channel") ? ">0" : "<=0") +
			" ORDER BY major_channel");
		while (rs.next()) {
				// The six-argument constructor sets flags to -1 and the sort key to major_channel.
				channels.add(new Channel(rs.getInt("rowid"), rs.getInt("ntype"),
				             rs.getInt("physical_ch"),  rs.getInt("major_channel"),
				             rs.getString("sname"), rs.getInt("user_customized")));
		}
		stmt.close();
		rs.close();
		return channels;	
	}
	
	/**
	 * Loads channel data of the given signal type where the "order" column
	 * is positive, sorted by that column. Returns an empty list if "order"
	 * is "major_channel".
	 *
	 * @param signalSource The ntype of the channels to load.
	 * @param order The name of the ordering column.
	 * @param orderSelect Sort selection (not used).
	 * @return A list of Channel objects.
	 */
	public final ArrayList loadChannelsSorted(int signalSource, String order, int orderSelect)
		throws SQLException {
		ArrayList channels = new ArrayList();
		int sortMode = 0;
		String orderClause;
		// sortMode is fixed at 0, so the sort column is always "order" and orderSelect has no
		// effect.
		switch (sortMode) {
			case 0:
				orderClause = order;
				break;
			case 1:
				orderClause = "sname";
				break;
			default:
				orderClause = order;
				break;
		}
		// Returns before querying, so the list is empty for "major_channel".
		if (order.equals("major_channel")) {
			return channels;
		}
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(
			"SELECT rowid, ntype, physical_ch, major_channel, " +
			order + ", " +
			"sname, user_customized FROM svl " +
			"WHERE ntype=" + signalSource + " AND " + order + ">0" +
			" ORDER BY " + orderClause);
		while (rs.next()) {
            // The seven-argument constructor starts the sort key at the value of the "order"
            // column.
            channels.add(new Channel(rs.getInt("rowid"), rs.getInt("ntype"),
				             rs.getInt("physical_ch"), rs.getInt("major_channel"),
				             rs.getInt(order), rs.getString("sname"), rs.getInt("user_customized")));
		}
		stmt.close();
		rs.close();
		return channels;		
	}
	
	/**
	 * Update the DiSEqC setting of the transponders.
	 *
	 * @param buttons An array of button models with current DiSEqC settings
	 * @param signalSource The ntype of the transponders
	 */
	public final void updateTransponders(ButtonModel[] buttons, int signalSource)  throws SQLException {
		int diseqcOld = 0x0000;
		int diseqcNew = 0x0000;
		ArrayList tsl = new ArrayList();
		Statement stmt = con.createStatement();
		ResultSet rs = stmt.executeQuery(
			"SELECT rowid, ntype, physical_ch " +
			"FROM tsl WHERE ntype=" + signalSource);
		while (rs.next()) {
			tsl.add(new ChannelAddress(rs.getInt("rowid"), rs.getInt("ntype"), rs.getInt("physical_ch")));
		}
		stmt.close();
		rs.close();
		Iterator it = tsl.listIterator(0);
		while (it.hasNext()) {
			// Only bits 12-14 of physical_ch from 1 to 4 are remapped, because the value indexes
			// buttons[value-1]. In a button's two-digit action command the tens digit is the
			// original setting and the units digit is the chosen one, so the setting has changed
			// when the two differ. Example: physical_ch 0x1234 with button "13" is written as
			// (0x1234 & 0x8FFF) | 0x3000 = 0x3234.
			ChannelAddress adr = (ChannelAddress)it.next();
			// get old DiSEqC setting (bits 12-14)
			diseqcOld = (adr.getPhysicalChannel() & 0x7000) >> 12;
			if (diseqcOld < 1 || diseqcOld > buttons.length) {
				continue;
			}
			// get new DiSEqC values, previous user selection is stored in button group model
			diseqcNew = (Integer.parseInt(buttons[diseqcOld - 1].getActionCommand())%10);
			// if the value has changed update the database
			if (diseqcNew != (Integer.parseInt(buttons[diseqcOld - 1].getActionCommand())/10)) {
				// rearrange bits
				diseqcNew=((diseqcNew << 12) & 0x7000);
				// replace bits 12-14 with new DiSEqC setting
				updateField(adr.getRowId(), "tsl", "physical_ch", ((adr.getPhysicalChannel() & 0x8FFF) | diseqcNew));
			}
		}
	}
	
	/**
	 * Writes the changed channel order to the database. Also writes the
	 * "physical_ch" field of every channel whose type is 1.
	 * 
	 * @param order The name of the ordering column to update
	 * @param availableChannels Channels whose ordering value is cleared (not used
	 *                for "major_channel").
	 * @param listedChannels Channels whose ordering value is set to their sort key.
	 * @see #updateField
	 * @see Channel
	 */
	public final void updateChannelOrder(String order, ArrayList availableChannels, ArrayList listedChannels)
		throws SQLException {

		// For "major_channel" only listedChannels is used, and a row is written only when its sort
		// key differs from the stored number.
		if (order.equals("major_channel")) {
		
			// Write changed major channel numbers and mark customized channels
			for (Iterator it = listedChannels.listIterator(0); it.hasNext();) {
				Channel ch = (Channel)it.next();
				if (ch.getMajorChannel() != ch.getSortKey()) {
					updateField(ch.getRowId(), "svl", order, ch.getSortKey());
					// user_customized is written as 1 only for channels whose value is already
					// positive.
					if (ch.getUserCustomized() > 0) {
						updateField(ch.getRowId(), "svl", "user_customized", 1);
					}
				}
				// For type 1 channels physical_ch is always written back, which stores the DiSEqC
				// bits remapped in the table model.
				if (ch.getType() == 1) {
					updateField(ch.getRowId(), "svl", "physical_ch", ch.getPhysicalChannel());
				}
			}		
		} else {

			// Clear old flags
			for (Iterator it = availableChannels.listIterator(0); it.hasNext();) {
				Channel ch = (Channel)it.next();
				// Only positive values are reset to 0; rows already at 0 or below are left alone.
				if (ch.getFlags() > 0) {
					updateField(ch.getRowId(), "svl", order, 0);
				}
				if (ch.getType() == 1) {
					updateField(ch.getRowId(), "svl", "physical_ch", ch.getPhysicalChannel());
				}
			}
			
			// Set new flags
			for (Iterator it = listedChannels.listIterator(0); it.hasNext();) {
				Channel ch = (Channel)it.next();
				if (ch.getFlags() != ch.getSortKey()) {
					updateField(ch.getRowId(), "svl", order, ch.getSortKey());
				}
				if (ch.getType() == 1) {
					updateField(ch.getRowId(), "svl", "physical_ch", ch.getPhysicalChannel());
				}
			}
		}
	}
	
	/** Set one integer field in a row of a database table to specified value. */
	private int updateField(int row, String table, String column, int value) throws SQLException {
		// Table and column are joined straight into the SQL, so they must be identifiers. Returns
		// the number of rows changed, which is 0 when no row has that rowid.
		String setCommand = "UPDATE " + table + " "
						      + "SET " + column + "=" + value + " "
						      + "WHERE rowid=" + row;
		Statement stmt = con.createStatement();
		int updatecount = stmt.executeUpdate(setCommand);
		stmt.close();
		return updatecount;
	}
	
	/** Open an encrypted database and return its JDBC connection. */
	private Connection openEncrypted(String path) throws SQLException {
		try {
			crypt = new DatabaseCipher();
			// Decrypts into a temporary file; the JDBC connection opens that file, not "path".
			crypt.decryptInto(path);
		} catch (Exception e) {
			crypt = null;
			dbPath = null;
			throw new SQLException("Cannot decrypt database because of " + e);
		}
		Connection rv =
			DriverManager.getConnection("jdbc:sqlite:" + crypt.getTempFile().getPath());
		// The path is recorded only after the connection opened, so saveEncrypted writes back to
		// the file that was loaded.
		dbPath = path;
		// No autocommit; changes are written by commit().
		rv.setAutoCommit(false);
		return rv;
	}
}

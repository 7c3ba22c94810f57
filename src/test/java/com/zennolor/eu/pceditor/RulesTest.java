/*
 * Tests the layers under the window without driving the UI: DatabaseCipher round trips,
 * ChannelDatabase order and transponder updates read back through JobsTest.query, DiseqcTableModel
 * row moves and remapping, and DiseqcPanel button swaps. Files come from JobsTest.export into a
 * per-test temporary folder. Button choices are passed as ButtonModel arrays whose action commands
 * give row then column.
 */
package com.zennolor.eu.pceditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.ButtonModel;
import javax.swing.DefaultButtonModel;
import javax.swing.JRadioButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The rules that the jobs rest on: the file layouts, the database updates, the table models and
 * the DiSEqC mapping.
 */
public class RulesTest {
	/**
	 * Per-test folder, unlike the class-wide one in JobsTest.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Test
	public void cipherWritesBackBothLayoutsUnchanged() throws Exception {
		// Covers the newer layout and the --old one; args[0] labels a failure.
		for (String[] args : new String[][] {{"One", "Two"}, {"--old", "One", "Two"}}) {
			File in = JobsTest.export(tmp, args);
			File out = tmp.newFile();
			DatabaseCipher cipher = new DatabaseCipher();
			cipher.decryptInto(in.getPath());
			cipher.encryptTo(out.getPath());
			// Decrypting and encrypting again must give back the same bytes.
			assertArrayEquals(args[0], Files.readAllBytes(in.toPath()), Files.readAllBytes(out.toPath()));
		}
	}

	@Test
	public void updateChannelOrderWritesTheMainListAndTheFavourites() throws Exception {
		File file = JobsTest.export(tmp, "A", "B", "C");
		ChannelDatabase db = new ChannelDatabase(file.getPath(), true);
		ArrayList main = db.loadChannels(1, "major_channel");
		((Channel) main.get(0)).setSortKey(3);
		((Channel) main.get(2)).setSortKey(1);
		((Channel) main.get(2)).setPhysicalChannel(0x4003);
		// A and C swap sort keys; the second argument holds rows taken out of the list, empty
		// here.
		db.updateChannelOrder("major_channel", new ArrayList(), main);
		assertEquals("[(1) 1 1 -1 C, (1) 2 2 -1 B, (1) 3 3 -1 A]", db.loadChannels(1, "major_channel").toString());

		ArrayList rest = db.loadChannels(1, "profile1index");
		// The main order is now C, B, A, so A and C become the favourites with keys 1 and 2, and B
		// is passed as taken out.
		ArrayList list = new ArrayList(Arrays.asList(rest.get(2), rest.get(0)));
		((Channel) rest.get(2)).setSortKey(1);
		((Channel) rest.get(0)).setSortKey(2);
		db.updateChannelOrder("profile1index", new ArrayList(Arrays.asList(rest.get(1))), list);
		assertEquals("[(1) 1 3 1 A, (1) 2 1 2 C]", db.loadChannelsSorted(1, "profile1index", 0).toString());

		list = db.loadChannelsSorted(1, "profile1index", 0);
		rest = db.loadChannels(1, "profile1index");
		((Channel) rest.get(0)).setSortKey(1);
		// The current favourites go in as taken out; the assertion shows only rest.get(0), B, left
		// in the list.
		db.updateChannelOrder("profile1index", list, rest);
		assertEquals("[(1) 1 2 1 B]", db.loadChannelsSorted(1, "profile1index", 0).toString());
		// The changes are committed and saved before closing; query then reads them from the
		// original path.
		db.commit();
		db.saveEncrypted(null);
		db.close();
		// Ordered by major channel C, B, A, with C carrying the 0x4003 set above.
		assertEquals(Arrays.asList(0x4003, 0x2002, 0x1001), JobsTest.query(file, "SELECT physical_ch FROM svl ORDER BY major_channel"));
	}

	@Test
	public void updateTranspondersRewritesOnlyChangedSettings() throws Exception {
		File file = JobsTest.export(tmp, "A");
		ChannelDatabase db = new ChannelDatabase(file.getPath(), true);
		// Choices 13, 22, 31, 44: rows 1 and 3 trade their top hex digit, while rows 2 and 4 keep
		// theirs.
		db.updateTransponders(models("13", "22", "31", "44"), 1);
		db.commit();
		db.saveEncrypted(null);
		db.close();
		assertEquals(Arrays.asList(0x3001, 0x2002, 0x1003, 0x4004), JobsTest.query(file, "SELECT physical_ch FROM tsl ORDER BY rowid"));
	}

	@Test
	public void insertRowsAndRemoveRowsFollowTheView() {
		Channel a = new Channel(1, 1, 0x1000, 1, "A", 0);
		Channel b = new Channel(2, 1, 0x1000, 3, "B", 0);
		Channel c = new Channel(3, 1, 0x1000, 2, "C", 0);
		DiseqcTableModel logical = new DiseqcTableModel(new ArrayList(Arrays.asList(a, b)), ChannelTableModel.LOGICAL_VIEW);
		// The key 7 is overwritten: C lands at view index 1 and gets key 2.
		c.setSortKey(7);
		logical.insertRows(0, new ArrayList(Arrays.asList(c)));
		assertEquals(Arrays.asList(a, c, b), logical.getRows());
		assertEquals(2, c.getSortKey());

		DiseqcTableModel physical = new DiseqcTableModel(new ArrayList(Arrays.asList(a, b, c)), ChannelTableModel.PHYSICAL_VIEW);
		physical.insertRows(1, new ArrayList(Arrays.asList(c, b)));
		assertEquals(Arrays.asList(a, c, b, b, c), physical.getRows());
		// Inserting into the physical view keeps both copies until removeRows drops the extra
		// ones.
		physical.removeRows(new ArrayList(Arrays.asList(c, b)), true);
		assertEquals(Arrays.asList(a, c, b), physical.getRows());
		physical.insertRows(3, new ArrayList(Arrays.asList(a)));
		// With false the earlier copy of A goes, so A stays at the end; sort keys then follow the
		// view, 1 to 3.
		physical.removeRows(new ArrayList(Arrays.asList(a)), false);
		assertEquals(Arrays.asList(c, b, a), physical.getRows());
		assertEquals(Arrays.asList(1, 2, 3), Arrays.asList(c.getSortKey(), b.getSortKey(), a.getSortKey()));
	}

	@Test
	public void remapDiseqcFollowsTwoSuccessiveChoices() {
		Channel aa = new Channel(1, 1, 0x1005, 1, "AA", 0);
		Channel ab = new Channel(2, 1, 0x2005, 2, "AB", 0);
		Channel ba = new Channel(3, 1, 0x3005, 3, "BA", 0);
		DiseqcTableModel model = new DiseqcTableModel(new ArrayList(Arrays.asList(aa, ab, ba)), ChannelTableModel.PHYSICAL_VIEW);
		// Each remap takes the previous choices and the new ones; the second starts from the
		// first's result, leaving AB's channel on top digit 3.
		model.remapDiseqc(models("11", "22", "33", "44"), models("12", "21", "33", "44"));
		assertEquals(Arrays.asList("AB", "AA", "BA"), Arrays.asList(model.getValueAt(0, 2), model.getValueAt(1, 2), model.getValueAt(2, 2)));
		model.remapDiseqc(models("12", "21", "33", "44"), models("12", "23", "31", "44"));
		assertEquals(Arrays.asList("AB", "BA", "AA"), Arrays.asList(model.getValueAt(0, 2), model.getValueAt(1, 2), model.getValueAt(2, 2)));
		assertEquals(0x3005, ab.getPhysicalChannel());
	}

	@Test
	public void diseqcPanelSwapsWithTheRowThatHadTheSetting() {
		DiseqcPanel panel = new DiseqcPanel();
		List<JRadioButton> grid = JobsTest.all(panel, JRadioButton.class);
		// Index 2 of row 0 is that row's third column.
		grid.get(0 * 4 + 2).doClick(); // AA takes BA
		grid.get(1 * 4 + 2).doClick(); // AB takes BA, which AA now has
		StringBuilder chosen = new StringBuilder();
		for (JRadioButton button : grid) {
			if (button.isSelected()) {
				chosen.append(button.getActionCommand()).append(' ');
			}
		}
		// AA ends with AB's former column 2: picking a taken column hands the old holder the
		// picker's previous one.
		assertEquals("12 23 31 44 ", chosen.toString());
	}

	private static ButtonModel[] models(String... commands) {
		// Builds unselected models carrying only an action command in the row-then-column form the
		// panel's buttons use.
		ButtonModel[] models = new ButtonModel[commands.length];
		for (int i = 0; i < commands.length; i++) {
			models[i] = new DefaultButtonModel();
			models[i].setActionCommand(commands[i]);
		}
		return models;
	}
}

/*
 * Runs the editor end to end. startEditor launches ChannelEdit.main once for the whole class.
 * Tests that need data then open a fresh file that tv_export.py writes into a shared temporary
 * folder, and act on the live main window through menu clicks and real mouse and key input from a
 * java.awt.Robot. State is read back through edt, which runs a Callable on the Swing event thread,
 * and through waitFor, which polls a condition there for up to 15 seconds. Dialogs are found with
 * showing and answered with choose or answer. Jobs 14 and 15 start separate JVMs through java.
 */
package com.zennolor.eu.pceditor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * One test per job of the editor, driven through the real main window under a display, on files
 * that the TV stand-in writes.
 */
public class JobsTest {
	/**
	 * A class rule, so one folder serves every test and the static export helper; JUnit removes it
	 * after the last test.
	 */
	@ClassRule
	public static TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * The names written into every exported file, in file order; the tests compare table columns
	 * against this order.
	 */
	private static final String[] NAMES = {"Alpha", "Beta", "Gamma", "Delta", "Epsilon"};
	/**
	 * Created once in startEditor; drag, click and the key tests move the real pointer and
	 * keyboard, so a display is needed.
	 */
	private static Robot robot;

	/**
	 * Runs once before all tests and again from main in the child JVM; waiting until the frame is
	 * showing keeps the screen coordinates computed later valid.
	 */
	@BeforeClass
	public static void startEditor() throws Exception {
		ChannelEdit.main(new String[0]);
		robot = new Robot();
		// Spaces every Robot event by 5 ms.
		robot.setAutoDelay(5);
		waitFor(() -> ChannelEdit.getMainFrame() != null && ChannelEdit.getMainFrame().isShowing());
	}

	// Job 1
	@Test
	public void startShowsMenusTablesAndButtons() throws Exception {
		// Menus and items are reached by position throughout the tests, so these lists fix the
		// indexes the other tests click: menu 0 item 0 Open, item 2 Save as, item 3 Quit, menu 1
		// item 0 DiSEqC, menu 2 items Help and About.
		JMenuBar bar = ChannelEdit.getMenuBar();
		assertEquals(Arrays.asList("Open", "Save", "Save as", "Quit"), edt(() -> items(bar, 0)));
		assertEquals(Arrays.asList("Configure DiSEqC ..."), edt(() -> items(bar, 1)));
		assertEquals(Arrays.asList("Help", "About"), edt(() -> items(bar, 2)));
		ButtonPanel buttons = ChannelEdit.getActionPanel();
		assertEquals("Finalize Save Reset", buttons.getFinalizeButton().getText() + " "
				+ buttons.getSaveButton().getText() + " " + buttons.getResetButton().getText());
		assertTrue(ChannelEdit.getAvailableTable().isShowing() && ChannelEdit.getAllChannelsTable().isShowing());
	}

	// Job 2
	@Test
	public void openReadsBothLayoutsAndRefusesABadCrc() throws Exception {
		// The same checks run on a file in the newer layout (false) and on one written with --old.
		for (boolean old : new boolean[] {false, true}) {
			open(export(old));
			assertEquals(Arrays.asList(NAMES), column(left(), 1));
			assertEquals(Arrays.asList(1, 2, 3, 4, 5), column(left(), 0));
			assertEquals(Arrays.asList("AA", "AB", "BA", "BB", "AA"), column(left(), 2));
			// A freshly opened file leaves the right table empty.
			assertEquals(0, (int) edt(() -> right().getRowCount()));
		}
		File bad = export(false);
		byte[] bytes = Files.readAllBytes(bad.toPath());
		// Flipping one bit of the middle byte must make the file fail its check on open.
		bytes[bytes.length / 2] ^= 0x10;
		Files.write(bad.toPath(), bytes);
		// Queued with invokeLater because the file chooser is modal and would block edt until it
		// closes.
		later(() -> ChannelEdit.getMenuBar().getMenu(0).getItem(0).doClick());
		choose(bad);
		// OK_OPTION only dismisses the error box, whose text must start with the error prefix.
		assertTrue(answer(JOptionPane.OK_OPTION).startsWith("Open Error: "));
		// A failed open leaves both tables empty and Save disabled.
		assertEquals(0, (int) edt(() -> left().getRowCount() + right().getRowCount()));
		assertFalse(ChannelEdit.getActionPanel().getSaveButton().isEnabled());
	}

	// Job 3
	@Test
	public void dragMovesRowsIntoTheListAndBack() throws Exception {
		open(export(false));
		// Rows 1 and 3 (Beta, Delta) go into the empty list, then Alpha is dropped before list row
		// 1, giving Beta, Alpha, Delta.
		drag(left(), new int[] {1, 3}, right(), 0);
		drag(left(), new int[] {0}, right(), 1);
		assertEquals(Arrays.asList("Beta", "Alpha", "Delta"), column(right(), 1));
		// Column 0 of the list is renumbered from 1 after each drop.
		assertEquals(Arrays.asList(1, 2, 3), column(right(), 0));
		assertEquals(Arrays.asList("Gamma", "Epsilon"), column(left(), 1));
		// Delta dropped at the top of the left table still lands between Gamma and Epsilon, so the
		// left table keeps channel-number order rather than the drop position.
		drag(right(), new int[] {2}, left(), 0);
		assertEquals(Arrays.asList("Gamma", "Delta", "Epsilon"), column(left(), 1));
		assertEquals(Arrays.asList("Beta", "Alpha"), column(right(), 1));
		assertEquals(Arrays.asList(1, 2), column(right(), 0));
	}

	// Job 4
	@Test
	public void dragWithinTheListReordersIt() throws Exception {
		open(export(false));
		// Finalize first moves all five rows into the right table so there is something to
		// reorder.
		edt(() -> { ChannelEdit.getActionPanel().getFinalizeButton().doClick(); return null; });
		// Target 5 lies past the last row, so drag aims below the last cell and Beta and Gamma go
		// to the end.
		drag(right(), new int[] {1, 2}, right(), 5);
		assertEquals(Arrays.asList("Alpha", "Delta", "Epsilon", "Beta", "Gamma"), column(right(), 1));
		// Row 4 is now Gamma; dropping it at 0 puts it on top.
		drag(right(), new int[] {4}, right(), 0);
		assertEquals(Arrays.asList("Gamma", "Alpha", "Delta", "Epsilon", "Beta"), column(right(), 1));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), column(right(), 0));
	}

	// Job 5
	@Test
	public void aKeyInTheLeftTableFindsTheFirstChannelStartingWithIt() throws Exception {
		open(export(false));
		// The click gives the left table focus so that the key press reaches it.
		click(left(), 0);
		robot.keyPress(KeyEvent.VK_G);
		robot.keyRelease(KeyEvent.VK_G);
		// The assertion below shows the left table in name order at this point, where Gamma is row
		// 4.
		waitFor(() -> left().getSelectedRow() == 4);
		assertEquals(Arrays.asList("Alpha", "Beta", "Delta", "Epsilon", "Gamma"), column(left(), 1));
	}

	// Job 6
	@Test
	public void finalizeAppendsTheRemainingRows() throws Exception {
		open(export(false));
		// Gamma is placed first; Finalize then appends the rest in the left table's order.
		drag(left(), new int[] {2}, right(), 0);
		edt(() -> { ChannelEdit.getActionPanel().getFinalizeButton().doClick(); return null; });
		assertEquals(Arrays.asList("Gamma", "Alpha", "Beta", "Delta", "Epsilon"), column(right(), 1));
		assertEquals(Arrays.asList(1, 2, 3, 4, 5), column(right(), 0));
		assertEquals(0, (int) edt(() -> left().getRowCount()));
		ButtonPanel buttons = ChannelEdit.getActionPanel();
		// With the left table empty, Finalize turns disabled while Reset stays enabled.
		assertTrue(buttons.getResetButton().isEnabled());
		assertFalse(buttons.getFinalizeButton().isEnabled());
	}

	// Job 7
	@Test
	public void saveWritesTheNewOrderIntoTheFile() throws Exception {
		for (boolean old : new boolean[] {false, true}) {
			File file = export(old);
			open(file);
			// Epsilon moves to the top of the list before saving.
			drag(left(), new int[] {4}, right(), 0);
			// Save shows a modal message, so the click is queued and the pane is answered from
			// this thread.
			later(() -> ChannelEdit.getActionPanel().getSaveButton().doClick());
			answer(JOptionPane.OK_OPTION);
			// The test takes Reset turning disabled as the sign that saving has finished.
			waitFor(() -> !ChannelEdit.getActionPanel().getResetButton().isEnabled());
			// After saving, the left table shows the saved order, renumbered from 1.
			assertEquals(Arrays.asList("Epsilon", "Alpha", "Beta", "Gamma", "Delta"), column(left(), 1));
			assertEquals(Arrays.asList(1, 2, 3, 4, 5), column(left(), 0));
			assertEquals(Arrays.asList("Epsilon:1", "Alpha:2", "Beta:3", "Gamma:4", "Delta:5"), mainList(file));
			// Only the newer layout starts with the four bytes PSDB, so this checks that saving
			// keeps the file's layout.
			assertEquals(!old, new String(Files.readAllBytes(file.toPath()), 0, 4, "ISO-8859-1").equals("PSDB"));
		}
	}

	// Job 8
	@Test
	public void saveAsWritesTheChosenFileAndLeavesTheOpenedOne() throws Exception {
		File file = export(false);
		byte[] before = Files.readAllBytes(file.toPath());
		File target = new File(tmp.getRoot(), "saved-as.db");
		open(file);
		drag(left(), new int[] {3}, right(), 0);
		// Item 2 is Save as: an option pane comes first, then the chooser for the target file.
		later(() -> ChannelEdit.getMenuBar().getMenu(0).getItem(2).doClick());
		answer(JOptionPane.OK_OPTION);
		choose(target);
		waitFor(() -> target.exists() && !ChannelEdit.getActionPanel().getResetButton().isEnabled());
		assertEquals(Arrays.asList("Delta:1", "Alpha:2", "Beta:3", "Gamma:4", "Epsilon:5"), mainList(target));
		// The opened file must still match, byte for byte, what was exported.
		assertArrayEquals(before, Files.readAllBytes(file.toPath()));
	}

	// Job 9
	@Test
	public void resetDropsMovesAndDiseqcChanges() throws Exception {
		open(export(false));
		edt(() -> { ChannelEdit.getActionPanel().getFinalizeButton().doClick(); return null; });
		// Row 1 takes column 4 and OK is pressed; the AA channels now read BB and the BB channel
		// reads AA, a swap of the two settings.
		setDiseqc(1, 4, "ok");
		assertEquals(Arrays.asList("BB", "AB", "BA", "AA", "BB"), column(right(), 2));
		// Reset must undo both the Finalize move and the DiSEqC change.
		edt(() -> { ChannelEdit.getActionPanel().getResetButton().doClick(); return null; });
		assertEquals(Arrays.asList(NAMES), column(left(), 1));
		assertEquals(Arrays.asList("AA", "AB", "BA", "BB", "AA"), column(left(), 2));
		assertEquals(0, (int) edt(() -> right().getRowCount()));
		assertFalse(ChannelEdit.getActionPanel().getResetButton().isEnabled());
	}

	// Job 10
	@Test
	public void switchingListsKeepsTheFavouritesOrder() throws Exception {
		File file = export(false);
		open(file);
		// Moves made while list 1 is selected must survive a switch to list 0, whose right table
		// is empty, and come back when list 1 is selected again.
		selectList(1);
		drag(left(), new int[] {2}, right(), 0);
		drag(left(), new int[] {0}, right(), 1);
		selectList(0);
		assertEquals(Arrays.asList(NAMES), column(left(), 1));
		assertEquals(0, (int) edt(() -> right().getRowCount()));
		selectList(1);
		assertEquals(Arrays.asList("Gamma", "Alpha"), column(right(), 1));
		assertEquals(Arrays.asList("Beta", "Delta", "Epsilon"), column(left(), 1));
		edt(() -> { ChannelEdit.getActionPanel().getSaveButton().doClick(); return null; });
		ChannelDatabase db = new ChannelDatabase(file.getPath(), true);
		List<String> favourites = new ArrayList<String>();
		// Reads favourites list 1 back from the file, sorted by profile1index; only the two moved
		// channels belong to it.
		for (Object o : db.loadChannelsSorted(1, "profile1index", 0)) {
			favourites.add(((Channel) o).getName());
		}
		db.close();
		assertEquals(Arrays.asList("Gamma", "Alpha"), favourites);
	}

	// Job 11
	@Test
	public void diseqcRemapIsShownAndSaved() throws Exception {
		File file = export(false);
		// Epsilon gets a value with no bits above the low twelve, plus a matching transponder row,
		// so its column 2 cell shows null.
		withoutDiseqc(file);
		open(file);
		// Cancel leaves the labels as they were; OK then swaps the settings of rows 1 and 2, so AA
		// and AB trade places.
		setDiseqc(1, 2, "cancel");
		assertEquals(Arrays.asList("AA", "AB", "BA", "BB", null), column(left(), 2));
		setDiseqc(1, 2, "ok");
		assertEquals(Arrays.asList("AB", "AA", "BA", "BB", null), column(left(), 2));
		click(left(), 0);
		// Ctrl+S with the left table focused saves and brings up the same confirmation as the Save
		// button.
		robot.keyPress(KeyEvent.VK_CONTROL);
		robot.keyPress(KeyEvent.VK_S);
		robot.keyRelease(KeyEvent.VK_S);
		robot.keyRelease(KeyEvent.VK_CONTROL);
		answer(JOptionPane.OK_OPTION);
		waitFor(() -> !ChannelEdit.getActionPanel().getResetButton().isEnabled());
		// The bits above the low twelve must show 1 and 2 swapped in both svl and tsl, while the
		// rows added for Epsilon stay 0.
		assertEquals(Arrays.asList(2, 1, 3, 4, 0), query(file, "SELECT physical_ch >> 12 FROM svl ORDER BY rowid"));
		assertEquals(Arrays.asList(2, 1, 3, 4, 0), query(file, "SELECT physical_ch >> 12 FROM tsl ORDER BY rowid"));
	}

	// Job 12
	@Test
	public void helpShowsThePageAndFollowsItsLinks() throws Exception {
		// The help frame exists before it is shown, so the pane inside it can be looked up first.
		JFrame help = ChannelEdit.getHelpFrame();
		later(() -> ChannelEdit.getMenuBar().getMenu(2).getItem(0).doClick());
		JEditorPane pane = find(help, JEditorPane.class);
		// The page loads asynchronously, so the wait ends only once the document has content.
		waitFor(() -> help.isShowing() && pane.getDocument().getLength() > 0);
		assertTrue(pane.getPage().getPath().endsWith("help/Help.html"));
		URL link = new URL(pane.getPage(), "#diseqc");
		// Activating a link to the #diseqc anchor must scroll the pane down, which shows as a
		// non-zero visible y.
		edt(() -> { pane.fireHyperlinkUpdate(new HyperlinkEvent(pane, HyperlinkEvent.EventType.ACTIVATED, link)); return null; });
		waitFor(() -> pane.getVisibleRect().y > 0);
		assertEquals("diseqc", pane.getPage().getRef());
		// Hiding the frame must bring the view back to the top.
		edt(() -> { help.setVisible(false); return null; });
		waitFor(() -> pane.getVisibleRect().y == 0);
	}

	// Job 13
	@Test
	public void aboutShowsNameAndVersion() throws Exception {
		// Help item 1 opens the About box; answer returns its text, including the labels of a
		// component message.
		later(() -> ChannelEdit.getMenuBar().getMenu(2).getItem(1).doClick());
		String text = answer(JOptionPane.OK_OPTION);
		assertTrue(text, text.contains("Channel List Editor") && text.contains("by Acme Software Lab")
				&& text.contains("06.04.2011") && text.contains("2.0.3"));
	}

	// Job 14
	@Test
	public void quitAndClosingTheWindowExitWithStatusZero() throws Exception {
		File file = export(false);
		// Each way runs this class's main in a fresh JVM, because an exit here would end the whole
		// test run.
		for (String how : new String[] {"quit", "close"}) {
			Process child = java(JobsTest.class.getName(), how, file.getPath());
			assertTrue(child.waitFor(60, TimeUnit.SECONDS));
			// Exit status 3 from main would mean the editor did not exit on its own in time.
			assertEquals(how, 0, child.exitValue());
		}
	}

	// Job 15
	@Test
	public void testClassPrintsTheListsOfAFile() throws Exception {
		// TestClass prints each list of the older-layout file; a fresh export has empty favourites
		// lists.
		String out = output(java("com.zennolor.eu.pceditor.test.TestClass", export(true).getPath()));
		assertTrue(out, out.contains("1 all: [(1) 1 1 -1 Alpha, (1) 2 2 -1 Beta, (1) 3 3 -1 Gamma"));
		assertTrue(out, out.contains("2 profile1: []") && out.contains("2 profile2: []"));
		// Without a file argument it must print a message instead of lists.
		assertTrue(output(java("com.zennolor.eu.pceditor.test.TestClass")).contains("File name missing"));
	}

	/** The child of job 14: opens a file, then quits or closes the window. */
	public static void main(String[] args) throws Exception {
		startEditor();
		open(new File(args[1]));
		if (args[0].equals("quit")) {
			later(() -> ChannelEdit.getMenuBar().getMenu(0).getItem(3).doClick());
		} else {
			later(() -> ChannelEdit.getMainFrame().dispatchEvent(
					new WindowEvent(ChannelEdit.getMainFrame(), WindowEvent.WINDOW_CLOSING)));
		}
		// If the editor has not ended the process within 20 seconds, exit status 3 makes job 14
		// fail instead of hanging.
		Thread.sleep(20000);
		System.exit(3);
	}

	// Helpers.

	private static JTable left() {
		// Holds the channels not yet placed; drags out of it shrink it.
		return ChannelEdit.getAvailableTable();
	}

	private static JTable right() {
		// Holds the ordered list being built; column 0 is its running number.
		return ChannelEdit.getAllChannelsTable();
	}

	/** Writes a channel list file of the test names with the TV stand-in. */
	private static File export(boolean old) throws Exception {
		List<String> args = new ArrayList<String>(Arrays.asList(NAMES));
		if (old) {
			// The flag goes first, so the remaining arguments are all names.
			args.add(0, "--old");
		}
		return export(tmp, args.toArray(new String[0]));
	}

	/** Runs the TV stand-in with the given arguments into a new file of the folder. */
	static File export(TemporaryFolder folder, String... args) throws Exception {
		File file = folder.newFile();
		// The script path is relative, so the tests must run from the project root with python3 on
		// the path; a non-zero exit fails the test.
		List<String> command = new ArrayList<String>(Arrays.asList("python3", "stubs/tv_export.py", file.getPath()));
		command.addAll(Arrays.asList(args));
		assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
		return file;
	}

	/** File > Open on the given file; waits for the new tables. */
	private static void open(File file) throws Exception {
		// The current model object is kept so the wait can tell when opening has installed a new
		// one; the row count check also skips an empty in-between state.
		Object before = edt(() -> left().getModel());
		later(() -> ChannelEdit.getMenuBar().getMenu(0).getItem(0).doClick());
		choose(file);
		waitFor(() -> left().getModel() != before && left().getRowCount() > 0);
	}

	/** Answers the open file chooser with the given file. */
	private static void choose(File file) throws Exception {
		JFileChooser chooser = showing(JFileChooser.class);
		edt(() -> {
			// Selecting the file and approving it act like a user's choice, so the chooser's show
			// call returns APPROVE_OPTION.
			chooser.setSelectedFile(file);
			chooser.approveSelection();
			return null;
		});
	}

	/** Answers the shown option pane with the given value and returns the text it showed. */
	private static String answer(int value) throws Exception {
		JOptionPane pane = showing(JOptionPane.class);
		return edt(() -> {
			Object message = pane.getMessage();
			// A String message is taken as it is; a component message adds each of its labels, one
			// per line.
			StringBuilder text = new StringBuilder(message instanceof String ? (String) message : "");
			if (message instanceof Container) {
				for (JLabel label : all((Container) message, JLabel.class)) {
					text.append(label.getText()).append('\n');
				}
			}
			// Setting the value closes the pane and makes its show call return this value.
			pane.setValue(value);
			return text.toString();
		});
	}

	/** Chooses a new setting for a row of the DiSEqC grid, then presses OK or Cancel. */
	private static void setDiseqc(int row, int column, String button) throws Exception {
		later(() -> ChannelEdit.getMenuBar().getMenu(1).getItem(0).doClick());
		waitFor(() -> ChannelEdit.getLnbFrame().isShowing());
		edt(() -> {
			List<JRadioButton> grid = all(ChannelEdit.getLnbFrame().getContentPane(), JRadioButton.class);
			// Radio buttons come back in container order, four per row, so row 1 column 2 is index
			// 1 and row 2 column 1 is index 4.
			grid.get((row - 1) * 4 + column - 1).doClick();
			for (JButton b : all(ChannelEdit.getLnbFrame().getContentPane(), JButton.class)) {
				// Buttons are matched on their action command, ok or cancel.
				if (b.getActionCommand().equals(button)) {
					b.doClick();
				}
			}
			return null;
		});
		// Either button must close the frame before the caller goes on.
		waitFor(() -> !ChannelEdit.getLnbFrame().isShowing());
	}

	private static void selectList(int index) throws Exception {
		edt(() -> { ChannelEdit.getListCombo().setSelectedIndex(index); return null; });
	}

	/** Drags the given rows with the mouse and drops them before row "to" of the target table. */
	private static void drag(JTable source, int[] rows, JTable target, int to) throws Exception {
		// Selects the rows, then takes the centre of the first selected row's name cell as the
		// press point.
		Point start = edt(() -> {
			source.clearSelection();
			for (int r : rows) {
				source.addRowSelectionInterval(r, r);
			}
			return screen(source, source.getCellRect(rows[0], 1, true), 0.5);
		});
		Point end = edt(() -> {
			// A drop before an existing row aims at 20% of its height, the upper part, so it lands
			// before that row; past the end it aims into a 40-pixel band under the last row.
			if (to < target.getRowCount()) {
				return screen(target, target.getCellRect(to, 1, true), 0.2);
			}
			Rectangle last = target.getCellRect(target.getRowCount() - 1, 1, true);
			return screen(target, new Rectangle(last.x, last.y + last.height, last.width, 40), 0.5);
		});
		// The source column and the target size are taken before the drag so the end of the drop
		// can be detected.
		List<Object> before = column(source, 1);
		int targetRows = edt(() -> target.getRowCount());
		robot.mouseMove(start.x, start.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		// Twenty steps of 20 ms make the move read as a drag gesture rather than a click.
		for (int i = 1; i <= 20; i++) {
			robot.mouseMove(start.x + (end.x - start.x) * i / 20, start.y + (end.y - start.y) * i / 20);
			robot.delay(20);
		}
		// Robot.waitForIdle stalls while a drag is under way, so the native drag gets short pauses.
		robot.delay(300);
		// A one-pixel move away and back makes the drop target register the final position.
		robot.mouseMove(end.x + 1, end.y);
		robot.delay(100);
		robot.mouseMove(end.x, end.y);
		robot.delay(200);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Within one table the row count does not change, so the drop is detected by the name
		// column changing; across tables, by both counts shifting by the number of rows.
		if (source == target) {
			waitFor(() -> !column(source, 1).equals(before));
		} else {
			waitFor(() -> source.getRowCount() == before.size() - rows.length
					&& target.getRowCount() == targetRows + rows.length);
		}
	}

	private static void click(JTable table, int row) throws Exception {
		Point p = edt(() -> screen(table, table.getCellRect(row, 1, true), 0.5));
		robot.mouseMove(p.x, p.y);
		robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
		robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
		// Waits for focus so that key presses sent afterwards reach this table.
		waitFor(() -> table.isFocusOwner());
	}

	private static Point screen(JTable table, Rectangle cell, double height) {
		// height is the fraction down the cell, so 0.5 on a 16-pixel row aims 8 pixels below its
		// top; x is always the middle.
		Point p = new Point(cell.x + cell.width / 2, cell.y + (int) (cell.height * height));
		SwingUtilities.convertPointToScreen(p, table);
		return p;
	}

	/** The values of one column in view order. */
	private static List<Object> column(JTable table, int column) throws Exception {
		// Read on the event thread, where the editor's own table updates run.
		return edt(() -> {
			List<Object> values = new ArrayList<Object>();
			for (int r = 0; r < table.getRowCount(); r++) {
				values.add(table.getValueAt(r, column));
			}
			return values;
		});
	}

	/** The main list of a file as "name:major channel", in major channel order. */
	private static List<String> mainList(File file) throws Exception {
		ChannelDatabase db = new ChannelDatabase(file.getPath(), true);
		List<String> list = new ArrayList<String>();
		// Loads list 1 ordered by major_channel and closes the database before returning.
		for (Object o : db.loadChannels(1, "major_channel")) {
			list.add(((Channel) o).getName() + ":" + ((Channel) o).getMajorChannel());
		}
		db.close();
		return list;
	}

	/** The integers that a query gives on the plain data of a file. */
	static List<Integer> query(File file, String sql) throws Exception {
		// Decrypts into a temporary plain SQLite file and queries that with the SQLite JDBC
		// driver; only the first column is read, as an int.
		DatabaseCipher cipher = new DatabaseCipher();
		cipher.decryptInto(file.getPath());
		List<Integer> values = new ArrayList<Integer>();
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + cipher.getTempFile().getPath());
				ResultSet rs = con.createStatement().executeQuery(sql)) {
			while (rs.next()) {
				values.add(rs.getInt(1));
			}
		}
		return values;
	}

	/** Writes a file back with Epsilon and one more transponder without a DiSEqC setting. */
	private static void withoutDiseqc(File file) throws Exception {
		DatabaseCipher cipher = new DatabaseCipher();
		cipher.decryptInto(file.getPath());
		try (Connection con = DriverManager.getConnection("jdbc:sqlite:" + cipher.getTempFile().getPath())) {
			PreparedStatement channel = con.prepareStatement("UPDATE svl SET physical_ch = ? WHERE sname = ?");
			// 0x0005 has no bits above the low twelve, unlike the exported values.
			channel.setInt(1, 0x0005);
			channel.setString(2, "Epsilon");
			channel.executeUpdate();
			PreparedStatement transponder = con.prepareStatement("INSERT INTO tsl (ntype, physical_ch) VALUES (?, ?)");
			transponder.setInt(1, 1);
			transponder.setInt(2, 0x0005);
			transponder.executeUpdate();
		}
		// Encrypting back over the same path makes the changed data what the editor opens next.
		cipher.encryptTo(file.getPath());
	}

	private static List<String> items(JMenuBar bar, int menu) {
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < bar.getMenu(menu).getItemCount(); i++) {
			JMenuItem item = bar.getMenu(menu).getItem(i);
			texts.add(item.getText());
		}
		return texts;
	}

	private static Process java(String... args) throws Exception {
		// The child uses the running JVM and the same class path, so it sees the same classes.
		List<String> command = new ArrayList<String>(Arrays.asList(
				new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path")));
		command.addAll(Arrays.asList(args));
		// stderr is merged into stdout so that output captures both.
		return new ProcessBuilder(command).redirectErrorStream(true).start();
	}

	private static String output(Process process) throws Exception {
		StringBuilder text = new StringBuilder();
		// Reads to the end of the stream before waiting, so a child that fills the pipe cannot
		// block.
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
			for (String line; (line = reader.readLine()) != null;) {
				text.append(line).append('\n');
			}
		}
		assertTrue(process.waitFor(60, TimeUnit.SECONDS));
		return text.toString();
	}

	/** Waits until a window shows a component of the given type, and returns it. */
	private static <T extends Component> T showing(Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		// The list carries the hit out of the lambda; the first showing window with a match wins.
		waitFor(() -> {
			for (Window w : Window.getWindows()) {
				if (w.isShowing() && !all(w, type).isEmpty()) {
					found.add(all(w, type).get(0));
					return true;
				}
			}
			return false;
		});
		return found.get(0);
	}

	private static <T extends Component> T find(Container root, Class<T> type) throws Exception {
		// Fails the test, rather than returning null, when the type is absent.
		T component = edt(() -> all(root, type).isEmpty() ? null : all(root, type).get(0));
		assertNotNull(component);
		return component;
	}

	/**
	 * Walks depth-first, a component before its children, so results follow container order.
	 */
	static <T extends Component> List<T> all(Container root, Class<T> type) {
		List<T> found = new ArrayList<T>();
		for (Component c : root.getComponents()) {
			if (type.isInstance(c)) {
				found.add(type.cast(c));
			}
			if (c instanceof Container) {
				found.addAll(all((Container) c, type));
			}
		}
		return found;
	}

	private static void later(Runnable r) {
		// Queues without waiting, for actions that open modal dialogs.
		SwingUtilities.invokeLater(r);
	}

	/** Runs on the event thread and returns the result. */
	private static <T> T edt(Callable<T> c) throws Exception {
		// Runs directly when already on the event thread, since invokeAndWait throws when called
		// from it.
		if (SwingUtilities.isEventDispatchThread()) {
			return c.call();
		}
		List<T> result = new ArrayList<T>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(c.call());
			} catch (Exception e) {
				// Runnable cannot throw checked exceptions, so they are wrapped; invokeAndWait
				// then reports the failure to the caller.
				throw new RuntimeException(e);
			}
		});
		return result.get(0);
	}

	/** Polls a condition on the event thread for up to 15 seconds. */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each try runs on the event thread, 50 ms apart; after 15 seconds the test fails.
		for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end;) {
			if (edt(condition)) {
				return;
			}
			Thread.sleep(50);
		}
		fail("condition not met in time");
	}
}

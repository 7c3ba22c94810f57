package com.zennolor.eu.pceditor;

import com.zennolor.eu.pceditor.action.AboutAction;
import com.zennolor.eu.pceditor.action.DiseqcConfigAction;
import com.zennolor.eu.pceditor.action.HelpAction;
import com.zennolor.eu.pceditor.action.OpenAction;
import com.zennolor.eu.pceditor.action.QuitAction;
import com.zennolor.eu.pceditor.action.SaveAction;
import com.zennolor.eu.pceditor.action.SaveAsAction;
import com.zennolor.eu.pceditor.action.SelectListAction;
import com.zennolor.eu.pceditor.action.SelectSignalAction;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.ArrayList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DropMode;
import javax.swing.InputMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;

/**
 * ChannelEdit
 * Implements main window and associated functionality
 *
 */
public class ChannelEdit extends JPanel implements KeyListener {
  /**
   * Looked up by the signal combo's selected index in getSelectedSignalCode, so position i here
   * belongs to position i of signalNames; index 0 yields code 1.
   */
  private static int[] inputSignalCodes = new int [] {1, 3, 2, 0x0a}; // input signals supported
  // all channel lists supported
  public static final String[] listKeys = new String[] {
    "major_channel",
    "profile1index","profile2index","profile3index","profile4index" };
  private static String[] signalNames = new String[] { "DVB-S" };  // input signal names
  /**
   * Shown in listCombo in this order; position i pairs with listKeys[i], and only position 0, All
   * Channels, lets Finalize be enabled.
   */
  public static final String[] listNames = new String[] {
    "All Channels",
    "Favourites1", "Favourites2", "Favourites3", "Favourites4" }; // list names

  private static ChannelDatabase database; // database connection interface

  /**
   * These static fields are filled by the constructor and createAndShowGUI, so the static methods
   * below only work after both have run.
   */
  private static JTable availableTable;
  private static JTable allChannelsTable;
  static JMenuBar menuBar;
  private static JComboBox signalCombo;
  private static JComboBox listCombo;
  private static ButtonPanel actionPanel;
  static JFrame mainFrame;
  private static JFrame lnbFrame;
  private static JFrame helpFrame;
  private static JScrollPane availableScroll;
  private static JScrollPane allChannelsScroll;

  private ChannelTransferHandler transferHandler;
  private RowTransferHandler allChannelsTransferHandler;

  @Override
  public void keyTyped(KeyEvent ke) {
	  
  }
  
  /**
   * Type-to-find on the available table: a plain letter or digit key sorts by column 1, then
   * column 0, and selects the first row starting with that key.
   */
  @Override
  public void keyPressed(final KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		// if this is a number or character
		if (!(keyCode >= KeyEvent.VK_0 && keyCode <= KeyEvent.VK_9) && !(keyCode >= KeyEvent.VK_A && keyCode <= KeyEvent.VK_Z)) {
			return;
		}
		int id = ke.getID();
		if (id != KeyEvent.KEY_PRESSED) return;
		
		// get the character
		String character = KeyEvent.getKeyText(keyCode);
		
		// omit control keys
		int mod = ke.getModifiersEx();
		String keyModifiers = KeyEvent.getModifiersExText(mod);
		// Any held Shift, Ctrl, Alt or Meta produces modifier text, so shortcuts such as Ctrl+C
		// never trigger the search.
		if (keyModifiers.length() > 0) return;
		
		// if there are available channels
		if (ChannelEdit.availableTable.getRowCount() > 0) {
			
			try {
				// check if there is a row starting with this character
				ChannelTableModel model = (ChannelTableModel) ChannelEdit.availableTable.getModel();
				// Checked before sorting, so a key with no matching row leaves the sort order and
				// selection as they were.
				if (model.findRowByFirstLetter(character, ChannelEdit.availableTable) < 0) return;
				
				// make sure sorting applied
				
				RowSorter<?> sorter = ChannelEdit.availableTable.getRowSorter();
				// Setting the sort keys re-sorts the view, which is why the row is looked up a
				// second time after this.
				ArrayList<RowSorter.SortKey> list = new ArrayList<RowSorter.SortKey>();
				list.add(new RowSorter.SortKey(1, SortOrder.ASCENDING));
				list.add(new RowSorter.SortKey(0, SortOrder.ASCENDING));
				sorter.setSortKeys(list);
		    
				// find the row starting with this character
				int row = model.findRowByFirstLetter(character, ChannelEdit.availableTable);
				// Falls back to view row 0 so getCellRect and setRowSelectionInterval get an index
				// that exists while the table has rows.
				if (row < 0) {
					// set the view row to first record if none found
					row = 0;
				}
		    
				// scroll the table
			    Rectangle rect = ChannelEdit.availableTable.getCellRect(row, 0, true);
			    
			    if (rect == null) return;
			    
			    ChannelEdit.availableTable.scrollRectToVisible(rect);
			    
			    // clear the selection and select the row
			    ChannelEdit.availableTable.clearSelection();
			    ChannelEdit.availableTable.setRowSelectionInterval(row, row);
			} catch(IndexOutOfBoundsException ioobe) {
				// most probably there are no records in the model
			}
		}
	}

  @Override
  public void keyReleased(KeyEvent ke) {
  	
  }

  /**
   * ChannelEdit
   * The constructor
   * Initializes the editor
   */
  public ChannelEdit() {
	// The JRE version must be 1.6 or higher!
    boolean jversion_correct=true;
    if (System.getProperty("java.version")=="") jversion_correct=false;
    else {
    	// Example: "1.5.0" splits into 1, 5, 0 and is refused since 5 < 6; "1.6.0" passes, and a
    	// leading number above 1, such as "11.0.2", passes without looking further.
    	String[] saJVersion = System.getProperty("java.version").split("\\.");
        if (Integer.parseInt(saJVersion[0]) <= 0) jversion_correct=false;
        else
        if (Integer.parseInt(saJVersion[0]) <= 1) {
           if (saJVersion.length <= 1) jversion_correct=false;
           else
           if (Integer.parseInt(saJVersion[1]) < 6) jversion_correct=false;
        }
    }
    if (jversion_correct==false) {
        StringBuffer messageBuffer = new StringBuffer();
        messageBuffer.append("<html><body><center>");
        messageBuffer.append("<div style=\"margin-left: 30px;\">");
        messageBuffer.append("<div style=\"margin-right: 30px;\">");
        messageBuffer.append("JRE version 1.6 or higher is required!<br><br>");
        messageBuffer.append("Your version is: "+System.getProperty("java.version")+ "<br>" );                     
        messageBuffer.append("Please update your JRE\n</div></div></center></body></html>");                    
        // A plain message shows no icon; the JLabel renders the HTML text.
        JOptionPane.showMessageDialog(null, new JLabel(messageBuffer.toString()), "Acme TV Channel List Editor", JOptionPane.PLAIN_MESSAGE);
        System.exit(0);
    }    
    transferHandler = new ChannelTransferHandler(); // service drag and drop interface
    allChannelsTransferHandler = new RowTransferHandler(); // channel row drag and drop interface

    try {
      database = new ChannelDatabase(); // create database connection interface
    } catch (Exception e) {

      System.out.println("Cannot load database interface:");
      System.out.println(e);
      // Status 64 marks a failed database setup; no window is shown in that case.
      System.exit(64);
    }

    // create LNB configuration window and hide it
    lnbFrame = new JFrame("LNB Configuration");
    // Hidden rather than disposed on close, so the same frame and DiseqcPanel can be shown again;
    // loadServices reads this content pane back as a DiseqcPanel.
    lnbFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    DiseqcPanel diseqcPanel = new DiseqcPanel();
    diseqcPanel.setOpaque(true);
    lnbFrame.setContentPane(diseqcPanel);
    // The panel doubles as the frame's component listener, so it is notified when the frame is
    // shown or hidden.
    lnbFrame.addComponentListener(diseqcPanel);

    // create Help window and hide it
    helpFrame = new JFrame("Help");
    helpFrame.setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
    HelpPanel help = new HelpPanel();
    help.setOpaque(true);
    helpFrame.setContentPane(help);
    helpFrame.addComponentListener(help);

    GridBagLayout gridbag = new GridBagLayout(); // layout the UI elements
    setLayout(gridbag);
    GridBagConstraints c = new GridBagConstraints();

    c.insets = new Insets(5, 5, 5, 5); // give room between elements

    JPanel menuPanel = new JPanel(); // configuration panel
    menuPanel.setLayout(new BoxLayout(menuPanel, BoxLayout.Y_AXIS));

    // create input signal selector in UI
    JPanel comboPanel = new JPanel(new BorderLayout());
    ChannelEdit.signalCombo = new JComboBox(signalNames);
    ChannelEdit.signalCombo.setActionCommand("selectSignal");
    ChannelEdit.signalCombo.addActionListener(new SelectSignalAction());

    comboPanel.add(ChannelEdit.signalCombo, BorderLayout.CENTER);
    comboPanel.setBorder(BorderFactory.createTitledBorder("Input Signal"));

    menuPanel.add(comboPanel);
    // Only this class can reach this combo and it never enables it or changes its selection, so
    // index 0 stays selected and getSelectedSignalCode returns 1.
    ChannelEdit.signalCombo.setEnabled(false);


    menuPanel.add(Box.createVerticalStrut(60));

    // create list selector in UI
    comboPanel = new JPanel(new BorderLayout());
    SelectListAction listener = new SelectListAction(); // create action and remember reference
    ChannelEdit.listCombo = new JComboBox(listNames);
    ChannelEdit.listCombo.setActionCommand("selectList");
    ChannelEdit.listCombo.addActionListener(listener);
    ChannelEdit.listCombo.addItemListener(listener);

    comboPanel.add(ChannelEdit.listCombo, BorderLayout.CENTER);
    comboPanel.setBorder(BorderFactory.createTitledBorder("Service Lists"));

    menuPanel.add(comboPanel);
    ChannelEdit.listCombo.setEnabled(false);

    // give some space to action panel
    menuPanel.add(Box.createVerticalStrut(80));
    actionPanel = new ButtonPanel(); // add finalize, save, reset buttons
    menuPanel.add(actionPanel);

    // prepare JTable with available channels
    availableTable = new JTable();
    // Only this table gets type-to-find; keyPressed always acts on availableTable, whatever
    // component raised the event.
    availableTable.addKeyListener(this);
    availableTable.setPreferredScrollableViewportSize(new Dimension(320, 550));
    availableTable.setFillsViewportHeight(true);
    availableTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    availableTable.setDragEnabled(true);
    availableTable.setDropMode(DropMode.INSERT_ROWS);
    availableTable.setShowGrid(false);
    availableTable.setTransferHandler(transferHandler);
    availableTable.getTableHeader().setReorderingAllowed(false); // prevent column reordering
    // With the row sorter, view and model row indices differ, so code reading the selection must
    // convert indices, as createTransferable does.
    availableTable.setAutoCreateRowSorter(true);
    
    InputMap iMap = availableTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    // These keys replace the default cut, copy and paste bindings, so rows move only by drag and
    // drop; both scroll panes and the other table get the same overrides.
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "None");
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "None");
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "None");
    iMap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), "None");

    // create scroll that holds available channels table
    availableScroll = new JScrollPane(availableTable);
    availableScroll.setBorder(BorderFactory.createTitledBorder("Available Channels"));

    InputMap iMap2 = availableScroll.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    iMap2.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "None");
    iMap2.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "None");
    iMap2.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "None");
    iMap2.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), "None");

    // create JTable that shows all available channels for the selected input signal
    allChannelsTable = new JTable();
    allChannelsTable.setPreferredScrollableViewportSize(new Dimension(320, 550));
    allChannelsTable.setFillsViewportHeight(true);
    allChannelsTable.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
    allChannelsTable.setDragEnabled(true);
    allChannelsTable.setDropMode(DropMode.INSERT_ROWS);
    allChannelsTable.setShowGrid(false);
    // No row sorter is set on this table, so its view and model row indices are the same,
    // including the drop row used by ChannelTransferHandler.
    allChannelsTable.setTransferHandler(allChannelsTransferHandler);
    allChannelsTable.getTableHeader().setReorderingAllowed(false); // prevent column reordering

    InputMap iMap3 = allChannelsTable.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    iMap3.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "None");
    iMap3.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "None");
    iMap3.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "None");
    iMap3.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), "None");

    // create scroll that includes all available channel rows
    allChannelsScroll = new JScrollPane(allChannelsTable);
    allChannelsScroll.setBorder(BorderFactory.createTitledBorder("All DVB-S Channels"));

    InputMap iMap4 = allChannelsScroll.getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
    iMap4.put(KeyStroke.getKeyStroke(KeyEvent.VK_X, InputEvent.CTRL_DOWN_MASK), "None");
    iMap4.put(KeyStroke.getKeyStroke(KeyEvent.VK_C, InputEvent.CTRL_DOWN_MASK), "None");
    iMap4.put(KeyStroke.getKeyStroke(KeyEvent.VK_V, InputEvent.CTRL_DOWN_MASK), "None");
    iMap4.put(KeyStroke.getKeyStroke(KeyEvent.VK_DELETE, InputEvent.SHIFT_DOWN_MASK), "None");

    c.gridx = 0; // configuration menu goes to first column
    c.gridy = 0;
    // Zero weight keeps the menu column at its preferred width; the two table columns, weighted
    // 0.5 each, share all extra space equally.
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.anchor = GridBagConstraints.NORTHWEST;
    c.fill = GridBagConstraints.NONE;
    gridbag.setConstraints(menuPanel, c);
    add(menuPanel); // add it to the layout

    c.gridx = 1; // available channels scroll goes to second column
    c.gridy = 0;
    c.weightx = 0.5;
    c.weighty = 0.5;
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(availableScroll, c);
    add(availableScroll);

    c.gridx = 2; // all channels scroll goes to third column
    c.gridy = 0;
    c.weightx = 0.5;
    c.weighty = 0.5;
    c.anchor = GridBagConstraints.NORTHEAST;
    c.fill = GridBagConstraints.BOTH;
    gridbag.setConstraints(allChannelsScroll, c);
    add(allChannelsScroll);

    // set default sized main window
    setPreferredSize(new Dimension (800, 600));
  }

  /**
   * loadServices
   * Loads channels for the selected signal and list types
   * Called when new channels are being loaded
   */
  public static void loadServices() {
    // Runs on every load, including the Reset button, so LNB settings from the previous state do
    // not carry over.
    DiseqcPanel panel = (DiseqcPanel) lnbFrame.getContentPane();
    panel.resetToDefaults(); // reset to defaults

    try {
      // open model and link to table, used as datasource
      availableTable.setModel(new DiseqcTableModel(database.loadChannels(getSelectedSignalCode(),getSelectedListKey()),ChannelTableModel.LOGICAL_VIEW ));
      allChannelsTable.setModel(new DiseqcTableModel(database.loadChannelsSorted(getSelectedSignalCode(),getSelectedListKey(),0),ChannelTableModel.PHYSICAL_VIEW ));
      availableTable.updateUI();
      allChannelsTable.updateUI();
      
      ChannelTableModel availableModel = ((ChannelTableModel) availableTable.getModel());
      ChannelTableModel channelsModel = ((ChannelTableModel) allChannelsTable.getModel());
      // Done after setModel because setModel rebuilds the columns from the new model and would
      // discard earlier widths.
      availableModel.configureColumnWidths(availableTable);
      channelsModel.configureColumnWidths(allChannelsTable);

      // enable options now that channels are open
      menuBar.getMenu(0).getItem(1).setEnabled(true);
      menuBar.getMenu(0).getItem(2).setEnabled(true);


      menuBar.getMenu(1).getItem(0).setEnabled(true); // LNB config
      // enable save button
      setSaveEnabled(true);
      setFinalizeEnabled(true);
      setResetEnabled(false); // always disabled by default when channels are first loaded
    } catch (Exception e) {
      // On any failure both tables are left empty and every load-dependent action is disabled, so
      // no partial load can be edited or saved.
      availableTable.setModel(new DefaultTableModel());

      allChannelsTable.setModel(new DefaultTableModel());
      // disable options that cannot be used
      menuBar.getMenu(0).getItem(1).setEnabled(false);
      menuBar.getMenu(0).getItem(2).setEnabled(false);


      menuBar.getMenu(1).getItem(0).setEnabled(false); // LNB config
      setSaveEnabled(false);
      setFinalizeEnabled(false);
      setResetEnabled(false);
      JOptionPane.showMessageDialog(null, "Open Error: " + e);
    }
  }

  /**
   * getDatabase
   * @return database interface
   */
  public static ChannelDatabase getDatabase() {
    return ChannelEdit.database;
  }

  /**
   * getAvailableTable
   * @return available channels table
   */
  public static JTable getAvailableTable() {
    return availableTable;
  }

  /**
   * getAllChannelsScroll
   */
  public static JScrollPane getAllChannelsScroll() {
    return allChannelsScroll;
  }

  /**
   * getAllChannelsTable
   */
  public static JTable getAllChannelsTable() {
    return allChannelsTable;
  }

  /**
   * getMenuBar
   */
  public static JMenuBar getMenuBar() {
    return menuBar;
  }

  /**
   * getListCombo
   */
  public static JComboBox getListCombo() {
    return listCombo;
  }

  /**
   * getActionPanel
   */
  public static ButtonPanel getActionPanel() {
    return actionPanel;
  }

  /**
   * getLnbFrame
   */
  public static JFrame getLnbFrame() {
    return ChannelEdit.lnbFrame;
  }

  /**
   * getHelpFrame
   */
  public static JFrame getHelpFrame() {
    return ChannelEdit.helpFrame;
  }

  /**
   * getSelectedListKey
   */
  public static String getSelectedListKey() {
    // The combo index maps straight into listKeys, so listNames and listKeys must keep the same
    // length and order.
    return listKeys[listCombo.getSelectedIndex()];
  }

  /**
   * resetList
   * Go to first list
   */
  public static void resetList() {
    listCombo.setActionCommand("resetList"); // prevent event handler from executing
    // The combo fires its action event inside setSelectedIndex, even when index 0 is already
    // selected, so the listener sees "resetList" instead of "selectList".
    listCombo.setSelectedIndex(0); // select first list
    listCombo.setActionCommand("selectList"); // restore command
  }

  /**
   * getSelectedSignalCode
   */
  public static int getSelectedSignalCode() {
    return inputSignalCodes[signalCombo.getSelectedIndex()];
  }

  /**
   * finalizeChannels
   * Called by finalize button
   * Moves all rows from the available channels table to the all channels table
   */
  public static void finalizeChannels() {
    ChannelTableModel availableModel = ((ChannelTableModel) availableTable.getModel());
    ChannelTableModel channelsModel = ((ChannelTableModel) ChannelEdit.allChannelsTable.getModel());

    // Runs before the insert, so it applies only to rows already in the all-channels table.
    channelsModel.markAllAsActive();
    // add all rows from the available channels table to the all channels table
    channelsModel.insertRows(channelsModel.getRowCount(), availableModel.getRows());
    channelsModel.renumberRows();

    // empty the available channels table
    availableModel.setRows(new ArrayList());

    // notify of data changes
    availableTable.tableChanged(new TableModelEvent(availableModel));
    allChannelsTable.tableChanged(new TableModelEvent(channelsModel));

    // Reset reloads both tables from the database and so undoes the move; Finalize stays off until
    // the next load enables it again.
    setResetEnabled(true);
    setFinalizeEnabled(false);
  }

  /**
   * setResetEnabled
   * @param isEnabled Determines whether the button should be enabled to disabled
   * Enables/disables the reset button
   */
  public static void setResetEnabled(boolean isEnabled) {
    if (isEnabled) {
      // enable button if necessary
      if (!actionPanel.getResetButton().isEnabled()) {
        actionPanel.getResetButton().setEnabled(true);
      }
    } else {
      // disable button if necessary
      if (actionPanel.getResetButton().isEnabled()) {
        actionPanel.getResetButton().setEnabled(false);
      }
    }
  }

  /**
   * setSaveEnabled
   * @param isEnabled Determines whether the button should be enabled to disabled
   * Enables/disables the save button
   */
  public static void setSaveEnabled(boolean isEnabled) {
    if (isEnabled) {
      // enable button if necessary
      if (!actionPanel.getSaveButton().isEnabled()) {
        actionPanel.getSaveButton().setEnabled(true);
      }
    } else {
      // disable button if necessary
      if (actionPanel.getSaveButton().isEnabled()) {
        actionPanel.getSaveButton().setEnabled(false);
      }
    }
  }

  /**
   * setFinalizeEnabled
   * @param isEnabled Determines whether the button should be enabled to disabled
   * Enables/disables the finalize button
   * Only enabled when in all-channels mode
   */
  public static void setFinalizeEnabled(boolean isEnabled) {
    // Finalize is forced off on any list other than position 0, All Channels, even when true is
    // passed.
    if (isEnabled && (listCombo.getSelectedIndex() == 0)) {
      // enable button if necessary
      if (!actionPanel.getFinalizeButton().isEnabled()) {
        actionPanel.getFinalizeButton().setEnabled(true);
      }
    } else {
      // disable button if necessary
      if (actionPanel.getFinalizeButton().isEnabled()) {
        actionPanel.getFinalizeButton().setEnabled(false);
      }
    }
  }

  /**
   * main
   * Create and display UI
   */
  public static void main(String[] args) {
    SwingUtilities.invokeLater(new EditorLauncher());
  }

  public static JFrame getMainFrame() {
  	return mainFrame;
  }

  /**
   * createAndShowGUI
   * Creates the main window with its menus and shows it
   */
  static void createAndShowGUI() {
    mainFrame = new JFrame("Acme TV Channel List Editor - Acme Internal Use Only");
    mainFrame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    // Created before menuBar is assigned, so nothing in the constructor may touch the menu bar;
    // loadServices needs it and must run later.
    ChannelEdit editor = new ChannelEdit();

    menuBar = new JMenuBar();

    JMenu fileMenu = new JMenu("File");
    fileMenu.setMnemonic(KeyEvent.VK_F);
    fileMenu.add(new JMenuItem(new OpenAction()));
    fileMenu.add(new JMenuItem(new SaveAction()));
    fileMenu.add(new JMenuItem(new SaveAsAction()));
    fileMenu.add(new JMenuItem(new QuitAction()));
    menuBar.add(fileMenu);

    JMenu toolsMenu = new JMenu("Tools");
    toolsMenu.setMnemonic(KeyEvent.VK_T);
    toolsMenu.add(new JMenuItem(new DiseqcConfigAction()));
    menuBar.add(toolsMenu);

    JMenu helpMenu = new JMenu("Help");
    helpMenu.setMnemonic(KeyEvent.VK_H);
    helpMenu.add(new JMenuItem(new HelpAction()));
    helpMenu.add(new JMenuItem(new AboutAction()));
    menuBar.add(helpMenu);

    mainFrame.setJMenuBar(menuBar);

    editor.setOpaque(true);
    mainFrame.setContentPane(editor);
    mainFrame.pack();
    mainFrame.setVisible(true);
  }
}

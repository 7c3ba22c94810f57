/*
 * Builds the editor's "Actions" box: a titled sub-panel that stacks Finalize, Save, a separator
 * and Reset in one GridBagLayout column, with every button starting disabled. The panel listens to
 * all three buttons and routes each click by its action command to ChannelEdit or SaveAction.
 * Other code enables and disables the buttons through the getters, so this class only sets their
 * initial state and enables Save after Finalize.
 */
package com.zennolor.eu.pceditor;

import com.zennolor.eu.pceditor.action.SaveAction;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JSeparator;

/**
 * ButtonPanel panel that display options
 */
public final class ButtonPanel extends JPanel implements ActionListener {
  /**
   * Shared by the inner panel; each child is registered with setConstraints before it is added.
   */
  private GridBagLayout layout = new GridBagLayout();
  /**
   * Reused for every child; GridBagLayout copies it on setConstraints, so later changes to gridy
   * or insets leave components already placed where they are.
   */
  private GridBagConstraints constraints = new GridBagConstraints();
  private JButton finalizeButton;
  private JButton saveButton;
  private JButton resetButton;
  private JPanel buttonsPanel;
  private JSeparator separator;

  /**
   * actionPerformed
   * Called to handle notifications when action buttons are used
   */
  @Override
  public final void actionPerformed(ActionEvent ae) {
    // Commands are the strings set by setActionCommand in the constructor; any other command is
    // ignored.
    String command = ae.getActionCommand();
    if ("finalize".equals(command)) {
      ChannelEdit.finalizeChannels();
      // Finalize moves the rows into the all-channels table, and only then is saving allowed.
      saveButton.setEnabled(true);
    } else
    if ("save".equals(command)) {
      SaveAction.save();
    } else
    if ("reset".equals(command)) {
      ChannelEdit.loadServices();
    }
  }

  /**
   * ButtonPanel
   * Create a panel with finalize, save and reset buttons
   */
  public ButtonPanel() {
    constraints.insets = new Insets(5, 5, 5, 5);
    constraints.fill = GridBagConstraints.HORIZONTAL;

    // create and add buttons
    buttonsPanel = new JPanel(layout);
    buttonsPanel.setBorder(BorderFactory.createTitledBorder("Actions"));

    finalizeButton = new JButton("Finalize");
    finalizeButton.setEnabled(false); // remains disabled until channel list is loaded
    finalizeButton.setActionCommand("finalize");
    finalizeButton.setMnemonic(KeyEvent.VK_E);
    finalizeButton.addActionListener(this);

    constraints.gridy = 0;
    layout.setConstraints(finalizeButton, constraints);
    buttonsPanel.add(finalizeButton);

    saveButton = new JButton("Save");
    saveButton.setEnabled(false); // remains disabled until channel list is loaded
    saveButton.setActionCommand("save");
    saveButton.addActionListener(this);
    saveButton.setMnemonic(KeyEvent.VK_S);

    constraints.gridy = 1;
    layout.setConstraints(saveButton, constraints);
    buttonsPanel.add(saveButton);

    // The larger top inset of 10 also applies to the Reset button below, because the constraints
    // are not restored.
    constraints.insets = new Insets(10, 5, 5, 5);
    separator = new JSeparator();
    constraints.gridy = 2;
    layout.setConstraints(separator, constraints);
    buttonsPanel.add(separator);

    resetButton = new JButton("Reset");
    resetButton.setEnabled(false); // disabled until first changes is done
    resetButton.setActionCommand("reset");
    resetButton.setMnemonic(KeyEvent.VK_R);
    resetButton.addActionListener(this);

    constraints.gridy = 3;
    layout.setConstraints(resetButton, constraints);
    buttonsPanel.add(resetButton);

    add(buttonsPanel);
  }

  /**
   * Lets ChannelEdit enable and disable the buttons as channels load, are finalized or change.
   */
  public final JButton getFinalizeButton() {
    return finalizeButton;
  }

  public final JButton getSaveButton() {
    return saveButton;
  }

  public final JButton getResetButton() {
    return resetButton;
  }
}

package com.zennolor.eu.pceditor;

import java.util.ArrayList;

/**
 * Payload of one drag: the dragged row objects and the mode of the table they came from, where
 * LOGICAL_VIEW means the available table.
 */
public class ServiceTransferData {
  private ArrayList services;
  private int sourceMode;
  private boolean consumed;

  public ServiceTransferData() {
    this.services = null;
    this.sourceMode = -1;
    this.consumed = false;
  }

  public ServiceTransferData(ArrayList services, int sourceMode) {
    this.services = services;
    this.sourceMode = sourceMode;
    this.consumed = false;
  }

  /**
   * @return mode of the table the data have been obtained from
   */
  public final int getSourceMode() {
    return sourceMode;
  }

  public final void setConsumed(boolean consumed) {
    this.consumed = true;
  }

  public final boolean isConsumed() {
    return this.consumed;
  }

  public final ArrayList getServices() {
    return this.services;
  }
}

package com.zennolor.eu.pceditor;

import java.util.ArrayList;

/**
 * Payload of one drag: the dragged row objects and the mode of the table they came from, where 0
 * means the available table.
 */
public class ServiceTransferData {
  private ArrayList services;
  private int listIndex;
  private boolean consumed;

  public ServiceTransferData() {
    this.services = null;
    this.listIndex = -1;
    this.consumed = false;
  }

  public ServiceTransferData(ArrayList services, int listIndex) {
    this.services = services;
    this.listIndex = listIndex;
    this.consumed = false;
  }

  /**
   * @return list from where data have been obtained
   */
  public final int getListIndex() {
    return listIndex;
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

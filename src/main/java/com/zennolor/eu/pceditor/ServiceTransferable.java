/*
 * Wraps one drag payload for Swing drag and drop and offers it under two flavors created once in
 * the static initializer. The local object-reference flavor hands the same object back within the
 * JVM.
 */
package com.zennolor.eu.pceditor;

import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.ClipboardOwner;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;

final class ServiceTransferable implements ClipboardOwner, Transferable {
  private ServiceTransferData data;
  
  private static DataFlavor serviceFlavor = null;
  public static DataFlavor localFlavor = null;

  static {
    try {
      localFlavor = new DataFlavor("application/x-java-jvm-local-objectref;class=com.zennolor.eu.pceditor.ServiceTransferData");
      serviceFlavor = new DataFlavor(Channel.class, "ServiceTransferData");
    } catch (ClassNotFoundException e) {
      System.out.println(e);
    }
  }

  public ServiceTransferable(ServiceTransferData obj) {
    data = obj;
  }

  /**
   * Returns null instead of throwing when the flavor is not supported.
   */
  public final Object getTransferData(DataFlavor flavor) {
    if (!isDataFlavorSupported(flavor))
      return null;
    return data;
  }

  public final void lostOwnership(Clipboard clipboard, Transferable contents) {
  }

  /**
   * Compares by identity, so only the two static flavor instances match, not equal copies.
   */
  public final boolean isDataFlavorSupported(DataFlavor flavor) {
    if (flavor == serviceFlavor || flavor == localFlavor)
      return true;
    return false;
  }

  public final DataFlavor[] getTransferDataFlavors() {
    DataFlavor[] flavors = 
      {
        localFlavor,
        serviceFlavor
      };

    return flavors;
  }

}

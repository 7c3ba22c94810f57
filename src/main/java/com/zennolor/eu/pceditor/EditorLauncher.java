package com.zennolor.eu.pceditor;

/**
 * Runnable that only calls ChannelEdit.createAndShowGUI.
 */
final class EditorLauncher implements Runnable {

	@Override
	public final void run() {
		ChannelEdit.createAndShowGUI();
	}

}

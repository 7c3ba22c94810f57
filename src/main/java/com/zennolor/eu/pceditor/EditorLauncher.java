package com.zennolor.eu.pceditor;

/**
 * Runnable that only calls ChannelEdit.highestLevelRun.
 */
final class EditorLauncher implements Runnable {

	@Override
	public final void run() {
		ChannelEdit.highestLevelRun();
	}

}

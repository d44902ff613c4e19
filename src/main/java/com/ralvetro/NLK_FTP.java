package com.ralvetro;

/**
 * An FTP connection object that the engine creates with FTP_New. The FTP_* calls of
 * RalveTroActivity return false, so nothing else is asked of it.
 */
public class NLK_FTP {
	private RalveTroActivity main;
	private long handle;

	/**
	 * Keeps the activity and the engine's handle; nothing more.
	 */
	public NLK_FTP(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}
}

// Stand-in for the Dropbox SDK's error type, thrown by the DropboxAPI stand-in.
package com.dropbox.client2.exception;

public class DropboxException extends Exception {
	public DropboxException(String message) {
		super(message);
	}
}

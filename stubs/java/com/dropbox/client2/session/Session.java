// Stand-in for the Dropbox SDK's session type, with the access types an app asks for.
package com.dropbox.client2.session;

public interface Session {
	enum AccessType {
		DROPBOX, APP_FOLDER
	}
}

// Stand-in for the Facebook SDK's session states (a sign-in service that is not rebuilt here).
package com.facebook;

/**
 * The SDK also has CREATED_TOKEN_LOADED and OPENED_TOKEN_UPDATED.
 */
public enum SessionState {
	CREATED, OPENING, OPENED, CLOSED_LOGIN_FAILED, CLOSED
}

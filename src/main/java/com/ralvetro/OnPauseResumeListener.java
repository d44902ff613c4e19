package com.ralvetro;

/**
 * Something that follows the activity's pause and resume: RalveTroActivity calls these, in
 * registration order, for every object in its onPauseResumeListenerList.
 */
public abstract class OnPauseResumeListener {
	/**
	 * Empty defaults, so a subclass overrides only the calls it needs.
	 */
	public void onPause() {
	}

	public void onResume() {
	}
}

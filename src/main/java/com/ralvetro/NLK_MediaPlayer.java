package com.ralvetro;

import android.app.Activity;

public class NLK_MediaPlayer {
	private RalveTroActivity main;

	public NLK_MediaPlayer(RalveTroActivity _main) {
		main = _main;
	}

	public void init(Activity activity) {}
	public boolean playVideo(String file, int x, int y, int w, int h, boolean isHttp) { return false; }
	public boolean isPlaying() { return false; }
	public void stop() {}
	public void pause() {}
	public void resume() {}
	public void destroy() {}
}

package com.ralvetro;

public class NLK_TTS {
	private RalveTroActivity main;
	private long handle;

	public NLK_TTS(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}

	public boolean Init() { return false; }
	public void Exit() {}
	public void Play(String text, String event, boolean flush) {}
	public void Stop() {}
	public void setPitch(float pitch) {}
	public void setSpeed(float speed) {}
	public void setVariance(float variance) {}
	public void setVoice(String voice) {}
	public void setLanguage(String lang) {}
}

package com.ralvetro;

public class NLK_Twitter {
	private RalveTroActivity main;
	private long handle;

	public NLK_Twitter(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}

	public boolean Init() { return false; }
	public void Login() {}
	public void Logout() {}
	public boolean IsLogged() { return false; }
	public void SendTweet(String text) {}
	public void Exit() {}
}

package com.ralvetro;

import android.content.Intent;

public class NLK_Facebook {
	private RalveTroActivity main;
	private long handle;

	public NLK_Facebook(RalveTroActivity _main, long _handle) {
		main = _main;
		handle = _handle;
	}

	public boolean Init() { return false; }
	public void Login() {}
	public void Logout() {}
	public boolean IsLogged() { return false; }
	public void FeedDialog(String title, String message, String link_title, String link_game, String description, String picture) {}
	public void RequestDialog(String title, String message, String data) {}
	public void FollowDialog(String friendId) {}
	public void SetProperty(int id, String value) {}
	public String GetProperty(int id) { return ""; }
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void Exit() {}
}

package com.ralvetro;

import android.content.Intent;

public class NLK_GooglePlayGames {
	private RalveTroActivity main;

	public NLK_GooglePlayGames(RalveTroActivity _main) {
		main = _main;
	}

	public boolean Init() { return false; }
	public void onStart() {}
	public void onStop() {}
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	public void PublishScore(String leaderboard, long value) {}
	public void ShowScores() {}
	public void Exit() {}
}

package com.renriza;

/**
 * What the game asks of the platform it runs on: the online game services (sign-in and
 * leaderboards) and the end of the application. The host answers a sign-in or sign-out through
 * GameApp.setSignedIn.
 */
public interface GameHost {
	void submitScore(int score);
	
	void signIn();
	
	void signOut();
	
	void showLeaderboards();
	
	void onDispose();
}

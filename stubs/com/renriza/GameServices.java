package com.renriza;

/**
 * Stand-in for the online game services (sign-in and leaderboards), which cannot be had here. It
 * signs in and out at once, keeps the best score it was given and prints each call.
 */
public final class GameServices implements GameHost {
	GameApp game;
	private boolean signedIn;
	private int bestScore;
	
	@Override
	public void submitScore(int score) {
		System.out.println("GameServices.submitScore(" + score + ")");
		bestScore = Math.max(bestScore, score);
	}
	
	@Override
	public void signIn() {
		System.out.println("GameServices.signIn()");
		signedIn = true;
		game.setSignedIn(true);
	}
	
	@Override
	public void signOut() {
		System.out.println("GameServices.signOut()");
		signedIn = false;
		game.setSignedIn(false);
	}
	
	@Override
	public void showLeaderboards() {
		System.out.println("GameServices.showLeaderboards(): best score " + bestScore + (signedIn ? "" : " (not signed in)"));
	}
	
	@Override
	public void onDispose() {
		System.out.println("GameServices.onDispose()");
		signedIn = false;
	}
}

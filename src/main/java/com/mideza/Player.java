/*
 * Holds one player's score, colour-turn flag and target ball; recordBreak keeps the highest break
 * and returns true when a new best is set.
 */
package com.mideza;

public final class Player {

	int score = 0;
	boolean onColour = false;
	int targetBall;
	private int bestBreak;

	public final boolean recordBreak(int breakTotal) {
		if (breakTotal > bestBreak) {
			bestBreak = breakTotal;
			return true;
		} else {
			return false;
		}
	}

}

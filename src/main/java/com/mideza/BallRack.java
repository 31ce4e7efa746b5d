package com.mideza;

/**
 * The BallRack class puts potted balls back on the table and
 * checks whether a position on the table is free.
 */
public final class BallRack {
	/**
	 * Two balls overlap when their centres are closer than 22, the same gap as the rack spacing.
	 */
	final float ballRadius = 11f;
	final int ballCount;
	final Ball balls[];
	Ball cueBall;
	final int lastRedIndex;
	final int playerCount;

	public BallRack(int ballCount, Ball balls[], Ball cueBall, int lastRedIndex, int playerCount) {
		this.ballCount = ballCount;
		this.balls = balls;
		this.cueBall = cueBall;
		this.lastRedIndex = lastRedIndex;
		this.playerCount = playerCount;
	}

	private boolean isOccupied(int ballIndex) {
		// No ball is exempt, so an active ball counts as blocking its own spot.
		return isBlocked((balls[ballIndex]).originX, (balls[ballIndex]).originY, -1);
	}

	/**
	 * ball:= The index of the ball to be replaced on the table.
	 * This method assigns a new position to the desired ball.
	 */
	public final void placeBall(int ball) {
		// Uses the ball's own spot if free. Otherwise, except for the cue ball at 21, it takes the
		// highest free spot from 20 down to 15. Failing both, it steps down from its own spot one
		// unit at a time until clear.
		if (!isOccupied(ball)) {
			(balls[ball]).x = (balls[ball]).originX;
			(balls[ball]).y = (balls[ball]).originY;
			(balls[ball]).active = true;
		} else if (ball != 21) {
			for (int spot = 20; spot > lastRedIndex; spot--) {
				if (!isOccupied(spot)) {
					(balls[ball]).x = (balls[spot]).originX;
					(balls[ball]).y = (balls[spot]).originY;
					(balls[ball]).active = true;
					break;
				}
			}
		}
		if (!(balls[ball]).active) {
			(balls[ball]).x = (balls[ball]).originX;
			(balls[ball]).y = (balls[ball]).originY;
			for (; isBlocked((balls[ball]).x, (balls[ball]).y, -1); (balls[ball]).y++) {
				;
			}
			(balls[ball]).active = true;
		}
	}

	/**
	 * x:= x-coordinate to check.
	 * y:= y-coordinate to check.
	 * exemptBall:= index of a ball excluded from the check.
	 * 
	 * @return true if the specified position is within radius of any active balls.
	 */
	public final boolean isBlocked(float x, float y, int exemptBall) {
		// Inactive balls never block; exemptBall -1 exempts nothing.
		for (int i = 0; i < ballCount; i++) {
			if ((!balls[i].active) || (i == exemptBall)) {
				continue;
			}
			double distance = Math.sqrt((double) ((x - balls[i].x) * (x - balls[i].x)) + (y - balls[i].y) * (y - balls[i].y));
			if (distance < (2 * ballRadius)) {
				return true;
			}
		}
		return false;
	}

}

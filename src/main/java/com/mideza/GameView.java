/*
 * Runs the snooker game as one custom View. The constructor builds 22 balls, six cushions and
 * helper objects in a 480 by 720 logical space scaled to the screen. onDraw both advances the
 * physics and redraws, and touch events place the cue ball or aim, power and release the cue. A
 * release sets the cue ball's velocity and shotPending; onDraw then moves the balls until motion
 * falls below 0.01, judges and scores the shot once, and respots balls. onDraw ends with
 * invalidate, so frames repeat continuously.
 */
package com.mideza;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.FloatMath;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

public final class GameView extends View {

	private TableRenderer table;
	/**
	 * Indices 0-14 are reds, 15-20 the colours in value order 2 to 7, and 21 the cue ball;
	 * lastRedIndex and the loops below rely on this layout.
	 */
	private int ballCount = 22;
	private Ball balls[] = new Ball[ballCount];
	private Cushion cushions[] = new Cushion[6];
	private Table cue;
	private Pocket hud;
	private TextOverlay infoText;
	private BallRack rack;
	private Player players[] = new Player[2];
	private float lastX, lastY;
	private Ball cueBall;
	/**
	 * Sum of the absolute velocity components of the active balls after the last frame; touch
	 * input is taken only while it is below 0.02.
	 */
	private float motion = 0;
	private boolean shotPending;
	private boolean placingCueBall;
	private boolean matchActive;
	private float powerScale;
	private float scale;
	private SettingsStore settings;
	/**
	 * Indices of the balls potted during the current shot, in potting order; pottedCount is
	 * cleared when a shot is released.
	 */
	private int pottedIndices[] = new int[ballCount];
	private int pottedCount = 0;
	private float friction = 0.1f;
	private int breakTotal = 0;
	private int lastRedIndex = 14;
	/**
	 * -1 until the first ball-to-ball contact of a shot, and reset at each stroke's touch-down.
	 */
	private int firstHitIndex = -1;
	private int currentPlayer;
	private int nextPlayer;
	/**
	 * Counts potted balls that stay off the table; a colour stays down only when its index is not
	 * above this count, and the match ends once it passes 20.
	 */
	private int placedCount;
	private int playerCount = 2;
	private String breakNote = ".";

	public GameView(Context context) {
		super(context);
		settings = new SettingsStore(context);
		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		int screenWidth = display.getWidth();
		int screenHeight = display.getHeight();
		// The smaller of the two ratios is used so the whole table fits: a 720x1280 screen gives
		// min(1.5, 1.78) = 1.5.
		scale = screenWidth / 480F;
		float heightScale = screenHeight / 720F;
		if (heightScale < scale)
			scale = heightScale;
		infoText = new TextOverlay(scale);
		// Each cushion is a four-point shape given as x then y arrays in logical units, leaving
		// gaps at the corners and between y 336 and 386 on the long sides.
		cushions[0] = new Cushion(new int[] {
			40, 440, 430, 50
		}, new int[] {
			0, 0, 10, 10
		}, Color.rgb(0, 66, 0), scale);
		cushions[1] = new Cushion(new int[] {
			480, 480, 470, 470
		}, new int[] {
			40, 336, 326, 50
		}, Color.rgb(0, 66, 0), scale);
		cushions[2] = new Cushion(new int[] {
			480, 480, 470, 470
		}, new int[] {
			386, 682, 672, 396
		}, Color.rgb(0, 66, 0), scale);
		cushions[3] = new Cushion(new int[] {
			40, 440, 430, 50
		}, new int[] {
			722, 722, 712, 712
		}, Color.rgb(0, 66, 0), scale);
		cushions[4] = new Cushion(new int[] {
			0, 0, 10, 10
		}, new int[] {
			40, 336, 326, 50
		}, Color.rgb(0, 66, 0), scale);
		cushions[5] = new Cushion(new int[] {
			0, 0, 10, 10
		}, new int[] {
			386, 682, 672, 396
		}, Color.rgb(0, 66, 0), scale);
		cue = new Table(scale);
		cue.reset();
		cue.visible = false;
		// The rack shares this balls array, which is only filled in further down.
		rack = new BallRack(ballCount, balls, cueBall, lastRedIndex, playerCount);
		hud = new Pocket(scale);
		// sqrt(363) is about 19.05; with the 11.01 sideways offset, neighbouring reds sit
		// sqrt(121.2 + 363), about 22.0, apart, which is twice the 11 radius BallRack uses, so
		// they just touch.
		float rowSpacing = FloatMath.sqrt(363F);
		float apexY = 176F;
		float centreX = 248F;
		// A ball's points are the value scored when potted: reds 1, colours 2-7 and the cue ball 0.
		balls[0] = new Ball(centreX, apexY, 0xffff0000, 1, scale);
		// Each further row sits one rowSpacing toward smaller y and holds one more ball, giving
		// rows of 1 to 5 reds.
		balls[1] = new Ball(236.99F, apexY - rowSpacing, 0xffff0000, 1, scale);
		balls[2] = new Ball(259.01F, apexY - rowSpacing, 0xffff0000, 1, scale);
		balls[3] = new Ball(225.98F, apexY - 2.0F * rowSpacing, 0xffff0000, 1, scale);
		balls[4] = new Ball(centreX, apexY - 2.0F * rowSpacing, 0xffff0000, 1, scale);
		balls[5] = new Ball(270.02F, apexY - 2.0F * rowSpacing, 0xffff0000, 1, scale);
		balls[6] = new Ball(214.97F, apexY - 3F * rowSpacing, 0xffff0000, 1, scale);
		balls[7] = new Ball(236.99F, apexY - 3F * rowSpacing, 0xffff0000, 1, scale);
		balls[8] = new Ball(259.01F, apexY - 3F * rowSpacing, 0xffff0000, 1, scale);
		balls[9] = new Ball(281.03F, apexY - 3F * rowSpacing, 0xffff0000, 1, scale);
		balls[10] = new Ball(203.95999F, apexY - 4F * rowSpacing, 0xffff0000, 1, scale);
		balls[11] = new Ball(225.98F, apexY - 4F * rowSpacing, 0xffff0000, 1, scale);
		balls[12] = new Ball(centreX, apexY - 4F * rowSpacing, 0xffff0000, 1, scale);
		balls[13] = new Ball(270.02F, apexY - 4F * rowSpacing, 0xffff0000, 1, scale);
		balls[14] = new Ball(292.04F, apexY - 4F * rowSpacing, 0xffff0000, 1, scale);
		// Yellow and green sit 94 either side of brown at y 558; that 94 is the D radius used by
		// TableRenderer and by cue ball placement.
		balls[15] = new Ball(centreX + 94F, 558F, Color.rgb(255, 255, 0), 2, scale);
		balls[16] = new Ball(centreX - 94F, 558F, Color.rgb(0, 204, 0), 3, scale);
		balls[17] = new Ball(centreX, 558F, Color.rgb(204, 120, 50), 4, scale);
		balls[18] = new Ball(centreX, 366F, Color.rgb(0, 0, 255), 5, scale);
		balls[19] = new Ball(centreX, 209F, Color.rgb(255, 160, 160), 6, scale);
		balls[20] = new Ball(centreX, 48F, Color.rgb(52, 52, 52), 7, scale);
		balls[21] = new Ball(180F, 578F, Color.rgb(255, 255, 255), 0, scale);
		cueBall = balls[21];
		placedCount = 0;
		resetPlayers();
		Toast.makeText(getContext(), "New game: Player " + (currentPlayer + 1) + " to break", Toast.LENGTH_SHORT).show();
		Toast.makeText(getContext(), "place the cue ball in the D", Toast.LENGTH_SHORT).show();
		shotPending = false;
		placingCueBall = true;
		matchActive = true;
		placedCount = 0;
		table = new TableRenderer(balls, lastRedIndex, scale);
		table.resetBounds();
		// resetBounds leaves right at 480 and bottom at 720, so this is 28/480, about 0.0583
		// velocity per unit of cue drag.
		powerScale = 28.0F / (table.right > table.bottom ? table.bottom : table.right);
		setFocusable(true);
		requestFocus();
		setFocusableInTouchMode(true);
	}

	private void resetPlayers() {
		for (int i = 0; i < playerCount; i++) {
			players[i] = new Player();
			players[i].score = 0;
		}

		currentPlayer = 0;
		nextPlayer = 1;
	}

	/**
	 * Advancing nextPlayer modulo playerCount makes the two indices swap with two players; the new
	 * player starts on the reds with an empty break.
	 */
	private void nextTurn() {
		currentPlayer = nextPlayer;
		players[currentPlayer].onColour = false;
		breakNote = ".";
		nextPlayer = (nextPlayer + 1) % playerCount;
		breakTotal = 0;
	}

	private void showScore() {
		Toast.makeText(getContext(), "Player " + (currentPlayer + 1) + " : " + players[currentPlayer].score + ", current break " + breakTotal + breakNote
				+ "\nPlayer " + (nextPlayer + 1) + " : " + players[nextPlayer].score, Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onDraw(Canvas canvas) {
		long currentTime = System.currentTimeMillis();
		if (motion > 0F) {
			// remaining is the unused part of this frame's unit time step.
			float remaining = 1.0F;
			// Advance the balls collision by collision until the frame's time is used up
			do {
				float step = remaining;
				for (int i = 0; i < ballCount; i++) {
					for (int j = i; j < ballCount; j++) {
						// i < j visits each pair once. firstHitIndex takes the lower index of the
						// first pair that shortens the step; since the cue ball has the highest
						// index, a pair with it stores the other ball.
						if (balls[i].active && balls[j].active && i < j) {
							balls[i].collideWithBall(balls[j], step);
							if (balls[i].nextCollision.time < step) {
								step = balls[i].nextCollision.time;
								if (firstHitIndex < 0)
									firstHitIndex = i;
							}
						}
					}

				}

				// Cushion checks run for every ball, active or not, and can shorten the step
				// further.
				for (int i = 0; i < ballCount; i++) {
					for (int j = 0; j < 6; j++) {
						balls[i].collideWithCushion(cushions[j], step);
						if (balls[i].nextCollision.time < step)
							step = balls[i].nextCollision.time;
					}

				}

				// A ball within 4 units of the table edge counts as potted: it is stopped, parked
				// at (-100, -100) and queued in pottedIndices.
				for (int i = 0; i < ballCount; i++)
					if (balls[i].active) {
						if (balls[i].x < table.left + 4 || balls[i].x > table.right - 4 || balls[i].y < table.top + 4 || balls[i].y > table.bottom - 4) {
							balls[i].active = false;
							balls[i].velocityX = 0.0F;
							balls[i].velocityY = 0.0F;
							balls[i].x = -100F;
							balls[i].y = -100F;
							pottedIndices[pottedCount] = i;
							pottedCount++;
						}
					} else {
						balls[i].x = -100F;
						balls[i].y = -100F;
						balls[i].velocityX = 0.0F;
						balls[i].velocityY = 0.0F;
					}

				// A ball whose own collision falls inside the step stops 0.005 short of contact
				// and takes the rebound velocity held in nextCollision; every other ball moves the
				// full step.
				for (int i = 0; i < ballCount; i++) {
					Ball ball = balls[i];
					if (ball.nextCollision.time <= step) {
						if (ball.nextCollision.time > 0.005F) {
							ball.x += (ball.nextCollision.time - 0.005F) * ball.velocityX;
							ball.y += (ball.nextCollision.time - 0.005F) * ball.velocityY;
						}
						ball.velocityX = ball.nextCollision.velocityX;
						ball.velocityY = ball.nextCollision.velocityY;
					} else {
						ball.x += ball.velocityX * step;
						ball.y += ball.velocityY * step;
					}
					ball.nextCollision.time = Float.MAX_VALUE;
					float speedSquared = balls[i].velocityX * balls[i].velocityX + balls[i].velocityY * balls[i].velocityY;
					float speed = FloatMath.sqrt(speedSquared);
					if (speed > 0.0F) {
						// Friction removes a fixed 0.1 of speed per pass: a speed of 2.0 gives a
						// factor of 0.95 and leaves 1.9. At or below 0.1 the factor is not
						// positive, so the speed is multiplied by 0.8 instead.
						float factor = (speed - friction) / speed;
						if (factor > 0.0F) {
							balls[i].velocityX = balls[i].velocityX * factor;
							balls[i].velocityY = balls[i].velocityY * factor;
						} else {
							balls[i].velocityX = (float) (0.8D * balls[i].velocityX);
							balls[i].velocityY = (float) (0.8D * balls[i].velocityY);
						}
					}
				}

				// This runs on every pass until the shot is judged, so the additions accumulate
				// over the shot.
				if (shotPending) {
					cueBall.velocityY = (float) (cueBall.velocityY + cue.dampSpeedY());
					cueBall.velocityX = (float) (cueBall.velocityX + cue.dampSpeedX());
				}
				remaining -= step;
			} while (remaining > 0.02F);

		}
		motion = 0.0F;
		for (int i = 0; i < ballCount; i++)
			if (balls[i].active) {
				motion += Math.abs(balls[i].velocityX);
				motion += Math.abs(balls[i].velocityY);
			}

		// Once the balls settle after a shot, it is judged a single time: potted balls are
		// respotted or left down, then legality, scoring and the turn change follow.
		if (motion < 0.01D && shotPending) {
			hud.show();
			// The foul value is at least 4, or the highest potted ball's value if more.
			int pointValue = 4;
			for (int i = 0; i < pottedCount; i++) {
				int potted = pottedIndices[i];
				balls[potted].velocityX = 0.0F;
				balls[potted].velocityY = 0.0F;
				// Example: with all 15 reds down placedCount is 15, so potting yellow (15) leaves
				// it down and raises the count to 16, while potting pink (19) respots it. The cue
				// ball's index is never below 21, so it is respotted while the match runs.
				if (potted > placedCount && potted > lastRedIndex) {
					if (balls[potted] == cueBall)
						placingCueBall = true;
					rack.placeBall(potted);
				} else
				if (matchActive) {
					placedCount++;
				} else {
					placingCueBall = true;
					rack.placeBall(potted);
				}
				if (balls[pottedIndices[i]].points > pointValue)
					pointValue = balls[pottedIndices[i]].points;
			}

			// The shot is legal when the first ball hit and every potted ball are balls on
			boolean onColour = players[currentPlayer].onColour;
			boolean legalShot = true;
			// Hitting no ball at all is a foul.
			if (firstHitIndex < 0) {
				legalShot = false;
			} else if (pottedCount <= 0) {
				// With no pot, a player on a colour must hit a colour first. Otherwise hitting a
				// colour first is a foul unless its index is not above placedCount, which lets
				// colours be cleared in order.
				if (onColour) {
					if (rack.balls[firstHitIndex].points < 2)
						legalShot = false;
				} else if (rack.balls[firstHitIndex].points > 1 && firstHitIndex > placedCount)
					legalShot = false;
			} else {
				// Each potted ball must match the first-hit ball's value, so potting two reds off
				// a red is legal, while potting the cue ball (0) after hitting a red fails.
				for (int i = 0; i < pottedCount; i++) {
					int potted = pottedIndices[i];
					if (rack.balls[potted].points != rack.balls[firstHitIndex].points)
						legalShot = false;
					if (onColour) {
						if (rack.balls[potted].points < 2 || rack.balls[firstHitIndex].points < 2)
							legalShot = false;
					} else if ((rack.balls[firstHitIndex].points > 1 || rack.balls[potted].points > 1) && firstHitIndex > placedCount)
						legalShot = false;
				}
			}

			if (legalShot) {
				if (pottedCount > 0) {
					// A legal pot keeps the turn; recordBreak sees the running break after each
					// ball is added.
					players[currentPlayer].targetBall = firstHitIndex;
					for (int i = 0; i < pottedCount; i++) {
						players[currentPlayer].score += balls[pottedIndices[i]].points;
						breakTotal += balls[pottedIndices[i]].points;
						players[currentPlayer].recordBreak(breakTotal);
					}

					// After a red the player is on a colour; after a colour they go back to the
					// reds.
					if (balls[firstHitIndex].points > 1)
						players[currentPlayer].onColour = false;
					else
						players[currentPlayer].onColour = true;
					String note = ".";
					if (players[currentPlayer].onColour)
						note = ": on a colour.";
					Toast.makeText(getContext(), "Player " + (currentPlayer + 1) + " : break " + breakTotal + note, Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(getContext(), "Player " + (currentPlayer + 1) + " break " + breakTotal + ", score " + players[currentPlayer].score
					+ ".\nPlayer " + (nextPlayer + 1) + " to play.", Toast.LENGTH_SHORT).show();
					// A legal shot without a pot ends the turn.
					nextTurn();
				}
			} else
			if (matchActive) {
				// The foul value rises to the first-hit ball's value when that is higher. The
				// toast comes before nextTurn, so it reports the fouling player's break and score.
				if (firstHitIndex >= 0 && balls[firstHitIndex].points > pointValue)
					pointValue = balls[firstHitIndex].points;
				Toast.makeText(getContext(), "Foul! " + pointValue + " points\nBreak " + breakTotal + ", score " + players[currentPlayer].score, Toast.LENGTH_SHORT).show();
				// nextTurn runs first so the foul points go to the opponent, who is now
				// currentPlayer.
				nextTurn();
				Player player = players[currentPlayer];
				player.score = player.score + pointValue;
			}
			if (placingCueBall)
				Toast.makeText(getContext(), "place the cue ball in the D", Toast.LENGTH_SHORT).show();
			shotPending = false;
			// More than 20 balls left down means all 15 reds and 6 colours are gone; clearing
			// matchActive makes this announcement run only once.
			if (placedCount > 20 && matchActive) {
				matchActive = false;
				String result = "The match is a draw!";
				if (players[0].score > players[1].score)
					result = "Player 1 is the winner!";
				else
				if (players[0].score < players[1].score)
					result = "Player 2 is the winner!";
				Toast.makeText(getContext(), "game over", Toast.LENGTH_LONG).show();
				Toast.makeText(getContext(), "Player 1 :: " + players[0].score + "\n\nPlayer 2 :: " + players[1].score, Toast.LENGTH_LONG).show();
				Toast.makeText(getContext(), result + " yay!", Toast.LENGTH_LONG).show();
			}
		}
		// Drawing order is table, shadows, cushions, balls, then overlays, so no shadow is painted
		// over a ball.
		table.draw(canvas, balls, lastRedIndex, ballCount);
		for (int i = 0; i < ballCount; i++)
			balls[i].drawShadow(canvas);

		for (int i = 0; i < 6; i++)
			cushions[i].draw(canvas);

		for (int i = 0; i < ballCount; i++)
			balls[i].draw(canvas);

		infoText.draw(canvas);
		cue.draw(canvas);
		hud.draw(canvas);
		// This aims at about 16 ms per frame: 4 ms of work sleeps 12 ms, while 14 ms would leave
		// 2, which is raised to the 5 ms minimum.
		long delay = 16L - (System.currentTimeMillis() - currentTime);
		if (delay < 5L)
			delay = 5L;
		try {
			Thread.sleep(delay);
		} catch (InterruptedException e) { }
		infoText.setText(">> Player " + (currentPlayer + 1) + ": break " + breakTotal + ", score " + players[currentPlayer].score + ", Player " + (nextPlayer + 1) + ": " + players[nextPlayer].score);
		// invalidate schedules the next onDraw, which keeps the game loop running.
		invalidate();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		boolean handled;
		switch (keyCode) {
		// The centre key shows the score and then falls through, so the default handling still
		// supplies the result.
		case KeyEvent.KEYCODE_DPAD_CENTER:
			showScore();
			// fall through
		default:
			handled = super.onKeyDown(keyCode, keyEvent);
			break;
		case KeyEvent.KEYCODE_MENU:
			showScore();
			getContext().startActivity(new Intent(getContext(), MenuActivity.class));
			handled = true;
			break;
		}
		return handled;
	}

	@Override
	public final boolean onTouchEvent(MotionEvent motionEvent) {
		float x = motionEvent.getX();
		float y = motionEvent.getY();
		switch (motionEvent.getAction()) {
		default:
			break;

		// A stroke starts only when the balls are nearly still and the cue ball is not being
		// placed; the spin setting read here becomes the cue's mode.
		case MotionEvent.ACTION_DOWN:
			hud.updateHighlight(x, y);
			if (motion < 0.02D && !placingCueBall) {
				firstHitIndex = -1;
				lastX = x;
				lastY = y;
				cue.x = cueBall.x;
				cue.y = cueBall.y;
				cue.visible = true;
				settings.open();
				cue.setMode(settings.getSetting("spin"));
				settings.close();
				cue.reset();
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (motion < 0.02D) {
				float dx = x - lastX;
				float dy = y - lastY;
				if (!placingCueBall) {
					switch (cue.phase) {
					// In phase 1 the drag is subtracted from cue.dx and cue.dy, so the stored
					// vector points opposite the finger's movement.
					case 1:
						hud.hide();
						cue.dx = cue.dx - dx;
						cue.dy = cue.dy - dy;
						break;

					case 2:
						cue.aimX = cue.aimX + dx;
						cue.aimY = cue.aimY + dy;
						// Undo the move if it takes the aim point out of its circle
						if (FloatMath.sqrt((cue.centre - cue.aimX) * (cue.centre - cue.aimX) + (cue.centre - cue.aimY) * (cue.centre - cue.aimY)) > cue.size) {
							cue.aimX = cue.aimX - dx;
							cue.aimY = cue.aimY - dy;
						}
						break;
					}
				} else {
					// The cue ball may move only within radius 94 of ball 17's spot (the gap
					// between balls 17 and 16) and not onto another ball (index 21 exempt), checked
					// where it lands once its y is held at 558 or more.
					cueBall.x = cueBall.x + dx;
					cueBall.y = cueBall.y + dy;
					if (FloatMath.sqrt((cueBall.x - balls[lastRedIndex + 3].originX) * (cueBall.x - balls[lastRedIndex + 3].originX) + (cueBall.y - balls[lastRedIndex + 3].originY) *
							(cueBall.y - balls[lastRedIndex + 3].originY)) > balls[lastRedIndex + 3].originX - balls[lastRedIndex + 2].originX || rack.isBlocked(cueBall.x, Math.max(cueBall.y, balls[lastRedIndex + 3].originY), ballCount - 1)) {
						// A rejected move is undone whole rather than clipped, so the cue ball
						// stays where it was.
						cueBall.x = cueBall.x - dx;
						cueBall.y = cueBall.y - dy;
					} else if (cueBall.y < balls[lastRedIndex + 3].originY)
						cueBall.y = balls[lastRedIndex + 3].originY;
				}
				break;
			}
			// fall through while the balls are still moving

		case MotionEvent.ACTION_UP:
			// A release on the hud opens MenuActivity unless the cue is in phase 2, then returns
			// early, so lastX and lastY are not updated.
			if (hud.isTouched(x, y)) {
				if (cue.phase != 2) {
					getContext().startActivity(new Intent(getContext(), MenuActivity.class));
				}
				cue.clearAim();
				hud.reset();
				return true;
			} else {
				hud.reset();
				// The first release after placement fixes the cue ball where it is and allows
				// aiming.
				if (placingCueBall) {
					placingCueBall = false;
					Toast.makeText(getContext(), "Player " + (currentPlayer + 1) + " break", Toast.LENGTH_SHORT).show();
				} else
				if (cue.visible) {
					// Phase 1 moves to phase 2 for spin aiming when the cue mode is above 0; with
					// mode 0 it falls into the shot branch and shoots at once.
					switch (cue.phase) {
					case 1:
						cue.phase = 2;
						if (cue.getMode() > 0)
							break;

					case 2:
						hud.hide();
						cue.update();
						// Example: with scale 1 and a cue.dx of -50, velocityX is -50 × 28/480,
						// about -2.92. Dividing by scale gives less speed for the same drag on a
						// larger-scaled screen.
						cueBall.velocityX = cue.dx * powerScale / scale;
						cueBall.velocityY = cue.dy * powerScale / scale;
						cue.clearAim();
						pottedCount = 0;
						cue.visible = false;
						// shotPending tells onDraw to judge this shot once the balls stop.
						shotPending = true;
						break;
					}
				}
			}
			break;
		}
		// Each event records its position as the base for the next move delta.
		lastX = x;
		lastY = y;
		return true;
	}

}

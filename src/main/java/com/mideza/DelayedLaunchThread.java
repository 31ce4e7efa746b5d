/*
 * Waits while the Snooker activity reports loading, for up to 2600 ms counted in 100 ms sleeps,
 * then starts the stored intent and finishes that activity, even when interrupted.
 */
package com.mideza;

import android.content.Intent;

final class DelayedLaunchThread extends Thread {

	public final void run() {
		int waited = 0;
		try {
			while (activity.loading && waited < 2600) {
				sleep(100L);
				if (activity.loading)
					waited += 100;
			}
		} catch (InterruptedException e) {
			return;
		} finally {
			activity.startActivity(intent);
			activity.finish();
		}
	}

	final Snooker activity;
	private final Intent intent;
	
	DelayedLaunchThread(Snooker activity, Intent intent) {
		super();
		this.activity = activity;
		this.intent = intent;
	}
	
}

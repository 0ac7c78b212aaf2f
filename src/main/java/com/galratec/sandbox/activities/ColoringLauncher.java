/*
 * Builds a coloring screen for the drawing after the current draw id and hands it to the game.
 * MainActivity runs this on its own thread right after finishing itself.
 */
package com.galratec.sandbox.activities;

import android.util.Log;

import com.badlogic.gdx.Gdx;
import com.galratec.sandbox.Utils.TextScaleUtils;
import com.galratec.sandbox.screens.ColoringScreen;
import com.galratec.sandbox.tools.Descriptors.DrawingDescriptor;

import app.attrs.AppGame;
import app.attrs.AppServices;
import app.attrs.AppState;

class ColoringLauncher implements Runnable {

	final MainActivity activity;

	public ColoringLauncher(MainActivity activity) {
		this.activity = activity;
	}
	@Override
	public void run() {
		try {
			final ColoringScreen screen = new ColoringScreen(new DrawingDescriptor(AppGame.getInstance().getServiceConfig(), null,
					AppState.getDrawId() + 1));
			// run executes on a background thread, so setScreen is posted to the libGDX render
			// thread instead of being called here.
			Gdx.app.postRunnable(new Runnable() {
				@Override
				public void run() {
					AppGame.getInstance().setScreen(screen);
				}
			});
		} catch (Exception e){
			// Construction failures are logged with the activity's tag and reported, not rethrown,
			// so the launcher thread ends quietly.
			Log.e(MainActivity.getLogTag(), TextScaleUtils.stackTraceToString(e));
			AppServices.Logger2.report(e);
		}
	}
}

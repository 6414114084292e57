/*
 * DatabaseTask.FavoriteCallback that ignores its result, for callers needing no follow-up.
 */
package app.cpu;

import app.evbera.main.DatabaseTask;

public final class NoOpIndexListener implements DatabaseTask.FavoriteCallback {
	@Override
	public void onResult(int i){}
};

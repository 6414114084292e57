package app.cpu;

import app.evbera.main.FavoriteCallback;

/**
 * Discards the result, for callers that must pass a FavoriteCallback.
 */
public final class NoOpIndexListener implements FavoriteCallback {
	@Override
	public void onResult(int i){}
};

/*
 * Listener with a single method for a finished logout; the test records each call as "logout".
 */
package com.miyu.game.lib.callback;

public interface MiYuGameLogoutListener {
	
	void onLogoutSuccess();
}

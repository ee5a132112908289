/*
 * Callback with a single method that the game calls to exit; the test records each call as "exit".
 */
package com.miyu.game.lib.callback;

public interface MiYuGameExitCallback {
	
	void exitGame();
}

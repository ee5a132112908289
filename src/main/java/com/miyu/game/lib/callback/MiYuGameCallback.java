/*
 * Callback for a request's outcome: success carries the reply text, while failure and cancel carry
 * nothing.
 */
package com.miyu.game.lib.callback;

public interface MiYuGameCallback {
	
	void onMiYuGameSucess(String msg);
	
	void onMiYuGameFailure();
	
	void onMiYuGameCancel();
}

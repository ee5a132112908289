// Stand-in for the channel's SDK (a sign-in and billing service, not rebuilt): only what MiYuGame calls.
package com.c3733.sdk.listener;

public class PaymentInfo {
	
	public String msg;
}

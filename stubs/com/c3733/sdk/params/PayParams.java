// Stand-in for the channel's SDK (a sign-in and billing service, not rebuilt): only what MiYuGame calls.
package com.c3733.sdk.params;

public class PayParams {
	
	public final String roleId;
	public final double amount;//元
	public final String serverId;
	public final String productName;
	public final String productDesc;
	public final String orderId;
	
	public PayParams(String roleId, double amount, String serverId, String productName, String productDesc,
			String orderId)
	{
		this.roleId = roleId;
		this.amount = amount;
		this.serverId = serverId;
		this.productName = productName;
		this.productDesc = productDesc;
		this.orderId = orderId;
	}
}

// Stand-in for the channel's SDK (a sign-in and billing service, not rebuilt): only what MiYuGame calls.
package com.c3733.sdk;

import android.app.Activity;
import android.util.Log;

import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;

import java.util.UUID;

// Signs in a new member each time and takes no payment: pay always answers unpaid.
public class GameSDK {
	
	protected static GameSDK sdk = new GameSDK();
	private static int members;
	
	private OnLogoutNotifyListener logoutListener;
	private LoginCallback member;
	
	public static GameSDK defaultSDK()
	{
		return sdk;
	}
	
	public void init(Activity activity, OnInitListener listener)
	{
		listener.initSuccess();
	}
	
	public void registerOnLogoutNotifyListener(OnLogoutNotifyListener listener)
	{
		logoutListener = listener;
	}
	
	public void login(Activity activity, OnLoginListener listener)
	{
		if (member != null) {
			logoutListener.onLogout();
		}
		member = new LoginCallback();
		member.mem_id = String.valueOf(++members);
		member.user_token = UUID.randomUUID().toString();
		listener.loginSuccess(member);
	}
	
	public void pay(Activity activity, PayParams params, OnPaymentListener listener)
	{
		listener.payError("unpaid: this stand-in takes no payment");
	}
	
	public void exit(Activity activity, OnExitListener listener)
	{
		listener.onExit();
	}
	
	public void submitRoleInfo(RoleInfo info)
	{
		Log.i("3733", "role " + info.roleId + " " + info.roleName + " on " + info.serverId + " " + info.serverName
				+ ", created " + info.createTime + ", changed " + info.changeTime);
	}
}

/*
 * Sends the game's login checks, order requests and role reports to a server as form-encoded
 * POSTs. The server's base URL comes from the app manifest meta-data, and init must run before any
 * call reads it. Each call runs on its own new thread, and its callback is invoked on that thread,
 * not the UI thread. checkLogin wraps the caller's callback so that a reply counts as success only
 * when its JSON result is 1. getPayInfo hands the raw reply on unchanged, and repUserInfo passes
 * no callback, so its outcome is only logged.
 */
package com.miyu.game.lib.util;

import android.content.Context;
import android.content.pm.PackageManager;

import com.app.miyu.game.LogUtil;
import com.miyu.game.lib.callback.MiYuGameCallback;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

public class Util {
	
	// 服务端地址,取自游戏清单的 meta-data MIYU_SERVER
	private static String server;
	
	/**
	 * A NameNotFoundException is only logged and leaves server as it was. If it stays null, post
	 * builds a URL with no protocol, which throws a MalformedURLException, an IOException, so the
	 * call ends in onMiYuGameFailure.
	 */
	public static void init(Context context)
	{
		try {
			server = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA).metaData.getString("MIYU_SERVER");
		} catch (PackageManager.NameNotFoundException e) {
			LogUtil.showLog("MIYU_SERVER: " + e);
		}
	}
	
	public static void checkLogin(Context context, String mem_id, String token, String ext1, String ext2,
			final MiYuGameCallback callback)
	{
		// Only a reply whose JSON "result" is 1 reaches onMiYuGameSucess. For example,
		// {"result":0}, a reply with no "result" (optInt gives 0) or text that is not JSON all go
		// to onMiYuGameFailure.
		post("checkLogin", new MiYuGameCallback() {
			@Override
			public void onMiYuGameSucess(String msg)
			{
				try {
					if (1 == new JSONObject(msg).optInt("result")) {
						callback.onMiYuGameSucess(msg);
						// This return is what keeps a successful check from also falling through
						// to the failure call below.
						return;
					}
				} catch (JSONException e) {
					LogUtil.showLog("checkLogin: " + e);
				}
				// Reached both when result is not 1 and when the reply fails to parse.
				callback.onMiYuGameFailure();
			}
			
			@Override
			public void onMiYuGameFailure()
			{
				callback.onMiYuGameFailure();
			}
			
			@Override
			public void onMiYuGameCancel()
			{
				callback.onMiYuGameCancel();
			}
		}, "mem_id", mem_id, "token", token, "ext1", ext1, "ext2", ext2);
	}
	
	public static void getPayInfo(Context context, String uid, String orderId, int amount, String productId,
			String productDesc, String productName, String yuanbao, String vip, int level, String partyName,
			String roleId, String roleName, String serverId, String serverName, String content, String balance,
			MiYuGameCallback callback)
	{
		// amount and level are ints, and post turns them into text through String.valueOf, so 1999
		// is sent as amount=1999.
		post("getPayInfo", callback, "uid", uid, "orderId", orderId, "amount", amount, "productId", productId,
				"productDesc", productDesc, "productName", productName, "yuanbao", yuanbao, "vip", vip,
				"level", level, "partyName", partyName, "roleId", roleId, "roleName", roleName,
				"serverId", serverId, "serverName", serverName, "content", content, "balance", balance);
	}
	
	public static void repUserInfo(Context context, String uid, String serviceid, String serviceName,
			String roleId, String roleName, String level, String partyName, String vip, String ext,
			long roleCTime, long rolechangeTime, int action)
	{
		// With a null callback, a reply or an error is only written to the log.
		post("repUserInfo", null, "uid", uid, "serviceid", serviceid, "serviceName", serviceName,
				"roleId", roleId, "roleName", roleName, "level", level, "partyName", partyName, "vip", vip,
				"ext", ext, "roleCTime", roleCTime, "rolechangeTime", rolechangeTime, "action", action);
	}
	
	// 在后台线程以表单 POST 到 服务端地址+接口名,回调也在该线程
	private static void post(final String call, final MiYuGameCallback callback, final Object... params)
	{
		new Thread(new Runnable() {
			@Override
			public void run()
			{
				String reply;
				try {
					StringBuilder form = new StringBuilder();
					// params must alternate name and value. Values are URL-encoded and names are
					// not, and a null value is sent as the text "null". For example, ("mem_id",
					// "7", "token", "a b") gives mem_id=7&token=a+b.
					for (int i = 0; i < params.length; i += 2) {
						form.append(i == 0 ? "" : "&").append(params[i]).append('=')
								.append(URLEncoder.encode(String.valueOf(params[i + 1]), "UTF-8"));
					}
					HttpURLConnection conn = (HttpURLConnection) new URL(server + call).openConnection();
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
					conn.getOutputStream().write(form.toString().getBytes("UTF-8"));
					// A status other than 200 is turned into an IOException, so it is handled
					// exactly like a network error.
					if (conn.getResponseCode() != 200) {
						throw new IOException("HTTP " + conn.getResponseCode());
					}
					// The "\A" delimiter makes the whole response body one token.
					reply = new Scanner(conn.getInputStream(), "UTF-8").useDelimiter("\\A").next();
				} catch (IOException e) {
					LogUtil.showLog(call + ": " + e);
					// Only repUserInfo passes null here.
					if (callback != null) {
						callback.onMiYuGameFailure();
					}
					return;
				}
				LogUtil.showLog(call + ": " + reply);
				if (callback != null) {
					callback.onMiYuGameSucess(reply);
				}
			}
		}).start();
	}
}

/*
 * Connects a game to a channel SDK, reached through GameSDK.defaultSDK(), and to a server layer in
 * Util. onCreate must run first: it sets up Util and the channel SDK on the given Activity, and it
 * registers the channel's logout notification so that it reaches the caller's listener. Login and
 * payment each pair a channel step with a Util step. Login asks the channel first and then checks
 * the result with Util.checkLogin. Pay asks Util.getPayInfo for a server order first and only then
 * opens the channel payment on the UI thread. The role report methods all send data through
 * submitData to Util.repUserInfo, and all of them except selectServer also pass a RoleInfo to the
 * channel.
 */
package com.app.yjy.game;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.app.miyu.game.LogUtil;
import com.c3733.sdk.GameSDK;
import com.c3733.sdk.listener.LoginCallback;
import com.c3733.sdk.listener.OnExitListener;
import com.c3733.sdk.listener.OnInitListener;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnLogoutNotifyListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.miyu.game.lib.util.Util;

import org.json.JSONException;
import org.json.JSONObject;

public class MiYuGame {
	
	/**
	 * None of these codes is read in this class; the action argument of the report methods is
	 * forwarded unchanged to Util.repUserInfo.
	 */
	public static final int SELECTSERVER = 1;//选择游戏服务器
	public static final int CREATEROLE = 2;//创建游戏角色
	public static final int ENTERGAME = 3;//进入游戏
	public static final int LEVELCHANGE = 4;//角色升级
	public static final int EXITGAME = 5;//退出游戏
	
	
	/**
	 * The context must be an Activity, because it is cast for the channel init. Init success or
	 * failure is only logged, so the caller gets no signal of either. The listener is captured by
	 * the logout callback and called each time the channel reports a logout, so it must not be
	 * null.
	 */
	public static void onCreate(Context context,final MiYuGameLogoutListener listener)
	{
		Util.init(context);
		
		GameSDK.defaultSDK().init((Activity) context, new OnInitListener() {
			@Override
			public void initSuccess()
			{
				Log.e("3733", "初始化成功:");
			}
			
			@Override
			public void initFailure(String msg)
			{
				Log.e("3733", "初始化失败:" + msg);
			}
		});
		
		// 渠道登出时通知接入方
		GameSDK.defaultSDK().registerOnLogoutNotifyListener(new OnLogoutNotifyListener() {
			@Override
			public void onLogout()
			{
				listener.onLogoutSuccess();
			}
		});
		
	}
	
	/**
	 * Has no body, and neither does init below; all setup of Util and the channel SDK happens in
	 * onCreate.
	 */
	public static void splash(Context context,boolean hasSplash)
	{
		
	}
	
	public static void init(Context context)
	{
		
	}
	
	/**
	 * Posts the channel login to the Activity's UI thread and returns at once, so the outcome
	 * reaches callback later and never as a return value.
	 */
	public static void login(final Context context,final MiYuGameCallback callback)
	{
		((Activity) context).runOnUiThread(new Runnable() {
			@Override
			public void run()
			{
				GameSDK.defaultSDK().login((Activity) context, new OnLoginListener() {
					@Override
					public void loginSuccess(LoginCallback callBack)
					{
						// On success the caller's callback is invoked only after Util.checkLogin
						// checks mem_id and the token; a channel error or cancel is passed on
						// directly.
						String mem_id = callBack.mem_id;
						String token = callBack.user_token;
						Log.e("3733", "登录成功：");
						
						// 渠道登录成功后再向服务端校验
						Util.checkLogin(context, mem_id, token, "", "", new MiYuGameCallback() {
							@Override
							public void onMiYuGameSucess(String msg)
							{
								Log.e("miyusdk", "登录成功：" + msg);
								callback.onMiYuGameSucess(msg);
							}
							
							@Override
							public void onMiYuGameFailure()
							{
								Log.e("miyusdk", "登录失败：");
								callback.onMiYuGameFailure();
							}
							
							@Override
							public void onMiYuGameCancel()
							{
								Log.e("miyusdk", "登录取消：");
								callback.onMiYuGameCancel();
							}
						});
					}
					
					@Override
					public void loginError(String msg)
					{
						Log.e("3733", "登录失败：" + msg);
						// The channel's error text is only logged, because onMiYuGameFailure takes
						// no message.
						callback.onMiYuGameFailure();
					}
					
					@Override
					public void loginCancel()
					{
						callback.onMiYuGameCancel();
					}
				});
			}
		});
		
	}
	
	/**
	 * Works in two stages, and amount is in fen. First, all role and product fields go to
	 * Util.getPayInfo. The channel payment starts only when its JSON reply has result equal to 1.
	 * Any other result, a reply that fails to parse, or a failure or cancel from getPayInfo goes
	 * straight to the caller's onMiYuGameFailure or onMiYuGameCancel, and the channel payment
	 * never opens.
	 */
	public static void pay(final Context context,
			
			final String uid,//用户id
			final String orderId,//订单id,统一
			final int amount,//金额
			final String productId,//商品id
			final String productDesc,//商品描述
			final String productName,//商品名
			final String yuanbao,//兑换游戏币数量
			final String vip,//vip等级
			final int level,//玩家等级
			final String partyName,//公会名
			final String roleId,//玩家角色id
			final String roleName,//玩家角色名
			final String serverId,//服务器id
			final String serverName,//服务器名
			final String content,//CP扩展信息
			final String balance,//游戏币
			
			final String gameName,//游戏名
			final MiYuGameCallback callback
			
		
			)
	{
		
		Util.getPayInfo(context, uid, orderId, amount, productId, productDesc, productName, yuanbao, 
				vip, level, partyName, roleId, roleName, serverId, serverName, content, balance, new MiYuGameCallback() {
					@Override
					public void onMiYuGameSucess(String msg)
					{
						Log.e("getpayinfo", msg);
						try {
							JSONObject obj = new JSONObject(msg);
							// optInt yields 0 when "result" is missing or not numeric, so such a
							// reply takes the failure branch.
							int result = obj.optInt("result");
							if (1 == result) {
								// The channel order uses the order id the server returned in
								// "orderid", not the caller's orderId. The yuan amount below keeps
								// the fen: 1999 fen is sent as 19.99.
								String payOrderId = obj.optString("orderid");
								// 金额以分为单位传入,渠道支付使用元
								final PayParams params = new PayParams(roleId, amount / 100.0, serverId, productName,
										productDesc, payOrderId);
								((Activity) context).runOnUiThread(new Runnable() {
									@Override
									public void run()
									{
										// Runs inside the posted Runnable, so the channel pay call
										// is on the Activity's UI thread whatever thread delivered
										// the getPayInfo reply.
										GameSDK.defaultSDK().pay((Activity) context, params, new OnPaymentListener() {
											@Override
											public void paySuccess(PaymentInfo info)
											{
												// The caller receives the channel's info.msg here,
												// not the server reply from getPayInfo.
												callback.onMiYuGameSucess(info.msg);
											}
											
											@Override
											public void payError(String errorMsg)
											{
												Log.e("Demo", "支付失败：" + errorMsg);
												callback.onMiYuGameFailure();
											}
											
											@Override
											public void payCancel()
											{
												Log.e("Demo", "取消支付");
												callback.onMiYuGameCancel();
											}
										});
									}
								});
							} else {
								callback.onMiYuGameFailure();
							}
						} catch (JSONException e) {
							// A malformed reply is reported to the caller as a plain failure after
							// the stack trace is printed.
							e.printStackTrace();
							callback.onMiYuGameFailure();
						}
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
				});
	}

	public static void onBackPressed(Context context)
	{
		
	}
	
	/**
	 * Switching account is just a fresh login with the same channel step and server check; no
	 * logout is requested first.
	 */
	public static void changeAccount(Context context,MiYuGameCallback callback) {
		
		login(context, callback);
	}
	
	/**
	 * Only onExit reaches callback. When the channel reports onBackGame, nothing happens and the
	 * caller is not told.
	 */
	public static void exitGame(Context context,final MiYuGameExitCallback callback)
	{
		
		GameSDK.defaultSDK().exit((Activity) context, new OnExitListener() {
			@Override
			public void onExit()
			{
				callback.exitGame();
			}
			
			@Override
			public void onBackGame()
			{
				
			}
		});
	}

	/**
	 * Like the other lifecycle hooks below, this method has no body, so no activity events are
	 * passed from this class to the channel SDK.
	 */
	public static void onActivityResult(Context contex,int requestCode, int resultCode, Intent data)
	{
		
	}

	public static void onRestart(Context contex)
	{
		
	}
	
	public static void onNewIntent(Intent newIntent,Context contex)
	{
		
	}
	
	public static void onPause(Context contex)
	{
		
	}

	public static void onResume(Context contex)
	{
		
	}

	public static void onDestroy(Context contex)
	{
		
	}

	public static void onStop(Context contex)
	{
		
	}

	public static void onStart(Context contex)
	{
		
	}
	
	/**
	 * Reports the chosen server before any role exists. Each role field is sent as the literal
	 * text "NULL" and both times as 0, through the same submitData path as the role reports.
	 * Unlike those reports, it does not call submitRoleInfo.
	 */
	public static void selectServer(Context context,
			final String uid,//用户id
			final String serviceid,//服务器id
			final String serviceName,//服务器名
			final String gameName,//游戏名
			final String ext,//额外参数
			final int action)
	{
		
		LogUtil.showLog("母包 selectServer");
		
		submitData(context, uid, serviceid, serviceName,
				"NULL", "NULL", "NULL", "NULL", "NULL", "NULL",
				"NULL", "NULL", ext, action, 0, 0);
		
	}
	
	public static void createRole(Context context,
	final String uid,//用户id
	final String serviceid,//服务器id
	final String serviceName,//服务器名
	final String roleId,//玩家角色id
	final String roleName,//玩家角色名
	final String level,//角色等级
	final String partyName,//公会名
	final String gameName,//游戏名
	final String roleType,//角色职业
	final String vip,//vip等级
	final String gamemoney,//游戏币
	final String ext,//额外参数
	final int action,//上报类型
	long roleCTime,//角色创建时间
	long rolechangeTime)//角色等级变化时间(毫秒)
	{
		
		LogUtil.showLog("母包 createRole");
		
	    submitData(context, uid, serviceid, serviceName,
	    		roleId, roleName, level, partyName, gameName, roleType,
	    		vip, gamemoney, ext, action, roleCTime, rolechangeTime);
	    
	    // RoleInfo receives the change time before the creation time, the reverse of this method's
	    // parameter order, so keep that order when editing either side.
	    GameSDK.defaultSDK().submitRoleInfo(new RoleInfo(roleId, roleName, serviceid, serviceName, rolechangeTime, roleCTime));
	    
		
	}
	
	/**
	 * Does the same two steps as createRole: the server report first, then the channel RoleInfo.
	 * Only the log text differs, plus whatever action the caller passes.
	 */
	public static void enterGame(Context context,
	final String uid,//用户id
	final String serviceid,//服务器id
	final String serviceName,//服务器名
	final String roleId,//玩家角色id
	final String roleName,//玩家角色名
	final String level,//角色等级
	final String partyName,//公会名
	final String gameName,//游戏名
	final String roleType,//角色职业
	final String vip,//vip等级
	final String gamemoney,//游戏币
	final String ext,//额外参数
	final int action,//上报类型
	long roleCTime,//角色创建时间
	long rolechangeTime)//角色等级变化时间(毫秒)
	{
		
		LogUtil.showLog("母包 enterGame");
		
		submitData(context, uid, serviceid, serviceName,
	    		roleId, roleName, level, partyName, gameName, roleType,
	    		vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		
	    	GameSDK.defaultSDK().submitRoleInfo(new RoleInfo(roleId, roleName, serviceid, serviceName, rolechangeTime, roleCTime));
	    
	}
	
	/**
	 * Same sequence as createRole; the level change is carried only by the level and
	 * rolechangeTime values the caller supplies.
	 */
	public static void levelChange(Context context,
	final String uid,//用户id
	final String serviceid,//服务器id
	final String serviceName,//服务器名
	final String roleId,//玩家角色id
	final String roleName,//玩家角色名
	final String level,//角色等级
	final String partyName,//公会名
	final String gameName,//游戏名
	final String roleType,//角色职业
	final String vip,//vip等级
	final String gamemoney,//游戏币
	final String ext,//额外参数
	final int action,//上报类型
	long roleCTime,//角色创建时间
	long rolechangeTime)//角色等级变化时间(毫秒)
	{
		
		LogUtil.showLog("母包 levelChange");
		
		submitData(context, uid, serviceid, serviceName,
	    		roleId, roleName, level, partyName, gameName, roleType,
	    		vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		
	    GameSDK.defaultSDK().submitRoleInfo(new RoleInfo(roleId, roleName, serviceid, serviceName, rolechangeTime, roleCTime));
	    
	}
	
	/**
	 * This overload only reports role data. It does not start the channel exit flow that the
	 * two-argument exitGame opens.
	 */
	public static void exitGame(Context context,
	final String uid,//用户id
	final String serviceid,//服务器id
	final String serviceName,//服务器名
	final String roleId,//玩家角色id
	final String roleName,//玩家角色名
	final String level,//角色等级
	final String partyName,//公会名
	final String gameName,//游戏名
	final String roleType,//角色职业
	final String vip,//vip等级
	final String gamemoney,//游戏币
	final String ext,//额外参数
	final int action,//上报类型
	long roleCTime,//角色创建时间
	long rolechangeTime)//角色等级变化时间(毫秒)
	{
		
		LogUtil.showLog("母包 exitGame");
		
		submitData(context, uid, serviceid, serviceName,
	    		roleId, roleName, level, partyName, gameName, roleType,
	    		vip, gamemoney, ext, action, roleCTime, rolechangeTime);
		
	    GameSDK.defaultSDK().submitRoleInfo(new RoleInfo(roleId, roleName, serviceid, serviceName, rolechangeTime, roleCTime));
	}
	
	/**
	 * Single path for every role report. It passes its arguments to Util.repUserInfo in that
	 * method's order, with action moved to the end after the two times.
	 */
	private static void submitData(Context context,
			final String uid,//用户id
			final String serviceid,//服务器id
			final String serviceName,//服务器名
			final String roleId,//玩家角色id
			final String roleName,//玩家角色名
			final String level,//角色等级
			final String partyName,//公会名
			final String gameName,//游戏名
			final String roleType,//角色职业
			final String vip,//vip等级
			final String gamemoney,//游戏币
			final String ext,//额外参数
			final int action,
			long roleCTime,//角色创建时间
			long rolechangeTime)//角色等级变化时间(毫秒)
	{
		Util.repUserInfo(context, uid, serviceid, serviceName, roleId, roleName, 
				level, partyName, vip, ext, roleCTime, rolechangeTime, action);
	}

}

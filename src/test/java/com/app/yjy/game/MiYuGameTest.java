/*
 * Runs Robolectric tests that drive MiYuGame against a local MiYuServer and a Channel that
 * replaces the GameSDK singleton. setUp starts the server on a free port and writes its URL into
 * the app's MIYU_SERVER meta-data before calling MiYuGame.onCreate. The test class is itself every
 * game callback, and each callback queues its outcome as a string. answer() waits for the next
 * outcome while pumping the main looper, and request() takes the next request the server recorded,
 * together with its reply. The tests read outcomes and requests in the order the game produces
 * them.
 */
package com.app.yjy.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;

import com.c3733.sdk.GameSDK;
import com.c3733.sdk.listener.OnLoginListener;
import com.c3733.sdk.listener.OnPaymentListener;
import com.c3733.sdk.listener.PaymentInfo;
import com.c3733.sdk.params.PayParams;
import com.c3733.sdk.params.RoleInfo;
import com.miyu.game.lib.callback.MiYuGameCallback;
import com.miyu.game.lib.callback.MiYuGameExitCallback;
import com.miyu.game.lib.callback.MiYuGameLogoutListener;
import com.miyu.game.lib.util.Util;
import com.miyu.game.server.MiYuServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MiYuGameTest implements MiYuGameCallback, MiYuGameExitCallback, MiYuGameLogoutListener {
	
	// The channel as a test sees it: it keeps what it got, and only here can it answer paid.
	static class Channel extends GameSDK {
		boolean paid;
		/**
		 * null keeps the base login, "cancel" makes login report a cancel, and any other text is
		 * reported as a login error with that message.
		 */
		String login;
		PayParams params;
		RoleInfo role;
		
		Channel()
		{
			// Replacing the static instance makes GameSDK.defaultSDK() return this Channel. Each
			// test builds a new one, so the newest instance wins.
			sdk = this;
		}
		
		@Override
		public void login(Activity activity, OnLoginListener listener)
		{
			// When a member is already signed in, the base login first notifies the logout
			// listener, which is why a repeat login yields "logout" before the login result.
			if (login == null) {
				super.login(activity, listener);
			} else if (login.equals("cancel")) {
				listener.loginCancel();
			} else {
				listener.loginError(login);
			}
		}
		
		@Override
		public void pay(Activity activity, PayParams params, OnPaymentListener listener)
		{
			// params are recorded even when unpaid, so a null params after a call shows the
			// channel was never reached.
			this.params = params;
			if (!paid) {
				super.pay(activity, params, listener);
				return;
			}
			PaymentInfo info = new PaymentInfo();
			// Putting the order id in the message lets a test match it against the order id the
			// server issued.
			info.msg = "paid " + params.orderId;
			listener.paySuccess(info);
		}
		
		@Override
		public void submitRoleInfo(RoleInfo info)
		{
			role = info;
		}
	}
	
	/**
	 * The queue is thread-safe because outcomes arrive from Util's background threads as well as
	 * from the main looper.
	 */
	private final LinkedBlockingQueue<String> answers = new LinkedBlockingQueue<String>();
	private final Channel channel = new Channel();
	private MiYuServer server;
	private Activity activity;
	
	@Before
	public void setUp() throws Exception
	{
		// Port 0 lets the system choose a free port, which is read back when the URL is built.
		server = new MiYuServer(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		Bundle metaData = new Bundle();
		metaData.putString("MIYU_SERVER", "http://127.0.0.1:" + server.http.getAddress().getPort() + "/");
		// The URL ends with "/" because Util appends call names directly to it, and the shadow's
		// metaData is what getApplicationInfo with GET_META_DATA returns.
		shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
				.applicationInfo.metaData = metaData;
		MiYuGame.onCreate(activity, this);
	}
	
	@After
	public void tearDown()
	{
		server.http.stop(0);
	}
	
	@Override
	public void onMiYuGameSucess(String msg)
	{
		answers.add("success " + msg);
	}
	
	@Override
	public void onMiYuGameFailure()
	{
		answers.add("failure");
	}
	
	@Override
	public void onMiYuGameCancel()
	{
		answers.add("cancel");
	}
	
	@Override
	public void exitGame()
	{
		answers.add("exit");
	}
	
	@Override
	public void onLogoutSuccess()
	{
		answers.add("logout");
	}
	
	// The next answer to the game, running what the background threads hand to the UI thread.
	private String answer() throws InterruptedException
	{
		// Waits at most 400 × 25 ms = 10 s, idling the main looper each time so that work posted
		// to the UI thread runs. If nothing arrives, the method returns null.
		for (int i = 0; i < 400 && answers.isEmpty(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		return answers.poll();
	}
	
	private Map<String, String> request() throws InterruptedException
	{
		// Returns null if the server records nothing within 10 seconds.
		return server.requests.poll(10, TimeUnit.SECONDS);
	}
	
	@Test
	public void loginChecksTheChannelMemberWithTheServer() throws Exception
	{
		MiYuGame.login(activity, this);
		String first = answer();
		Map<String, String> check = request();
		// The server echoes mem_id as uid, so mem_id 3 gives {"result":1,"uid":"3"}.
		assertEquals("success " + check.get("reply"), first);
		assertEquals("{\"result\":1,\"uid\":\"" + check.get("mem_id") + "\"}", check.get("reply"));
		
		// Expects a logout, then a login for a new member, because GameSDK issues a fresh mem_id
		// on each sign-in.
		MiYuGame.changeAccount(activity, this);
		assertEquals("logout", answer());
		assertNotEquals(first, answer());
		assertNotEquals(check.get("mem_id"), request().get("mem_id"));
		// An empty token makes the server answer result 0, so checkLogin reports failure.
		Util.checkLogin(activity, "7", "", "", "", this);
		assertEquals("failure", answer());
		channel.login = "network error";
		MiYuGame.login(activity, this);
		assertEquals("failure", answer());
		channel.login = "cancel";
		MiYuGame.login(activity, this);
		assertEquals("cancel", answer());
		channel.login = null;
		
		// With the server down, the channel login still logs out the current member and signs in a
		// new one, but the check cannot connect, so the outcome is failure.
		server.http.stop(0);
		MiYuGame.login(activity, this);
		assertEquals("logout", answer());
		assertEquals("failure", answer());
	}
	
	/**
	 * Only amount varies between calls, and the channel receives it divided by 100, so 1999
	 * becomes 19.99.
	 */
	private void pay(int amount)
	{
		MiYuGame.pay(activity, "42", "game-order", amount, "p1", "gems", "60 gems", "60", "2", 10, "guild",
				"r1", "hero", "s1", "server one", "cp", "100", "game", this);
	}
	
	@Test
	public void payStartsTheChannelWithTheServersOrder() throws Exception
	{
		pay(1999);
		// The base pay reports an error, so the outcome is failure, yet the server has already
		// issued an order.
		assertEquals("failure", answer());
		Map<String, String> order = request();
		assertEquals("game-order", order.get("orderId"));
		assertEquals("1999", order.get("amount"));
		// The channel is given the server's orderid, not the game's "game-order".
		assertEquals(new JSONObject(order.get("reply")).getString("orderid"), channel.params.orderId);
		assertEquals(19.99, channel.params.amount, 0);
		
		channel.paid = true;
		pay(600);
		assertEquals("success paid " + new JSONObject(request().get("reply")).getString("orderid"), answer());
		
		channel.params = null;
		// For amount 0 the server answers result 0, so the outcome is failure and the channel's
		// pay is never called.
		pay(0);
		assertEquals("failure", answer());
		assertNull(channel.params);
	}
	
	@Test
	public void exitGameAsksTheChannel() throws Exception
	{
		MiYuGame.exitGame(activity, this);
		assertEquals("exit", answer());
	}
	
	@Test
	public void roleReportsReachTheServerAndTheChannel() throws Exception
	{
		// The server stores each request in a TreeMap, so toString lists keys alphabetically and
		// the comparison below is stable. The role fields that selectServer leaves empty arrive as
		// "NULL".
		MiYuGame.selectServer(activity, "42", "s1", "server one", "game", "x", MiYuGame.SELECTSERVER);
		assertEquals("{action=1, call=repUserInfo, ext=x, level=NULL, partyName=NULL, reply={\"result\":1}, "
				+ "roleCTime=0, roleId=NULL, roleName=NULL, rolechangeTime=0, serviceName=server one, serviceid=s1, "
				+ "uid=42, vip=NULL}", request().toString());
		
		MiYuGame.createRole(activity, "42", "s1", "server one", "r1", "hero", "12", "guild", "game", "mage",
				"3", "500", "x", MiYuGame.CREATEROLE, 1000L, 2000L);
		assertEquals("{action=2, call=repUserInfo, ext=x, level=12, partyName=guild, reply={\"result\":1}, "
				+ "roleCTime=1000, roleId=r1, roleName=hero, rolechangeTime=2000, serviceName=server one, serviceid=s1, "
				+ "uid=42, vip=3}", request().toString());
		// The last two createRole arguments, 1000 and 2000, reach the channel as createTime 1000
		// and changeTime 2000.
		assertEquals("r1 hero s1 server one 2000 1000", channel.role.roleId + " " + channel.role.roleName + " "
				+ channel.role.serverId + " " + channel.role.serverName + " " + channel.role.changeTime + " "
				+ channel.role.createTime);
	}
}

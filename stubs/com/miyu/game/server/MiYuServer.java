// Stand-in for the maker's server (a game's server, not rebuilt): answers Util's three calls on 127.0.0.1.
package com.miyu.game.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.Map;
import java.util.Scanner;
import java.util.TreeMap;
import java.util.concurrent.LinkedBlockingQueue;

// Each request is kept, with its call and reply, for a test to read.
public class MiYuServer implements HttpHandler {
	
	public final LinkedBlockingQueue<Map<String, String>> requests = new LinkedBlockingQueue<Map<String, String>>();
	public final HttpServer http;
	private int orders;
	
	public MiYuServer(int port) throws IOException
	{
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this);
		http.start();
	}
	
	// 用法: MiYuServer <端口>
	public static void main(String[] args) throws IOException
	{
		System.out.println("listening on " + new MiYuServer(Integer.parseInt(args[0])).http.getAddress());
	}
	
	@Override
	public void handle(HttpExchange exchange) throws IOException
	{
		Map<String, String> request = new TreeMap<String, String>();
		String call = exchange.getRequestURI().getPath().substring(1);
		request.put("call", call);
		Scanner body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("&");
		while (body.hasNext()) {
			String[] pair = body.next().split("=", 2);
			request.put(URLDecoder.decode(pair[0], "UTF-8"), URLDecoder.decode(pair[1], "UTF-8"));
		}
		String reply = "{\"result\":0}";
		if ("checkLogin".equals(call) && !request.get("mem_id").isEmpty() && !request.get("token").isEmpty()) {
			reply = "{\"result\":1,\"uid\":\"" + request.get("mem_id") + "\"}";
		} else if ("getPayInfo".equals(call) && !request.get("uid").isEmpty()
				&& Integer.parseInt(request.get("amount")) > 0) {
			reply = "{\"result\":1,\"orderid\":\"" + ++orders + "\"}";
		} else if ("repUserInfo".equals(call)) {
			reply = "{\"result\":1}";
		}
		request.put("reply", reply);
		System.out.println(request);
		requests.add(request);
		byte[] bytes = reply.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}

/*
 * Stand-in for the game's backend: the account, user, billing, banner, push and MBI log-upload
 * services the SDK talks to over HTTP. The JDK's com.sun.net.httpserver on 127.0.0.1:18080, the
 * address the manifest's meta-data URLs name (isdk.prod.url_billing + /account, /user, /billing;
 * isdk.get.banner_url, isdk.regist.push_url, isdk.reply.push_url, mbi.upload_url).
 * It keeps accounts (one uid per device id), tokens, bindings, orders, receipts, push
 * registrations and uploads in memory and answers every request from its content. Account, user
 * and billing requests must carry the app_key header of a game registered here and
 * sign = MD5(parameter string + app secret), as core.utils.HttpUtil and SignUtil send them.
 * Refusals are HTTP 4xx with {status, message, client_message}: the shapes ErrorEntity and
 * ISDKAccountEntity read (the upload's refusal also says success:false).
 * The goods come from goods.json beside this file, the banner posters from poster<N>.png.
 */
package server;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameServer {
	/** The port the manifest's meta-data URLs name. */
	public static final int PORT = 18080;
	/** The games registered with this backend: app_key -> app secret. */
	private static final Map<String, String> APPS = Map.of("qyc001", "qycsecret");
	private static final List<String> PLATFORMS = List.of("facebook", "googleplus");
	/** The version the store offers, and the oldest one that may still play. */
	private static final String LATEST_VERSION = "1.0", OLDEST_VERSION = "0.9";
	private static final String STORE_PAGE = "market://details?id=com.obtavik.qyc.google";
	/** The game's zones, as the server list offers them. */
	private static final String[] ZONES = {"Dawn", "Dusk"};

	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "game-server");
		t.setDaemon(true);
		return t;
	});
	private final HttpServer http;
	private final JSONArray goods;
	private final Map<String, String> deviceUids = new HashMap<>();
	private final Set<String> uids = new HashSet<>();
	private final Map<String, String> tokens = new HashMap<>();
	/** uid -> platform -> open_oid */
	private final Map<String, Map<String, String>> bindings = new HashMap<>();
	/** The user service's link reports: device id -> platform -> open_oid */
	private final Map<String, Map<String, String>> deviceLinks = new HashMap<>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<>();
	/** store receipt key -> order id */
	private final Map<String, String> receipts = new HashMap<>();
	private final List<JSONObject> pushRegistrations = new ArrayList<>();
	private final List<JSONObject> pushReplies = new ArrayList<>();
	private final Map<String, byte[]> uploads = new LinkedHashMap<>();
	/** The banner entries a test gave, answered as they are; null: one banner per poster. */
	private JSONArray bannerEntries;
	private int nextUid = 10000001;
	private int nextOrder = 1;

	/** Binds 127.0.0.1:PORT afresh, with empty state, and starts answering. */
	public static GameServer start() {
		try {
			GameServer server = new GameServer();
			server.http.start();
			return server;
		} catch (IOException | JSONException e) {
			throw new IllegalStateException("the stand-in game server cannot start on port " + PORT, e);
		}
	}

	private GameServer() throws IOException, JSONException {
		goods = new JSONArray(new String(resource("/server/goods.json"), StandardCharsets.UTF_8));
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
		http.createContext("/", this::exchange);
		http.setExecutor(pool);
	}

	/** Closes the port; the state goes with this instance. */
	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	/** The MBI log files received: file name -> bytes, in order of arrival. */
	public synchronized Map<String, byte[]> uploads() {
		return new LinkedHashMap<>(uploads);
	}

	/** The push registrations received, each the JSON the device sent. */
	public synchronized List<JSONObject> pushRegistrations() {
		return new ArrayList<>(pushRegistrations);
	}

	/** The push receipts received, each the JSON the device sent. */
	public synchronized List<JSONObject> pushReplies() {
		return new ArrayList<>(pushReplies);
	}

	/** The open ids bound to an account: platform -> open_oid. */
	public synchronized Map<String, String> bindings(String uid) {
		return new HashMap<>(bindings.getOrDefault(uid, Map.of()));
	}

	/** The orders made: order_id, uid, channel, goods_*, state "created" or "verified". */
	public synchronized List<JSONObject> orders() {
		return new ArrayList<>(orders.values());
	}

	private void exchange(HttpExchange ex) throws IOException {
		int code = 200;
		String type = "application/json;charset=UTF-8";
		String path = ex.getRequestURI().getPath();
		byte[] out;
		try {
			Request r = new Request(ex);
			Object answer;
			synchronized (this) {
				answer = route(r);
			}
			if (answer instanceof byte[]) {
				type = "image/png";
				out = (byte[]) answer;
			} else {
				out = answer.toString().getBytes(StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			Refused refused = e instanceof Refused ? (Refused) e : new Refused(400, -1, "bad request: " + e);
			code = refused.http;
			try {
				JSONObject body = new JSONObject().put("status", refused.status)
						.put("message", refused.getMessage()).put("client_message", refused.getMessage());
				out = (path.startsWith("/mbi/") ? body.put("success", false) : body).toString()
						.getBytes(StandardCharsets.UTF_8);
			} catch (JSONException je) {
				out = new byte[0];
			}
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	private Object route(Request r) throws Exception {
		// The alpha release type uses other path prefixes for the same services.
		String path = r.path.replaceFirst("^/sdk-user-eu/", "/user/").replaceFirst("^/sdk-billing-eu/", "/billing/");
		if (path.matches("/(account|user|billing)/.*")) {
			checkSign(r);
		}
		switch (path) {
			case "/account/cyou/user/registerUser.json":
				String uid = uidOf(need(r, "device_id"));
				return ok().put("token", newToken(uid)).put("cnmaster", uid);
			case "/account/cyou/user/bindUser.json":
				return bind(r);
			case "/account/cyou/user/unbindUser.json":
				return unbind(r);
			case "/account/cyou/user/token.json":
				return tokenInfo(r);
			case "/account/cyou/user/getToken.json":
				return switchAccount(r);
			case "/account/cyou/user/batchGetCnmaster.json":
				return cnmasters(r);
			case "/user/cyou/user/registerUser.json":
				return ok().put("message", uidOf(need(r, "device_id")));
			case "/user/cyou/user/bindUser.json":
				return linkReport(r, true);
			case "/user/cyou/user/unbindUser.json":
				return linkReport(r, false);
			case "/billing/cyou/goods/goodslist.json":
				return goods;
			case "/billing/cyou/goods/canBuy.json":
				knownUid(r);
				boolean known = goodsFor(r.s("goods_register_id")) != null;
				return ok().put("canBuy", known ? 1 : 0).put("message", known ? "success" : "unknown goods");
			case "/billing/cyou/order/serverCreate.json":
				return createOrder(r);
			case "/billing/cyou/order/verifyForGoogle.json":
				return verifyGoogle(r);
			case "/billing/cyou/order/verifyForOneStore.json":
				return verifyOneStore(r);
			case "/billing/cyou/serverlist/query.json":
				return serverList(r);
			case "/billing/cyou/version/getNewVersion.json":
				return newVersion(r);
			case "/banner/list.json":
				return banners(r);
			case "/push/regist.json":
				return push(r, pushRegistrations, "code", "token");
			case "/push/reply.json":
				return push(r, pushReplies, "code", "sendId");
			case "/mbi/upload":
				return upload(r);
			default:
				if (path.matches("/banner/poster\\d+\\.png") && GameServer.class.getResource("/server" + path.substring(7)) != null) {
					return resource("/server" + path.substring(7));
				}
				throw new Refused(404, -404, "no such service: " + path);
		}
	}

	// ---- account and user services

	private JSONObject bind(Request r) throws Exception {
		String uid = knownUid(r), platform = platform(r), oid = need(r, "open_oid");
		need(r, "open_token");
		String owner = ownerOf(platform, oid), bound = links(uid).get(platform);
		if (owner != null && !owner.equals(uid)) {
			throw new Refused(403, -1003, platform + " id " + oid + " is bound to another account");
		}
		if (bound != null && !bound.equals(oid)) {
			throw new Refused(403, -1004, "account " + uid + " is already bound to another " + platform + " id");
		}
		links(uid).put(platform, oid);
		return ok().put("cnmaster", uid);
	}

	private JSONObject unbind(Request r) throws Exception {
		String uid = knownUid(r), platform = platform(r), oid = need(r, "open_oid");
		if (!oid.equals(links(uid).get(platform))) {
			throw new Refused(404, -1005, platform + " id " + oid + " is not bound to account " + uid);
		}
		links(uid).remove(platform);
		return ok().put("message", platform + " id " + oid + " unbound from account " + uid);
	}

	private JSONObject tokenInfo(Request r) throws Exception {
		String uid = tokens.get(need(r, "token"));
		if (uid == null) {
			throw new Refused(403, -1001, "unknown token");
		}
		JSONArray info = new JSONArray();
		for (Map.Entry<String, String> e : links(uid).entrySet()) {
			info.put(new JSONObject().put("platform", e.getKey()).put("open_oid", e.getValue()));
		}
		return ok().put("data", new JSONObject().put("oid", uid).put("bind_info", info));
	}

	/** Signs in with an open id: the account bound to it, or a new account bound to it. */
	private JSONObject switchAccount(Request r) throws Exception {
		String platform = platform(r), oid = need(r, "open_oid");
		need(r, "open_token");
		String uid = ownerOf(platform, oid);
		if (uid == null) {
			uid = newUid();
			links(uid).put(platform, oid);
		}
		return ok().put("token", newToken(uid)).put("cnmaster", uid);
	}

	/** One entry per asked open id; cnmaster is "" where no account is bound to it. */
	private JSONObject cnmasters(Request r) throws Exception {
		String platform = platform(r);
		JSONArray data = new JSONArray();
		for (String oid : need(r, "platform_oids").split("\\|")) {
			String uid = ownerOf(platform, oid);
			data.put(new JSONObject().put("open_oid", oid).put("cnmaster", uid == null ? "" : uid));
		}
		return ok().put("data", data);
	}

	/** The user service's record of which open ids a device signed in with. */
	private JSONObject linkReport(Request r, boolean link) throws Exception {
		String device = need(r, "device_id"), platform = platform(r), oid = need(r, "open_oid");
		Map<String, String> links = deviceLinks.computeIfAbsent(device, d -> new HashMap<>());
		if (link) {
			links.put(platform, oid);
			return ok().put("message", "linked");
		}
		return ok().put("message", links.remove(platform, oid) ? "unlinked" : "not linked");
	}

	private String uidOf(String device) {
		return deviceUids.computeIfAbsent(device, d -> newUid());
	}

	private String newUid() {
		String uid = String.valueOf(nextUid++);
		uids.add(uid);
		return uid;
	}

	private String newToken(String uid) {
		String token = UUID.randomUUID().toString().replace("-", "");
		tokens.put(token, uid);
		return token;
	}

	private String knownUid(Request r) throws Refused {
		String uid = need(r, "user_id");
		if (!uids.contains(uid)) {
			throw new Refused(404, -1002, "unknown account " + uid);
		}
		return uid;
	}

	private String platform(Request r) throws Refused {
		String platform = need(r, "platform");
		if (!PLATFORMS.contains(platform)) {
			throw new Refused(400, -1, "unknown platform " + platform);
		}
		return platform;
	}

	private Map<String, String> links(String uid) {
		return bindings.computeIfAbsent(uid, u -> new LinkedHashMap<>());
	}

	private String ownerOf(String platform, String oid) {
		for (Map.Entry<String, Map<String, String>> e : bindings.entrySet()) {
			if (oid.equals(e.getValue().get(platform))) {
				return e.getKey();
			}
		}
		return null;
	}

	// ---- billing service

	private JSONObject goodsFor(String registerId) throws JSONException {
		for (int i = 0; i < goods.length(); i++) {
			if (goods.getJSONObject(i).getString("goods_register_id").equals(registerId)) {
				return goods.getJSONObject(i);
			}
		}
		return null;
	}

	/** orderSign = MD5 of the first 10 hex digits of MD5(uid|order_id|channel). */
	private JSONObject createOrder(Request r) throws Exception {
		String channel = header(r, "channel_id"), uid = knownUid(r), sku = need(r, "goods_register_id");
		JSONObject g = goodsFor(sku);
		if (g == null) {
			throw new Refused(404, -2000, "unknown goods " + sku);
		}
		if (!r.s("goods_id").isEmpty() && !r.s("goods_id").equals(g.getString("goods_id"))) {
			throw new Refused(400, -2000, "goods_id " + r.s("goods_id") + " is not " + sku);
		}
		String id = String.format("QYC%s%06d", channel, nextOrder++);
		orders.put(id, new JSONObject().put("order_id", id).put("uid", uid).put("channel", channel)
				.put("goods_id", g.getString("goods_id")).put("goods_register_id", sku)
				.put("goods_price", g.getString("goods_price")).put("goods_number", g.getString("goods_number"))
				.put("role_id", r.s("role_id")).put("group_id", r.s("group_id")).put("push_info", r.s("push_info"))
				.put("state", "created"));
		return ok().put("order_id", id).put("orderSign", md5(md5(uid + "|" + id + "|" + channel).substring(0, 10)));
	}

	/** receipt = Base64 of {"data": the Play purchase JSON, "sign": its signature}. */
	private JSONObject verifyGoogle(Request r) throws Exception {
		String uid = knownUid(r), sku = need(r, "goods_register_id");
		JSONObject purchase = new JSONObject(new JSONObject(base64(need(r, "receipt"))).getString("data"));
		JSONObject order = orderFor(r, purchase.optString("developerPayload"), uid, sku, purchase.optString("productId"));
		if (purchase.optInt("purchaseState", 0) != 0) {
			throw new Refused(402, -2004, "the purchase of order " + order.getString("order_id") + " is not paid");
		}
		String key = purchase.optString("purchaseToken", purchase.optString("orderId"));
		if (key.isEmpty()) {
			throw new Refused(400, -2003, "the receipt has no purchaseToken");
		}
		return verified(order, "google:" + key);
	}

	/** purchase = Base64 of {appid, txid, signdata, order_id, product_id}. */
	private JSONObject verifyOneStore(Request r) throws Exception {
		String uid = knownUid(r), sku = need(r, "goods_register_id"), txid = need(r, "txid");
		JSONObject purchase = new JSONObject(base64(need(r, "purchase")));
		if (!txid.equals(purchase.optString("txid")) || !purchase.optString("appid").equals(r.s("tstore_app_code"))) {
			throw new Refused(403, -2003, "the receipt does not match the request");
		}
		return verified(orderFor(r, purchase.optString("order_id"), uid, sku, purchase.optString("product_id")), "onestore:" + txid);
	}

	/** The order the receipt names, made on this channel for this account and these goods. */
	private JSONObject orderFor(Request r, String id, String uid, String sku, String product) throws Exception {
		JSONObject order = orders.get(id);
		if (order == null) {
			throw new Refused(404, -2001, "unknown order " + id);
		}
		if (!order.getString("channel").equals(header(r, "channel_id"))) {
			throw new Refused(403, -2002, "order " + id + " was made on channel " + order.getString("channel"));
		}
		if (!order.getString("uid").equals(uid) || !order.getString("goods_register_id").equals(sku) || !sku.equals(product)) {
			throw new Refused(403, -2003, "the receipt does not match order " + id);
		}
		return order;
	}

	/** A receipt verifies one order only; the same receipt may be sent again for it. */
	private JSONObject verified(JSONObject order, String key) throws Exception {
		String id = order.getString("order_id"), prior = receipts.get(key);
		if ((prior != null && !prior.equals(id)) || !order.optString("receipt", key).equals(key)) {
			throw new Refused(409, -2005, "order " + id + " or its receipt was already used");
		}
		receipts.put(key, id);
		order.put("receipt", key).put("state", "verified");
		return ok().put("order_id", id).put("goods_register_id", order.getString("goods_register_id"))
				.put("goods_number", order.getString("goods_number"));
	}

	private JSONObject serverList(Request r) throws Exception {
		JSONArray data = new JSONArray();
		for (int i = 0; i < ZONES.length; i++) {
			data.put(new JSONObject().put("server_id", i + 1).put("server_name", ZONES[i])
					.put("host", r.host.replaceFirst(":\\d+$", "")).put("port", PORT + 1 + i)
					.put("state", i == ZONES.length - 1 ? "new" : "normal"));
		}
		return ok().put("os", r.s("os")).put("app_version", r.s("app_version")).put("time", r.s("time")).put("data", data);
	}

	/** update_level 0: up to date; 1: an update is offered; 2: the version is too old to play. */
	private JSONObject newVersion(Request r) throws Exception {
		String version = need(r, "app_version");
		int level = compareVersions(version, LATEST_VERSION) >= 0 ? 0 : compareVersions(version, OLDEST_VERSION) < 0 ? 2 : 1;
		return ok().put("app_version", version).put("latest_version", LATEST_VERSION).put("update_level", level)
				.put("download_url", STORE_PAGE).put("update_title", level == 0 ? "" : "Version " + LATEST_VERSION)
				.put("update_description", level == 0 ? "" : "Version " + LATEST_VERSION + " is out; you have " + version + ".");
	}

	private static int compareVersions(String a, String b) {
		String[] x = a.split("\\."), y = b.split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			int d = Integer.compare(number(x, i), number(y, i));
			if (d != 0) {
				return d;
			}
		}
		return 0;
	}

	private static int number(String[] parts, int i) {
		String digits = i < parts.length ? parts[i].replaceFirst("\\D.*", "") : "";
		return digits.isEmpty() ? 0 : Integer.parseInt(digits);
	}

	// ---- banner, push and MBI upload

	/** From now on the banner list answers these entries as its data (null: one banner per poster). */
	public synchronized void setBanners(JSONArray entries) {
		bannerEntries = entries;
	}

	/** One banner per poster: odd ids hand gameJson to the game (type 3), even ids open urlAnd (type 2). */
	private JSONObject banners(Request r) throws Exception {
		if (bannerEntries != null) {
			return ok().put("data", bannerEntries);
		}
		JSONArray data = new JSONArray();
		for (int id = 1; GameServer.class.getResource("/server/poster" + id + ".png") != null; id++) {
			boolean toGame = id % 2 == 1;
			data.put(new JSONObject().put("id", id).put("image", "http://" + r.host + "/banner/poster" + id + ".png")
					.put("isForced", id == 1).put("type", toGame ? 3 : 2).put("urlAnd", toGame ? "" : STORE_PAGE)
					.put("gameJson", toGame ? new JSONObject().put("banner", id).put("open", "shop").toString() : ""));
		}
		return ok().put("data", data);
	}

	private JSONObject push(Request r, List<JSONObject> received, String... required) throws Exception {
		if (!APPS.containsKey(r.s("appKey"))) {
			throw new Refused(400, 1, "unknown appKey " + r.s("appKey"));
		}
		for (String key : required) {
			need(r, key);
		}
		received.add(new JSONObject(r.p.toString()));
		return ok();
	}

	/** multipart/form-data with project=MBI001 and one or more zip files. */
	private JSONObject upload(Request r) throws Exception {
		Matcher m = Pattern.compile("multipart/form-data;.*boundary=\"?([^\";]+)").matcher(r.contentType);
		if (!m.find()) {
			throw new Refused(400, 1, "not multipart/form-data");
		}
		byte[] delimiter = ("--" + m.group(1)).getBytes(StandardCharsets.ISO_8859_1);
		Map<String, String> fields = new HashMap<>();
		Map<String, byte[]> files = new LinkedHashMap<>();
		int at = indexOf(r.raw, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length + 2, next = indexOf(r.raw, delimiter, start);
			int headEnd = indexOf(r.raw, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			if (next < 0 || headEnd < 0 || headEnd + 4 > next - 2) {
				break;
			}
			String head = new String(r.raw, start, headEnd - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(r.raw, headEnd + 4, next - 2);
			String name = attribute(head, "name"), file = attribute(head, "filename");
			if (file != null) {
				files.put(file, content);
			} else if (name != null) {
				fields.put(name, new String(content, StandardCharsets.UTF_8));
			}
			at = next;
		}
		if (!"MBI001".equals(fields.get("project"))) {
			throw new Refused(400, 1, "project must be MBI001");
		}
		if (files.isEmpty()) {
			throw new Refused(400, 1, "no file");
		}
		for (Map.Entry<String, byte[]> f : files.entrySet()) {
			byte[] b = f.getValue();
			if (b.length < 4 || b[0] != 'P' || b[1] != 'K') {
				throw new Refused(400, 1, f.getKey() + " is not a zip file");
			}
		}
		uploads.putAll(files);
		return new JSONObject().put("success", true).put("files", new JSONArray(files.keySet()));
	}

	private static String attribute(String head, String key) {
		Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? m.group(1) : null;
	}

	private static int indexOf(byte[] data, byte[] part, int from) {
		outer:
		for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
			for (int j = 0; j < part.length; j++) {
				if (data[i + j] != part[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	// ---- requests

	/** The sign header must be MD5(parameter string + app secret): the JSON body, or the form/query text. */
	private static void checkSign(Request r) throws Refused {
		String secret = APPS.get(r.headers.getFirst("app_key"));
		if (secret == null) {
			throw new Refused(403, -1000, "unknown app_key " + r.headers.getFirst("app_key"));
		}
		String params = r.contentType.startsWith("application/json") ? r.body
				: r.contentType.startsWith("application/x-www-form-urlencoded") ? urlDecode(r.body) : urlDecode(r.query);
		if (!md5(params + secret).equals(r.headers.getFirst("sign"))) {
			throw new Refused(403, -1000, "wrong sign");
		}
	}

	private static String need(Request r, String key) throws Refused {
		String value = r.s(key);
		if (value.isEmpty()) {
			throw new Refused(400, -1, key + " is missing");
		}
		return value;
	}

	private static String header(Request r, String name) throws Refused {
		String value = r.headers.getFirst(name);
		if (value == null || value.isEmpty()) {
			throw new Refused(400, -1, "header " + name + " is missing");
		}
		return value;
	}

	private static JSONObject ok() throws JSONException {
		return new JSONObject().put("status", 0).put("message", "success");
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (java.security.NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Standard or URL-safe Base64, line breaks allowed. */
	private static String base64(String text) {
		return new String(Base64.getMimeDecoder().decode(text.replace('-', '+').replace('_', '/')), StandardCharsets.UTF_8);
	}

	private static String urlDecode(String text) {
		return text == null ? "" : URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static byte[] resource(String name) throws IOException {
		try (InputStream in = GameServer.class.getResourceAsStream(name)) {
			if (in == null) {
				throw new FileNotFoundException(name + " is not on the class path");
			}
			return in.readAllBytes();
		}
	}

	/** A request's parameters: query, form body and JSON body together. */
	private static class Request {
		final String path, host, query, body, contentType;
		final byte[] raw;
		final Headers headers;
		final JSONObject p = new JSONObject();

		Request(HttpExchange ex) throws IOException, JSONException {
			path = ex.getRequestURI().getPath();
			headers = ex.getRequestHeaders();
			host = headers.getFirst("Host") != null ? headers.getFirst("Host") : "127.0.0.1:" + PORT;
			query = ex.getRequestURI().getRawQuery();
			raw = ex.getRequestBody().readAllBytes();
			body = new String(raw, StandardCharsets.UTF_8);
			contentType = String.valueOf(headers.getFirst("Content-Type"));
			addForm(query);
			if (contentType.startsWith("application/json") && !body.trim().isEmpty()) {
				JSONObject json = new JSONObject(body);
				for (java.util.Iterator<String> keys = json.keys(); keys.hasNext(); ) {
					String key = keys.next();
					p.put(key, json.get(key));
				}
			} else if (contentType.startsWith("application/x-www-form-urlencoded")) {
				addForm(body);
			}
		}

		private void addForm(String form) throws JSONException {
			if (form == null || form.isEmpty()) {
				return;
			}
			for (String pair : form.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					p.put(urlDecode(pair.substring(0, eq)), urlDecode(pair.substring(eq + 1)));
				}
			}
		}

		/** The parameter as text, "" when absent. */
		String s(String key) {
			return p.has(key) && !p.isNull(key) ? p.optString(key) : "";
		}
	}

	private static class Refused extends Exception {
		final int http, status;

		Refused(int http, int status, String message) {
			super(message);
			this.http = http;
			this.status = status;
		}
	}
}

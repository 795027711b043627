// Stand-in for the app's backend (http://api.service.example, on DOMY builds http://partner.service.example:8080,
// and the image hosts), a server that can't be had: a small HTTP server on a loopback port that the JVM reaches as
// its HTTP proxy (http.proxyHost/http.proxyPort). It answers by path, whatever the host, from backend-data.json
// beside it and from what it is sent: users by MAC, the zone's catalogue, orders (unpaid until a pay notice path is
// called, which nothing in the app does), tokens, QR contents and pay status, the newest apk, and images.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.imageio.ImageIO;

public class BackendServer implements HttpHandler {

	private final HttpServer server;
	private final JSONObject data;
	private final JSONObject zone;
	private final Map<String, String> huanIdByMac = new HashMap<String, String>();
	private final Map<String, JSONObject> orders = new LinkedHashMap<String, JSONObject>();

	private BackendServer() throws IOException {
		data = JSON.parseObject(new String(readAll(BackendServer.class.getResourceAsStream("backend-data.json")),
				StandardCharsets.UTF_8));
		zone = data.getJSONObject("zone");
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", this);
	}

	/** Starts a server on a free loopback port and points the JVM's HTTP proxy at it. */
	public static BackendServer startAsProxy() throws IOException {
		BackendServer backend = new BackendServer();
		backend.server.start();
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(backend.server.getAddress().getPort()));
		return backend;
	}

	public void stop() {
		server.stop(0);
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> params = new HashMap<String, String>();
		parseForm(exchange.getRequestURI().getRawQuery(), params);
		parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
		Object answer = answer(path.substring(path.lastIndexOf('/') + 1), exchange.getRequestHeaders().getFirst("Host"),
				params);
		byte[] body = answer == null ? "not found".getBytes(StandardCharsets.UTF_8)
				: answer instanceof byte[] ? (byte[]) answer : answer.toString().getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer == null ? 404 : 200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String name, String host, Map<String, String> p) throws IOException {
		if (name.endsWith(".png") || name.endsWith(".jpg")) {
			return image(name);
		}
		JSONObject order = orders.get(p.containsKey("orderNum") ? p.get("orderNum") : p.get("extension"));
		switch (name) {
		case "user_logInByMac.ws":
			return login(host, p);
		case "standard_queryDetailInfoByPackageIdAndType.ws":
			return details(p);
		case "standard_queryPackageInfoByClassId.ws":
			return classProducts(p);
		case "standard_saveOrder.ws":
			return saveOrder(p);
		case "standard_checkOrder.ws":
			String paid = paidOrder(p.get("huanId"), p.get("pid"));
			return ok(new JSONObject().fluentPut("deal", paid == null ? "-1" : paid));
		case "wxp_getToken.ws":
			return order != null && order.getString("huanId").equals(p.get("huanId"))
					&& order.getString("price").equals(p.get("cashAmt")) ? order.getString("token") : "";
		case "wxp_initHuanQRcode.ws":
			return order == null ? fail("orderNum")
					: ok("http://pay.service.example/huan/qr?orderNum=" + order.getString("orderNum"));
		case "wxp_queryHuanQRorder.ws":
			return order == null ? fail("orderNum") : ok(new JSONObject().fluentPut("orderNum", order.get("orderNum"))
					.fluentPut("status", order.getBooleanValue("paid") ? "1" : "0"));
		case "wxp_HuanPay.ws":
		case "wxp_AliPay.ws":
		case "wxp_Pay.ws":
			if (order == null) {
				return "fail";
			}
			order.put("paid", true);
			return "success";
		case "actJoinAction_getActivitiesUrl.ws":
			JSONObject activity = data.getJSONObject("activity");
			return new JSONObject().fluentPut("code", "200").fluentPut("obj", new JSONObject()
					.fluentPut("url", activity.get("url")).fluentPut("name", activity.get("name"))
					.fluentPut("id", activity.get("id")));
		case "actJoinAction_getActivitiesImg.ws":
			return new JSONObject().fluentPut("code", "200")
					.fluentPut("obj", new JSONObject().fluentPut("poster", data.getJSONObject("activity").get("poster")));
		case "apkInfo_listInfo.ws":
			JSONObject apk = (JSONObject) data.getJSONObject("apk").clone();
			apk.remove("content");
			return ok(apk);
		case "download.ws":
			apk = data.getJSONObject("apk");
			return apk.getString("fileName").equals(p.get("fileName"))
					? apk.getString("content").getBytes(StandardCharsets.UTF_8) : null;
		default:
			return null;
		}
	}

	private Object login(String host, Map<String, String> p) {
		String mac = p.get("mac");
		if (isEmpty(mac)) {
			return fail("mac");
		}
		if (host != null && host.startsWith("partner.") && (isEmpty(p.get("sn")) || isEmpty(p.get("deviceCode")))) {
			return fail("sn and deviceCode");
		}
		String huanId = huanIdByMac.get(mac);
		if (huanId == null) {
			huanId = String.valueOf(20160001 + huanIdByMac.size());
			huanIdByMac.put(mac, huanId);
		}
		return ok(new JSONObject().fluentPut("info", new JSONObject().fluentPut("huanid", huanId).fluentPut("mac", mac)));
	}

	/** The zone (pid and mediaProperty zone): classes, package and picture; else a product's name and media. */
	private Object details(Map<String, String> p) {
		String pid = p.get("pid");
		if ("zone".equalsIgnoreCase(p.get("mediaProperty")) && zone.getString("pid").equals(pid)) {
			JSONArray classes = new JSONArray();
			for (int i = 0; i < zone.getJSONArray("classes").size(); i++) {
				JSONObject c = zone.getJSONArray("classes").getJSONObject(i);
				classes.add(new JSONObject().fluentPut("classid", c.get("classid")).fluentPut("name", c.get("name")));
			}
			JSONObject packageInfo = zone.getJSONObject("packageInfo");
			if (packageInfo != null) {
				packageInfo = (JSONObject) packageInfo.clone();
				packageInfo.put("deal", paidOrder(p.get("huanId"), packageInfo.getString("class_key_id")) != null);
			}
			return ok(new JSONObject().fluentPut("info", classes).fluentPut("packageInfo", packageInfo)
					.fluentPut("pictureInfo", zone.get("pictureInfo")));
		}
		JSONObject product = product(pid);
		if (product == null) {
			return fail("pid");
		}
		JSONArray medias = new JSONArray();
		for (Object media : product.getJSONArray("medias")) {
			medias.add(new JSONObject().fluentPut("name", media));
		}
		return ok(new JSONObject().fluentPut("pid", pid).fluentPut("pname", product.get("pname"))
				.fluentPut("poster", product.get("poster")).fluentPut("mediaList", medias));
	}

	private Object classProducts(Map<String, String> p) {
		for (int i = 0; i < zone.getJSONArray("classes").size(); i++) {
			JSONObject c = zone.getJSONArray("classes").getJSONObject(i);
			if (c.getString("classid").equals(p.get("classId"))) {
				JSONArray products = new JSONArray();
				for (Object pid : c.getJSONArray("products")) {
					JSONObject product = (JSONObject) product((String) pid).clone();
					product.remove("medias");
					product.put("deal", String.valueOf(paidOrder(p.get("huanId"), (String) pid) != null
							|| paidOrder(p.get("huanId"), zone.getString("pid")) != null));
					products.add(product);
				}
				return ok(new JSONObject().fluentPut("count", products.size()).fluentPut("info", products));
			}
		}
		return fail("classId");
	}

	private Object saveOrder(Map<String, String> p) {
		if (isEmpty(p.get("pid")) || !huanIdByMac.containsValue(p.get("huanId"))) {
			return fail("pid or huanId");
		}
		String orderNum = "LX" + (100001 + orders.size());
		orders.put(orderNum, new JSONObject().fluentPut("orderNum", orderNum).fluentPut("pid", p.get("pid"))
				.fluentPut("huanId", p.get("huanId")).fluentPut("price", p.get("price"))
				.fluentPut("paymode", p.get("paymode")).fluentPut("buyType", p.get("buyType"))
				.fluentPut("token", UUID.randomUUID().toString()).fluentPut("paid", false));
		return ok(new JSONObject().fluentPut("info", new JSONObject().fluentPut("orderNum", orderNum)));
	}

	/** The kept order of that number (price, paymode, paid …), or null. */
	public synchronized JSONObject order(String orderNum) {
		return orders.get(orderNum);
	}

	private String paidOrder(String huanId, String pid) {
		for (JSONObject order : orders.values()) {
			if (order.getBooleanValue("paid") && order.getString("huanId").equals(huanId)
					&& order.getString("pid").equals(pid)) {
				return order.getString("orderNum");
			}
		}
		return null;
	}

	private JSONObject product(String pid) {
		for (int i = 0; i < data.getJSONArray("products").size(); i++) {
			if (data.getJSONArray("products").getJSONObject(i).getString("pid").equals(pid)) {
				return data.getJSONArray("products").getJSONObject(i);
			}
		}
		return null;
	}

	/** A small PNG of one colour, taken from the name. */
	private static byte[] image(String name) throws IOException {
		BufferedImage image = new BufferedImage(64, 36, BufferedImage.TYPE_INT_RGB);
		java.awt.Graphics g = image.getGraphics();
		g.setColor(new Color(name.hashCode() & 0xFFFFFF));
		g.fillRect(0, 0, 64, 36);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(image, "png", png);
		return png.toByteArray();
	}

	private static String ok(Object info) {
		return new JSONObject().fluentPut("code", "200").fluentPut("info", info).toJSONString();
	}

	private static String fail(String why) {
		return new JSONObject().fluentPut("code", "400").fluentPut("info", "missing or unknown " + why).toJSONString();
	}

	private static boolean isEmpty(String s) {
		return s == null || s.isEmpty();
	}

	private static void parseForm(String form, Map<String, String> params) throws IOException {
		if (isEmpty(form)) {
			return;
		}
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		try {
			return in.readAllBytes();
		} finally {
			in.close();
		}
	}
}

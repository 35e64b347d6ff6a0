// Stand-in for the service's own server and its SMS gateway: form-post JSON API, picture files and SOAP Submit.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * In-memory server on 127.0.0.1 (free port), seeded from seed.json beside this class.
 * start() (re)starts it fresh and sets the system properties brarivio.admin = base,
 * brarivio.api = base + "WebServiceApi.asmx", brarivio.sms = base + "webservice/sms.php?smsService".
 * data() is the live state: branchs, drivers, customers, orders (current == 1 while open),
 * notices, feedback [{c_id, content, created_at}], charges, outbox [{mobile, content}].
 */
public class StubServer {
	private static final Object lock = new Object();
	private static final Random rnd = new Random();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static HttpServer server;
	private static JSONObject db;
	private static String base;

	public static synchronized String start() {
		stop();
		try {
			synchronized (lock) {
				db = new JSONObject(new String(StubServer.class.getResourceAsStream("seed.json").readAllBytes(), StandardCharsets.UTF_8));
				db.put("feedback", new JSONArray()).put("charges", new JSONArray()).put("outbox", new JSONArray());
				codes.clear();
			}
			server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("brarivio.admin", base);
		System.setProperty("brarivio.api", base + "WebServiceApi.asmx");
		System.setProperty("brarivio.sms", base + "webservice/sms.php?smsService");
		return base;
	}

	public static synchronized void stop() {
		if (server != null)
			server.stop(0);
		server = null;
	}

	public static JSONObject data() {
		synchronized (lock) {
			return db;
		}
	}

	public static List<String[]> outbox() {
		synchronized (lock) {
			List<String[]> l = new ArrayList<String[]>();
			for (JSONObject m : list(db.optJSONArray("outbox")))
				l.add(new String[] { m.optString("mobile"), m.optString("content") });
			return l;
		}
	}

	private static void handle(HttpExchange x) throws IOException {
		String path = x.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] in = x.getRequestBody().readAllBytes(), out = null;
		int code = 200;
		synchronized (lock) {
			try {
				if (x.getRequestMethod().equals("GET") && path.matches("/img/(avatar|notice)/\\w+\\.png")) {
					String id = path.substring(path.lastIndexOf('/') + 1, path.length() - 4);
					JSONObject n = path.startsWith("/img/avatar/") ? find("drivers", "id", id) : find("notices", "id", id);
					if (n != null && (n.has("stars") || n.getBoolean("img"))) {
						out = png(id.hashCode() * 0x9E3779B9 | 0x404040);
						type = "image/png";
					}
				} else if (path.startsWith("/androidcustomers/")) {
					Map<String, String> q = new HashMap<String, String>();
					for (String kv : new String(in, StandardCharsets.UTF_8).split("&")) {
						String[] p = kv.split("=", 2);
						if (p.length == 2)
							q.put(URLDecoder.decode(p[0], "UTF-8"), URLDecoder.decode(p[1], "UTF-8"));
					}
					JSONObject a;
					try {
						a = api(path.substring(18), q);
					} catch (Exception e) {
						a = fail("请求参数有误");
					}
					if (a != null)
						out = a.toString().getBytes(StandardCharsets.UTF_8);
				} else if (path.equals("/webservice/sms.php") || path.equals("/WebServiceApi.asmx")) {
					type = "text/xml; charset=utf-8";
					String[] r = soap(in);
					code = r[0] == null ? 500 : 200;
					out = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body>"
							+ r[1] + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8);
				}
			} catch (Exception e) {
				out = null;
			}
		}
		if (out == null) {
			code = 404;
			out = "not found".getBytes();
			type = "text/plain";
		}
		x.getResponseHeaders().set("Content-Type", type);
		x.sendResponseHeaders(code, out.length);
		OutputStream os = x.getResponseBody();
		os.write(out);
		os.close();
	}

	private static JSONObject api(String path, Map<String, String> q) throws Exception {
		String cid = q.getOrDefault("c_id", "");
		JSONObject c = find("customers", "customer_id", cid), r = new JSONObject().put("result", "pass");
		JSONArray a = new JSONArray();
		switch (path) {
		case "account/v1": {
			String phone = q.getOrDefault("phoneno", "");
			if (!phone.matches("1\\d{10}"))
				return fail("手机号码格式不正确");
			String sms = String.format("%04d", rnd.nextInt(10000));
			codes.put(phone, sms);
			sms(phone, "您的验证码为" + sms);
			return r;
		}
		case "account_verify/v1": {
			String phone = q.getOrDefault("phoneno", "");
			if (!q.getOrDefault("smscode", "").equals(codes.get(phone)))
				return fail("验证码错误");
			codes.remove(phone);
			c = find("customers", "phone", phone);
			if (c == null) {
				c = new JSONObject().put("customer_id", nextId("customers", "customer_id")).put("phone", phone).put("credit", "0.00")
						.put("default_lat", JSONObject.NULL).put("default_lng", JSONObject.NULL).put("default_address", JSONObject.NULL)
						.put("title", JSONObject.NULL).put("emergency", "");
				db.getJSONArray("customers").put(c);
			}
			String un = "0";
			for (JSONObject o : list(db.getJSONArray("orders")))
				if (o.getString("cid").equals(c.getString("customer_id")) && o.getInt("current") == 0 && o.getString("comment").isEmpty())
					un = "1";
			for (java.util.Iterator<String> k = c.keys(); k.hasNext();) {
				String key = k.next();
				r.put(key, c.get(key));
			}
			return r.put("has_uncomment_order", un);
		}
		case "get_branchs":
			for (JSONObject b : list(db.getJSONArray("branchs")))
				a.put(new JSONObject().put("name", b.getString("name")));
			return r.put("branchs", a);
		case "get_price/v1": {
			JSONArray prices = new JSONArray();
			for (JSONObject b : list(db.getJSONArray("branchs"))) {
				a.put(new JSONObject().put("name", b.getString("name")));
				if (b.getString("name").equals(q.get("branch_name")))
					prices = b.getJSONArray("prices");
			}
			return r.put("branchs", a.toString()).put("prices", prices);
		}
		case "checkupdate/v1": {
			JSONObject u = db.getJSONObject("update");
			boolean same = u.getString("currentversion").equals(q.get("version"));
			return r.put("currentversion", u.getString("currentversion")).put("updateurl", base + u.getString("updateurl"))
					.put("message", same ? "当前已是最新版本" : u.getString("message"));
		}
		case "get_notifications": {
			String ids = "," + q.getOrDefault("notification_ids", "").replace(" ", "") + ",";
			for (JSONObject n : list(db.getJSONArray("notices")))
				if (ids.contains("," + n.getString("id") + ","))
					a.put(new JSONObject(n.toString()).put("img", n.getBoolean("img") ? base + "img/notice/" + n.getString("id") + ".png" : ""));
			return r.put("notifications", a);
		}
		case "drivers_nearby/v1": {
			double lat = Double.parseDouble(q.get("latitude")), lng = Double.parseDouble(q.get("longitude"));
			double dLat = Double.parseDouble(q.get("latitudedistanceinmeters")) / 111320;
			double dLng = Double.parseDouble(q.get("longitudedistanceinmeters")) / (111320 * Math.cos(Math.toRadians(lat)));
			for (JSONObject d : near(lat, lng, 1e9))
				if (Math.abs(d.getDouble("lat") - lat) <= dLat && Math.abs(d.getDouble("lng") - lng) <= dLng) {
					int cc = comments(d.getString("id")).length();
					a.put(new JSONObject().put("driverid", d.getString("id")).put("name", d.getString("name")).put("stars", d.getInt("stars"))
							.put("real_latitude", d.getDouble("lat")).put("real_longitude", d.getDouble("lng"))
							.put("latitude", d.getDouble("lat")).put("longitude", d.getDouble("lng")).put("avatar", avatar(d))
							.put("mobile_working", d.getString("mobile")).put("account", d.getString("account")).put("jobcount", d.getInt("jobs"))
							.put("is_crown", d.getInt("crown")).put("resident", d.getString("resident"))
							.put("experience", d.getString("experience")).put("comments_count", cc));
				}
			return a.length() == 0 ? fail("附近没有找到司机") : r.put("drivers", a);
		}
		case "get_comments/v1": {
			JSONObject d = find("drivers", "id", q.getOrDefault("driver_id", ""));
			return d == null ? fail("司机不存在") : r.put("list", comments(d.getString("id")));
		}
		}
		if (c == null)
			return path.matches("account_logout/v1|get_current_orders|fresh_customer_info|order_oneclick/v1|order/v1|get_order_history/v1|comment/v1|feedback/v1|charge")
					? fail("用户不存在 , 请重新登录") : null;
		switch (path) {
		case "account_logout/v1":
			return r;
		case "fresh_customer_info":
			return r.put("credit", c.getString("credit"));
		case "get_current_orders":
			for (JSONObject o : list(db.getJSONArray("orders")))
				if (o.getString("cid").equals(cid) && o.getInt("current") == 1)
					for (int i = 0; i < o.getJSONArray("drivers").length(); i++) {
						JSONObject d = find("drivers", "id", o.getJSONArray("drivers").getString(i));
						a.put(new JSONObject().put("order_id", o.getString("id")).put("name", d.getString("name"))
								.put("account", d.getString("account")).put("mobile", d.getString("mobile"))
								.put("time", o.getString("time")).put("avatar", avatar(d)));
					}
			return r.put("order", a);
		case "order_oneclick/v1": {
			int n = Integer.parseInt(q.get("amount"));
			if (n < 1 || n > 4)
				return fail("司机人数须为1到4人");
			List<JSONObject> ds = near(Double.parseDouble(q.get("latitude")), Double.parseDouble(q.get("longitude")), 5000);
			if (ds.size() < n)
				return fail(ds.isEmpty() ? "附近5公里内没有空闲司机" : "附近5公里内只有" + ds.size() + "位空闲司机");
			return order(r, cid, ds.subList(0, n), q);
		}
		case "order/v1": {
			JSONObject d = find("drivers", "id", q.getOrDefault("driverid", ""));
			if (d == null || busy(d.getString("id")))
				return fail(d == null ? "司机不存在" : "该司机正在服务中");
			List<JSONObject> ds = new ArrayList<JSONObject>();
			ds.add(d);
			return order(r, cid, ds, q);
		}
		case "get_order_history/v1": {
			List<JSONObject> os = list(db.getJSONArray("orders"));
			for (int i = os.size() - 1; i >= 0; i--) {
				JSONObject o = os.get(i);
				if (!o.getString("cid").equals(cid))
					continue;
				JSONObject d = find("drivers", "id", o.getJSONArray("drivers").getString(0));
				a.put(new JSONObject().put("order_id", o.getString("id")).put("bookTime", o.getString("time"))
						.put("isCurrent", String.valueOf(o.getInt("current"))).put("comment", o.getString("comment"))
						.put("order_rate", o.get("rate")).put("mobile_working", d.getString("mobile")).put("rateStar", d.getInt("stars"))
						.put("avatarUrl", avatar(d)).put("jobCount", d.getInt("jobs")).put("driver_id", d.getString("id"))
						.put("driver_name", d.getString("name")).put("start_address_label", o.getString("from"))
						.put("end_address", o.getString("to")).put("waiting_time", o.getInt("wait"))
						.put("waiting_charge", o.get("wait_charge")).put("distance", o.get("distance")).put("subtotal", o.get("subtotal")));
			}
			return r.put("orders", a).put("message", a.length() == 0 ? "您还没有订单" : "共" + a.length() + "个订单");
		}
		case "comment/v1": {
			JSONObject o = find("orders", "id", q.getOrDefault("order_id", ""));
			if (o == null || !o.getString("cid").equals(cid) || !has(o.getJSONArray("drivers"), q.get("driver_id")))
				return fail("订单不存在");
			if (o.getInt("current") == 1 || !o.getString("comment").isEmpty())
				return fail(o.getInt("current") == 1 ? "订单尚未完成" : "该订单已评价");
			long star = Math.round(Double.parseDouble(q.get("ratestar")));
			String text = q.getOrDefault("comment", "");
			if (star < 1 || star > 5 || text.isEmpty())
				return fail("评分或评价内容无效");
			o.put("rate", star).put("comment", text).put("rated_at", now());
			return r;
		}
		case "feedback/v1": {
			String text = q.getOrDefault("content", "").trim();
			if (text.isEmpty())
				return fail("反馈内容不能为空");
			db.getJSONArray("feedback").put(new JSONObject().put("c_id", cid).put("content", text).put("created_at", now()));
			return r;
		}
		case "charge": {
			String ch = q.getOrDefault("channel", "");
			int amount = Integer.parseInt(q.get("amount"));
			if (!ch.matches("alipay|wx|upacp") || amount <= 0)
				return fail(amount <= 0 ? "充值金额无效" : "请选择支付渠道");
			JSONArray all = db.getJSONArray("charges");
			String no = "R" + cid + String.format("%06d", all.length() + 1);
			r.put("id", "ch_" + Long.toHexString(rnd.nextLong() & Long.MAX_VALUE)).put("object", "charge").put("channel", ch)
					.put("amount", amount).put("currency", "cny").put("order_no", no).put("subject", "账户充值")
					.put("body", "充值" + amount / 100 + "." + String.format("%02d", amount % 100) + "元").put("paid", false)
					.put("created", System.currentTimeMillis() / 1000).put("pay_for", q.getOrDefault("pay_for", "")).put("c_id", cid);
			all.put(r);
			return r;
		}
		}
		return null;
	}

	private static JSONObject order(JSONObject r, String cid, List<JSONObject> ds, Map<String, String> q) throws Exception {
		JSONArray ids = new JSONArray();
		for (JSONObject d : ds)
			ids.put(d.getString("id"));
		String id = nextId("orders", "id");
		db.getJSONArray("orders").put(new JSONObject().put("id", id).put("cid", cid).put("drivers", ids).put("time", now())
				.put("from", q.getOrDefault("address", "")).put("to", "").put("wait", 0).put("wait_charge", 0).put("distance", 0)
				.put("subtotal", 0).put("rate", JSONObject.NULL).put("comment", "").put("rated_at", JSONObject.NULL).put("current", 1)
				.put("phone", q.getOrDefault("contactphoneno", "")).put("alias", q.getOrDefault("alias", "")).put("lat", q.get("latitude")).put("lng", q.get("longitude")));
		return r.put("order_id", id);
	}

	/** Free drivers within max metres, nearest first. */
	private static List<JSONObject> near(double lat, double lng, double max) throws Exception {
		List<JSONObject> l = new ArrayList<JSONObject>();
		Map<JSONObject, Double> m = new HashMap<JSONObject, Double>();
		for (JSONObject d : list(db.getJSONArray("drivers"))) {
			m.put(d, metres(lat, lng, d.getDouble("lat"), d.getDouble("lng")));
			if (m.get(d) <= max && !busy(d.getString("id")))
				l.add(d);
		}
		l.sort((x, y) -> Double.compare(m.get(x), m.get(y)));
		return l;
	}

	private static double metres(double lat1, double lng1, double lat2, double lng2) {
		double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
		return 12742000 * Math.asin(Math.sqrt(a));
	}

	private static boolean busy(String driver) throws Exception {
		for (JSONObject o : list(db.getJSONArray("orders")))
			if (o.getInt("current") == 1 && has(o.getJSONArray("drivers"), driver))
				return true;
		return false;
	}

	private static JSONArray comments(String driver) throws Exception {
		JSONArray a = new JSONArray();
		List<JSONObject> os = list(db.getJSONArray("orders"));
		for (int i = os.size() - 1; i >= 0; i--) {
			JSONObject o = os.get(i);
			if (has(o.getJSONArray("drivers"), driver) && !o.getString("comment").isEmpty())
				a.put(new JSONObject().put("ratestart", o.getInt("rate")).put("comment", o.getString("comment")).put("created_at", o.getString("rated_at")));
		}
		return a;
	}

	private static String[] soap(byte[] in) throws Exception {
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element m = child(f.newDocumentBuilder().parse(new java.io.ByteArrayInputStream(in)).getDocumentElement().getElementsByTagNameNS("*", "Body").item(0));
		Map<String, String> p = new HashMap<String, String>();
		for (Node n = child(m); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				p.put(n.getLocalName(), n.getTextContent());
		if (!m.getLocalName().equals("Submit"))
			return new String[] { null, "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>unknown method</faultstring></soap:Fault>" };
		String mobile = p.getOrDefault("mobile", ""), text = p.getOrDefault("content", ""), res = "-1";
		if (mobile.matches("1\\d{10}") && !text.isEmpty())
			res = String.valueOf(sms(mobile, text));
		return new String[] { res, "<SubmitResponse xmlns=\"" + m.getNamespaceURI() + "\"><SubmitResult>" + res + "</SubmitResult></SubmitResponse>" };
	}

	private static Element child(Node n) {
		for (n = n.getFirstChild(); n != null; n = n.getNextSibling())
			if (n instanceof Element)
				return (Element) n;
		return null;
	}

	private static int sms(String mobile, String text) throws Exception {
		JSONArray o = db.getJSONArray("outbox").put(new JSONObject().put("mobile", mobile).put("content", text));
		return o.length();
	}

	private static String avatar(JSONObject d) throws Exception {
		return base + "img/avatar/" + d.getString("id") + ".png";
	}

	private static boolean has(JSONArray a, String v) {
		for (int i = 0; i < a.length(); i++)
			if (a.optString(i).equals(v))
				return true;
		return false;
	}

	private static JSONObject fail(String message) throws Exception {
		return new JSONObject().put("result", "fail").put("message", message);
	}

	private static JSONObject find(String table, String key, String value) throws Exception {
		for (JSONObject o : list(db.getJSONArray(table)))
			if (o.getString(key).equals(value))
				return o;
		return null;
	}

	private static String nextId(String table, String key) throws Exception {
		int max = 0;
		for (JSONObject o : list(db.getJSONArray(table)))
			max = Math.max(max, Integer.parseInt(o.getString(key)));
		return String.valueOf(max + 1);
	}

	private static List<JSONObject> list(JSONArray a) {
		List<JSONObject> l = new ArrayList<JSONObject>();
		for (int i = 0; i < a.length(); i++)
			l.add(a.optJSONObject(i));
		return l;
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** A solid 16x16 PNG of the given colour. */
	private static byte[] png(int rgb) throws IOException {
		byte[] raw = new byte[16 * 49];
		for (int i = 0; i < raw.length; i++)
			raw[i] = (byte) (i % 49 == 0 ? 0 : rgb >> (8 * (2 - (i % 49 - 1) % 3)));
		ByteArrayOutputStream z = new ByteArrayOutputStream(), png = new ByteArrayOutputStream();
		DeflaterOutputStream d = new DeflaterOutputStream(z);
		d.write(raw);
		d.close();
		png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10 });
		chunk(png, "IHDR", ByteBuffer.allocate(13).putInt(16).putInt(16).put(new byte[] { 8, 2, 0, 0, 0 }).array());
		chunk(png, "IDAT", z.toByteArray());
		chunk(png, "IEND", new byte[0]);
		return png.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes());
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes());
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}
}

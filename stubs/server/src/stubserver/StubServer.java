package stubserver;

import com.example.zhao.constant.UrlConstants;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

/**
 * Stands in for the app's backend, which can't be had: a small working replacement. It keeps its
 * data in memory, loaded from stubs/server/seed.json, and answers every path of UrlConstants the
 * way the app reads it: form posts in, {"code","msg","data","totalPages"} out, pages of 10, the
 * session id at the end of the path as ";jsessionid=", and small solid PNGs under /img/.
 */
public class StubServer {
	private static final String RESET_KEY = "stubserver.reset";
	/** Set while every request is to fail with a server error (500, and a JSON body). */
	private static final String FAILING_KEY = "stubserver.failing";
	private static final String SESSION = ";jsessionid=";
	private static final int PAGE = 10;
	private static final Gson GSON = new Gson();
	private static final List<String> SESSION_PATHS = Arrays.asList(UrlConstants.EXITUSERLOGIN,
			UrlConstants.GETMESSAGEBYACCOUNTID, UrlConstants.DELETEMESSAGE,
			UrlConstants.SENDPERSONALMESSAGE, UrlConstants.SENDCOMPANYMESSAGE);

	/** The store: the seed file's object, changed in place by register, send and delete. */
	private static JsonObject db;
	/** Session id to the logged-in account. */
	private static Map<String, JsonObject> sessions = new HashMap<String, JsonObject>();

	public static void main(String[] args) throws InterruptedException {
		ensureRunning();
		if (System.getProperties().get(RESET_KEY) == null) {
			System.err.println("port taken: " + UrlConstants.HOST_URL);
			return;
		}
		System.out.println("stub backend on " + UrlConstants.HOST_URL);
		Thread.currentThread().join();
	}

	/**
	 * Starts the server in this JVM unless one runs already. Robolectric loads classes once per
	 * sandbox, so the running server is recorded in the system properties, which all class
	 * loaders share. A port taken by another process means that process serves.
	 */
	public static synchronized void ensureRunning() {
		synchronized (System.getProperties()) {
			if (System.getProperties().get(RESET_KEY) != null) {
				return;
			}
			System.setProperty("java.awt.headless", "true");
			load();
			try {
				int port = URI.create(UrlConstants.HOST_URL).getPort();
				final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1",
						port < 0 ? 80 : port), 0);
				server.createContext("/", StubServer::handle);
				server.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "stubserver");
					t.setDaemon(true);
					return t;
				}));
				// The dispatcher thread takes its daemon flag from the thread that starts it.
				Thread starter = new Thread(server::start);
				starter.setDaemon(true);
				starter.start();
				starter.join();
			} catch (IOException e) {
				return;
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
			System.getProperties().put(RESET_KEY, (Runnable) StubServer::load);
		}
	}

	/** Makes the in-process server fail every request, or answer again. */
	public static void setFailing(boolean failing) {
		System.setProperty(FAILING_KEY, String.valueOf(failing));
	}

	/** Puts the running in-process server back to the seed state. */
	public static void reset() {
		setFailing(false);
		Object hook = System.getProperties().get(RESET_KEY);
		if (hook instanceof Runnable) {
			((Runnable) hook).run();
		}
	}

	private static synchronized void load() {
		try {
			byte[] bytes = Files.readAllBytes(Paths.get(System.getProperty("user.dir"),
					"stubs", "server", "seed.json"));
			db = GSON.fromJson(new String(bytes, StandardCharsets.UTF_8), JsonObject.class);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		sessions.clear();
		// A seed posting takes its company fields and phone from the account that owns it.
		for (JsonElement e : arr("postings")) {
			JsonObject p = e.getAsJsonObject();
			fill(p, find(arr("users"), "id", s(p, "accountId")));
			if (!p.has("isTop")) {
				p.addProperty("isTop", 0);
			}
		}
	}

	/******** HTTP ****************************************************************************/
	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		if (path.startsWith("/img/")) {
			png(ex, path.substring(5));
			return;
		}
		String session = null;
		int i = path.indexOf(SESSION);
		if (i >= 0) {
			session = path.substring(i + SESSION.length());
			path = path.substring(0, i);
		}
		Map<String, String> f = form(ex);
		if (Boolean.getBoolean(FAILING_KEY)) {
			send(ex, 500, "application/json; charset=utf-8", fail("服务器错误").toString().getBytes(StandardCharsets.UTF_8));
			return;
		}
		JsonObject reply;
		synchronized (StubServer.class) {
			try {
				reply = route(path, f, session);
			} catch (RuntimeException e) {
				e.printStackTrace();
				reply = fail("服务器错误");
			}
		}
		reply = reply == null ? fail("接口不存在") : reply;
		send(ex, 200, "application/json; charset=utf-8", reply.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static Map<String, String> form(HttpExchange ex) throws IOException {
		Map<String, String> f = new HashMap<String, String>();
		String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		String query = ex.getRequestURI().getRawQuery();
		for (String pair : ((query == null ? "" : query) + "&" + body).split("&")) {
			String[] kv = pair.split("=", 2);
			if (kv[0].length() > 0) {
				f.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
			}
		}
		return f;
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}

	/** A 64x48 PNG of one colour, taken from the name. */
	private static void png(HttpExchange ex, String file) throws IOException {
		if (!file.matches("[A-Za-z0-9_-]+\\.png")) {
			ex.sendResponseHeaders(404, -1);
			ex.close();
			return;
		}
		BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		int[] pixels = new int[64 * 48];
		Arrays.fill(pixels, Color.HSBtoRGB((file.hashCode() & 0xffff) / 65535f, 0.5f, 0.9f));
		image.setRGB(0, 0, 64, 48, pixels, 0, 64);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ImageIO.write(image, "png", bytes);
		send(ex, 200, "image/png", bytes.toByteArray());
	}

	/******** Endpoints ***********************************************************************/
	private static JsonObject route(String path, Map<String, String> f, String session) {
		JsonObject user = session == null ? null : sessions.get(session);
		if (SESSION_PATHS.contains(path) && user == null) {
			return fail("请先登录");
		}
		JsonArray postings = arr("postings"), users = arr("users");
		JsonArray list = new JsonArray();
		switch (path) {
		case UrlConstants.USERLOGIN: {
			JsonObject u = find(users, "phone", f.get("phone"));
			if (u == null || !s(u, "password").equals(f.get("password"))) {
				return fail("电话或密码错误");
			}
			String id = UUID.randomUUID().toString().replace("-", "");
			sessions.put(id, u);
			JsonObject reply = ok(pick(u, "id", "phone", "password", "type"), 1);
			reply.addProperty("jsessionid", id);
			return reply;
		}
		case UrlConstants.EXITUSERLOGIN:
			sessions.remove(session);
			return ok(new JsonObject(), 1);
		case UrlConstants.USERREGISTER: {
			String type = str(f, "type");
			if (str(f, "phone").isEmpty() || str(f, "password").isEmpty() || !(type.equals("0") || type.equals("1"))) {
				return fail("信息不全");
			}
			if (find(users, "phone", f.get("phone")) != null) {
				return fail("该手机号已注册");
			}
			JsonObject u = new JsonObject();
			for (Map.Entry<String, String> e : f.entrySet()) {
				u.addProperty(e.getKey(), e.getValue());
			}
			u.addProperty("id", nextId(users));
			users.add(u);
			return ok(pick(u, "id", "phone", "password", "type"), 1);
		}
		case UrlConstants.MESSAGEROOT_LIST:
			for (JsonObject p : sorted(postings)) {
				if (match(p, "type", f.get("type")) && match(p, "province", f.get("province"))
						&& match(p, "city", f.get("city")) && match(p, "job", f.get("jobName"))
						&& match(p, "salary", f.get("salaryName")) && match(p, "caixi", f.get("caixiName"))) {
					list.add(p);
				}
			}
			return page(list, f);
		case UrlConstants.GETMESSAGEBYKEY:
			for (JsonObject p : sorted(postings)) {
				for (String k : new String[] { "job", "caixi", "province", "city", "salary", "describe", "companyName" }) {
					if (s(p, k).contains(str(f, "key"))) {
						list.add(p);
						break;
					}
				}
			}
			return page(list, f);
		case UrlConstants.GETMESSAGEBYACCOUNTID:
			for (JsonObject p : sorted(postings)) {
				if (s(p, "accountId").equals(f.get("accountId"))) {
					list.add(p);
				}
			}
			return page(list, f);
		case UrlConstants.DELETEMESSAGE: {
			JsonObject p = find(postings, "id", f.get("id"));
			if (p == null) {
				return fail("信息不存在");
			}
			if (!s(p, "accountId").equals(s(user, "id"))) {
				return fail("只能删除自己发布的信息");
			}
			postings.remove(p);
			return ok(new JsonObject(), 1);
		}
		case UrlConstants.PERSONALMESSAGE:
		case UrlConstants.COMPANYMESSAGE:
		case UrlConstants.COMPANYDETAIL: {
			JsonObject p = find(postings, "id", f.get("id"));
			return p == null ? fail("信息不存在") : ok(p, 1);
		}
		case UrlConstants.SENDPERSONALMESSAGE:
		case UrlConstants.SENDCOMPANYMESSAGE: {
			String job = nth(arr("jobs"), f.get("jobId"));
			String salary = nth(arr("salaries"), f.get("salaryId"));
			JsonObject caixi = find(arr("caixi"), "id", f.get("caixiId"));
			if (job == null || salary == null || caixi == null || str(f, "province").isEmpty() || str(f, "phone").isEmpty()) {
				return fail("信息不全");
			}
			String type = str(f, "type");
			JsonObject p = new JsonObject();
			p.addProperty("id", nextId(postings));
			p.addProperty("type", type.isEmpty() ? s(user, "type") : type);
			p.addProperty("job", job);
			p.addProperty("caixi", s(caixi, "name"));
			p.addProperty("province", f.get("province"));
			p.addProperty("city", str(f, "city"));
			p.addProperty("salary", salary);
			p.addProperty("releaserDate", new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
			p.addProperty("describe", str(f, "describe"));
			p.addProperty("phone", f.get("phone"));
			p.addProperty("isTop", 0);
			p.addProperty("accountId", s(user, "id"));
			fill(p, user);
			postings.add(p);
			return ok(p, 1);
		}
		case UrlConstants.GETPROVINCE:
			return ok(named(arr("provinces"), 0, "name"), 1);
		case UrlConstants.GETCITY: {
			String province = nth(arr("provinces"), f.get("provinceId"));
			JsonObject cities = db.getAsJsonObject("cities");
			if (province == null || !cities.has(province)) {
				return ok(new JsonArray(), 1);
			}
			return ok(named(cities.getAsJsonArray(province), Integer.parseInt(f.get("provinceId")) * 100, "name"), 1);
		}
		case UrlConstants.GETJOBMESSAGE:
			return ok(named(arr("jobs"), 0, "name"), 1);
		case UrlConstants.GETSALARY:
			return ok(named(arr("salaries"), 0, "salary"), 1);
		case UrlConstants.GETALLCAIXI:
			return ok(all(arr("caixi"), "id", "name"), 1);
		case UrlConstants.GETAD:
			for (JsonElement e : arr("ads")) {
				JsonObject ad = new JsonObject();
				ad.addProperty("imgSrc", img(e.getAsString()));
				list.add(ad);
			}
			return ok(list, 1);
		case UrlConstants.FOODROOT_LIST:
			return page(all(arr("caixi"), "id", "name", "imgSrc"), f);
		case UrlConstants.FOODCHILD_LIST: {
			JsonObject caixi = find(arr("caixi"), "id", f.get("caixiId"));
			return page(caixi == null ? list : all(caixi.getAsJsonArray("dishes"), "id", "name", "imgSrc"), f);
		}
		case UrlConstants.FOODDETAILS: {
			JsonObject dish = dish(f.get("id"));
			return dish == null ? fail("菜谱不存在") : ok(pick(dish, "name", "material", "cook", "imgSrc"), 1);
		}
		case UrlConstants.FOODCOMMENTS:
			return comments(dish(f.get("caipuId")), f);
		case UrlConstants.NEWSLIST:
			return page(all(arr("news"), "id", "title", "releaserDate"), f);
		case UrlConstants.NEWSDETAILS: {
			JsonObject news = find(arr("news"), "id", f.get("id"));
			if (news == null) {
				return fail("新闻不存在");
			}
			JsonObject info = pick(news, "title", "releaserDate");
			info.addProperty("content", s(news, "body") + "<p><img src=\"" + img(s(news, "img")) + "\"/></p>");
			return ok(info, 1);
		}
		case UrlConstants.NEWSCOMMENTS:
			return comments(find(arr("news"), "id", f.get("newsId")), f);
		case UrlConstants.TALENTSALE:
			return page(all(arr("talents"), "id", "name", "job", "imgSrc"), f);
		case UrlConstants.TALENTSALEDETAILS: {
			JsonObject t = find(arr("talents"), "id", f.get("id"));
			return t == null ? fail("人才不存在") : ok(pick(t, "imgSrc", "name", "job", "salary", "resume", "phone"), 1);
		}
		default:
			return null;
		}
	}

	/******** Helpers *************************************************************************/
	private static JsonObject ok(JsonElement data, int totalPages) {
		return reply(0, "成功", data, totalPages);
	}

	private static JsonObject fail(String msg) {
		return reply(1, msg, new JsonObject(), 0);
	}

	private static JsonObject reply(int code, String msg, JsonElement data, int totalPages) {
		JsonObject reply = new JsonObject();
		reply.addProperty("code", code);
		reply.addProperty("msg", msg);
		reply.add("data", data);
		reply.addProperty("totalPages", totalPages);
		return reply;
	}

	/** One page of 10 (currentPage is 1-based); totalPages is 0 when nothing matches. */
	private static JsonObject page(JsonArray all, Map<String, String> f) {
		int current = 1;
		try {
			current = Math.max(1, Integer.parseInt(str(f, "currentPage")));
		} catch (NumberFormatException e) {
			// page 1
		}
		JsonArray a = new JsonArray();
		for (int i = (current - 1) * PAGE; i < all.size() && i < current * PAGE; i++) {
			a.add(all.get(i));
		}
		return ok(a, (all.size() + PAGE - 1) / PAGE);
	}

	/** Comments are kept as [account, reviewDate, content]. */
	private static JsonObject comments(JsonObject owner, Map<String, String> f) {
		JsonArray list = new JsonArray();
		if (owner != null) {
			for (JsonElement e : owner.getAsJsonArray("comments")) {
				JsonArray c = e.getAsJsonArray();
				JsonObject o = new JsonObject();
				o.addProperty("account", c.get(0).getAsString());
				o.addProperty("reviewDate", c.get(1).getAsString());
				o.addProperty("content", c.get(2).getAsString());
				list.add(o);
			}
		}
		return page(list, f);
	}

	/** Top postings first, then the newest, then the higher id. */
	private static List<JsonObject> sorted(JsonArray postings) {
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonElement e : postings) {
			list.add(e.getAsJsonObject());
		}
		list.sort((a, b) -> {
			int c = b.get("isTop").getAsInt() - a.get("isTop").getAsInt();
			if (c == 0) {
				c = s(b, "releaserDate").compareTo(s(a, "releaserDate"));
			}
			return c != 0 ? c : Integer.parseInt(s(b, "id")) - Integer.parseInt(s(a, "id"));
		});
		return list;
	}

	/** Fills a posting's missing company fields and phone from its account. */
	private static void fill(JsonObject p, JsonObject owner) {
		String[][] from = { { "companyName", "name" }, { "email", "email" },
				{ "companyIntroduce", "described" }, { "phone", "phone" } };
		for (String[] k : from) {
			if (!p.has(k[0])) {
				p.addProperty(k[0], owner == null ? "" : s(owner, k[1]));
			}
		}
	}

	private static JsonObject dish(String id) {
		for (JsonElement c : arr("caixi")) {
			JsonObject d = find(c.getAsJsonObject().getAsJsonArray("dishes"), "id", id);
			if (d != null) {
				return d;
			}
		}
		return null;
	}

	private static JsonArray arr(String key) {
		return db.getAsJsonArray(key);
	}

	/** Each element's keys, as pick gives them. */
	private static JsonArray all(JsonArray a, String... keys) {
		JsonArray r = new JsonArray();
		for (JsonElement e : a) {
			r.add(pick(e.getAsJsonObject(), keys));
		}
		return r;
	}

	/** Copies the keys; "imgSrc" is made from the stored image name "img". */
	private static JsonObject pick(JsonObject o, String... keys) {
		JsonObject r = new JsonObject();
		for (String k : keys) {
			if (k.equals("imgSrc")) {
				r.addProperty(k, img(s(o, "img")));
			} else {
				r.addProperty(k, s(o, k));
			}
		}
		return r;
	}

	/** A list of names as [{id, key}], ids counting from base + 1. */
	private static JsonArray named(JsonArray names, int base, String key) {
		JsonArray a = new JsonArray();
		for (int i = 0; i < names.size(); i++) {
			JsonObject o = new JsonObject();
			o.addProperty("id", String.valueOf(base + i + 1));
			o.addProperty(key, names.get(i).getAsString());
			a.add(o);
		}
		return a;
	}

	/** The name with the 1-based id in a list of names, or null. */
	private static String nth(JsonArray names, String id) {
		try {
			return names.get(Integer.parseInt(id) - 1).getAsString();
		} catch (RuntimeException e) {
			return null;
		}
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonElement e : a) {
			if (s(e.getAsJsonObject(), key).equals(value)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	private static String nextId(JsonArray a) {
		int max = 0;
		for (JsonElement e : a) {
			max = Math.max(max, Integer.parseInt(s(e.getAsJsonObject(), "id")));
		}
		return String.valueOf(max + 1);
	}

	private static boolean match(JsonObject p, String key, String value) {
		return value == null || value.isEmpty() || value.equals(s(p, key));
	}

	private static String s(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	private static String str(Map<String, String> f, String key) {
		return f.containsKey(key) ? f.get(key) : "";
	}

	private static String img(String name) {
		return UrlConstants.HOST_URL + "/img/" + name + ".png";
	}
}

/*
 * Part of the replacement for the clinic's backend, which cannot be had (see ClinicServer): the state, kept in
 * memory and seeded from stubs/server/seed.json, and every command that the app sends.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

/**
 * Replies are {"result":1,"msg":..,"data":..}; a refusal is {"result":0,"msg":reason}; -2 for an unknown memid.
 */
class Clinic {
	static final String SEED = "stubs/server/seed.json";

	/** The service of each command. */
	private static final Map<String, String> SERVICE = new HashMap<String, String>();
	/** The commands that work without a user. */
	private static final Set<String> PUBLIC = new HashSet<String>(Arrays.asList(("login regist checkmobile forgetpassword"
			+ " perrellist partclass partlist partdetail shopinfo bodypart bodypartsymptom symptomdisease diseasedetail"
			+ " searchprodate searchroom roomdetail aboutus contactus hotline searchactivity activitydetail pagecommon"
			+ " mapdetail vaccine searchnews newsdetail").split(" ")));
	/** The buttons (cando, candoname) that each order status offers. */
	private static final Map<String, String[]> CANDO = new HashMap<String, String[]>();
	private static final String[] ADDRESS = { "province", "city", "districtq", "town", "mark", "address", "addressno",
			"contact", "telno", "sex" };
	private static final String PAID = "已支付", UNPAID = "待付款", SENT = "待收货", DONE = "已完成", CANCELLED = "已取消",
			VALID = "有效";
	private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd"),
			DAYNAME = DateTimeFormatter.ofPattern("yyyy年MM月dd日"), STAMP = DateTimeFormatter.ofPattern("yyyyMMdd"),
			TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	static {
		String[][] table = {
				{ "UserService", "login regist checkmobile changepassword forgetpassword perrellist changeusericon"
						+ " familysearch familyadd familymod familydel addresslist addressadd addressmod addressdel" },
				{ "ShopService", "shopinfo myorder makesureord paycheck docnocancel docnoarrive docnodelete partclass"
						+ " partlist partdetail shopcaradd shopcarlist shopcarupd shopcardel favoriteadd favoritelist favoritedel" },
				{ "HealthService", "bodypart bodypartsymptom symptomdisease diseasedetail searchprodate searchroom"
						+ " roomdetail register myregister registerdel" },
				{ "AboutService", "aboutus contactus" }, { "OtherService", "hotline suggestion" },
				{ "ActivityService", "searchactivity activitydetail" }, { "NewsService", "searchnews newsdetail" },
				{ "MsgService", "msglist msgdetail msgdelete pagecommon pagelogin mapdetail vaccine vacremind myfilelist" } };
		for (String[] row : table) {
			for (String command : row[1].split(" ")) {
				SERVICE.put(command, row[0]);
			}
		}
		CANDO.put(UNPAID, new String[] { "paycheck", "去支付", "docnocancel", "取消订单" });
		CANDO.put(SENT, new String[] { "docnoarrive", "确认收货", "docnocancel", "取消订单" });
		CANDO.put(PAID, new String[] { "shopinfo", "电话取消" });
		CANDO.put(DONE, new String[] { "docnodelete", "删除订单" });
		CANDO.put(CANCELLED, new String[] { "docnodelete", "删除订单" });
	}

	/** A refusal: result 0 (or -2) with its reason. */
	static class Refused extends RuntimeException {
		final int result;

		Refused(int result, String msg) {
			super(msg);
			this.result = result;
		}
	}

	private final String base;
	private final JsonObject seed;
	private final JsonArray users;
	/** page key -> title, served as <base>page/<key>. */
	private final Map<String, String> pages = new HashMap<String, String>();
	/** "depttwo|prodate" -> places left. */
	private final Map<String, Integer> places = new HashMap<String, Integer>();
	/** "phone|checktype" -> the code that checkmobile sent. */
	private final Map<String, String> codes = new HashMap<String, String>();
	/** Uploaded files by name, served as <base>upload/<name>. */
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	private final List<LocalDate> days = new ArrayList<LocalDate>();
	private final Random random = new Random();
	private int counter = 1000;

	Clinic(String base, Path seedFile) throws IOException {
		this.base = base;
		seed = prefix(JsonParser.parseString(new String(Files.readAllBytes(seedFile), StandardCharsets.UTF_8)))
				.getAsJsonObject();
		users = seed.getAsJsonArray("users");
		for (Map.Entry<String, JsonElement> e : seed.getAsJsonObject("pages").entrySet()) {
			pages.put(e.getKey(), e.getValue().getAsString());
		}
		for (JsonObject n : each(seed.getAsJsonArray("news"))) {
			pages.put("news-" + str(n, "id"), str(n, "title"));
		}
		for (JsonObject a : each(seed.getAsJsonArray("activities"))) {
			pages.put("act-" + str(a, "id"), str(a, "title"));
		}
		for (JsonObject g : each(seed.getAsJsonArray("goods"))) {
			pages.put(str(g, "contenturl").substring(base.length() + 5), str(g, "parentname"));
		}
		for (JsonObject v : each(seed.getAsJsonArray("vaccines"))) {
			pages.put(str(v, "activitylink").substring(base.length() + 5), str(v, "vaccinename") + str(v, "lnodose"));
		}
		JsonObject contact = seed.getAsJsonObject("contactus");
		contact.addProperty("webaddress", str(contact, "webaddress").replaceFirst("^https?://", ""));
		for (int i = 0; i < 5; i++) {
			days.add(LocalDate.now().plusDays(i));
		}
		for (JsonObject dept : each(seed.getAsJsonArray("depts"))) {
			for (JsonObject room : each(dept.getAsJsonArray("rooms"))) {
				for (LocalDate day : days) {
					places.put(str(room, "depttwo") + "|" + DAY.format(day), room.get("places").getAsInt());
				}
			}
		}
	}

	/** Makes the seed's relative image, page and upload URLs absolute. */
	private JsonElement prefix(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = e.getAsJsonObject();
			for (String k : new ArrayList<String>(o.keySet())) {
				o.add(k, prefix(o.get(k)));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, prefix(a.get(i)));
			}
		} else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()
				&& e.getAsString().matches("(img|page|upload)/.*")) {
			return new JsonPrimitive(base + e.getAsString());
		}
		return e;
	}

	/** The title of a page, or null. */
	synchronized String page(String key) {
		return pages.get(key);
	}

	synchronized JsonObject call(String service, Map<String, String> p) {
		String command = arg(p, "command");
		try {
			need(service.equals(SERVICE.get(command)), "未知的命令：" + command);
			String memid = arg(p, "memid");
			JsonObject user = memid.isEmpty() ? null : find(users, "memid", memid);
			if (!PUBLIC.contains(command)) {
				need(!memid.isEmpty(), "请先登录");
				if (user == null) {
					throw new Refused(-2, "登录已失效，请重新登录");
				}
			}
			return run(command, p, user);
		} catch (Refused r) {
			JsonObject reply = new JsonObject();
			reply.addProperty("result", r.result);
			reply.addProperty("msg", r.getMessage());
			return reply;
		} catch (RuntimeException e) {
			JsonObject reply = new JsonObject();
			reply.addProperty("result", 0);
			reply.addProperty("msg", "请求有误：" + e);
			return reply;
		}
	}

	private JsonObject run(String command, Map<String, String> p, JsonObject u) {
		switch (command) {
		// ---- account
		case "login": {
			JsonObject found = find(users, "mobilephone", arg(p, "mobilephone"));
			need(found != null && str(found, "passward").equals(arg(p, "passward")), "手机号或密码错误");
			return ok("登录成功", userView(found));
		}
		case "checkmobile": {
			String phone = arg(p, "mobilephone"), type = arg(p, "checktype");
			need(phone.matches("1\\d{10}"), "请输入正确的手机号");
			boolean known = find(users, "mobilephone", phone) != null;
			if ("regist".equals(type)) {
				need(!known, "该手机号已注册");
			} else {
				need("changepassword".equals(type) || "forgetpassword".equals(type), "验证类型有误");
				need(known, "该手机号未注册");
			}
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(phone + "|" + type, code);
			return ok("验证码已发送", new JsonPrimitive(code));
		}
		case "regist": {
			String phone = arg(p, "mobilephone"), inviter = arg(p, "pmemid").trim();
			need(phone.matches("1\\d{10}"), "请输入正确的手机号");
			need(find(users, "mobilephone", phone) == null, "该手机号已注册");
			checkPasswords(p, "psw1", "psw2");
			need(inviter.isEmpty() || find(users, "memid", inviter) != null, "邀请码不存在");
			checkCode(phone, "regist", arg(p, "mobilecode"));
			JsonObject added = new JsonObject();
			added.addProperty("mobilephone", phone);
			added.addProperty("passward", arg(p, "psw1"));
			added.addProperty("memid", String.valueOf(800000001 + users.size()));
			added.addProperty("guid", UUID.randomUUID().toString());
			added.addProperty("imageurl", "");
			added.addProperty("pmemid", inviter);
			users.add(added);
			return ok("注册成功", userView(added));
		}
		case "changepassword":
		case "forgetpassword": {
			String phone = arg(p, "mobilephone");
			JsonObject owner = find(users, "mobilephone", phone);
			need(owner != null, "该手机号未注册");
			need("forgetpassword".equals(command) || owner == u, "手机号与当前账号不符");
			checkPasswords(p, "pswnew1", "pswnew2");
			checkCode(phone, command, arg(p, "mobilecode"));
			owner.addProperty("passward", arg(p, "pswnew1"));
			return ok("密码修改成功", null);
		}
		case "changeusericon": {
			String name = arg(p, "imagename");
			need(uploads.containsKey(name), "头像图片不存在");
			u.addProperty("imageurl", base + "upload/" + name);
			return ok("头像修改成功", new JsonPrimitive(base + "upload/" + name));
		}
		case "perrellist":
			return ok("查询成功", seed.get("relationships").deepCopy());
		// ---- family members (patients)
		case "familysearch":
			return ok("查询成功", list(u, "family"));
		case "familyadd": {
			JsonObject rel = find(seed.getAsJsonArray("relationships"), "perrel", arg(p, "perrel"));
			need(rel != null, "请选择亲属关系");
			need(!arg(p, "name").trim().isEmpty(), "姓名不能为空");
			need(arg(p, "idcode").length() == 18, "身份证位数不正确");
			need(find(list(u, "family"), "idcode", arg(p, "idcode")) == null, "该就诊人已存在");
			checkPhone(arg(p, "telno"));
			JsonObject m = new JsonObject();
			m.addProperty("head", "");
			m.addProperty("medguid", "G" + (++counter));
			m.addProperty("perrel", arg(p, "perrel"));
			m.addProperty("perrelname", str(rel, "perrelname"));
			m.addProperty("name", arg(p, "name").trim());
			m.addProperty("idcode", arg(p, "idcode"));
			m.addProperty("telno", arg(p, "telno"));
			list(u, "family").add(m);
			return ok("添加成功", m.deepCopy());
		}
		case "familymod": {
			JsonObject m = member(u, arg(p, "medguid"));
			checkPhone(arg(p, "telno"));
			m.addProperty("telno", arg(p, "telno"));
			return ok("修改成功", m.deepCopy());
		}
		case "familydel":
			list(u, "family").remove(member(u, arg(p, "medguid")));
			return ok("删除成功", null);
		// ---- addresses
		case "addresslist":
			return ok("查询成功", list(u, "addresses"));
		case "addressadd":
		case "addressmod": {
			JsonObject a = new JsonObject();
			if ("addressmod".equals(command)) {
				a = find(list(u, "addresses"), "addseq", arg(p, "addseq"));
				need(a != null, "地址不存在");
			}
			need(!arg(p, "address").isEmpty(), "请选择收货地址");
			need(!arg(p, "addressno").isEmpty(), "门牌号不能为空");
			need(!arg(p, "contact").isEmpty(), "联系人不能为空");
			need(arg(p, "telno").matches("\\d{11,}|\\d{3,4}-\\d{7,8}"), "手机号位数不正确");
			for (String k : ADDRESS) {
				a.addProperty(k, arg(p, k));
			}
			if ("addressadd".equals(command)) {
				a.addProperty("addseq", "A" + (++counter));
				list(u, "addresses").add(a);
			}
			return ok("addressadd".equals(command) ? "地址添加成功" : "地址修改成功", a.deepCopy());
		}
		case "addressdel": {
			JsonObject a = find(list(u, "addresses"), "addseq", arg(p, "addseq"));
			need(a != null, "地址不存在");
			list(u, "addresses").remove(a);
			return ok("删除成功", null);
		}
		// ---- shop
		case "partclass":
			return ok("查询成功", seed.get("goodtypes").deepCopy());
		case "partlist": {
			JsonArray out = new JsonArray();
			String word = arg(p, "parentname").trim();
			for (JsonObject g : each(seed.getAsJsonArray("goods"))) {
				boolean match = p.containsKey("partclass") ? str(g, "partclass").equals(arg(p, "partclass"))
						: str(g, "parentname").contains(word) || str(g, "keyword").contains(word);
				if (match) {
					out.add(goodView(g, -1));
				}
			}
			return ok("查询成功", out);
		}
		case "partdetail": {
			JsonObject g = good(arg(p, "parent"));
			JsonObject d = copy(g, "partclass", "num", "iamgeurl");
			JsonObject image = new JsonObject();
			image.addProperty("iamgeurl", str(g, "iamgeurl"));
			image.addProperty("imageseq", "1");
			JsonArray images = new JsonArray();
			images.add(image);
			d.add("imagelist", images);
			d.addProperty("iffavorite", u != null && list(u, "favorites").contains(g.get("parent")) ? "Y" : "N");
			return ok("查询成功", d);
		}
		case "shopinfo":
			return ok("查询成功", seed.get("shopinfo").deepCopy());
		case "shopcaradd": {
			JsonObject g = good(arg(p, "parent"));
			int num = Integer.parseInt(arg(p, "num"));
			need(num >= 1, "数量有误");
			JsonObject line = find(list(u, "cart"), "parent", str(g, "parent"));
			need((line == null ? 0 : line.get("num").getAsInt()) + num <= g.get("num").getAsInt(), "库存不足");
			if (line == null) {
				line = new JsonObject();
				line.addProperty("parent", str(g, "parent"));
				line.addProperty("num", 0);
				list(u, "cart").add(line);
			}
			line.addProperty("num", line.get("num").getAsInt() + num);
			return ok("加入购物车成功", null);
		}
		case "shopcarlist": {
			JsonArray out = new JsonArray();
			for (JsonObject line : each(list(u, "cart"))) {
				out.add(goodView(good(str(line, "parent")), line.get("num").getAsInt()));
			}
			return ok("查询成功", out);
		}
		case "shopcarupd": {
			JsonObject line = cartLine(u, arg(p, "parent"));
			int num = (int) Double.parseDouble(arg(p, "num"));
			need(num >= 1, "数量有误");
			need(num <= good(str(line, "parent")).get("num").getAsInt(), "库存不足");
			line.addProperty("num", num);
			return ok("修改成功", null);
		}
		case "shopcardel":
			list(u, "cart").remove(cartLine(u, arg(p, "parent")));
			return ok("删除成功", null);
		case "favoriteadd": {
			JsonPrimitive parent = good(arg(p, "parent")).get("parent").getAsJsonPrimitive();
			if (!list(u, "favorites").contains(parent)) {
				list(u, "favorites").add(parent);
			}
			return ok("收藏成功", null);
		}
		case "favoritedel":
			need(list(u, "favorites").remove(new JsonPrimitive(arg(p, "parent"))), "该商品未收藏");
			return ok("取消收藏成功", null);
		case "favoritelist": {
			JsonArray out = new JsonArray();
			for (JsonElement parent : list(u, "favorites")) {
				out.add(goodView(good(parent.getAsString()), -1));
			}
			return ok("查询成功", out);
		}
		// ---- orders
		case "makesureord":
			return makeOrder(p, u);
		case "myorder": {
			if (!p.containsKey("docno")) {
				return ok("查询成功", list(u, "orders").deepCopy());
			}
			JsonArray one = new JsonArray();
			one.add(order(u, arg(p, "docno")).deepCopy());
			return ok("查询成功", one);
		}
		case "docnocancel":
		case "docnoarrive":
		case "docnodelete": {
			JsonObject o = order(u, arg(p, "docno"));
			boolean offered = false;
			for (JsonObject c : each(o.getAsJsonArray("candoarray"))) {
				offered |= command.equals(str(c, "cando"));
			}
			need(offered, "订单状态为" + str(o, "status") + "，不能执行此操作");
			if ("docnodelete".equals(command)) {
				list(u, "orders").remove(o);
				return ok("删除成功", null);
			}
			if ("docnoarrive".equals(command)) {
				setStatus(o, DONE);
				return ok("确认收货成功", null);
			}
			for (JsonObject line : each(o.getAsJsonArray("goodarray"))) {
				JsonObject g = good(str(line, "parent"));
				g.addProperty("num", g.get("num").getAsInt() + line.get("num").getAsInt());
			}
			setStatus(o, CANCELLED);
			return ok("订单已取消", null);
		}
		case "paycheck":
			return payCheck(p, u);
		// ---- health
		case "bodypart": {
			String sex = sex(p);
			JsonArray out = new JsonArray();
			for (JsonObject b : each(seed.getAsJsonArray("bodyparts"))) {
				if (str(b, "sex").equals("0") || str(b, "sex").equals(sex)) {
					out.add(copy(b, "sex"));
				}
			}
			return ok("查询成功", out);
		}
		case "bodypartsymptom": {
			String sex = sex(p);
			JsonObject b = find(seed.getAsJsonArray("bodyparts"), "bodypart", arg(p, "bodypart"));
			boolean shown = b != null && (str(b, "sex").equals("0") || str(b, "sex").equals(sex));
			return ok("查询成功", shown ? seed.getAsJsonObject("symptoms").get(str(b, "bodypart")).deepCopy() : new JsonArray());
		}
		case "symptomdisease": {
			String sex = sex(p);
			List<String> asked = Arrays.asList(arg(p, "symptom").split(",\\s*"));
			List<JsonObject> found = new ArrayList<JsonObject>();
			List<Integer> hits = new ArrayList<Integer>();
			for (JsonObject d : each(seed.getAsJsonArray("diseases"))) {
				int n = 0;
				for (JsonElement s : d.getAsJsonArray("symcodes")) {
					n += asked.contains(s.getAsString()) ? 1 : 0;
				}
				if (n > 0 && str(d, "bodypart").equals(arg(p, "bodypart"))
						&& (str(d, "sex").equals("0") || str(d, "sex").equals(sex))) {
					int at = 0;
					while (at < hits.size() && hits.get(at) >= n) {
						at++;
					}
					found.add(at, d);
					hits.add(at, n);
				}
			}
			JsonArray out = new JsonArray();
			for (JsonObject d : found) {
				out.add(copy(d, "sex", "bodypart", "symcodes"));
			}
			return ok("查询成功", out);
		}
		case "diseasedetail": {
			JsonObject d = find(seed.getAsJsonArray("diseases"), "disease", arg(p, "disease"));
			need(d != null, "疾病不存在");
			return ok("查询成功", copy(d, "sex", "bodypart", "symcodes"));
		}
		// ---- booking
		case "searchprodate": {
			JsonArray out = new JsonArray();
			for (LocalDate day : days) {
				JsonObject d = new JsonObject();
				d.addProperty("prodate", DAY.format(day));
				d.addProperty("prodatename", DAYNAME.format(day));
				out.add(d);
			}
			return ok("查询成功", out);
		}
		case "searchroom": {
			JsonArray out = new JsonArray();
			for (JsonObject dept : each(seed.getAsJsonArray("depts"))) {
				out.add(copy(dept, "rooms"));
			}
			return ok("查询成功", out);
		}
		case "roomdetail": {
			JsonObject dept = find(seed.getAsJsonArray("depts"), "deptone", arg(p, "deptone"));
			need(dept != null, "科室不存在");
			LocalDate day = day(arg(p, "prodate"));
			JsonArray out = new JsonArray();
			for (JsonObject room : each(dept.getAsJsonArray("rooms"))) {
				out.add(slot(room, day));
			}
			return ok("查询成功", out);
		}
		case "register":
			return register(p, u);
		case "myregister": {
			JsonArray out = new JsonArray();
			for (JsonObject r : each(list(u, "registers"))) {
				out.add(copy(r, "medguid", "depttwo", "prodate"));
			}
			return ok("查询成功", out);
		}
		case "registerdel": {
			JsonObject r = find(list(u, "registers"), "docno", arg(p, "docno"));
			need(r != null, "挂号记录不存在");
			need(!VALID.equals(str(r, "statusname")), "有效的挂号不能删除");
			list(u, "registers").remove(r);
			return ok("删除成功", null);
		}
		// ---- messages, files, vaccines, pages
		case "msglist":
			return ok("查询成功", list(u, "messages"));
		case "msgdetail": {
			JsonObject m = message(u, arg(p, "msgid"));
			m.addProperty("bl_read", "Y");
			return ok("查询成功", m.deepCopy());
		}
		case "msgdelete":
			list(u, "messages").remove(message(u, arg(p, "msgid")));
			return ok("删除成功", null);
		case "myfilelist": {
			String medguid = arg(p, "medguid");
			if (!medguid.isEmpty()) {
				member(u, medguid);
			}
			JsonArray out = new JsonArray();
			for (JsonObject f : each(list(u, "files"))) {
				if (str(f, "txcode").equals(arg(p, "txcode")) && (medguid.isEmpty() || medguid.equals(str(f, "medguid")))) {
					out.add(copy(f, "medguid", "txcode"));
				}
			}
			return ok("查询成功", out);
		}
		case "vaccine":
			return vaccines(p);
		case "vacremind": {
			String date = arg(p, "vaccinedate"), name = arg(p, "vaccinename");
			need(find(seed.getAsJsonArray("vaccines"), "vaccinename", name) != null, "疫苗不存在");
			date(date);
			for (JsonObject r : each(list(u, "reminders"))) {
				need(!(str(r, "vaccinename").equals(name) && str(r, "vaccinedate").equals(date)), "已设置过该提醒");
			}
			JsonObject r = new JsonObject();
			r.addProperty("vaccinename", name);
			r.addProperty("vaccinedate", date);
			list(u, "reminders").add(r);
			JsonObject m = new JsonObject();
			m.addProperty("msgid", "M" + (++counter));
			m.addProperty("title", "疫苗接种提醒");
			m.addProperty("msgdate", TIME.format(LocalDateTime.now()).substring(0, 16));
			m.addProperty("contentdesc", date + " 接种" + name);
			m.addProperty("content", "您已设置疫苗接种提醒：请于" + date + "接种" + name + "。");
			m.addProperty("bl_read", "N");
			list(u, "messages").asList().add(0, m);
			return ok("设置成功", null);
		}
		case "pagecommon":
			need(pages.containsKey(arg(p, "page")), "页面不存在");
			return ok("查询成功", new JsonPrimitive(base + "page/" + arg(p, "page")));
		case "pagelogin":
			need(pages.containsKey(arg(p, "page")), "页面不存在");
			return ok("查询成功", new JsonPrimitive(base + "page/" + arg(p, "page") + "?memid=" + str(u, "memid")));
		case "mapdetail":
			return ok("查询成功", new JsonPrimitive(base + "page/mapdetail"));
		case "aboutus":
			return ok("查询成功", new JsonPrimitive(base + "page/aboutus"));
		case "contactus":
			return ok("查询成功", seed.get("contactus").deepCopy());
		case "hotline":
			return ok("查询成功", seed.get("hotline").deepCopy());
		case "suggestion": {
			need(!arg(p, "content").trim().isEmpty(), "请输入您的宝贵意见");
			JsonObject s = new JsonObject();
			s.addProperty("memid", str(u, "memid"));
			s.addProperty("content", arg(p, "content"));
			s.addProperty("date", TIME.format(LocalDateTime.now()));
			list(seed, "suggestions").add(s);
			return ok("提交成功", null);
		}
		case "searchnews":
			return ok("查询成功", seed.get("news").deepCopy());
		case "newsdetail":
			need(find(seed.getAsJsonArray("news"), "id", arg(p, "id")) != null, "新闻不存在");
			return ok("查询成功", new JsonPrimitive(base + "page/news-" + arg(p, "id")));
		case "searchactivity": {
			JsonArray out = new JsonArray();
			for (JsonObject a : each(seed.getAsJsonArray("activities"))) {
				if (str(a, "carmtype").equals(arg(p, "carmtype"))) {
					out.add(copy(a, "carmtype"));
				}
			}
			return ok("查询成功", out);
		}
		case "activitydetail":
			need(find(seed.getAsJsonArray("activities"), "id", arg(p, "camid")) != null, "活动不存在");
			return ok("查询成功", new JsonPrimitive(base + "page/act-" + arg(p, "camid")));
		default:
			throw new Refused(0, "未知的命令：" + command);
		}
	}

	/** goods = "parent!num@parent!num"; the fee applies when the send way says Y and the goods total is below fullamt. */
	private JsonObject makeOrder(Map<String, String> p, JsonObject u) {
		need(!arg(p, "goods").isEmpty(), "无商品");
		JsonObject info = seed.getAsJsonObject("shopinfo");
		JsonObject send = find(info.getAsJsonArray("sendwayarray"), "shipmet", arg(p, "shipmet"));
		need(send != null, "请选择配送方式");
		JsonObject pay = find(info.getAsJsonArray("paywayarray"), "payment", arg(p, "payment"));
		need(pay != null, "请选择支付方式");
		need(!arg(p, "address").isEmpty(), "请选择地址");
		JsonArray lines = new JsonArray();
		double total = 0;
		for (String item : arg(p, "goods").split("@")) {
			String[] pn = item.split("!");
			JsonObject g = good(pn[0]);
			int num = Integer.parseInt(pn[1]);
			need(num >= 1, "数量有误");
			need(num <= g.get("num").getAsInt(), str(g, "parentname") + "库存不足");
			JsonObject line = copy(g, "partclass", "contenturl", "keyword", "ifhot", "ifrecommend");
			line.addProperty("num", num);
			lines.add(line);
			total += num * g.get("price").getAsDouble();
		}
		for (JsonObject line : each(lines)) {
			JsonObject g = good(str(line, "parent"));
			g.addProperty("num", g.get("num").getAsInt() - line.get("num").getAsInt());
			JsonObject cart = find(list(u, "cart"), "parent", str(line, "parent"));
			if (cart != null) {
				int left = cart.get("num").getAsInt() - line.get("num").getAsInt();
				if (left > 0) {
					cart.addProperty("num", left);
				} else {
					list(u, "cart").remove(cart);
				}
			}
		}
		total = Math.round(total * 100) / 100.0;
		double fee = "Y".equals(str(send, "ifdisfeeamt")) && total < info.get("fullamt").getAsDouble()
				? info.get("disfeeamt").getAsDouble() : 0;
		JsonObject where = null;
		for (JsonObject a : each(list(u, "addresses"))) {
			if (str(a, "address").equals(arg(p, "address")) && str(a, "addressno").equals(arg(p, "addressno"))) {
				where = a;
			}
		}
		String address = arg(p, "address") + arg(p, "addressno");
		if (where != null) {
			address = str(where, "province") + str(where, "city") + str(where, "districtq") + str(where, "town")
					+ str(where, "mark") + address;
		}
		String docno = "D" + STAMP.format(LocalDate.now()) + (++counter);
		String title = str(lines.get(0).getAsJsonObject(), "parentname") + (lines.size() > 1 ? "等" + lines.size() + "件商品" : "");
		JsonObject o = new JsonObject();
		o.addProperty("docno", docno);
		o.addProperty("title", title);
		o.addProperty("money", total);
		o.addProperty("retamt", 0);
		o.addProperty("disfeeamt", fee);
		o.addProperty("mobilephone", where != null ? str(where, "telno") : str(u, "mobilephone"));
		o.addProperty("address", address);
		o.addProperty("appdate", TIME.format(LocalDateTime.now()));
		o.addProperty("shipmetname", str(send, "shipmetname"));
		o.addProperty("paymentname", str(pay, "paymentname"));
		o.addProperty("bz", arg(p, "bz"));
		o.add("goodarray", lines);
		setStatus(o, "Y".equals(str(pay, "ifonlinepay")) ? UNPAID : SENT);
		list(u, "orders").asList().add(0, o);
		JsonObject data = new JsonObject();
		data.addProperty("title", title);
		data.addProperty("docno", docno);
		data.addProperty("money", money(total + fee));
		return ok("下单成功", data);
	}

	/** Starts an online payment of an unpaid order; nothing here ever pays it. */
	private JsonObject payCheck(Map<String, String> p, JsonObject u) {
		JsonObject o = order(u, arg(p, "docno"));
		need(UNPAID.equals(str(o, "status")), "订单状态为" + str(o, "status") + "，无需支付");
		JsonObject pay = find(seed.getAsJsonObject("shopinfo").getAsJsonArray("paywayarray"), "payment", arg(p, "payment"));
		need(pay != null && "Y".equals(str(pay, "ifonlinepay")), "不支持的支付方式");
		o.addProperty("paymentname", str(pay, "paymentname"));
		JsonObject data = new JsonObject();
		if (!"P2".equals(str(pay, "payment"))) {
			data.addProperty("docno", str(o, "docno"));
			data.addProperty("money", money(o.get("money").getAsDouble() + o.get("disfeeamt").getAsDouble()));
			return ok("请完成支付", data);
		}
		JsonObject wx = seed.getAsJsonObject("wxpay");
		data.addProperty("appid", str(wx, "appid"));
		data.addProperty("noncestr", md5(UUID.randomUUID().toString()));
		data.addProperty("package", "Sign=WXPay");
		data.addProperty("partnerid", str(wx, "partnerid"));
		data.addProperty("prepayid", "wx" + STAMP.format(LocalDate.now()) + md5(str(o, "docno")).substring(0, 20));
		data.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		StringBuilder signed = new StringBuilder();
		for (String k : new String[] { "appid", "noncestr", "package", "partnerid", "prepayid", "timestamp" }) {
			signed.append(k).append('=').append(str(data, k)).append('&');
		}
		data.addProperty("sign", md5(signed + "key=" + str(wx, "key")).toUpperCase(Locale.ROOT));
		data.addProperty("package1", "Sign=WXPay");
		return ok("请完成支付", data);
	}

	/** Books a slot for one of the user's patients. */
	private JsonObject register(Map<String, String> p, JsonObject u) {
		JsonObject room = null;
		for (JsonObject dept : each(seed.getAsJsonArray("depts"))) {
			JsonObject r = find(dept.getAsJsonArray("rooms"), "depttwo", arg(p, "depttwo"));
			room = r != null ? r : room;
		}
		need(room != null, "号源不存在");
		LocalDate day = day(arg(p, "prodate"));
		JsonObject m = member(u, arg(p, "medguid"));
		String key = str(room, "depttwo") + "|" + DAY.format(day);
		need(places.get(key) > 0, "该时段已约满");
		for (JsonObject r : each(list(u, "registers"))) {
			need(!(VALID.equals(str(r, "statusname")) && key.equals(str(r, "depttwo") + "|" + str(r, "prodate"))
					&& str(m, "medguid").equals(str(r, "medguid"))), "该就诊人已预约此号");
		}
		places.put(key, places.get(key) - 1);
		JsonObject r = copy(slot(room, day), "ifhavenum", "prodate", "depttwo");
		r.addProperty("docno", "R" + STAMP.format(LocalDate.now()) + (++counter));
		r.addProperty("statusname", VALID);
		r.addProperty("name", str(m, "name"));
		JsonObject kept = r.deepCopy();
		kept.addProperty("medguid", str(m, "medguid"));
		kept.addProperty("depttwo", str(room, "depttwo"));
		kept.addProperty("prodate", DAY.format(day));
		list(u, "registers").asList().add(0, kept);
		return ok("预约挂号成功", r);
	}

	/** vdate = birth date; each dose falls due at birth + its age in months; ifnear Y keeps the next 30 days. */
	private JsonObject vaccines(Map<String, String> p) {
		LocalDate birth = date(arg(p, "vdate")), today = LocalDate.now();
		need(!birth.isAfter(today), "出生日期不能晚于今天");
		JsonArray out = new JsonArray();
		for (JsonObject v : each(seed.getAsJsonArray("vaccines"))) {
			LocalDate due = birth.plusMonths(v.get("months").getAsInt());
			boolean near = !due.isBefore(today) && !due.isAfter(today.plusDays(30));
			if (str(v, "vaccinename").contains(arg(p, "vname")) && (near || !"Y".equals(arg(p, "ifnear")))) {
				JsonObject o = copy(v, "months");
				o.addProperty("vaccinedate", DAY.format(due));
				out.add(o);
			}
		}
		return ok("查询成功", out);
	}

	// ---- helpers

	private JsonObject slot(JsonObject room, LocalDate day) {
		JsonObject s = copy(room, "places");
		s.addProperty("ifhavenum", places.get(str(room, "depttwo") + "|" + DAY.format(day)) > 0 ? "Y" : "N");
		s.addProperty("companyname", str(seed, "companyname"));
		s.addProperty("prodate", DAY.format(day));
		s.addProperty("prodatename", DAYNAME.format(day));
		return s;
	}

	/** One of the bookable days. */
	private LocalDate day(String text) {
		LocalDate day = date(text);
		need(days.contains(day), "该日期不可预约");
		return day;
	}

	/** Reads "yyyy-M-d". */
	private static LocalDate date(String text) {
		String[] ymd = text.split("-");
		try {
			return LocalDate.of(Integer.parseInt(ymd[0]), Integer.parseInt(ymd[1]), Integer.parseInt(ymd[2]));
		} catch (RuntimeException e) {
			throw new Refused(0, "日期有误：" + text);
		}
	}

	private static String sex(Map<String, String> p) {
		need("1".equals(arg(p, "sex")) || "2".equals(arg(p, "sex")), "请选择性别");
		return arg(p, "sex");
	}

	private void checkPasswords(Map<String, String> p, String first, String second) {
		need(!arg(p, first).isEmpty(), "请输入密码");
		need(arg(p, first).equals(arg(p, second)), "两次输入的密码不一致");
	}

	/** The code must be the one that checkmobile sent for this phone and purpose; it is used up. */
	private void checkCode(String phone, String type, String code) {
		need(!code.isEmpty() && code.equals(codes.get(phone + "|" + type)), "验证码错误");
		codes.remove(phone + "|" + type);
	}

	private static void checkPhone(String telno) {
		need(telno.isEmpty() || telno.matches("\\d{11,}"), "手机号位数不正确");
	}

	private JsonObject good(String parent) {
		JsonObject g = find(seed.getAsJsonArray("goods"), "parent", parent);
		need(g != null, "商品不存在");
		return g;
	}

	/** A catalogue entry; num is the stock, or the given line quantity. */
	private static JsonObject goodView(JsonObject g, int num) {
		JsonObject v = copy(g, "partclass", "contenturl");
		if (num >= 0) {
			v.addProperty("num", num);
		}
		return v;
	}

	private JsonObject cartLine(JsonObject u, String parent) {
		JsonObject line = find(list(u, "cart"), "parent", parent);
		need(line != null, "购物车中没有该商品");
		return line;
	}

	private JsonObject order(JsonObject u, String docno) {
		JsonObject o = find(list(u, "orders"), "docno", docno);
		need(o != null, "订单不存在");
		return o;
	}

	private static void setStatus(JsonObject o, String status) {
		o.addProperty("status", status);
		JsonArray cando = new JsonArray();
		String[] pairs = CANDO.get(status);
		for (int i = 0; i < pairs.length; i += 2) {
			JsonObject c = new JsonObject();
			c.addProperty("cando", pairs[i]);
			c.addProperty("candoname", pairs[i + 1]);
			cando.add(c);
		}
		o.add("candoarray", cando);
	}

	private JsonObject member(JsonObject u, String medguid) {
		JsonObject m = find(list(u, "family"), "medguid", medguid);
		need(m != null, "就诊人不存在");
		return m;
	}

	private JsonObject message(JsonObject u, String msgid) {
		JsonObject m = find(list(u, "messages"), "msgid", msgid);
		need(m != null, "消息不存在");
		return m;
	}

	private static JsonObject userView(JsonObject u) {
		JsonObject v = new JsonObject();
		for (String k : new String[] { "mobilephone", "memid", "guid", "imageurl" }) {
			v.addProperty(k, str(u, k));
		}
		return v;
	}

	private static JsonObject ok(String msg, JsonElement data) {
		JsonObject reply = new JsonObject();
		reply.addProperty("result", 1);
		reply.addProperty("msg", msg);
		reply.add("data", data == null ? new JsonPrimitive("") : data);
		return reply;
	}

	private static void need(boolean condition, String reason) {
		if (!condition) {
			throw new Refused(0, reason);
		}
	}

	private static String arg(Map<String, String> p, String key) {
		String v = p.get(key);
		return v == null ? "" : v;
	}

	private static String str(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	/** The array o[key], made on first use. */
	private static JsonArray list(JsonObject o, String key) {
		if (!o.has(key)) {
			o.add(key, new JsonArray());
		}
		return o.getAsJsonArray(key);
	}

	private static JsonObject find(JsonArray a, String key, String value) {
		for (JsonObject o : each(a)) {
			if (str(o, key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static List<JsonObject> each(JsonArray a) {
		List<JsonObject> out = new ArrayList<JsonObject>();
		for (JsonElement e : a) {
			out.add(e.getAsJsonObject());
		}
		return out;
	}

	/** A deep copy without the given keys. */
	private static JsonObject copy(JsonObject o, String... drop) {
		JsonObject c = o.deepCopy();
		for (String k : drop) {
			c.remove(k);
		}
		return c;
	}

	private static String money(double amount) {
		return String.format(Locale.ROOT, "%.2f", amount);
	}

	private static String md5(String text) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}

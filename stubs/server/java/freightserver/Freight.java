/*
 * Stand-in for the app's backend server: its data, held in memory, and its rules. Every public method
 * taking the request's params is the handler of the path of the same name (= the HttpUtil method name);
 * it answers a String body as is, or an object that FreightServer writes as JSON (Gson, field names
 * as in the app's entity classes; transient fields stay inside). Operator-made content comes from
 * the data files; users, goods, cars, orders, subscriptions, feedback, push logs and pictures come
 * from what the app sends.
 */
package freightserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.function.Predicate;
import java.util.stream.Collectors;

public class Freight {
	/** Subscriptions a user may keep, by VIP level (the last one for any higher level). */
	static final int[] SUBSCRIBE_LIMIT = { 3, 5, 10 };
	static final String[] ROLES = { "车主", "货主", "物流公司" };

	static class Affix {
		int ID, FileID, FType = 1;
		String FileName;
	}

	/** A user; also the row of a logistics company in the line search (SearchLine's fields). */
	public static class User {
		int UserID, State, UserType, IsVip, VipLevel, CarSpec, CarType, ViweNum, IsSpec;
		String UserName, RegTime, RegTimeStr, StateStr, UserTypeStr, HeadPic, SysTime, CompanyName, CompanyTel,
				TrueName, SpecialLine = "", SpecialName, FromLine = "", FromLineName, Mobile, Address, CarNo, DrivingNo;
		List<Affix> Affix = new ArrayList<>();
		transient String password;
	}

	/** Goods: the fields of GoodsList and GoodsDetails. */
	static class Goods {
		int GoodsID, UserID, ViewNum, VipLevel;
		String GoodsName, GoodsWeight, GoodsVolume, UpdateTime, DeliverTime = "", Remark, Starting, Destination,
				StartingName, DestinationName, StartingCityName, DestinationCityName, CarSpec, CarType, CarSpecName,
				CarTypeName, TrueName, UserName, OrderName;
		List<Affix> Affix;
		transient boolean deleted;
	}

	/** A car listing (LineType 0 short-haul, 1 long-haul, 2 special): the fields of Car and CarDetail. */
	static class Car {
		int CarID, UserID, ViewNum, EndNum, LineType, VipLevel, LineNum;
		String CarNo, CurrentPosition, DongJing, BeiWei, CarWeight, CommAddress, EndTime, HopeAddress = "", Remark,
				UpdateTime, StartAddress, EndAddress, StartingName, DestinationName, StartingCityName,
				DestinationCityName, CarSpec, CarType, CarSpecName, CarTypeName, OrderName, TrueName, UserName, HeadPic;
		List<Affix> Affix;
	}

	/** A booking of goods or of a car (GoodsID then holds the car's id). */
	static class Order {
		int OrdersID, GoodsID, UserID;
		String ScheduleTime, GoodsName, TrueName, UserName, GoodsWeight, GoodsVolume, CarSpecName, CarTypeName,
				OrderName;
		transient boolean car, confirmed;
		transient int owner;
	}

	static class Subscribe {
		int ScheduleID, UserID, CarSpec, CarType, ScheNum;
		String StartAddress, EndAddress, SysTime, UserName, CarSpecName, CarTypeName, StartingCityName,
				DestinationCityName;
	}

	/** A push-log entry (entity.UserLog): goods that matched one of the user's subscriptions. */
	static class UserLog {
		int LogID, UserID, ScheduleID, GoodsID;
		String Title, Content, CreateTime;
	}

	/** News, info-market entries and repair shops share one id space (getTranInfo serves all three). */
	static class Info {
		int ID, LineNum, OrderNum;
		String NewsTitle, Author, CreateTime, CreateTimeStr, SysTime, NewsInfo, NewsCoverStr, DongJing, BeiWei,
				Character, Tel, PerName, Address, Remark;
	}

	static class CarNet {
		int NetID;
		String AreaID, Name, LinkName, Tel, Phone, Address;
	}

	private final Gson gson = new Gson();
	final Places places;
	/** The four versions: left menu, right menu, area, android (their names in versionNames). Tests may change them. */
	public final String[] versions;
	private final String[] versionNames;
	private final String leftMenu, rightMenu, area;
	private final JsonObject codes;
	private final List<Info> news, market, shops;
	private final List<CarNet> carNets;
	final Map<String, List<String>> weather;

	public final Map<Integer, User> users = new LinkedHashMap<>();
	final List<Goods> goods = new ArrayList<>();
	final List<Car> cars = new ArrayList<>();
	final List<Order> orders = new ArrayList<>();
	final List<Subscribe> subscribes = new ArrayList<>();
	final List<UserLog> logs = new ArrayList<>();
	public final List<String[]> feedback = new ArrayList<>();
	/** Calls reported by the app (NetworkUtils.getCall): caller's user name, number dialled. */
	public final List<String[]> calls = new ArrayList<>();
	/** Verification codes sent by requestCode, by phone (the SMS gateway's part). */
	public final Map<String, Integer> codesSent = new HashMap<>();
	/** Uploaded pictures by path, e.g. "/UploadFiles/car/1.jpg". */
	public final Map<String, byte[]> files = new HashMap<>();
	/** Tests: answers given in place of a handler's, by its name: a body answered as is, or null for a failed request (HTTP 500). */
	public final Map<String, String> replies = new HashMap<>();
	/** The cover picture path that the data files give news, market entries and shops; served from data/cover.jpg. */
	static final String COVER = "/UploadFiles/NewsCover/cover.jpg";
	public final byte[] cover = bytes("cover.jpg");
	private final Random random = new Random();
	private int nextId = 1;

	Freight() {
		List<Map<String, Object>> v = gson.fromJson(read("versions.json"), new TypeToken<List<Map<String, Object>>>() {}.getType());
		versions = v.stream().map(m -> String.valueOf(m.get("Version"))).toArray(String[]::new);
		versionNames = v.stream().map(m -> String.valueOf(m.get("Name"))).toArray(String[]::new);
		leftMenu = read("leftmenu.json");
		rightMenu = read("rightmenu.json");
		area = read("area.json");
		places = new Places(area);
		codes = JsonParser.parseString(read("codes.json")).getAsJsonObject();
		weather = gson.fromJson(read("weather.json"), new TypeToken<Map<String, List<String>>>() {}.getType());
		news = infos("news.json");
		market = infos("market.json");
		shops = infos("shops.json");
		for (Info s : shops) {
			s.NewsTitle = s.PerName;
		}
		carNets = gson.fromJson(read("carnets.json"), new TypeToken<List<CarNet>>() {}.getType());
		carNets.forEach(n -> n.NetID = nextId++);
		nextId = 1; // what the app makes (users, goods, cars, orders...) is numbered from 1
	}

	static String read(String name) {
		return new String(bytes(name), StandardCharsets.UTF_8);
	}

	static byte[] bytes(String name) {
		try (InputStream in = FreightServer.class.getResourceAsStream("/data/" + name)) {
			if (in == null) {
				throw new IllegalStateException("missing data file /data/" + name);
			}
			return in.readAllBytes();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private List<Info> infos(String file) {
		List<Info> list = gson.fromJson(read(file), new TypeToken<List<Info>>() {}.getType());
		for (Info i : list) {
			i.ID = nextId++;
			if (i.CreateTime != null) {
				i.SysTime = i.CreateTime;
				i.CreateTimeStr = i.CreateTime.substring(0, 10);
			}
		}
		return list;
	}

	// ---- helpers --------------------------------------------------------------------------------

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date());
	}

	static String s(Map<String, String> p, String k) {
		String v = p.get(k);
		return v == null || v.equals("null") ? "" : v.trim();
	}

	/** "yyyy-MM-dd[ HH:mm[:ss]]" as the server's "yyyy-MM-ddTHH:mm:ss"; other text as is. */
	static String dateTime(String v) {
		if (!v.matches("\\d{4}-\\d{2}-\\d{2}([ T]\\d{2}:\\d{2}(:\\d{2})?)?")) {
			return v;
		}
		String t = v.length() > 10 ? v.substring(11) : "00:00";
		return v.substring(0, 10) + "T" + (t.length() == 5 ? t + ":00" : t);
	}

	static int i(Map<String, String> p, String k) {
		try {
			return Integer.parseInt(s(p, k));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/** "" or "0" (or a missing value) means any. */
	static boolean any(String v) {
		return v == null || v.isEmpty() || v.equals("0") || v.equals("null");
	}

	static Map<String, Object> result(int r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Result", r);
		return m;
	}

	static Map<String, Object> resultPic(String r) {
		Map<String, Object> m = new LinkedHashMap<>();
		m.put("Result", r);
		return m;
	}

	/** The page asked by page_index (1-based) and page_size; all when either is missing or 0. */
	static <T> List<T> page(List<T> list, Map<String, String> p) {
		int index = i(p, "page_index"), size = i(p, "page_size");
		if (index <= 0 || size <= 0) {
			return list;
		}
		int from = (index - 1) * size;
		return from >= list.size() ? new ArrayList<>() : list.subList(from, Math.min(list.size(), from + size));
	}

	/** Newest first: entries are created in id order. */
	static <T> List<T> newest(List<T> list, Predicate<T> keep) {
		List<T> out = list.stream().filter(keep).collect(Collectors.toList());
		Collections.reverse(out);
		return out;
	}

	User user(Map<String, String> p) {
		return users.get(i(p, "userid"));
	}

	User byPhone(String phone) {
		return users.values().stream().filter(u -> u.UserName.equals(phone)).findFirst().orElse(null);
	}

	/** Text of a code of one of the code tables (by CodeID, then by Code); "不限" for any. */
	String codeText(String table, String code) {
		if (any(code)) {
			return "不限";
		}
		for (String key : new String[] { "CodeID", "Code" }) {
			for (JsonElement c : codes.getAsJsonArray(table)) {
				if (c.getAsJsonObject().get(key).getAsString().equals(code)) {
					return c.getAsJsonObject().get("Text").getAsString();
				}
			}
		}
		return "";
	}

	static List<Affix> affixes(String joined) {
		List<Affix> list = new ArrayList<>();
		for (String path : joined.split("@")) {
			if (!path.trim().isEmpty()) {
				Affix a = new Affix();
				a.ID = a.FileID = list.size() + 1;
				a.FileName = path.trim();
				list.add(a);
			}
		}
		return list;
	}

	/** Whether the place of an entry lies in the place asked; any when none is asked. */
	boolean inPlace(String asked, String place) {
		return any(asked) || places.within(asked, place);
	}

	static boolean sameCode(String asked, String value) {
		return any(asked) || any(value) || asked.equals(value);
	}

	/** Distance in whole km from the point asked (dong_jing, bei_wei); -1 when either is unknown. */
	static int distance(Map<String, String> p, String lng, String lat) {
		try {
			return (int) Math.round(Places.km(Double.parseDouble(s(p, "dong_jing")), Double.parseDouble(s(p, "bei_wei")),
					Double.parseDouble(lng), Double.parseDouble(lat)));
		} catch (RuntimeException e) {
			return -1;
		}
	}

	// ---- start: versions, menus, areas, code tables --------------------------------------------

	public Object isUpdate(Map<String, String> p) {
		List<Map<String, String>> list = new ArrayList<>();
		for (int k = 0; k < versions.length; k++) {
			Map<String, String> m = new LinkedHashMap<>();
			m.put("Name", versionNames[k]);
			m.put("Version", versions[k]);
			list.add(m);
		}
		return list;
	}

	public Object updateLeftMenu(Map<String, String> p) {
		return leftMenu;
	}

	public Object updateRightMenu(Map<String, String> p) {
		return rightMenu;
	}

	public Object requestArea(Map<String, String> p) {
		return area;
	}

	public Object requestCarType(Map<String, String> p) {
		return codes.get("cartype");
	}

	public Object requestCarSpec(Map<String, String> p) {
		return codes.get("carspec");
	}

	public Object getCarremark(Map<String, String> p) {
		return codes.get("carremark");
	}

	public Object getCarHour(Map<String, String> p) {
		return codes.get("carhour");
	}

	// ---- accounts --------------------------------------------------------------------------------

	User userView(User u) {
		u.StateStr = u.State == 1 ? "已审核" : u.State < 0 ? "已禁用" : "待审核";
		u.UserTypeStr = u.UserType >= 0 && u.UserType < ROLES.length ? ROLES[u.UserType] : "";
		u.IsSpec = u.SpecialLine.isEmpty() ? 0 : 1;
		u.HeadPic = u.Affix.isEmpty() ? null : u.Affix.get(0).FileName;
		return u;
	}

	/** A user with UserID > 0, or UserID 0 wrong password, -1 unknown user, -2 disabled. */
	public Object userLogin(Map<String, String> p) {
		User u = byPhone(s(p, "user_name"));
		int fail = u == null ? -1 : u.State < 0 ? -2 : !u.password.equals(s(p, "password")) ? 0 : 1;
		return fail == 1 ? userView(u) : Map.of("UserID", fail);
	}

	public Object userRegister(Map<String, String> p) {
		String phone = s(p, "user_name"), pwd = s(p, "password");
		Map<String, Object> r = result(0);
		r.put("UserID", 0);
		if (phone.isEmpty() || pwd.isEmpty() || byPhone(phone) != null) {
			return r;
		}
		User u = new User();
		u.UserID = nextId++;
		u.UserName = u.Mobile = phone;
		u.password = pwd;
		u.UserType = i(p, "user_type");
		u.RegTime = u.SysTime = now();
		u.RegTimeStr = u.RegTime.substring(0, 10);
		users.put(u.UserID, u);
		r.put("Result", 1);
		r.put("UserID", u.UserID);
		return r;
	}

	public Object isUserExsit(Map<String, String> p) {
		return result(byPhone(s(p, "user_name")) != null ? 1 : 0);
	}

	/** Stands in for the SMS gateway: answers the code it "sent" and remembers it. */
	public Object requestCode(Map<String, String> p) {
		String phone = s(p, "user_name");
		if (phone.isEmpty()) {
			return result(0);
		}
		int code = 100000 + random.nextInt(900000);
		codesSent.put(phone, code);
		return result(code);
	}

	/** Sets the new password only with the code that requestCode sent to that phone. */
	public Object getBackPwd(Map<String, String> p) {
		User u = byPhone(s(p, "user_name"));
		Integer code = codesSent.get(s(p, "user_name"));
		if (u == null || s(p, "new_pwd").isEmpty() || code == null || !s(p, "code").equals(code.toString())) {
			return result(0);
		}
		u.password = s(p, "new_pwd");
		return result(1);
	}

	public Object modifyPW(Map<String, String> p) {
		User u = user(p);
		if (u == null || s(p, "new_pwd").isEmpty()) {
			return result(0);
		}
		if (!u.password.equals(s(p, "old_pwd"))) {
			return result(-1);
		}
		u.password = s(p, "new_pwd");
		return result(1);
	}

	public Object getUserInfo(Map<String, String> p) {
		User u = user(p);
		return u == null ? "" : userView(u);
	}

	/** Keeps the profile fields sent (empty line codes or pictures keep the old ones); approves at once (State 1) for the operator. */
	public Object perfectInfo(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return result(0);
		}
		for (Map.Entry<String, String> e : p.entrySet()) {
			String v = s(p, e.getKey());
			switch (e.getKey()) {
			case "car_no": u.CarNo = v; break;
			case "true_name": u.TrueName = v; break;
			case "driving_no": u.DrivingNo = v; break;
			case "car_spec": u.CarSpec = i(p, "car_spec"); break;
			case "car_type": u.CarType = i(p, "car_type"); break;
			case "address": u.Address = v; break;
			case "company_name": u.CompanyName = v; break;
			case "company_tel": u.CompanyTel = v; break;
			case "mobile": u.Mobile = v; break;
			case "special_line": if (!v.isEmpty()) u.SpecialLine = v; break; // the edit form sends only new picks
			case "special_name": u.SpecialName = v; break;
			case "from_line": if (!v.isEmpty()) u.FromLine = v; break;
			case "fromline_name": u.FromLineName = v; break;
			case "user_pic": if (!v.isEmpty()) u.Affix = affixes(v); break;
			default: break;
			}
		}
		u.State = 1;
		return result(1);
	}

	/** Stores the picture (byte_str: Base64 of the JPEG bytes) and answers its path. */
	public Object uploadFile(Map<String, String> p) {
		byte[] jpeg = Base64.getMimeDecoder().decode(s(p, "byte_str"));
		if (jpeg.length == 0) {
			throw new IllegalArgumentException("no picture");
		}
		String type = s(p, "img_type").replaceAll("[^A-Za-z]", "");
		String path = "/UploadFiles/" + (type.isEmpty() ? "file" : type) + "/" + (files.size() + 1) + ".jpg";
		files.put(path, jpeg);
		return resultPic(path);
	}

	// ---- goods -----------------------------------------------------------------------------------

	Goods goodsView(Goods g) {
		User u = users.get(g.UserID);
		g.StartingName = places.path(g.Starting, "\u2014");
		g.DestinationName = places.path(g.Destination, "\u2014");
		g.StartingCityName = places.cityName(g.Starting);
		g.DestinationCityName = places.cityName(g.Destination);
		g.CarSpecName = codeText("carspec", g.CarSpec);
		g.CarTypeName = codeText("cartype", g.CarType);
		g.UserName = u.UserName;
		g.TrueName = u.TrueName;
		g.VipLevel = u.VipLevel;
		g.OrderName = orders.stream().anyMatch(o -> !o.car && o.GoodsID == g.GoodsID) ? "已预订" : "待预订";
		return g;
	}

	Goods goods(Map<String, String> p) {
		int id = i(p, "goods_id");
		return goods.stream().filter(g -> g.GoodsID == id && !g.deleted).findFirst().orElse(null);
	}

	private void fillGoods(Goods g, Map<String, String> p) {
		g.GoodsName = s(p, "goods_name");
		g.Starting = s(p, "start_address");
		g.Destination = s(p, "end_address");
		g.GoodsWeight = s(p, "goods_weight");
		g.GoodsVolume = s(p, "goods_volume");
		g.CarSpec = s(p, "car_spec");
		g.CarType = s(p, "car_type");
		g.DeliverTime = dateTime(s(p, "deliver_time"));
		g.Remark = s(p, "remark");
		g.Affix = affixes(s(p, "goods_pic")); // FixGoodsActivity sends the kept pictures too
		g.UpdateTime = now();
	}

	/** Publishes goods; logs a push for each user with a subscription that the goods match. */
	public Object RealseGoods(Map<String, String> p) {
		User u = user(p);
		if (u == null || s(p, "goods_name").isEmpty() || s(p, "start_address").isEmpty() || s(p, "end_address").isEmpty()) {
			return result(0);
		}
		Goods g = new Goods();
		g.GoodsID = nextId++;
		g.UserID = u.UserID;
		fillGoods(g, p);
		goods.add(g);
		goodsView(g);
		List<Integer> told = new ArrayList<>();
		for (Subscribe sub : subscribes) {
			if (places.within(sub.StartAddress, g.Starting) && places.within(sub.EndAddress, g.Destination)
					&& sameCode(String.valueOf(sub.CarSpec), g.CarSpec) && sameCode(String.valueOf(sub.CarType), g.CarType)) {
				sub.ScheNum++;
				if (!told.contains(sub.UserID)) {
					told.add(sub.UserID);
					UserLog l = new UserLog();
					l.LogID = nextId++;
					l.UserID = sub.UserID;
					l.ScheduleID = sub.ScheduleID;
					l.GoodsID = g.GoodsID;
					l.Title = "新货源";
					l.Content = g.GoodsName + "，" + g.StartingCityName + "->" + g.DestinationCityName + "，"
							+ g.GoodsWeight + "吨，" + g.CarSpecName + "，" + g.CarTypeName;
					l.CreateTime = g.UpdateTime;
					logs.add(l);
				}
			}
		}
		return result(1);
	}

	public Object goodsUp(Map<String, String> p) {
		Goods g = goods(p);
		if (g == null || g.UserID != i(p, "userid") || s(p, "goods_name").isEmpty()) {
			return result(0);
		}
		fillGoods(g, p);
		return result(1);
	}

	private Object goodsPage(Map<String, String> p, Predicate<Goods> keep) {
		return page(newest(goods, g -> !g.deleted && keep.test(g)), p).stream().map(this::goodsView).collect(Collectors.toList());
	}

	public Object goodsList(Map<String, String> p) {
		return goodsPage(p, g -> true);
	}

	public Object goodsSearch(Map<String, String> p) {
		return goodsPage(p, g -> inPlace(s(p, "starting"), g.Starting) && inPlace(s(p, "destination"), g.Destination)
				&& sameCode(s(p, "car_spec"), g.CarSpec) && sameCode(s(p, "car_type"), g.CarType));
	}

	public Object getMyGoods(Map<String, String> p) {
		return goodsPage(p, g -> g.UserID == i(p, "userid"));
	}

	public Object getGoodsInfo(Map<String, String> p) {
		Goods g = goods(p);
		if (g == null) {
			return "";
		}
		g.ViewNum++;
		return goodsView(g);
	}

	public Object getProDel(Map<String, String> p) {
		Goods g = goods(p);
		if (g == null) {
			return result(0);
		}
		g.deleted = true;
		return result(1);
	}

	// ---- cars ------------------------------------------------------------------------------------

	Car carView(Car c) {
		User u = users.get(c.UserID);
		c.StartingName = places.path(c.StartAddress, "\u2014");
		c.DestinationName = places.path(c.EndAddress, "\u2014");
		c.StartingCityName = places.cityName(c.StartAddress);
		c.DestinationCityName = places.cityName(c.EndAddress);
		c.CarSpecName = codeText("carspec", c.CarSpec);
		c.CarTypeName = codeText("cartype", c.CarType);
		c.UserName = u.UserName;
		c.TrueName = u.TrueName;
		c.VipLevel = u.VipLevel;
		c.HeadPic = !c.Affix.isEmpty() ? c.Affix.get(0).FileName : userView(u).HeadPic;
		c.OrderName = orders.stream().anyMatch(o -> o.car && o.GoodsID == c.CarID) ? "已预订" : "可预订";
		return c;
	}

	Car car(Map<String, String> p) {
		int id = i(p, "car_id");
		return cars.stream().filter(c -> c.CarID == id).findFirst().orElse(null);
	}

	private void fillCar(Car c, Map<String, String> p) {
		c.CarNo = s(p, "car_no");
		c.CarSpec = s(p, "car_spec");
		c.CarType = s(p, "car_type");
		c.StartAddress = s(p, "start_address");
		c.EndAddress = s(p, "end_address");
		c.HopeAddress = s(p, "hope_address");
		c.CurrentPosition = s(p, "current_position");
		c.CarWeight = s(p, "car_weight");
		c.DongJing = s(p, "dong_jing");
		c.BeiWei = s(p, "bei_wei");
		c.CommAddress = s(p, "comm_address");
		c.LineType = i(p, "line_type");
		c.Remark = s(p, "remark");
		List<Affix> pics = affixes(s(p, "car_pic"));
		c.Affix = pics.isEmpty() && c.Affix != null ? c.Affix : pics; // the car edit forms send only new pictures
		c.UpdateTime = now();
		c.EndNum = i(p, "end_num"); // the minutes the car stays available (the hour table's Code)
		c.EndTime = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(new Date(System.currentTimeMillis() + c.EndNum * 60000L));
	}

	public Object RealseCar(Map<String, String> p) {
		User u = user(p);
		if (u == null || s(p, "car_no").isEmpty()) {
			return result(0);
		}
		Car c = new Car();
		c.CarID = nextId++;
		c.UserID = u.UserID;
		fillCar(c, p);
		cars.add(c);
		return result(1);
	}

	public Object carUp(Map<String, String> p) {
		Car c = car(p);
		if (c == null || c.UserID != i(p, "userid") || s(p, "car_no").isEmpty()) {
			return result(0);
		}
		fillCar(c, p);
		return result(1);
	}

	private List<Car> carPage(Map<String, String> p, Predicate<Car> keep) {
		return page(newest(cars, keep), p).stream().map(this::carView).collect(Collectors.toList());
	}

	/** Long-haul and special cars, filtered by the places, spec and type asked. */
	public Object getCarsList(Map<String, String> p) {
		return carPage(p, c -> c.LineType != 0 && inPlace(s(p, "start_address"), c.StartAddress)
				&& inPlace(s(p, "end_address"), c.EndAddress) && sameCode(s(p, "car_spec"), c.CarSpec)
				&& sameCode(s(p, "car_type"), c.CarType));
	}

	/** Short-haul cars of the spec and type asked within line_num km (0: any distance), nearest first. */
	public Object getShortCarsList(Map<String, String> p) {
		int within = i(p, "line_num");
		List<Car> near = new ArrayList<>();
		for (Car c : newest(cars, c -> c.LineType == 0 && sameCode(s(p, "car_spec"), c.CarSpec) && sameCode(s(p, "car_type"), c.CarType))) {
			c.LineNum = Math.max(0, distance(p, c.DongJing, c.BeiWei));
			if (within <= 0 || distance(p, c.DongJing, c.BeiWei) >= 0 && c.LineNum <= within) {
				near.add(c);
			}
		}
		near.sort(Comparator.comparingInt(c -> c.LineNum));
		return page(near, p).stream().map(this::carView).collect(Collectors.toList());
	}

	public Object getMyCarsList(Map<String, String> p) {
		return carPage(p, c -> c.UserID == i(p, "userid"));
	}

	public Object getCarDetail(Map<String, String> p) {
		Car c = car(p);
		if (c == null) {
			return "";
		}
		c.ViewNum++;
		return carView(c);
	}

	// ---- orders ----------------------------------------------------------------------------------

	/** Books goods or a car for the user: 1 booked, -1 already booked by this user, 0 failed. */
	private Object book(Map<String, String> p, boolean isCar) {
		User u = user(p);
		Goods g = isCar ? null : goods(p);
		Car c = isCar ? car(p) : null;
		int id = isCar ? (c == null ? 0 : c.CarID) : (g == null ? 0 : g.GoodsID);
		int owner = isCar ? (c == null ? 0 : c.UserID) : (g == null ? 0 : g.UserID);
		if (u == null || id == 0 || owner == u.UserID) {
			return result(0);
		}
		if (orders.stream().anyMatch(o -> o.car == isCar && o.GoodsID == id && o.UserID == u.UserID)) {
			return result(-1);
		}
		Order o = new Order();
		o.OrdersID = nextId++;
		o.GoodsID = id;
		o.UserID = u.UserID;
		o.owner = owner;
		o.car = isCar;
		o.ScheduleTime = now();
		if (isCar) {
			carView(c);
			o.GoodsName = c.CarNo;
			o.GoodsWeight = c.CarWeight;
			o.CarSpecName = c.CarSpecName;
			o.CarTypeName = c.CarTypeName;
		} else {
			goodsView(g);
			o.GoodsName = g.GoodsName;
			o.GoodsWeight = g.GoodsWeight;
			o.GoodsVolume = g.GoodsVolume;
			o.CarSpecName = g.CarSpecName;
			o.CarTypeName = g.CarTypeName;
		}
		orders.add(o);
		return result(1);
	}

	public Object getOrderNew(Map<String, String> p) {
		return book(p, false);
	}

	public Object getNewCar(Map<String, String> p) {
		return book(p, true);
	}

	/** The orders the viewer made or received; UserName/TrueName are the other party's. */
	private Object orderPage(Map<String, String> p, boolean isCar, boolean pendingForOwner) {
		int viewer = i(p, "userid");
		List<Order> list = page(newest(orders, o -> o.car == isCar
				&& (pendingForOwner ? o.owner == viewer && !o.confirmed : o.owner == viewer || o.UserID == viewer)), p);
		for (Order o : list) {
			User other = users.get(o.owner == viewer ? o.UserID : o.owner);
			o.UserName = other.UserName;
			o.TrueName = other.TrueName;
			o.OrderName = o.confirmed ? "已确认" : "待确认";
		}
		return list;
	}

	public Object getMyOrder(Map<String, String> p) {
		return orderPage(p, false, false);
	}

	public Object getMyCar(Map<String, String> p) {
		return orderPage(p, true, false);
	}

	public Object getUpList(Map<String, String> p) {
		return orderPage(p, false, true);
	}

	public Object getUpListCar(Map<String, String> p) {
		return orderPage(p, true, true);
	}

	private Object confirm(Map<String, String> p, boolean isCar, String idKey) {
		int id = i(p, "Orders_id");
		Order o = orders.stream().filter(x -> x.OrdersID == id && x.car == isCar && !x.confirmed
				&& (any(s(p, idKey)) || String.valueOf(x.GoodsID).equals(s(p, idKey)))).findFirst().orElse(null);
		if (o == null) {
			return result(0);
		}
		o.confirmed = true;
		return result(1);
	}

	public Object getOrderUp(Map<String, String> p) {
		return confirm(p, false, "Goods_id");
	}

	public Object getUpCar(Map<String, String> p) {
		return confirm(p, true, "car_id");
	}

	// ---- subscriptions ---------------------------------------------------------------------------

	int limit(User u) {
		return SUBSCRIBE_LIMIT[Math.min(u.VipLevel, SUBSCRIBE_LIMIT.length - 1)];
	}

	Subscribe subscribeView(Subscribe sub) {
		sub.UserName = users.get(sub.UserID).UserName;
		sub.StartingCityName = places.path(sub.StartAddress, "-");
		sub.DestinationCityName = places.path(sub.EndAddress, "-");
		sub.CarSpecName = codeText("carspec", String.valueOf(sub.CarSpec));
		sub.CarTypeName = codeText("cartype", String.valueOf(sub.CarType));
		return sub;
	}

	Subscribe subscribe(Map<String, String> p) {
		int id = i(p, "Scheduleid");
		return subscribes.stream().filter(x -> x.ScheduleID == id).findFirst().orElse(null);
	}

	public Object getMyVip(Map<String, String> p) {
		User u = user(p);
		if (u == null) {
			return resultPic("");
		}
		long used = subscribes.stream().filter(x -> x.UserID == u.UserID).count();
		return resultPic("VIP等级：" + u.VipLevel + "，可创建" + limit(u) + "个订阅器，已创建" + used + "个");
	}

	/** 1 stored, -1 at the user's VIP limit, 0 failed. */
	public Object getNewSubscribe(Map<String, String> p) {
		User u = user(p);
		if (u == null || s(p, "start_address").isEmpty() || s(p, "end_address").isEmpty()) {
			return result(0);
		}
		if (subscribes.stream().filter(x -> x.UserID == u.UserID).count() >= limit(u)) {
			return result(-1);
		}
		Subscribe sub = new Subscribe();
		sub.ScheduleID = nextId++;
		sub.UserID = u.UserID;
		sub.StartAddress = s(p, "start_address");
		sub.EndAddress = s(p, "end_address");
		sub.CarSpec = i(p, "car_spec");
		sub.CarType = i(p, "car_type");
		sub.SysTime = now();
		subscribes.add(sub);
		return result(1);
	}

	public Object getSubscribeList(Map<String, String> p) {
		return page(newest(subscribes, x -> x.UserID == i(p, "userid")), p).stream().map(this::subscribeView).collect(Collectors.toList());
	}

	public Object getSubscribeDel(Map<String, String> p) {
		return result(subscribes.remove(subscribe(p)) ? 1 : 0);
	}

	public Object getSubscribeInfo(Map<String, String> p) {
		Subscribe sub = subscribe(p);
		return sub == null ? "" : subscribeView(sub);
	}

	public Object getFixSubscribe(Map<String, String> p) {
		Subscribe sub = subscribe(p);
		if (sub == null || sub.UserID != i(p, "userid")) {
			return result(0);
		}
		if (!s(p, "start_address").isEmpty()) {
			sub.StartAddress = s(p, "start_address");
		}
		if (!s(p, "end_address").isEmpty()) {
			sub.EndAddress = s(p, "end_address");
		}
		sub.CarSpec = i(p, "car_spec");
		sub.CarType = i(p, "car_type");
		return result(1);
	}

	// ---- logistics lines and their outlets -------------------------------------------------------

	/** Whether one of the ","-joined line places relates to the place asked (any when none asked). */
	boolean onLine(String lines, String asked) {
		if (any(asked)) {
			return true;
		}
		for (String code : lines.split(",")) {
			if (places.related(code.trim(), asked)) {
				return true;
			}
		}
		return false;
	}

	/** Approved logistics companies with a line from start_address to end_address. */
	public Object SearchSpecialLine(Map<String, String> p) {
		return page(newest(new ArrayList<>(users.values()), u -> u.UserType == 2 && u.State == 1
				&& !u.FromLine.isEmpty() && !u.SpecialLine.isEmpty() && onLine(u.FromLine, s(p, "start_address"))
				&& onLine(u.SpecialLine, s(p, "end_address"))), p).stream().map(this::userView).collect(Collectors.toList());
	}

	public Object getSpecCarDetail(Map<String, String> p) {
		User u = user(p);
		if (u == null || u.UserType != 2) {
			return "";
		}
		u.ViweNum++;
		return userView(u);
	}

	/** The outlets (data file) that lie on one of the company's lines. */
	public Object getCarNet(Map<String, String> p) {
		User u = user(p);
		String lines = u == null ? "" : u.FromLine + "," + u.SpecialLine;
		return page(carNets.stream().filter(n -> u != null && !any(n.AreaID) && onLine(lines, n.AreaID)).collect(Collectors.toList()), p);
	}

	// ---- repair shops, info market, news, feedback, push log -------------------------------------

	private Object infoPage(List<Info> list, Map<String, String> p, boolean nearestFirst) {
		List<Info> out = new ArrayList<>(list);
		out.forEach(x -> x.LineNum = x.DongJing == null ? 0 : Math.max(0, distance(p, x.DongJing, x.BeiWei)));
		out.sort(nearestFirst ? Comparator.comparingInt(x -> x.LineNum)
				: Comparator.comparing((Info x) -> x.CreateTime == null ? "" : x.CreateTime).reversed());
		return page(out, p);
	}

	/** Repair shops, nearest to (dong_jing, bei_wei) first. */
	public Object getFixs(Map<String, String> p) {
		return infoPage(shops, p, true);
	}

	public Object getTranList(Map<String, String> p) {
		return infoPage(market, p, false);
	}

	public Object getNewsList(Map<String, String> p) {
		return infoPage(news, p, false);
	}

	/** One news item, market entry or repair shop by id; each view raises its count. */
	public Object getTranInfo(Map<String, String> p) {
		int id = i(p, "news_id");
		for (List<Info> list : List.of(news, market, shops)) {
			for (Info x : list) {
				if (x.ID == id) {
					x.OrderNum++;
					return x;
				}
			}
		}
		return "";
	}

	public Object feedBackBug(Map<String, String> p) {
		if (user(p) == null || s(p, "bug").isEmpty()) {
			return result(0);
		}
		feedback.add(new String[] { s(p, "userid"), s(p, "bug"), now() });
		return result(feedback.size());
	}

	public Object getCall(Map<String, String> p) {
		calls.add(new String[] { s(p, "user_name"), s(p, "phone") });
		return result(1);
	}

	public Object getUserLog(Map<String, String> p) {
		return page(newest(logs, l -> l.UserID == i(p, "userid")), p);
	}

	// ---- weather (GET /weather?city=...) ---------------------------------------------------------

	/** A three-day forecast for the city, derived from the city and the date (weather.json's table). */
	String weatherXml(String city) {
		List<String> kinds = weather.get("weather"), temps = weather.get("temperature");
		String c = city.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><weathers>");
		for (int d = 0; d < 3; d++) {
			LocalDate day = LocalDate.now().plusDays(d);
			int h = Math.floorMod(city.hashCode() + (int) day.toEpochDay(), 1 << 20);
			sb.append("<weather city=\"").append(c).append("\"><date>").append(day).append("</date><weather>")
					.append(kinds.get(h % kinds.size())).append("</weather><temperature>")
					.append(temps.get(h % temps.size())).append("</temperature></weather>");
		}
		return sb.append("</weathers>").toString();
	}

	/** Test hook standing in for the operator's back office: disables (State -1) a user. */
	public void disable(String phone) {
		byPhone(phone).State = -1;
	}

	/** Test hook standing in for the operator's back office: sets a user's VIP level. */
	public void vip(String phone, int level) {
		byPhone(phone).VipLevel = level;
	}
}

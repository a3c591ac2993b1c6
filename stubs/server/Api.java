// Stand-in for the app's back end: its data and routes, answering the calls of rest/*RestImpl.java in memory.
package server;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import server.StandInServer.Fail;
import server.StandInServer.H;
import server.StandInServer.Part;
import server.StandInServer.Raw;
import server.StandInServer.Req;

/** The stand-in's data (in memory, ids from counters) and its routes for the user, team, action and upload calls. */
final class Api {
	/** One stored record, kept as JSON-ready keys. */
	static final class Row extends LinkedHashMap<String, Object> {
		String s(String k) {
			Object v = get(k);
			return v == null ? null : String.valueOf(v);
		}

		int i(String k) {
			try {
				return (int) Double.parseDouble(s(k));
			} catch (Exception e) {
				return 0;
			}
		}

		Row with(Object... kv) {
			for (int n = 0; n + 1 < kv.length; n += 2) {
				put((String) kv[n], kv[n + 1]);
			}
			return this;
		}
	}

	static final int PAGE = 20;
	private final Map<String, Map<Integer, Row>> tables = new LinkedHashMap<String, Map<Integer, Row>>();
	private final Map<String, Integer> counters = new LinkedHashMap<String, Integer>();
	private final Map<String, Integer> sessions = new LinkedHashMap<String, Integer>();
	private final Map<String, Raw> files = new LinkedHashMap<String, Raw>();
	private final Random random = new Random();

	Map<Integer, Row> t(String name) {
		Map<Integer, Row> m = tables.get(name);
		if (m == null) {
			tables.put(name, m = new LinkedHashMap<Integer, Row>());
		}
		return m;
	}

	Row add(String table, Row r) {
		Integer n = counters.get(table);
		n = n == null ? 1 : n + 1;
		counters.put(table, n);
		r.put("id", n);
		r.put("created_at", now());
		t(table).put(n, r);
		return r;
	}

	List<Row> find(String table, Object... kv) {
		List<Row> out = new ArrayList<Row>();
		rows: for (Row r : t(table).values()) {
			for (int n = 0; n + 1 < kv.length; n += 2) {
				if (!String.valueOf(kv[n + 1]).equals(r.s((String) kv[n]))) {
					continue rows;
				}
			}
			out.add(r);
		}
		return out;
	}

	Row one(String table, Object... kv) {
		List<Row> l = find(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	Row get(String table, String id, int code) {
		Row r = null;
		try {
			r = t(table).get(Integer.valueOf(id.trim()));
		} catch (Exception e) {
			// not a number: not found
		}
		if (r == null) {
			throw new Fail(404, code, table + " " + id + " not found");
		}
		return r;
	}

	static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	static <T> List<T> page(List<T> all, int page, int size) {
		// pages count from 0, as every client list does (page 0 first, page++ for more)
		int p = Math.max(page, 0), s = size > 0 ? size : PAGE;
		int from = Math.min(p * s, all.size());
		return new ArrayList<T>(all.subList(from, Math.min(from + s, all.size())));
	}

	static <T> List<T> reversed(Collection<T> c) {
		List<T> l = new ArrayList<T>(c);
		java.util.Collections.reverse(l);
		return l;
	}

	static Map<String, Object> ok() {
		Row r = new Row();
		r.put("result", "ok");
		return r;
	}

	// ---- users and sessions ----

	/** The calling user: the session of the token, else the user named by user_id/currentId/current_id. */
	Row me(Req q, boolean required) {
		Integer id = q.token == null ? null : sessions.get(q.token);
		if (id == null) {
			for (String k : new String[] { "current_id", "currentId", "user_id" }) {
				if (q.s(k) != null && t("users").containsKey(toInt(q.s(k)))) {
					id = toInt(q.s(k));
					break;
				}
			}
		}
		if (id == null && required) {
			throw new Fail(401, 1208, "not logged in");
		}
		return id == null ? null : t("users").get(id);
	}

	static Integer toInt(String s) {
		try {
			return Integer.valueOf(s.trim());
		} catch (Exception e) {
			return -1;
		}
	}

	Row user(String id) {
		return get("users", id, 1136);
	}

	Row userByName(String name) {
		return name == null ? null : one("users", "username", name);
	}

	/** A user as the User model reads it; the token only for its owner. */
	Row userView(Row u, boolean withToken) {
		Row v = new Row();
		for (String k : new String[] { "id", "username", "nickname", "headimg", "birthday", "city_id", "city_name",
				"actionids", "signature" }) {
			if (u.get(k) != null) {
				v.put(k, u.get(k));
			}
		}
		for (String k : USER_NUMBERS) {
			v.put(k, num(u.s(k)));
		}
		v.put("user_id", u.get("id"));
		v.put("telephone", u.get("username"));
		if (withToken) {
			v.put("token", u.get("token"));
		}
		return v;
	}

	static final List<String> USER_NUMBERS = Arrays.asList("sex", "height", "weight", "latitude", "longitude");

	String login(Row u) {
		String token = UUID.randomUUID().toString().replace("-", "");
		sessions.put(token, u.i("id"));
		u.put("token", token);
		return token;
	}

	String issueSms(String phone) {
		if (phone == null || phone.isEmpty()) {
			throw new Fail(400, 1135, "missing mobile");
		}
		String code = String.format("%06d", random.nextInt(1000000));
		StandInServer.SMS.put(phone, code);
		System.out.println("[stand-in] SMS code for " + phone + ": " + code);
		return code;
	}

	void checkSms(String phone, String code) {
		String c = phone == null ? null : StandInServer.SMS.get(phone);
		if (c == null) {
			throw new Fail(400, 1140, "no code issued");
		}
		if (!c.equals(code)) {
			throw new Fail(400, 1129, "wrong code");
		}
	}

	Row register(String phone, String password, String nickname) {
		if (phone == null || phone.isEmpty()) {
			throw new Fail(400, 1135, "missing username");
		}
		if (userByName(phone) != null) {
			throw new Fail(409, 1132, "username exists");
		}
		Row u = add("users", new Row().with("username", phone, "password", password, "nickname",
				nickname == null || nickname.isEmpty() ? phone : nickname, "headimg", ""));
		for (Row inv : find("invites", "phone", phone)) {
			invite(inv.s("army_id"), inv.s("user_id"), u.s("id"));
		}
		login(u);
		return u;
	}

	/** Adds a "my messages" entry (MyMsgInfo) for a user. */
	void notify(String toUser, int type, Row from, Row team, Row action, int handled) {
		Row n = add("unotices", new Row().with("user_id", toUser, "type", type, "status", type, "handled_flag", handled,
				"operateTime", now()));
		n.put("msg_id", n.get("id"));
		if (from != null) {
			n.with("sender_id", from.s("id"), "sender_name", from.get("nickname"), "sender_headimg", from.get("headimg"));
		}
		if (team != null) {
			n.with("army_id", team.s("id"), "army_name", team.get("title"), "army_logo_url", team.get("logo"));
		}
		if (action != null) {
			n.with("activity_id", action.s("id"), "activity_name", action.get("name"), "activity_poster_url",
					action.get("poster"));
		}
		add("cmds", new Row().with("to", toUser, "action", "notice", "type", type, "from", from == null ? null : from.s("id"),
				"army_id", team == null ? null : team.s("id")));
	}

	// ---- teams ----

	String role(Row team, String userId) {
		if (userId == null) {
			return null;
		}
		Row m = one("members", "army_id", team.s("id"), "user_id", userId);
		return m == null ? null : m.s("identity");
	}

	boolean isAdmin(Row team, String userId) {
		String r = role(team, userId);
		return "captain".equals(r) || "administrator".equals(r);
	}

	Row team(String id) {
		Row t = get("teams", id, 1233);
		if ("1".equals(t.s("dismissed"))) {
			throw new Fail(404, 1233, "team dismissed");
		}
		return t;
	}

	void join(Row team, String userId, String identity) {
		if (role(team, userId) == null) {
			add("members", new Row().with("army_id", team.s("id"), "user_id", userId, "identity", identity));
		}
		for (Row p : find("pending", "army_id", team.s("id"), "user_id", userId)) {
			t("pending").remove(p.i("id"));
		}
	}

	/** A pending invitation (kind 5) of userId into teamId by fromId, or a direct join if the user asked first. */
	void invite(String teamId, String fromId, String userId) {
		Row team = team(teamId);
		user(userId);
		if (role(team, userId) != null) {
			return;
		}
		Row applied = one("pending", "army_id", teamId, "user_id", userId, "kind", 4);
		if (applied != null && isAdmin(team, fromId)) {
			join(team, userId, "member");
			return;
		}
		if (one("pending", "army_id", teamId, "user_id", userId, "kind", 5) == null) {
			add("pending", new Row().with("army_id", teamId, "user_id", userId, "from", fromId, "kind", 5));
			notify(userId, 5, t("users").get(toInt(fromId)), team, null, 1);
		}
	}

	Row memberView(Row m) {
		Row u = t("users").get(m.i("user_id"));
		Row v = new Row().with("id", m.get("id"), "user_id", m.s("user_id"), "identity", m.get("identity"));
		if (u != null) {
			v.with("headimg", u.get("headimg"), "nickname", u.get("nickname"), "username", u.get("username"));
		}
		return v;
	}

	List<Row> members(Row team) {
		List<Row> l = new ArrayList<Row>();
		for (Row m : find("members", "army_id", team.s("id"))) {
			l.add(memberView(m));
		}
		return l;
	}

	/** "edit" for captain/administrators, "member" for members, "join" for everyone else. */
	String status(Row team, String userId) {
		String r = role(team, userId);
		return r == null ? "join" : isAdmin(team, userId) ? "edit" : "member";
	}

	Row lastAction(Row team) {
		Row last = null;
		for (Row a : find("actions", "army_id", team.s("id"))) {
			last = a;
		}
		return last;
	}

	Row lastNotice(Row team) {
		List<Row> l = find("notices", "army_id", team.s("id"));
		return l.isEmpty() ? null : l.get(l.size() - 1);
	}

	Row teamItem(Row team, String userId) {
		Row v = new Row().with("id", team.s("id"), "title", team.get("title"), "logo", team.get("logo"), "activity_num",
				String.valueOf(find("actions", "army_id", team.s("id")).size()), "people_num",
				String.valueOf(find("members", "army_id", team.s("id")).size()), "action_id", team.get("action_id"),
				"date", team.get("created_at"), "describe", team.get("describe"), "province", team.get("province"),
				"category", team.get("category"), "status", status(team, userId));
		Row a = lastAction(team);
		if (a != null) {
			v.with("activityContent", a.get("name"), "activityContentTime", a.get("start_time"));
		}
		List<Row> dyn = find("dynamics", "army_id", team.s("id"));
		if (!dyn.isEmpty()) {
			v.put("dynamic", dyn.get(dyn.size() - 1).get("content"));
		}
		Row n = lastNotice(team);
		if (n != null) {
			v.put("teamMessage", n.get("content"));
		}
		int unread = unreadNews(team, userId);
		v.with("news_public", dyn.isEmpty() ? "no" : "yes", "news_self", unread, "dynamic_count", dyn.size(), "is_top",
				userId != null && one("tops", "user_id", userId, "pid", team.s("id")) != null ? "yes" : "no");
		return v;
	}

	int unreadNews(Row team, String userId) {
		return userId == null ? 0 : find("news", "army_id", team.s("id"), "to", userId, "read", 0).size();
	}

	Row teamDetail(Row team, String userId) {
		Row v = new Row().with("army_id", team.s("id"), "user_id", team.s("user_id"), "title", team.get("title"), "logo",
				team.get("logo"), "action_id", team.get("action_id"), "describe", team.get("describe"), "status",
				status(team, userId), "addingmode", team.get("addingmode"), "peopleNum",
				String.valueOf(find("members", "army_id", team.s("id")).size()), "activityNum",
				String.valueOf(find("actions", "army_id", team.s("id")).size()), "pictureNum",
				String.valueOf(find("pictures", "army_id", team.s("id")).size()), "honorNum",
				String.valueOf(find("honors", "army_id", team.s("id")).size()), "category", team.get("category"),
				"jurisdiction", team.get("jurisdiction"), "role", isAdmin(team, userId) ? "YES" : "NO", "news_public",
				find("dynamics", "army_id", team.s("id")).isEmpty() ? "no" : "yes", "self_public",
				String.valueOf(unreadNews(team, userId)), "realm_name", team.get("realm_name"), "city_id",
				team.get("city_id"), "city_name", team.get("city_name"), "province", team.get("province"), "users",
				members(team));
		Row a = lastAction(team);
		if (a != null) {
			v.put("activityContent", new Row().with("id", a.s("id"), "name", a.get("name"), "start_time",
					a.get("start_time"), "poster", a.get("poster")));
		}
		Row n = lastNotice(team);
		if (n != null) {
			v.put("notice", noticeView(n));
		}
		return v;
	}

	Row noticeView(Row n) {
		Row u = t("users").get(n.i("user_id"));
		return new Row().with("id", n.s("id"), "content", n.get("content"), "user_id", n.s("user_id"), "army_id",
				n.s("army_id"), "nickname", u == null ? null : u.get("nickname"), "created_at", n.get("created_at"));
	}

	Row pictureView(Row p) {
		Row u = t("users").get(p.i("user_id"));
		return new Row().with("id", p.s("id"), "user_id", p.s("user_id"), "parent_id", p.s("army_id"), "poster",
				p.get("poster"), "nickname", u == null ? null : u.get("nickname"), "created_at", p.get("created_at"));
	}

	Row honorView(Row h) {
		return new Row().with("id", h.get("id"), "name", h.get("name"), "match_time", h.get("match_time"),
				"ranking_content", h.get("ranking_content"), "ranking_id", h.i("ranking_id"), "describe",
				h.get("describe"), "army_id", h.s("army_id"), "status", h.i("status"));
	}

	Row likeView(Row l) {
		Row u = t("users").get(l.i("user_id"));
		return new Row().with("id", l.s("id"), "user_id", l.s("user_id"), "pid", l.s("pid"), "type", l.s("type"),
				"nickname", u == null ? null : u.get("nickname"), "headimg", u == null ? null : u.get("headimg"),
				"username", u == null ? null : u.get("username"));
	}

	List<Row> likes(String pid, String type) {
		List<Row> l = new ArrayList<Row>();
		for (Row r : find("likes", "pid", pid, "type", type)) {
			l.add(likeView(r));
		}
		return l;
	}

	Row commentView(Row c) {
		Row u = t("users").get(c.i("user_id"));
		Row r = c.s("replied_user_id") == null ? null : t("users").get(toInt(c.s("replied_user_id")));
		return new Row().with("id", c.s("id"), "user_id", c.s("user_id"), "pid", c.s("pid"), "type", c.s("type"),
				"content", c.get("content"), "replied_user_id", c.get("replied_user_id"), "replied_nickname",
				r == null ? null : r.get("nickname"), "created_at", c.get("created_at"), "status", "1", "nickname",
				u == null ? null : u.get("nickname"), "headimg", u == null ? null : u.get("headimg"));
	}

	Row trendView(Row d, String userId) {
		Row u = t("users").get(d.i("user_id"));
		String pid = d.s("id");
		// a circle post (type 4) is liked and commented as 4; team trends (types 1-3) as 2
		String type = "4".equals(d.s("type")) ? "4" : "2";
		List<Row> comments = new ArrayList<Row>();
		for (Row c : find("comments", "pid", pid, "type", type)) {
			comments.add(commentView(c));
		}
		Row v = new Row().with("id", pid, "army_id", d.s("army_id"), "user_id", d.s("user_id"), "content",
				d.get("content"), "type", d.s("type"), "pictures", d.get("pictures"), "created_time",
				d.get("created_at"), "created_at", d.get("created_at"), "comments", comments, "activity_id",
				d.get("activity_id"),
				"nickname", u == null ? null : u.get("nickname"), "headimg", u == null ? null : u.get("headimg"),
				"like_count", find("likes", "pid", pid, "type", type).size(), "comment_count",
				find("comments", "pid", pid, "type", type).size(), "whether_like",
				userId != null && one("likes", "pid", pid, "type", type, "user_id", userId) != null ? 1 : 0,
				"like_users", likes(pid, type));
		Row team = t("teams").get(d.i("army_id"));
		v.put("whether_join", team != null && role(team, userId) != null ? 1 : 0);
		if (d.s("activity_id") != null && t("actions").containsKey(toInt(d.s("activity_id")))) {
			v.put("activity", actionView(t("actions").get(toInt(d.s("activity_id"))), userId));
		}
		return v;
	}

	// ---- actions ----

	static final String[] ACTION_FIELDS = { "city_name", "open", "user_id", "name", "start_time", "end_time",
			"until_time", "limit_num", "city_id", "level", "longitude", "latitude", "num", "desc", "location", "poster",
			"action_id", "army_id", "offer_insurance", "need_real_info", "contact_phone", "is_free" };
	static final List<String> ACTION_NUMBERS = Arrays.asList("open", "limit_num", "city_id", "level", "longitude",
			"latitude", "num", "action_id", "army_id", "offer_insurance", "need_real_info", "is_free");

	void setActionFields(Row a, Req q) {
		for (String k : ACTION_FIELDS) {
			if (q.p.containsKey(k)) {
				String v = q.s(k);
				a.put(k, ACTION_NUMBERS.contains(k) ? (Object) num(v) : v);
			}
		}
	}

	static Number num(String v) {
		try {
			double d = Double.parseDouble(v);
			return d == Math.rint(d) && Math.abs(d) < 1e15 ? (Number) (long) d : (Number) d;
		} catch (Exception e) {
			return 0;
		}
	}

	Row action(String id) {
		return get("actions", id, 1123);
	}

	Row actionView(Row a, String userId) {
		Row v = new Row();
		v.putAll(a);
		String id = a.s("id");
		v.put("id", id);
		Row creator = t("users").get(a.i("user_id"));
		if (creator != null) {
			v.with("username", creator.get("username"), "nickname", creator.get("nickname"), "headimg",
					creator.get("headimg"), "creater", userView(creator, false));
		}
		Row team = t("teams").get(a.i("army_id"));
		if (team != null) {
			v.with("army_title", team.get("title"), "army_logo", team.get("logo"), "belong_to_army",
					teamItem(team, userId));
		}
		List<Row> joined = new ArrayList<Row>();
		int signed = 0;
		for (Row m : find("attends", "activity_id", id)) {
			if (m.i("status") == 3) {
				continue;
			}
			if (m.i("status") == 1) {
				signed++;
			}
			Row u = t("users").get(m.i("user_id"));
			if (u != null) {
				joined.add(new Row().with("id", m.s("id"), "user_id", u.s("id"), "headimg", u.get("headimg"), "nickname",
						u.get("nickname"), "username", u.get("username"), "identity",
						u.s("id").equals(a.s("user_id")) ? "captain" : "member"));
			}
		}
		Row mine = userId == null ? null : one("attends", "activity_id", id, "user_id", userId);
		v.with("members", joined, "count", joined.size(), "sign_in_count", signed, "whether_join",
				mine != null && mine.i("status") != 3 ? 1 : 0, "sign_in_status", mine == null ? 0 : mine.i("status"),
				// the app likes and comments on an action with type 3 (LIKE_ACTION_STATE, ACTION_STATE)
				"like_count", find("likes", "pid", id, "type", "3").size(), "like_users", likes(id, "3"),
				"whether_like", userId != null && one("likes", "pid", id, "type", "3", "user_id", userId) != null ? 1 : 0,
				"comment_count", find("comments", "pid", id, "type", "3").size(), "reply_count",
				find("comments", "pid", id, "type", "3").size(), "has_report", a.i("has_report"));
		List<Row> rs = find("reminds", "activity_id", id);
		if (!rs.isEmpty()) {
			v.put("remind", remindView(rs.get(rs.size() - 1)));
		}
		v.remove("created_at");
		return v;
	}

	Row remindView(Row r) {
		Row u = t("users").get(r.i("user_id"));
		return new Row().with("id", r.s("id"), "activity_id", r.s("activity_id"), "user_id", r.s("user_id"), "content",
				r.get("content"), "created_at", r.get("created_at"), "nickname", u == null ? null : u.get("nickname"),
				"headimg", u == null ? null : u.get("headimg"));
	}

	Row reportView(Row r) {
		List<String> imgs = new ArrayList<String>();
		String s = r.s("imgs");
		if (s != null && !s.isEmpty()) {
			try {
				for (Object o : StandInServer.GSON.fromJson(s, List.class)) {
					imgs.add(String.valueOf(o));
				}
			} catch (RuntimeException e) {
				imgs.addAll(Arrays.asList(s.split(",")));
			}
		}
		return new Row().with("id", r.s("id"), "activity_id", r.s("activity_id"), "desc", r.get("desc"), "imgs", imgs,
				"created_at", r.get("created_at"));
	}

	List<Row> actions(List<Row> rows, String userId, int page) {
		List<Row> out = new ArrayList<Row>();
		for (Row a : page(rows, page, PAGE)) {
			out.add(actionView(a, userId));
		}
		return out;
	}

	// ---- reference data ----

	static final String[][] CITIES = { { "1", "北京", "beijing" }, { "2", "上海", "shanghai" }, { "3", "广州", "guangzhou" },
			{ "4", "深圳", "shenzhen" }, { "5", "杭州", "hangzhou" }, { "6", "成都", "chengdu" }, { "7", "南京", "nanjing" },
			{ "8", "武汉", "wuhan" }, { "9", "西安", "xian" }, { "10", "重庆", "chongqing" } };
	static final String[] RANKS = { "冠军", "亚军", "季军", "第四名", "第五名", "第六名", "第七名", "第八名", "优胜奖", "参与奖" };
	static final String[][] TEMPLATES = { { "1", "跑步", "集合时间：\n集合地点：\n路线：\n配速：\n注意事项：" },
			{ "2", "骑行", "集合时间：\n集合地点：\n路线：\n里程：\n装备要求：" }, { "3", "登山", "集合时间：\n集合地点：\n线路：\n难度：\n装备要求：" },
			{ "4", "球类", "时间：\n场地：\n人数：\n费用：" } };

	String cityName(String id) {
		for (String[] c : CITIES) {
			if (c[0].equals(id)) {
				return c[1];
			}
		}
		return null;
	}

	// ---- routes ----

	Api(StandInServer s) {
		final Api a = this;
		// users, sessions, sms
		s.route("POST", "/sms", new H() {
			public Object run(Req q) {
				String phone = q.s("mobile");
				a.issueSms(phone);
				return new Row().with("mobile", phone, "type", q.s("type"));
			}
		});
		s.route("GET", "/sms", new H() {
			public Object run(Req q) {
				a.checkSms(q.s("mobile"), q.s("num"));
				return new Row().with("mobile", q.s("mobile"), "valid", 1);
			}
		});
		s.route("POST", "/users", new H() {
			public Object run(Req q) {
				a.checkSms(q.s("username"), q.s("num"));
				Row u = a.register(q.s("username"), q.need("password", 1133), q.s("nickname"));
				StandInServer.SMS.remove(q.s("username"));
				return a.userView(u, true);
			}
		});
		s.route("POST", "/sessions", new H() {
			public Object run(Req q) {
				Row u = a.userByName(q.s("username"));
				if (u == null || !u.s("password").equalsIgnoreCase(q.s("password", ""))) {
					throw new Fail(401, 1134, "wrong username or password");
				}
				a.login(u);
				return a.userView(u, true);
			}
		});
		s.route("POST", "/users/", new H() {
			public Object run(Req q) {
				Row u = a.me(q, true);
				if (q.s("nickname") != null) {
					u.put("nickname", q.s("nickname"));
				}
				if (q.s("portrait") != null) {
					u.put("headimg", q.s("portrait"));
				}
				return new Row().with("headImageUrl", u.get("headimg"));
			}
		});
		s.route("PUT", "/users/(\\d+)", new H() {
			public Object run(Req q) {
				Row u = a.user(q.g(1));
				Integer caller = q.token == null ? null : a.sessions.get(q.token);
				if (caller != null && caller != u.i("id")) {
					throw new Fail(403, 1137, "not your profile");
				}
				for (Map.Entry<String, String> e : q.p.entrySet()) {
					if (!Arrays.asList("token", "id", "password", "username").contains(e.getKey()) && q.s(e.getKey()) != null) {
						u.put(e.getKey(), USER_NUMBERS.contains(e.getKey()) ? (Object) num(e.getValue()) : e.getValue());
					}
				}
				if (q.s("city_id") != null && a.cityName(q.s("city_id")) != null) {
					u.put("city_name", a.cityName(q.s("city_id")));
				}
				return a.userView(u, caller != null);
			}
		});
		s.route("POST", "/reset-passwords", new H() {
			public Object run(Req q) {
				Row u = a.userByName(q.s("username"));
				if (u == null) {
					throw new Fail(404, 1136, "no such user");
				}
				a.checkSms(q.s("username"), q.s("num"));
				u.put("password", q.need("password", 1133));
				StandInServer.SMS.remove(q.s("username"));
				return ok();
			}
		});
		s.route("GET", "/(?:activity-sos|users)/(\\d+)", new H() {
			public Object run(Req q) {
				// the owner's own record carries the token (MoreFragment restores a session from it)
				Row u = a.user(q.g(1));
				Integer caller = q.token == null ? null : a.sessions.get(q.token);
				return a.userView(u, caller != null && caller == u.i("id"));
			}
		});
		s.route("GET", "/city-lists", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (String[] c : CITIES) {
					l.add(new Row().with("city_id", num(c[0]), "city_name", c[1], "pinyin", c[2]));
				}
				return l;
			}
		});
		s.route("GET", "/old-users/(\\d+)", new H() {
			public Object run(Req q) {
				Row u = a.user(q.g(1));
				String me = q.s("currentId");
				Row f = me == null ? null : a.one("friends", "user_id", me, "friend_id", u.s("id"));
				Row g = me == null ? null : a.one("friends", "user_id", u.s("id"), "friend_id", me);
				String friendship = u.s("id").equals(me) ? "2"
						: f != null && f.i("status") == 1 || g != null && g.i("status") == 1 ? "2" : f != null ? "1" : "0";
				List<Row> acts = new ArrayList<Row>();
				for (Row x : a.t("actions").values()) {
					if (x.s("user_id").equals(u.s("id")) || a.one("attends", "activity_id", x.s("id"), "user_id", u.s("id")) != null) {
						acts.add(x);
					}
				}
				List<Row> teams = new ArrayList<Row>();
				for (Row m : a.find("members", "user_id", u.s("id"))) {
					Row t = a.t("teams").get(m.i("army_id"));
					if (t != null && !"1".equals(t.s("dismissed"))) {
						teams.add(a.teamDetail(t, me));
					}
				}
				int size = q.i("pageSize", PAGE), p = q.i("page", 0);
				return new Row().with("id", u.s("id"), "nickname", u.get("nickname"), "headimg", u.get("headimg"),
						"spaceicon", u.get("spaceicon"), "isEdit", u.s("id").equals(me) ? "yes" : "no", "friendship",
						friendship, "activity", a.actions(reversed(acts), me, p), "army", page(teams, p, size));
			}
		});
		s.route("GET", "/user-notices/(\\d+)", new H() {
			public Object run(Req q) {
				List<Row> l = reversed(a.find("unotices", "user_id", q.g(1)));
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("GET", "/messages/(\\d+)", new H() {
			public Object run(Req q) {
				// army: unread team messages and open team requests; activity: action notices; more: open requests
				String uid = q.g(1);
				int news = a.find("news", "to", uid, "read", 0).size(), armyOpen = 0, act = 0, open = 0;
				for (Row n : a.find("unotices", "user_id", uid)) {
					open += n.i("handled_flag") == 1 ? 1 : 0;
					armyOpen += n.get("activity_id") == null && n.i("handled_flag") == 1 ? 1 : 0;
					act += n.get("activity_id") != null ? 1 : 0;
				}
				return new Row().with("activity", new Row().with("count", act, "news", act), "army",
						new Row().with("count", news + armyOpen, "news", news + armyOpen), "more", open);
			}
		});
		s.route("PUT", "/tribe-leaguers/(\\d+)", new H() {
			public Object run(Req q) {
				Row team = a.team(q.need("army_id", 1133));
				String uid = q.g(1);
				boolean agree = "2".equals(q.s("is_agree")) || "1".equals(q.s("is_agree")) || "yes".equalsIgnoreCase(q.s("is_agree"));
				List<Row> pend = a.find("pending", "army_id", team.s("id"), "user_id", uid);
				if (pend.isEmpty()) {
					throw new Fail(404, 1133, "no pending invitation or request");
				}
				Row caller = a.me(q, false);
				for (Row p : pend) {
					if (p.i("kind") == 4 && (caller == null || !a.isAdmin(team, caller.s("id")))) {
						throw new Fail(403, 1208, "only administrators decide requests");
					}
				}
				for (Row p : pend) {
					a.t("pending").remove(p.i("id"));
				}
				for (Row n : a.find("unotices", "army_id", team.s("id"), "handled_flag", 1)) {
					if (n.i("type") == 4 && uid.equals(n.s("sender_id")) || n.i("type") == 5 && uid.equals(n.s("user_id"))) {
						n.with("handled_flag", agree ? 2 : 3, "handled_by", caller == null ? uid : caller.s("id"));
					}
				}
				if (agree) {
					a.join(team, uid, "member");
					a.notify(team.s("user_id"), 1, a.t("users").get(toInt(uid)), team, null, 0);
				}
				return ok();
			}
		});
		// friends
		s.route("GET", "/user-friends", new H() {
			public Object run(Req q) {
				String kw = q.s("keyword", "");
				List<Row> out = new ArrayList<Row>();
				if ("3".equals(q.s("type"))) {
					for (Row u : a.t("users").values()) {
						if (!kw.isEmpty() && (u.s("username").contains(kw) || String.valueOf(u.get("nickname")).contains(kw))) {
							out.add(a.userView(u, false));
						}
					}
					return out;
				}
				Row me = a.me(q, true);
				for (Row f : a.t("friends").values()) {
					String other = me.s("id").equals(f.s("user_id")) ? f.s("friend_id")
							: me.s("id").equals(f.s("friend_id")) ? f.s("user_id") : null;
					Row u = other == null ? null : a.t("users").get(toInt(other));
					if (u != null && f.i("status") == 1 && (kw.isEmpty() || String.valueOf(u.get("nickname")).contains(kw))) {
						out.add(a.userView(u, false));
					}
				}
				return out;
			}
		});
		s.route("POST", "/user-friends", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				Row other = a.user(q.need("friend_id", 1133));
				if (a.one("friends", "user_id", me.s("id"), "friend_id", other.s("id")) == null) {
					a.add("friends", new Row().with("user_id", me.s("id"), "friend_id", other.s("id"), "status", 0));
					a.add("cmds", new Row().with("to", other.s("id"), "action", "friend_request", "from", me.s("id"),
							"nickname", me.get("nickname")));
				}
				return ok();
			}
		});
		s.route("PUT", "/user-friends/(\\d+)", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				Row f = a.one("friends", "user_id", q.g(1), "friend_id", me.s("id"));
				if (f == null) {
					throw new Fail(404, 1133, "no friend request");
				}
				boolean agree = "1".equals(q.s("status")) || "2".equals(q.s("status")) || "yes".equalsIgnoreCase(q.s("status"));
				if (agree) {
					f.put("status", 1);
				} else {
					a.t("friends").remove(f.i("id"));
				}
				a.add("cmds", new Row().with("to", q.g(1), "action", agree ? "friend_agreed" : "friend_refused", "from",
						me.s("id"), "nickname", me.get("nickname")));
				return ok();
			}
		});
		s.route("DELETE", "/user-friends/(\\d+)", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				for (Row f : new ArrayList<Row>(a.t("friends").values())) {
					if (f.s("user_id").equals(me.s("id")) && f.s("friend_id").equals(q.g(1))
							|| f.s("user_id").equals(q.g(1)) && f.s("friend_id").equals(me.s("id"))) {
						a.t("friends").remove(f.i("id"));
					}
				}
				return ok();
			}
		});
		s.route("GET", "/ease-cmd-messages", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				List<Row> l = a.find("cmds", "to", me.s("id"));
				for (Row c : l) {
					a.t("cmds").remove(c.i("id"));
				}
				return l;
			}
		});
		// uploads
		s.route("POST", "/h/fileUpload/upload", new H() {
			public Object run(Req q) {
				Part p = q.files.isEmpty() ? null : q.files.values().iterator().next();
				byte[] data = p != null ? p.data : q.body;
				if (data == null || data.length == 0) {
					throw new Fail(400, 1149, "no file");
				}
				String name = p != null && p.filename != null ? p.filename
						: q.bodyType != null && q.bodyType.contains("png") ? "upload.png"
								: q.bodyType != null && q.bodyType.contains("gif") ? "upload.gif" : "upload.jpg";
				String ext = name.lastIndexOf('.') > 0 ? name.substring(name.lastIndexOf('.')).toLowerCase() : ".jpg";
				String type = p != null && p.type != null ? p.type : q.bodyType != null && !q.bodyType.startsWith("application/x-www")
						&& !q.bodyType.startsWith("multipart") ? q.bodyType : guess(ext);
				String key = UUID.randomUUID().toString().replace("-", "") + ext;
				a.files.put(key, new Raw(type, data));
				String url = "http://" + (q.host == null ? "127.0.0.1" : q.host) + "/files/" + key;
				return new Row().with("img", url, "url", url, "fileName", url);
			}

			String guess(String ext) {
				return ext.equals(".png") ? "image/png" : ext.equals(".gif") ? "image/gif" : "image/jpeg";
			}
		});
		s.route("GET", "/files/([^/]+)", new H() {
			public Object run(Req q) {
				Raw r = a.files.get(q.g(1));
				if (r == null) {
					throw new Fail(404, 404, "no such file");
				}
				return r;
			}
		});
		teamRoutes(s);
		actionRoutes(s);
	}

	private void teamRoutes(StandInServer s) {
		final Api a = this;
		s.route("POST", "/tribes", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				String title = q.need("title", 1206);
				// with an army_id the same call saves an edit of that team
				String edit = q.s("army_id");
				Row t;
				if (edit != null) {
					t = a.team(edit);
					if (!a.isAdmin(t, me.s("id"))) {
						throw new Fail(403, 1208, "not an administrator");
					}
					t.put("title", title);
				} else {
					t = a.add("teams", new Row().with("user_id", me.s("id"), "title", title));
				}
				for (String k : new String[] { "action_id", "describe", "province", "logo", "addingmode", "jurisdiction",
						"category", "city_id", "city_name", "realm_name" }) {
					if (edit == null || q.s(k) != null) {
						t.put(k, q.s(k));
					}
				}
				// the app sends the city id as province
				if (q.s("city_id") == null && a.cityName(q.s("province")) != null) {
					t.put("city_id", q.s("province"));
					t.put("city_name", a.cityName(q.s("province")));
				}
				if (edit == null) {
					a.join(t, me.s("id"), "captain");
				}
				Row v = new Row();
				for (String k : new String[] { "user_id", "title", "action_id", "describe", "province", "logo",
						"addingmode", "jurisdiction", "category" }) {
					v.put(k, t.get(k));
				}
				v.put("army_id", t.s("id"));
				return v;
			}
		});
		s.route("PUT", "/tribes/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				Row me = a.me(q, true);
				if (!a.isAdmin(t, me.s("id"))) {
					throw new Fail(403, 1208, "not an administrator");
				}
				for (String k : new String[] { "title", "action_id", "describe", "province", "logo", "addingmode",
						"jurisdiction", "category", "city_id", "city_name", "realm_name" }) {
					if (q.s(k) != null) {
						t.put(k, q.s(k));
					}
				}
				return a.teamDetail(t, me.s("id"));
			}
		});
		s.route("GET", "/tribes", new H() {
			public Object run(Req q) {
				Row me = a.me(q, false);
				String uid = q.s("user_id", me == null ? null : me.s("id"));
				List<Row> l = new ArrayList<Row>();
				for (Row t : a.t("teams").values()) {
					if (!"1".equals(t.s("dismissed")) && (uid == null || a.role(t, uid) != null)) {
						l.add(a.teamItem(t, uid));
					}
				}
				return new Row().with("teamList", page(l, q.i("page", 0), q.i("pageSize", PAGE)));
			}
		});
		s.route("GET", "/tribes/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				String uid = q.s("user_id");
				if (uid == null && a.me(q, false) != null) {
					uid = a.me(q, false).s("id");
				}
				return a.teamDetail(t, uid);
			}
		});
		s.route("DELETE", "/tribes/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				Row me = a.me(q, true);
				if (!me.s("id").equals(t.s("user_id"))) {
					throw new Fail(403, 1208, "only the captain dismisses a team");
				}
				t.with("dismissed", "1", "remark", q.s("remark"));
				for (Row m : a.find("members", "army_id", t.s("id"))) {
					if (!m.s("user_id").equals(me.s("id"))) {
						a.notify(m.s("user_id"), 15, me, t, null, 0);
					}
					a.t("members").remove(m.i("id"));
				}
				return ok();
			}
		});
		s.route("GET", "/tribe-lists", new H() {
			public Object run(Req q) {
				String uid = q.s("user_id");
				String prov = q.s("province"), kw = q.s("keyWord");
				List<Row> l = new ArrayList<Row>();
				for (Row t : reversed(a.t("teams").values())) {
					if ("1".equals(t.s("dismissed")) || prov != null && !prov.isEmpty() && !prov.equals(t.s("province"))
							|| kw != null && !kw.isEmpty() && !t.s("title").contains(kw)) {
						continue;
					}
					l.add(a.teamItem(t, uid));
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("GET", "/tribe-lists/(\\d+)", new H() {
			public Object run(Req q) {
				String uid = q.g(1);
				List<Row> top = new ArrayList<Row>(), rest = new ArrayList<Row>();
				for (Row m : a.find("members", "user_id", uid)) {
					Row t = a.t("teams").get(m.i("army_id"));
					if (t != null && !"1".equals(t.s("dismissed"))) {
						Row v = a.teamItem(t, uid);
						("yes".equals(v.s("is_top")) ? top : rest).add(v);
					}
				}
				top.addAll(rest);
				return page(top, q.i("page", 0), PAGE);
			}
		});
		s.route("POST", "/tribe-tops", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				String pid = q.need("pid", 1133);
				Row old = a.one("tops", "user_id", me.s("id"), "pid", pid);
				if (old != null) {
					a.t("tops").remove(old.i("id"));
				} else {
					a.add("tops", new Row().with("user_id", me.s("id"), "pid", pid, "type", q.s("type")));
				}
				return new Row().with("is_top", old == null ? "yes" : "no");
			}
		});
		s.route("POST", "/tribe-operations", new H() {
			public Object run(Req q) {
				Row t = a.team(q.s("army_id", q.s("teamId")));
				Row me = a.me(q, true);
				if (!a.isAdmin(t, me.s("id"))) {
					throw new Fail(403, 1208, "not an administrator");
				}
				String id = q.s("id", q.s("noticeId"));
				Row n = "edit".equals(q.s("operation")) && id != null ? a.t("notices").get(toInt(id)) : null;
				if (n == null) {
					n = a.lastNotice(t);
				}
				if (n == null || !"edit".equals(q.s("operation"))) {
					n = a.add("notices", new Row().with("army_id", t.s("id"), "user_id", me.s("id")));
				}
				n.put("content", q.s("content", ""));
				return a.noticeView(n);
			}
		});
		s.route("PUT", "/tribe-operations/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				Row u = a.user(q.s("user_id", a.me(q, true).s("id")));
				String uid = u.s("id");
				if (a.role(t, uid) != null) {
					return a.teamDetail(t, uid);
				}
				if (a.one("pending", "army_id", t.s("id"), "user_id", uid, "kind", 5) != null || "2".equals(t.s("category"))
						&& !"1".equals(t.s("addingmode"))) {
					a.join(t, uid, "member");
					a.notify(t.s("user_id"), 1, u, t, null, 0);
				} else if ("1".equals(t.s("addingmode"))) {
					throw new Fail(403, 1208, "invitation only");
				} else if (a.one("pending", "army_id", t.s("id"), "user_id", uid, "kind", 4) == null) {
					a.add("pending", new Row().with("army_id", t.s("id"), "user_id", uid, "kind", 4));
					for (Row m : a.find("members", "army_id", t.s("id"))) {
						if (a.isAdmin(t, m.s("user_id"))) {
							a.notify(m.s("user_id"), 4, u, t, null, 1);
						}
					}
				}
				return a.teamDetail(t, uid);
			}
		});
		s.route("DELETE", "/tribe-operations/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				Row me = a.me(q, true);
				Row m = a.one("members", "army_id", t.s("id"), "user_id", me.s("id"));
				if (m == null) {
					throw new Fail(404, 1208, "not a member");
				}
				if ("captain".equals(m.s("identity"))) {
					throw new Fail(403, 1208, "the captain dismisses the team instead");
				}
				a.t("members").remove(m.i("id"));
				return ok();
			}
		});
		s.route("GET", "/tribe-operations/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				String kw = q.s("keyWord");
				List<Row> cap = new ArrayList<Row>(), adm = new ArrayList<Row>(), mem = new ArrayList<Row>();
				for (Row v : a.members(t)) {
					if (kw != null && !kw.isEmpty() && !String.valueOf(v.get("nickname")).contains(kw)
							&& !String.valueOf(v.get("username")).contains(kw)) {
						continue;
					}
					("captain".equals(v.s("identity")) ? cap : "administrator".equals(v.s("identity")) ? adm : mem).add(v);
				}
				String r = a.role(t, q.s("currentId"));
				return new Row().with("captain", cap, "administrator", adm, "Members", mem, "role", r == null ? "visitor" : r);
			}
		});
		s.route("GET", "/tribe-operations", new H() {
			public Object run(Req q) {
				String tid = q.s("army_id", q.s("teamId"));
				Row me = a.me(q, false);
				List<Row> l = reversed(tid == null ? new ArrayList<Row>() : a.find("actions", "army_id", tid));
				return a.actions(l, me == null ? q.s("user_id") : me.s("id"), q.i("page", 0));
			}
		});
		s.route("POST", "/tribe-manages", new H() {
			public Object run(Req q) {
				Row t = a.team(q.need("army_id", 1133));
				String actor = q.s("currentId", a.me(q, true).s("id"));
				if (!actor.equals(t.s("user_id"))) {
					throw new Fail(403, 1208, "only the captain sets administrators");
				}
				Row m = a.one("members", "army_id", t.s("id"), "user_id", q.s("user_id"));
				if (m == null || "captain".equals(m.s("identity"))) {
					throw new Fail(404, 1208, "not a member");
				}
				m.put("identity", "administrator".equals(m.s("identity")) ? "member" : "administrator");
				return a.memberView(m);
			}
		});
		s.route("DELETE", "/tribe-manages/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				String actor = q.s("currentId", a.me(q, true).s("id"));
				Row m = a.one("members", "army_id", t.s("id"), "user_id", q.s("user_id"));
				if (!a.isAdmin(t, actor) || m == null || "captain".equals(m.s("identity"))
						|| "administrator".equals(m.s("identity")) && !actor.equals(t.s("user_id"))) {
					throw new Fail(403, 1208, "not allowed");
				}
				a.t("members").remove(m.i("id"));
				return ok();
			}
		});
		s.route("GET", "/tribe-pictures/(\\d+)", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (Row p : reversed(a.find("pictures", "army_id", q.g(1)))) {
					l.add(a.pictureView(p));
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("POST", "/tribe-pictures", new H() {
			public Object run(Req q) {
				Row t = a.team(q.need("parent_id", 1133));
				Row me = a.me(q, true);
				if (a.role(t, me.s("id")) == null) {
					throw new Fail(403, 1208, "not a member");
				}
				// 相册上传把多张图的地址用逗号连在一起提交，每个地址存为一张照片
				Row last = null;
				for (String url : q.need("poster", 1149).split(",")) {
					if (!url.trim().isEmpty()) {
						last = a.add("pictures", new Row().with("army_id", t.s("id"), "user_id", me.s("id"), "poster", url.trim()));
					}
				}
				if (last == null) {
					throw new Fail(400, 1149, "no picture");
				}
				return a.pictureView(last);
			}
		});
		s.route("DELETE", "/tribe-pictures/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				String uid = q.s("user_id");
				for (String id : q.need("pictures_id", 1133).replaceAll("[\\[\\]\"]", "").split(",")) {
					Row p = a.t("pictures").get(toInt(id));
					if (p != null && p.s("army_id").equals(t.s("id")) && (p.s("user_id").equals(uid) || a.isAdmin(t, uid))) {
						a.t("pictures").remove(p.i("id"));
					}
				}
				return ok();
			}
		});
		s.route("GET", "/army-dynamics", new H() {
			public Object run(Req q) {
				if ("4".equals(q.s("type"))) {
					// the circle: posts (type 4, no team) of the user and the user's friends
					String uid = q.need("user_id", 1207);
					List<Row> l = new ArrayList<Row>();
					for (Row d : reversed(a.find("dynamics", "type", "4"))) {
						String by = d.s("user_id");
						if (by.equals(uid) || a.one("friends", "user_id", uid, "friend_id", by, "status", 1) != null
								|| a.one("friends", "user_id", by, "friend_id", uid, "status", 1) != null) {
							l.add(a.trendView(d, uid));
						}
					}
					return page(l, q.i("page", 0), PAGE);
				}
				String tid = q.need("army_id", 1133), uid = q.s("user_id");
				List<Row> l = new ArrayList<Row>();
				for (Row d : reversed(a.find("dynamics", "army_id", tid))) {
					l.add(a.trendView(d, uid));
				}
				if (uid != null) {
					for (Row n : a.find("news", "army_id", tid, "to", uid)) {
						n.put("read", 1);
					}
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("POST", "/army-dynamics", new H() {
			public Object run(Req q) {
				// a circle post (type 4) belongs to no team
				boolean circle = "4".equals(q.s("type"));
				Row t = circle ? new Row() : a.team(q.need("army_id", 1133));
				Row me = a.me(q, true);
				if (!circle && a.role(t, me.s("id")) == null) {
					throw new Fail(403, 1157, "not a member");
				}
				List<String> pics = new ArrayList<String>();
				String ps = q.s("pictures");
				if (ps != null && !ps.isEmpty()) {
					try {
						for (Object o : StandInServer.GSON.fromJson(ps, List.class)) {
							pics.add(String.valueOf(o));
						}
					} catch (RuntimeException e) {
						pics.addAll(Arrays.asList(ps.split(",")));
					}
				}
				Row d = a.add("dynamics", new Row().with("army_id", t.s("id"), "user_id", me.s("id"), "content",
						q.s("content", ""), "type", q.s("type", "1"), "pictures", pics));
				return a.trendView(d, me.s("id"));
			}
		});
		s.route("GET", "/army-dynamics/(\\d+)", new H() {
			public Object run(Req q) {
				Row d = a.get("dynamics", q.g(1), 1158);
				if (q.s("message_id") != null && a.t("news").containsKey(toInt(q.s("message_id")))) {
					a.t("news").get(toInt(q.s("message_id"))).put("read", 1);
				}
				return a.trendView(d, q.s("user_id"));
			}
		});
		s.route("DELETE", "/army-dynamics/(\\d+)", new H() {
			public Object run(Req q) {
				Row d = a.get("dynamics", q.g(1), 1158);
				Row me = a.me(q, false);
				Row t = a.t("teams").get(d.i("army_id"));
				if (me != null && !me.s("id").equals(d.s("user_id")) && (t == null || !a.isAdmin(t, me.s("id")))) {
					throw new Fail(403, 1158, "not allowed");
				}
				a.t("dynamics").remove(d.i("id"));
				return ok();
			}
		});
		s.route("GET", "/tribe-notices", new H() {
			public Object run(Req q) {
				Row t = a.team(q.need("army_id", 1133));
				List<Row> l = new ArrayList<Row>();
				for (Row n : reversed(a.find("notices", "army_id", t.s("id")))) {
					l.add(a.noticeView(n));
				}
				return new Row().with("role", a.isAdmin(t, q.s("user_id")) ? "YES" : "NO", "notices",
						page(l, q.i("page", 0), q.i("pageSize", PAGE)));
			}
		});
		s.route("POST", "/tribe-notices", new H() {
			public Object run(Req q) {
				Row t = a.team(q.need("army_id", 1133));
				Row me = a.me(q, true);
				if (!a.isAdmin(t, me.s("id"))) {
					throw new Fail(403, 1208, "not an administrator");
				}
				return a.noticeView(a.add("notices", new Row().with("army_id", t.s("id"), "user_id", me.s("id"), "content",
						q.need("content", 1133))));
			}
		});
		s.route("DELETE", "/tribe-notices/(\\d+)", new H() {
			public Object run(Req q) {
				a.get("notices", q.g(1), 1133);
				a.t("notices").remove(toInt(q.g(1)));
				return ok();
			}
		});
		s.route("POST", "/tribe-members", new H() {
			public Object run(Req q) {
				String tid = q.s("army_id");
				Row t = tid == null ? null : a.team(tid);
				List<String> phones = new ArrayList<String>();
				if (q.s("phone") != null) {
					phones.add(q.s("phone"));
				}
				if (q.s("phone_array") != null) {
					for (Object o : StandInServer.GSON.fromJson(q.s("phone_array"), List.class)) {
						phones.add(String.valueOf(o).replaceAll("[^0-9+]", ""));
					}
				}
				List<Row> out = new ArrayList<Row>();
				for (String ph : phones) {
					Row u = a.userByName(ph);
					if (u == null && q.s("phone_array") == null) {
						for (Row x : a.t("users").values()) {
							if (x.s("username").contains(ph) || String.valueOf(x.get("nickname")).contains(ph)) {
								u = x;
								break;
							}
						}
					}
					Row v = new Row().with("username", u == null ? ph : u.get("username"));
					if (u != null) {
						v.with("user_id", u.s("id"), "nickname", u.get("nickname"), "headimg", u.get("headimg"), "sex",
								u.get("sex"));
						if (t != null) {
							v.with("joined", a.role(t, u.s("id")) != null ? "yes" : "no", "invita",
									a.one("pending", "army_id", tid, "user_id", u.s("id"), "kind", 5) != null ? "yes" : "no");
						}
						List<Row> armys = new ArrayList<Row>();
						for (Row m : a.find("members", "user_id", u.s("id"))) {
							Row x = a.t("teams").get(m.i("army_id"));
							if (x != null && !"1".equals(x.s("dismissed"))) {
								armys.add(a.teamItem(x, u.s("id")));
							}
						}
						v.put("armys", armys);
					} else if (t != null) {
						// 未注册的号码没有 joined：通讯录据此显示“邀请”而非“添加”
						v.with("invita", a.one("invites", "army_id", tid, "phone", ph) != null ? "yes" : "no");
					}
					out.add(v);
				}
				return page(out, q.i("page", 0), q.i("pageSize", phones.size() + 1));
			}
		});
		s.route("POST", "/invites", new H() {
			public Object run(Req q) {
				Row t = a.team(q.need("army_id", 1133));
				String phone = q.need("phone", 1133);
				Row u = a.userByName(phone);
				if (u != null) {
					a.invite(t.s("id"), q.s("user_id"), u.s("id"));
				} else if (a.one("invites", "army_id", t.s("id"), "phone", phone) == null) {
					a.add("invites", new Row().with("army_id", t.s("id"), "user_id", q.s("user_id"), "phone", phone));
				}
				return ok();
			}
		});
		s.route("POST", "/tribe-leaguers", new H() {
			public Object run(Req q) {
				String from = q.s("current_id", a.me(q, true).s("id"));
				Row t = a.team(q.need("army_id", 1133));
				if (a.role(t, from) == null) {
					throw new Fail(403, 1208, "not a member");
				}
				a.invite(t.s("id"), from, q.need("user_id", 1207));
				return ok();
			}
		});
		s.route("GET", "/tribe-news", new H() {
			public Object run(Req q) {
				String uid = q.need("user_id", 1207);
				List<Row> l = new ArrayList<Row>();
				for (Row n : reversed(a.find("news", "army_id", q.s("army_id"), "to", uid))) {
					Row v = new Row();
					v.putAll(n);
					v.put("message_user_status", n.i("read"));
					Row d = a.t("dynamics").get(n.i("dynamic_id"));
					if (d != null) {
						v.put("army_dynamic", a.trendView(d, uid));
						v.put("title", d.get("content"));
					}
					l.add(v);
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("GET", "/tribe-honors", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (int i = 0; i < RANKS.length; i++) {
					l.add(new Row().with("id", i + 1, "name", RANKS[i]));
				}
				return l;
			}
		});
		s.route("GET", "/tribe-honors/(\\d+)", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				List<Row> hs = a.find("honors", "army_id", q.g(1));
				java.util.Collections.sort(hs, new java.util.Comparator<Row>() {
					public int compare(Row x, Row y) {
						return Long.compare(num(y.s("match_time")).longValue(), num(x.s("match_time")).longValue());
					}
				});
				for (Row h : hs) {
					l.add(a.honorView(h));
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("POST", "/tribe-honors", new H() {
			public Object run(Req q) {
				Row t = a.team(q.need("army_id", 1133));
				Row me = a.me(q, true);
				if (!a.isAdmin(t, me.s("id"))) {
					throw new Fail(403, 1208, "not an administrator");
				}
				Row h = q.s("honor_id") != null ? a.get("honors", q.s("honor_id"), 1133)
						: a.add("honors", new Row().with("army_id", t.s("id"), "user_id", me.s("id"), "status", 1));
				int rank = q.i("ranking_id", 0);
				h.with("name", q.need("name", 1133), "describe", q.s("describe"), "match_time", q.s("match_time", now()),
						"ranking_id", rank, "ranking_content", q.s("ranking_name", rank > 0 && rank <= RANKS.length ? RANKS[rank - 1] : null));
				return a.honorView(h);
			}
		});
		s.route("DELETE", "/tribe-honors/(\\d+)", new H() {
			public Object run(Req q) {
				Row t = a.team(q.g(1));
				Row h = a.get("honors", q.need("honor_id", 1133), 1133);
				if (!h.s("army_id").equals(t.s("id")) || !a.isAdmin(t, q.s("user_id", a.me(q, true).s("id")))) {
					throw new Fail(403, 1208, "not allowed");
				}
				a.t("honors").remove(h.i("id"));
				return ok();
			}
		});
	}

	private void actionRoutes(StandInServer s) {
		final Api a = this;
		s.route("POST", "/activities", new H() {
			public Object run(Req q) {
				Row me = a.me(q, true);
				if (q.s("name") == null || q.s("name").isEmpty()) {
					throw new Fail(400, 1102, "missing name");
				}
				Row x = a.add("actions", new Row().with("status", -1, "sign_in", 2));
				a.setActionFields(x, q);
				x.put("user_id", me.s("id"));
				if (x.get("city_name") == null && a.cityName(x.s("city_id")) != null) {
					x.put("city_name", a.cityName(x.s("city_id")));
				}
				a.add("attends", new Row().with("activity_id", x.s("id"), "user_id", me.s("id"), "status", 0));
				Row t = a.t("teams").get(x.i("army_id"));
				if (t != null) {
					a.add("dynamics", new Row().with("army_id", t.s("id"), "user_id", me.s("id"), "content", x.get("name"),
							"type", "3", "activity_id", x.s("id"), "pictures", new ArrayList<String>()));
				}
				return a.actionView(x, me.s("id"));
			}
		});
		s.route("PUT", "/activities/(\\d+)", new H() {
			public Object run(Req q) {
				Row x = a.action(q.g(1));
				Row me = a.me(q, false);
				String uid = me == null ? q.s("user_id") : me.s("id");
				if (q.p.containsKey("name")) {
					if (uid != null && !uid.equals(x.s("user_id"))) {
						throw new Fail(403, 1151, "not the creator");
					}
					a.setActionFields(x, q);
					x.put("user_id", x.s("user_id"));
				}
				if (q.s("sign_in") != null) {
					x.put("sign_in", q.i("sign_in", 2));
				}
				if (q.s("status") != null) {
					int st = q.i("status", -1);
					if (x.i("status") == 3 && st != 3) {
						throw new Fail(409, 1160, "action cancelled");
					}
					if (x.i("status") == 2 && st == 1) {
						throw new Fail(409, 1159, "action over");
					}
					x.put("status", st);
					if (st == 3 || st == 1) {
						for (Row m : a.find("attends", "activity_id", x.s("id"))) {
							if (!m.s("user_id").equals(x.s("user_id")) && m.i("status") != 3) {
								a.notify(m.s("user_id"), 14, a.t("users").get(x.i("user_id")), null, x, 0);
							}
						}
					}
				}
				return a.actionView(x, uid);
			}
		});
		s.route("GET", "/activities/(\\d+)", new H() {
			public Object run(Req q) {
				return a.actionView(a.action(q.g(1)), q.s("user_id"));
			}
		});
		s.route("GET", "/activities", new H() {
			public Object run(Req q) {
				String uid = q.s("user_id");
				if (uid == null && a.me(q, false) != null) {
					uid = a.me(q, false).s("id");
				}
				List<Row> l = new ArrayList<Row>();
				for (Row x : reversed(a.t("actions").values())) {
					Row m = a.one("attends", "activity_id", x.s("id"), "user_id", uid);
					if (m != null && m.i("status") != 3) {
						l.add(x);
					}
				}
				return a.actions(l, uid, q.i("page", 0));
			}
		});
		s.route("POST", "/activity-finds", new H() {
			public Object run(Req q) {
				String city = q.s("city_id"), cat = q.s("action_id"), kw = q.s("keyword", q.s("name")), team = q.s("army_id");
				Row me = a.me(q, false);
				String uid = me == null ? q.s("user_id") : me.s("id");
				List<Row> l = new ArrayList<Row>();
				for (Row x : reversed(a.t("actions").values())) {
					if (city != null && !city.isEmpty() && !"0".equals(city) && num(city).intValue() != x.i("city_id")
							|| cat != null && !cat.isEmpty() && !"0".equals(cat) && num(cat).intValue() != x.i("action_id")
							|| team != null && !team.isEmpty() && num(team).intValue() != x.i("army_id")
							|| kw != null && !kw.isEmpty() && !String.valueOf(x.get("name")).contains(kw)) {
						continue;
					}
					l.add(x);
				}
				return a.actions(l, uid, q.i("page", 0));
			}
		});
		s.route("GET", "/activity-desc-tpls", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (String[] t : TEMPLATES) {
					l.add(new Row().with("id", t[0], "title", t[1], "name", t[1], "content", t[2], "desc", t[2]));
				}
				return l;
			}
		});
		s.route("POST", "/activity-users", new H() {
			public Object run(Req q) {
				Row x = a.action(q.need("activity_id", 1104));
				String uid = q.need("user_id", 1101);
				a.user(uid);
				if (x.i("status") == 3) {
					throw new Fail(409, 1160, "action cancelled");
				}
				if (x.i("status") == 2) {
					throw new Fail(409, 1159, "action over");
				}
				Row m = a.one("attends", "activity_id", x.s("id"), "user_id", uid);
				int count = 0;
				for (Row r : a.find("attends", "activity_id", x.s("id"))) {
					count += r.i("status") == 3 ? 0 : 1;
				}
				if ((m == null || m.i("status") == 3) && x.i("limit_num") > 0 && count >= x.i("limit_num")) {
					throw new Fail(409, 1105, "action full");
				}
				if (m == null) {
					a.add("attends", new Row().with("activity_id", x.s("id"), "user_id", uid, "status", 0));
				} else if (m.i("status") == 3) {
					m.put("status", 0);
				}
				return a.actionView(x, uid);
			}
		});
		s.route("DELETE", "/activity-users/(\\d+)", new H() {
			public Object run(Req q) {
				Row x = a.action(q.g(1));
				String uid = q.need("user_id", 1101);
				Row m = a.one("attends", "activity_id", x.s("id"), "user_id", uid);
				if (m == null) {
					throw new Fail(404, 1120, "not in this action");
				}
				m.put("status", 3);
				if (q.s("status") == null || q.i("status", 3) == 3) {
					Row quitter = a.t("users").get(toInt(uid));
					if (!uid.equals(x.s("user_id"))) {
						a.notify(x.s("user_id"), 10, quitter, null, x, 0);
					}
				}
				return ok();
			}
		});
		s.route("GET", "/activity-users/(\\d+)", new H() {
			public Object run(Req q) {
				Row x = a.action(q.g(1));
				int st = q.i("status", -1);
				List<Row> users = new ArrayList<Row>();
				int all = 0, signed = 0, later = 0, none = 0;
				for (Row m : a.find("attends", "activity_id", x.s("id"))) {
					int ms = m.i("status");
					if (ms == 3) {
						continue;
					}
					// stored 0 (attending, no answer yet) is reported as 3, no response
					int rs = ms == 0 ? 3 : ms;
					all++;
					signed += rs == 1 ? 1 : 0;
					later += rs == 2 ? 1 : 0;
					none += rs == 3 ? 1 : 0;
					// status filter: 1 signed in, 2 late, 3 no response, empty or -1 everybody
					if (st > 0 && rs != st) {
						continue;
					}
					Row u = a.t("users").get(m.i("user_id"));
					if (u != null) {
						Row v = a.userView(u, false).with("status", rs);
						if (m.get("instead_user_id") != null && a.t("users").containsKey(toInt(m.s("instead_user_id")))) {
							v.with("instead_user_id", m.get("instead_user_id"), "instead_nickname",
									a.t("users").get(toInt(m.s("instead_user_id"))).get("nickname"));
						}
						users.add(v);
					}
				}
				return new Row().with("users", page(users, q.i("page", 0), PAGE), "count", all, "sign_in_count", signed,
						"later_count", later, "no_response_count", none);
			}
		});
		s.route("GET", "/activity-starts/(\\d+)", new H() {
			public Object run(Req q) {
				Row x = a.action(q.g(1));
				List<Row> l = new ArrayList<Row>();
				for (Row m : a.find("attends", "activity_id", x.s("id"))) {
					Row u = a.t("users").get(m.i("user_id"));
					if (u != null && m.i("status") != 3) {
						l.add(a.userView(u, false).with("status", m.i("status") == 1 ? 1 : 3));
					}
				}
				return l;
			}
		});
		s.route("POST", "/activity-sign-ins", new H() {
			public Object run(Req q) {
				Row x = a.action(q.need("activity_id", 1104));
				String uid = q.need("user_id", 1101);
				if (x.i("status") == 3) {
					throw new Fail(409, 1160, "action cancelled");
				}
				Row m = a.one("attends", "activity_id", x.s("id"), "user_id", uid);
				if (m == null) {
					m = a.add("attends", new Row().with("activity_id", x.s("id"), "user_id", uid));
				}
				m.with("status", q.i("status", 1), "instead_user_id", q.s("instead_user_id"));
				return ok();
			}
		});
		s.route("POST", "/likes", new H() {
			public Object run(Req q) {
				String uid = q.need("user_id", 1101), pid = q.need("pid", 1153), type = q.s("type", "1");
				if (a.one("likes", "pid", pid, "type", type, "user_id", uid) == null) {
					a.add("likes", new Row().with("pid", pid, "type", type, "user_id", uid));
					a.newsFor(pid, type, uid, "like", null);
				}
				return ok();
			}
		});
		s.route("DELETE", "/likes/(\\d+)", new H() {
			public Object run(Req q) {
				Row l = a.one("likes", "pid", q.need("pid", 1154), "type", q.s("type", "1"), "user_id", q.g(1));
				if (l != null) {
					a.t("likes").remove(l.i("id"));
				}
				return ok();
			}
		});
		s.route("POST", "/comments", new H() {
			public Object run(Req q) {
				String uid = q.need("user_id", 1101), pid = q.need("pid", 1155), type = q.s("type", "1");
				Row c = a.add("comments", new Row().with("pid", pid, "type", type, "user_id", uid, "content",
						q.need("content", 1155), "replied_user_id", q.s("replied_user_id")));
				a.newsFor(pid, type, uid, "comment", c);
				return a.commentView(c);
			}
		});
		s.route("GET", "/comments/(\\d+)", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (Row c : reversed(a.find("comments", "pid", q.g(1), "type", q.s("type", "1")))) {
					l.add(a.commentView(c));
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("DELETE", "/comments/(\\d+)", new H() {
			public Object run(Req q) {
				Row c = a.get("comments", q.g(1), 1156);
				Row me = a.me(q, false);
				if (me != null && !me.s("id").equals(c.s("user_id"))) {
					throw new Fail(403, 1156, "not your comment");
				}
				a.t("comments").remove(c.i("id"));
				return ok();
			}
		});
		s.route("POST", "/activity-sos", new H() {
			public Object run(Req q) {
				Row x = a.action(q.need("activity_id", 1104));
				Row sender = a.user(q.need("user_id", 1101));
				a.add("sos", new Row().with("activity_id", x.s("id"), "user_id", sender.s("id"), "latitude",
						q.d("latitude"), "longitude", q.d("longitude")));
				sender.with("latitude", q.d("latitude"), "longitude", q.d("longitude"));
				Row admin = a.user(x.s("user_id"));
				if (admin != sender) {
					a.notify(admin.s("id"), 14, sender, null, x, 0);
				}
				return a.userView(admin, false).with("latitude", q.d("latitude"), "longitude", q.d("longitude"));
			}
		});
		s.route("POST", "/activity-reminds", new H() {
			public Object run(Req q) {
				Row x = a.action(q.need("activity_id", 1104));
				Row r = a.add("reminds", new Row().with("activity_id", x.s("id"), "user_id", q.need("user_id", 1101),
						"content", q.need("content", 1116)));
				for (Row m : a.find("attends", "activity_id", x.s("id"))) {
					if (!m.s("user_id").equals(r.s("user_id")) && m.i("status") != 3) {
						a.notify(m.s("user_id"), 14, a.t("users").get(r.i("user_id")), null, x, 0);
					}
				}
				return a.remindView(r);
			}
		});
		s.route("GET", "/activity-reminds/(\\d+)", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (Row r : reversed(a.find("reminds", "activity_id", q.g(1)))) {
					l.add(a.remindView(r));
				}
				return page(l, q.i("page", 0), PAGE);
			}
		});
		s.route("DELETE", "/activity-reminds/(\\d+)", new H() {
			public Object run(Req q) {
				a.get("reminds", q.g(1), 1141);
				a.t("reminds").remove(toInt(q.g(1)));
				return ok();
			}
		});
		s.route("GET", "/activity-reports/(\\d+)", new H() {
			public Object run(Req q) {
				Row x = a.action(q.g(1));
				List<Row> l = new ArrayList<Row>();
				for (Row r : a.find("reports", "activity_id", x.s("id"))) {
					l.add(a.reportView(r));
				}
				return new Row().with("activity_id", x.s("id"), "has_report", x.i("has_report"), "content",
						StandInServer.GSON.toJson(l));
			}
		});
		s.route("PUT", "/activity-reports/(\\d+)", new H() {
			public Object run(Req q) {
				Row x = a.action(q.g(1));
				if (a.find("reports", "activity_id", x.s("id")).isEmpty()) {
					throw new Fail(400, 1133, "the report is empty");
				}
				x.put("has_report", 1);
				return new Row().with("activity_id", x.s("id"), "has_report", 1);
			}
		});
		s.route("GET", "/activity-report-descs/(\\d+)", new H() {
			public Object run(Req q) {
				List<Row> l = new ArrayList<Row>();
				for (Row r : a.find("reports", "activity_id", a.action(q.g(1)).s("id"))) {
					l.add(a.reportView(r));
				}
				return l;
			}
		});
		s.route("POST", "/activity-report-descs", new H() {
			public Object run(Req q) {
				Row x = a.action(q.need("activity_id", 1104));
				if (x.i("status") == 3) {
					throw new Fail(409, 1160, "action cancelled");
				}
				String id = q.s("report_desc_id");
				Row r = id != null && !id.isEmpty() && a.t("reports").containsKey(toInt(id)) ? a.t("reports").get(toInt(id))
						: a.add("reports", new Row().with("activity_id", x.s("id")));
				r.with("desc", q.s("desc", ""), "imgs", q.s("imgs"));
				return a.reportView(r);
			}
		});
		s.route("DELETE", "/activity-report-descs/(\\d+)", new H() {
			public Object run(Req q) {
				Row r = a.get("reports", q.need("report_desc_id", 1133), 1133);
				a.t("reports").remove(r.i("id"));
				return ok();
			}
		});
	}

	/** Records a team message (tribe-news) for the author of a liked or commented dynamic (type 2). */
	void newsFor(String pid, String type, String from, String kind, Row comment) {
		if (!"2".equals(type)) {
			return;
		}
		Row d = t("dynamics").get(toInt(pid));
		if (d == null) {
			return;
		}
		Row u = t("users").get(toInt(from));
		java.util.Set<String> to = new java.util.LinkedHashSet<String>();
		to.add(d.s("user_id"));
		if (comment != null && comment.s("replied_user_id") != null) {
			to.add(comment.s("replied_user_id"));
		}
		to.remove(from);
		for (String target : to) {
			// 客户端按中文类别显示：赞了、评论（给动态作者）、回复（给被回复的人）
			String category = "like".equals(kind) ? "赞了"
					: comment != null && target.equals(comment.s("replied_user_id")) ? "回复" : "评论";
			add("news", new Row().with("army_id", d.s("army_id"), "to", target, "user_id", from, "username",
					u == null ? null : u.get("nickname"), "headimg", u == null ? null : u.get("headimg"), "category", category,
					"content", comment == null ? null : comment.get("content"), "dynamic_id", d.s("id"), "status", "1",
					"read", 0));
		}
	}
}

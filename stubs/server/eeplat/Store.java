/*
 * 替代品：幼儿园 eeplat 服务器的数据与业务部分（供本地运行与测试，不是原服务器）。
 * 保存用户、令牌、各类数据行、未读记录和文件；按用户范围（老师：所带班级及其宝贝；家长：自己的宝贝及其老师）
 * 组装 scopedata，存下同步上传的数据并回执，返回客户端 lastmodify 之后变化的行。
 * 行中以 "_" 开头的键只在服务器内部使用（_mt 修改序号、_by 上传者、_pw 密码……），从不发给客户端。
 */
package eeplat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.*;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Store {
	/** kids_synchronization 可上传的种类，回执键为 种类+"success" */
	static final String[] UPLOADS = {"message", "comment", "remind", "report", "album", "photo", "photoalbumlink",
			"acttest", "homework", "observe", "attence"};
	static final List<String> BABY_KINDS = Arrays.asList("observe", "acttest", "attence", "report", "remind");

	String tenant;
	JSONObject version;
	final Map<String, LinkedHashMap<String, JSONObject>> data = new HashMap<>();
	final Map<String, String> tokens = new HashMap<>();
	final Map<String, Instant> lastSeen = new HashMap<>();
	final Map<String, byte[]> files = new HashMap<>();
	long seq;


	synchronized void load(JSONObject seed) throws JSONException {
		data.clear();
		tokens.clear();
		lastSeen.clear();
		files.clear();
		seq = Instant.now().toEpochMilli();
		tenant = seed.getString("tenant");
		version = (JSONObject) dates(seed.getJSONObject("version"));
		JSONObject d = seed.getJSONObject("data");
		for (Iterator<String> it = d.keys(); it.hasNext(); ) {
			String kind = it.next();
			JSONArray rows = d.getJSONArray(kind);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = (JSONObject) dates(rows.getJSONObject(i));
				String grades = row.optString("gradetype");
				// 规则行的 gradetype 可写成 "1,3"：每个年级一行
				for (String g : grades.contains(",") ? grades.split(",") : new String[]{null}) {
					JSONObject r = g == null ? row : new JSONObject(row.toString()).put("gradetype", Integer.parseInt(g));
					if (g != null) r.put("objuid", row.getString("objuid") + "_" + g);
					if (!r.has("objuid")) r.put("objuid", uid());
					if (!r.has("_by")) r.put("_by", first(r, "posteruid", "reporteruid", "teacheruid", "commenteruid"));
					put(kind, r);
				}
			}
		}
		JSONObject f = seed.getJSONObject("files");
		for (Iterator<String> it = f.keys(); it.hasNext(); ) {
			String key = it.next();
			putFile(key, Media.generate(f.getString(key)));
		}
	}

	private static final Pattern REL_DATE = Pattern.compile("@(-?\\d+)(.*)");

	/** 种子里的 "@-2 09:30:00" 表示今天往前 2 天的 09:30:00，使数据总在近期 */
	static Object dates(Object v) throws JSONException {
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			for (Iterator<String> it = o.keys(); it.hasNext(); ) {
				String k = it.next();
				o.put(k, dates(o.get(k)));
			}
		} else if (v instanceof String) {
			Matcher m = REL_DATE.matcher((String) v);
			if (m.matches()) return LocalDate.now().plusDays(Integer.parseInt(m.group(1))) + m.group(2);
		}
		return v;
	}


	static String uid() {
		return UUID.randomUUID().toString().replace("-", "");
	}

	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
	}

	static String first(JSONObject r, String... keys) {
		for (String k : keys) if (r.optString(k).length() > 0) return r.optString(k);
		return "";
	}

	LinkedHashMap<String, JSONObject> rows(String kind) {
		return data.computeIfAbsent(kind, k -> new LinkedHashMap<>());
	}

	JSONObject row(String kind, String id) {
		return id == null ? null : rows(kind).get(id);
	}

	/** 存入（或替换）一行，并给它新的修改序号 */
	void put(String kind, JSONObject r) throws JSONException {
		r.put("_mt", ++seq);
		rows(kind).remove(r.getString("objuid"));
		rows(kind).put(r.getString("objuid"), r);
	}

	void putFile(String key, byte[] bytes) {
		files.put(key, bytes);
		files.put(key + "_150", Media.thumbnail(bytes));
	}

	synchronized byte[] file(String key) {
		return files.get(key);
	}

	/** 去掉内部键后发给客户端的副本 */
	static JSONObject clean(JSONObject r) throws JSONException {
		JSONObject o = new JSONObject();
		for (Iterator<String> it = r.keys(); it.hasNext(); ) {
			String k = it.next();
			if (!k.startsWith("_")) o.put(k, r.get(k));
		}
		return o;
	}

	static Set<String> set(Object v) {
		Set<String> s = new LinkedHashSet<>();
		if (v instanceof JSONArray) for (int i = 0; i < ((JSONArray) v).length(); i++) s.add(((JSONArray) v).optString(i));
		return s;
	}

	static boolean meets(Collection<String> a, Collection<String> b) {
		for (String x : a) if (b.contains(x)) return true;
		return false;
	}


	/** 一个用户及其范围 */
	class Who {
		final String id;
		final JSONObject person;
		final boolean teacher;
		final Set<String> classes = new LinkedHashSet<>(), babies = new LinkedHashSet<>();
		final Set<Integer> grades = new HashSet<>();

		Who(String id) {
			this.id = id;
			person = row("person", id);
			teacher = !"1".equals(person.optString("persontype"));
			if (teacher) {
				// 园长（teachertype 3）看全园
				classes.addAll("3".equals(person.optString("teachertype")) ? rows("dic").keySet() : set(person.opt("_classes")));
				for (JSONObject b : rows("baby").values()) if (classes.contains(b.optString("classuid"))) babies.add(b.optString("objuid"));
			} else {
				babies.addAll(set(person.opt("_babies")));
				for (String b : babies) if (row("baby", b) != null) classes.add(row("baby", b).optString("classuid"));
			}
			for (String c : classes) if (row("dic", c) != null) grades.add(row("dic", c).optInt("_gradetype"));
		}

		boolean inClass(JSONObject r) {
			String c = r.optString("classuid");
			return c.isEmpty() || classes.contains(c);
		}
	}

	boolean visible(String kind, JSONObject r, Who w) {
		String id = r.optString("objuid");
		if (BABY_KINDS.contains(kind)) return w.babies.contains(r.optString("babyuid"));
		switch (kind) {
			case "baby":
				return w.babies.contains(id);
			case "person":
				boolean staff = !"1".equals(r.optString("persontype"));
				if (id.equals(w.id)) return true;
				if (w.teacher) return staff || meets(set(r.opt("_babies")), w.babies);
				return staff && ("3".equals(r.optString("teachertype")) || meets(set(r.opt("_classes")), w.classes));
			case "dic":
				return w.classes.contains(id);
			case "weekreport":
			case "homework":
			case "lesson":
				return w.classes.contains(r.optString("classuid"));
			case "activity":
				return w.inClass(r);
			case "downcenter":
			case "calendarevent":
				return r.optInt("gradetype") == 0 || w.grades.contains(r.optInt("gradetype"));
			case "message":
				if (r.optInt("messagetype") >= 21) return w.inClass(r);   // 资讯与各类通知按班级（空 = 全园）
				// 收件人列表里的宝贝 id：老师发时指收信的家庭，家长发时指发信的家庭；老师只看发给自己的
				Set<String> to = set(r.opt("_to"));
				return w.id.equals(r.optString("posteruid")) || to.contains(w.id) || (!w.teacher && meets(to, w.babies));
			case "comment":
				return w.id.equals(r.optString("commenteruid")) || linked(r.optString("commenttype"), r.optString("linkuid"), w) != null;
			case "record":
				return linked(r.optString("linktype"), r.optString("linkuid"), w) != null;
			case "album":
				return w.id.equals(r.optString("_by")) || w.classes.contains(r.optString("_classuid"));
			case "photoalbumlink":
				JSONObject a = row("album", r.optString("albumuid"));
				return a != null && visible("album", a, w);
			case "photo":
				return w.id.equals(r.optString("_by"));
			case "unread":
				return w.id.equals(r.optString("_to"));
			case "menurule":
				return w.teacher || !r.optBoolean("_teacher");
			case "feedback":
				return false;
			default:
				return true;
		}
	}

	/** 评论、录音所挂的那一行（该用户看得见时），否则 null */
	JSONObject linked(String type, String id, Who w) {
		String kind = "info".equals(type) || "notice".equals(type) ? "message" : type;
		if ("comment".equals(kind) || !data.containsKey(kind)) return null;
		JSONObject r = row(kind, id);
		return r != null && visible(kind, r, w) ? r : null;
	}

	/**
	 * 组装 scopedata：since 之后变化、该用户看得见的行；ownToo=false 时略去他自己上传的行（同步时他已有）。
	 * 行里 photoarr 所指的照片一并给出。
	 */
	JSONObject scope(Who w, long since, boolean ownToo) throws JSONException {
		JSONObject out = new JSONObject();
		Set<String> photoIds = new HashSet<>();
		for (String kind : new ArrayList<>(data.keySet())) {
			if (kind.equals("photo")) continue;   // 照片随引用它的行给出，见下
			for (JSONObject r : rows(kind).values()) {
				if (r.getLong("_mt") <= since || !visible(kind, r, w) || (!ownToo && w.id.equals(r.optString("_by")))) continue;
				String key = kind.equals("message") ? (r.optInt("messagetype") >= 21 ? "messageclass" : "messageowner") : kind;
				if (!out.has(key)) out.put(key, new JSONArray());
				out.getJSONArray(key).put(clean(r));
				for (String p : r.optString("photoarr").split(",")) if (!p.isEmpty()) photoIds.add(p);
				if (kind.equals("photoalbumlink")) photoIds.add(r.optString("photouid"));
			}
		}
		JSONArray photos = new JSONArray();
		for (JSONObject r : rows("photo").values()) {
			boolean changed = r.getLong("_mt") > since && (ownToo || !w.id.equals(r.optString("_by")));
			if (photoIds.contains(r.optString("objuid")) || (changed && visible("photo", r, w))) photos.put(clean(r));
		}
		out.put("photo", photos);
		out.put("lastmodify", new JSONArray().put(new JSONObject().put("type", "lastmodify").put("modifytime", String.valueOf(seq))));
		return out;
	}


	/** 宝贝的 loginstatus：2 在线（有家长在两个心跳周期内出现过），1 离线（登录过），0 未登录；变了就更新 modifytime */
	void sweep() throws JSONException {
		long minutes = 5;
		for (JSONObject s : rows("sysparas").values())
			if ("heartbeattime".equals(s.optString("paraname"))) minutes = Math.max(1, s.optLong("paravalue", 5));
		Instant edge = Instant.now().minusSeconds(minutes * 120);
		Map<String, Integer> status = new HashMap<>();
		for (Map.Entry<String, Instant> e : lastSeen.entrySet()) {
			JSONObject p = row("person", e.getKey());
			for (String b : set(p.opt("_babies"))) status.merge(b, e.getValue().isAfter(edge) ? 2 : 1, Math::max);
		}
		for (JSONObject b : new ArrayList<>(rows("baby").values())) {
			Integer st = status.get(b.optString("objuid"));
			if (st != null && st != b.optInt("loginstatus")) {
				b.put("loginstatus", st).put("modifytime", now());
				put("baby", b);
			}
		}
	}


	static JSONObject msg(String m) throws JSONException {
		return new JSONObject().put("msg", m);
	}

	static JSONObject result(String error) throws JSONException {
		return error == null ? new JSONObject().put("success", "success") : new JSONObject().put("success", "fail").put("msg", error);
	}

	String personByLogin(String login) {
		for (JSONObject p : rows("person").values()) if (p.optString("_login").equals(login)) return p.optString("objuid");
		return null;
	}

	boolean passwordOk(String pid, String pw) {
		return pid != null && pw != null && pw.equals(row("person", pid).optString("_pw"));
	}

	/** 处理一次 servicecontroller 调用，返回应答正文 */
	synchronized String call(Map<String, String> p) throws JSONException {
		String type = p.getOrDefault("callType", "");
		boolean tenantOk = tenant.equalsIgnoreCase(p.getOrDefault("tenantId", ""));
		if (type.equals("get_token")) {
			String pid = personByLogin(p.get("userName"));
			if (!tenantOk) return new JSONObject().put("token", "").put("msg", "幼儿园不存在").toString();
			if (!passwordOk(pid, p.get("pwd"))) return new JSONObject().put("token", "").put("msg", "用户名或密码错误").toString();
			String token = uid();
			tokens.put(token, pid);
			return new JSONObject().put("token", token).toString();
		}
		if (!type.equals("sa") && !type.equals("uf")) return msg("unknown callType").toString();
		String pid = tokens.get(p.getOrDefault("access_token", ""));
		if (pid == null || !tenantOk || row("person", pid) == null) return msg("session over time").toString();
		sweep();
		Who w = new Who(pid);
		String service = p.getOrDefault("contextServiceName", "");
		switch (service) {
			case "kids_user_login":
				return login(w, p).toString();
			case "kids_user_getscopedata":
				return new JSONArray().put(scope(w, 0, true)).toString();
			case "kids_synchronization":
				return Sync.run(this, w, p).toString();
			case "kids_heartbeat_action_mobile":
				return heartbeat(w, p).toString();
			case "kids_feedback_insert_mobile":
				return feedback(w, p).toString();
			case "kids_mobile_version_manage":
				return versionCheck(p).toString();
			case "kids_infolog_updatebyfamilyuid":
				return readLog(w, p).toString();
			case "kids_user_modifypassword":
				return modifyPassword(w, p).toString();
			default:
				return msg("unknown service " + service).toString();
		}
	}

	/** kids_user_login：再核对一次账号密码，答用户、宝贝、老师，需要时附 scopedata */
	JSONArray login(Who w, Map<String, String> p) throws JSONException {
		String pid = personByLogin(p.get("linkphone"));
		if (!w.id.equals(pid) || !passwordOk(pid, p.get("password")))
			return new JSONArray().put(new JSONObject().put("loginstatus", "fail").put("tip", "用户名或密码错误"));
		if (!w.teacher) {
			lastSeen.put(w.id, Instant.now());
			sweep();
		}
		JSONObject o = new JSONObject().put("isteacher", String.valueOf(w.teacher))
				.put("userinfo", new JSONObject().put("objuid", w.id).put("name", w.person.optString("name")));
		JSONArray babies = new JSONArray(), teachers = new JSONArray();
		for (String b : w.babies) {
			JSONObject r = row("baby", b);
			babies.put(new JSONObject().put("babyuid", b).put("babyname", r.optString("babyname"))
					.put("classuid", r.optString("classuid")).put("gradetype", r.optInt("gradetype")));
		}
		if (!w.teacher)
			for (JSONObject t : rows("person").values())
				if (!"1".equals(t.optString("persontype")) && meets(set(t.opt("_classes")), w.classes))
					teachers.put(new JSONObject().put("objuid", t.optString("objuid")).put("name", t.optString("name")));
		o.put("babylist", babies).put("teacher", teachers);
		if ("true".equals(p.get("isNeedsLoadScopeData"))) o.put("scopedata", scope(w, 0, true));
		return new JSONArray().put(o);
	}

	/** kids_heartbeat_action_mobile：记下在线；老师得到所给班级中 modifytime 之后变过的宝贝，家长得到自己的宝贝 */
	JSONArray heartbeat(Who w, Map<String, String> p) throws JSONException {
		lastSeen.put(w.id, Instant.now());
		sweep();
		String since = p.getOrDefault("modifytime", "");
		List<String> classes = Arrays.asList(p.getOrDefault("classuid", "").replaceAll("[\\[\\]\\s]", "").split(","));
		JSONArray babies = new JSONArray();
		for (String b : new Who(w.id).babies) {
			JSONObject r = row("baby", b);
			if (w.teacher && !classes.get(0).isEmpty() && !classes.contains(r.optString("classuid"))) continue;
			if (since.length() > 0 && !"null".equals(since) && r.optString("modifytime").compareTo(since) < 0) continue;
			babies.put(clean(r));
		}
		return new JSONArray().put(new JSONObject().put("baby", babies));
	}

	JSONObject feedback(Who w, Map<String, String> p) throws JSONException {
		String content = p.getOrDefault("content", "").trim();
		if (content.isEmpty()) return result("内容不能为空");
		JSONObject r = new JSONObject().put("objuid", p.getOrDefault("objuid", uid())).put("content", content)
				.put("contact", p.getOrDefault("contact", "")).put("personuid", w.id)
				.put("photoarr", Sync.photoIds(p.get("photoarr"))).put("createtime", now()).put("_by", w.id);
		put("feedback", r);
		return result(null);
	}

	/** kids_mobile_version_manage：客户端版本低于当前版本时给出下载地址（相对 eeplat/） */
	JSONObject versionCheck(Map<String, String> p) throws JSONException {
		boolean old = !p.getOrDefault("mobileVersionCode", "").matches("\\d{1,9}") || Long.parseLong(p.get("mobileVersionCode")) < version.getInt("code");
		return new JSONObject().put("urlend", old ? version.getString("urlend") : "")
				.put("minmustupgradecode", version.getInt("min"));
	}

	/** kids_infolog_updatebyfamilyuid：把该用户某类（infotype 为空则全部）未读记为已读 */
	JSONObject readLog(Who w, Map<String, String> p) throws JSONException {
		String type = p.getOrDefault("infotype", "");
		if (!w.id.equals(p.getOrDefault("familyuid", w.id))) return result("familyuid 不是当前用户");
		rows("unread").values().removeIf(r -> w.id.equals(r.optString("_to")) && (type.isEmpty() || type.equals(r.optString("infotype"))));
		return result(null);
	}

	/**
	 * 修改密码（原协议中没有，此处定义，供修改密码界面使用）：
	 * UF/SA 调用 contextServiceName=kids_user_modifypassword，参数 personuid（当前用户 id，可省）、
	 * oldpassword、newpassword（可按 CommonMethod.encodeString 编码，表单 POST 或 GET 均可）。
	 * 成功答 {"success":"success"}；失败答 {"success":"fail","msg":"原因"}（原密码错误、新密码少于 6 位或与原密码相同）。
	 * 已发出的令牌仍然有效。
	 */
	JSONObject modifyPassword(Who w, Map<String, String> p) throws JSONException {
		String np = p.getOrDefault("newpassword", "");
		if (!w.id.equals(p.getOrDefault("personuid", w.id))) return result("personuid 不是当前用户");
		if (!passwordOk(w.id, p.get("oldpassword"))) return result("原密码错误");
		if (np.length() < 6) return result("新密码不能少于6位");
		if (np.equals(p.get("oldpassword"))) return result("新密码不能与原密码相同");
		w.person.put("_pw", np);
		return result(null);
	}

	/** twfb.jsp 所显示的通知：objuid 或 linkuid 为 key 的消息 */
	synchronized JSONObject notice(String key) {
		for (JSONObject r : rows("message").values())
			if (r.optString("objuid").equals(key) || r.optString("linkuid").equals(key)) return r;
		return null;
	}

	synchronized JSONObject download(String uid, String tenancy) {
		return tenant.equalsIgnoreCase(tenancy) ? row("downcenter", uid) : null;
	}
}

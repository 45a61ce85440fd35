/*
 * 替代品：幼儿园 eeplat 服务器的 kids_synchronization（供本地运行与测试，不是原服务器）。
 * 存下客户端上传的各类行（改成服务器下发的格式），在 *success 中回执，给与之相关的其他用户记未读，
 * 再附上客户端 lastmodify 之后别人改过的、该用户看得见的行。
 */
package eeplat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.*;

class Sync {
	/**
	 * 客户端上传的 photoarr 是 [{"objuid":..,"ordernum":n}] 文本，下发时要 "p1,p2"（按 ordernum）；
	 * 已是逗号分隔的原样返回。
	 */
	static String photoIds(String v) {
		if (v == null || !v.trim().startsWith("[")) return v == null ? "" : v;
		try {
			JSONArray a = new JSONArray(v);
			List<JSONObject> list = new ArrayList<>();
			for (int i = 0; i < a.length(); i++) list.add(a.getJSONObject(i));
			list.sort(Comparator.comparingInt(o -> o.optInt("ordernum")));
			StringJoiner j = new StringJoiner(",");
			for (JSONObject o : list) j.add(o.optString("objuid"));
			return j.toString();
		} catch (JSONException e) {
			return "";
		}
	}

	static JSONObject run(Store s, Store.Who w, Map<String, String> p) throws JSONException {
		long since;
		try {
			since = Long.parseLong(p.getOrDefault("lastmodify", "0"));
		} catch (NumberFormatException e) {
			since = 0;
		}
		JSONObject res = new JSONObject();
		List<Object[]> stored = new ArrayList<>();
		for (String kind : Store.UPLOADS) {
			JSONArray ack = new JSONArray();
			JSONArray rows;
			String v = p.getOrDefault(kind, "");
			try {
				rows = new JSONArray(v.isEmpty() ? "[]" : v);
			} catch (JSONException e) {
				rows = new JSONArray();
			}
			for (int i = 0; i < rows.length(); i++) {
				JSONObject r = rows.optJSONObject(i);
				String id = r == null ? "" : r.optString("objuid");
				if (id.isEmpty() || !accept(s, kind, r, w)) continue;
				store(s, kind, r, w);
				stored.add(new Object[]{kind, r});
				ack.put(kind.equals("message") || kind.equals("comment") ? id : new JSONObject().put("objuid", id));
			}
			res.put(kind + "success", ack);
		}
		String photo = p.getOrDefault("personphoto", "");
		if (!photo.isEmpty()) {
			w.person.put("photo", photo);
			s.put("person", w.person);
		}
		for (Object[] o : stored) unread(s, (String) o[0], (JSONObject) o[1], w);
		JSONObject delta = s.scope(w, since, false);
		for (Iterator<String> it = delta.keys(); it.hasNext(); ) {
			String k = it.next();
			res.put(k, delta.get(k));
		}
		return res;
	}

	/** 只收该用户范围内的行；别人的相册不能改 */
	static boolean accept(Store s, String kind, JSONObject r, Store.Who w) {
		if (Store.BABY_KINDS.contains(kind)) return w.babies.contains(r.optString("babyuid"));
		JSONObject old = s.row(kind, r.optString("objuid"));
		switch (kind) {
			case "homework":
				return w.teacher && w.classes.contains(r.optString("classuid"));
			case "message":
				return w.id.equals(r.optString("posteruid", w.id)) && (w.teacher || r.optInt("messagetype") < 21);
			case "comment":
				return w.id.equals(r.optString("commenteruid", w.id));
			default:
				return old == null || w.id.equals(old.optString("_by"));
		}
	}

	/** 改成下发格式后存下 */
	static void store(Store s, String kind, JSONObject r, Store.Who w) throws JSONException {
		JSONObject old = s.row(kind, r.optString("objuid"));
		String now = Store.now();
		r.remove("sendStatus_mobile");
		r.put("_by", old == null ? w.id : old.optString("_by"));
		switch (kind) {
			case "message":
				JSONArray to;
				try {
					to = new JSONArray(r.optString("receiver", "[]"));
				} catch (JSONException e) {
					to = new JSONArray();
				}
				r.remove("receiver");
				r.put("_to", to).put("posteruid", w.id).put("postername", w.person.optString("name")).put("modifytime", now);
				break;
			case "comment":
				r.put("photoarr", r.has("photoArr") ? r.optString("photoArr") : r.optString("photoarr"));
				r.remove("photoArr");
				r.put("commenteruid", w.id).put("commentname", w.person.optString("name")).put("modifytime", now);
				break;
			case "album":
				r.put("modifytype", r.has("modifyType") ? r.optString("modifyType") : r.optString("modifytype", "1"));
				r.remove("modifyType");
				r.put("albumtype", old == null ? "0" : old.optString("albumtype"));
				if (old != null && old.has("_classuid")) r.put("_classuid", old.get("_classuid"));
				break;
			case "attence":
				// 每个宝贝每天一条：同一天的旧记录由新记录取代
				String date = r.optString("attencedate"), day = date.length() > 10 ? date.substring(0, 10) : date;
				s.rows("attence").values().removeIf(a -> a.optString("babyuid").equals(r.optString("babyuid"))
						&& a.optString("attencedate").startsWith(day) && !a.optString("objuid").equals(r.optString("objuid")));
				r.put("sendStatus_mobile", "1").put("modifytime", now);
				break;
			case "observe":
				r.put("sendStatus_mobile", "1").put("modifytime", now);
				break;
			case "acttest":
				// 测评时间存为日期时间：客户端只传日期时补上零点（客户端读回时取前 16 位）
				if (r.optString("testtime").length() == 10) r.put("testtime", r.optString("testtime") + " 00:00:00");
				r.put("testdesc", r.optString("testdesc")).put("modifytime", now);
				break;
			case "photo":
			case "photoalbumlink":
				break;
			default:
				r.put("modifytime", now);
		}
		if (r.has("photoarr")) r.put("photoarr", photoIds(r.optString("photoarr")));
		s.put(kind, r);
	}

	/**
	 * 给与这行相关的其他用户记未读：评论记给所评内容的作者和被回复的人，其余记给所有看得见它的人。
	 * 相册与照片不记未读。未读的 infotype 是客户端计数所用的菜单名：通知（messagetype 22–25）记为 notice。
	 */
	static void unread(Store s, String kind, JSONObject r, Store.Who w) throws JSONException {
		if (kind.startsWith("photo") || kind.equals("album")) return;
		Set<String> who = new LinkedHashSet<>();
		if (kind.equals("comment")) {
			JSONObject target = s.linked(r.optString("commenttype"), r.optString("linkuid"), w);
			if (target != null) who.add(target.optString("_by"));
			who.add(r.optString("precommenteruid"));
		} else {
			who.addAll(s.rows("person").keySet());
		}
		who.remove(w.id);
		for (String pid : who) {
			JSONObject person = s.row("person", pid);
			// 园长看得见全园，但只有直接相关（收件人、被评论、被回复）时才记未读
			if (person == null || !s.visible(kind, r, s.new Who(pid))
					|| ("3".equals(person.optString("teachertype")) && !kind.equals("message") && !kind.equals("comment"))) continue;
			s.put("unread", new JSONObject().put("objuid", Store.uid()).put("inforuid", r.optString("objuid"))
					.put("infotype", kind.equals("message") && r.optInt("messagetype") > 21 ? "notice" : kind).put("_to", pid));
		}
	}
}

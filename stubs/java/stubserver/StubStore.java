/*
 * Data side of the stand-in server (see StubServer): NOT the real backend. Holds stubs/data.json plus
 * everything requests stored since start (users, posts, feedback, enrolments), and computes every reply
 * from them. All public-to-package methods are synchronized, so concurrent requests see a consistent store.
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Map;

class StubStore
{
	static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
	static final int FORUM_PAGE = 10;

	private final JsonObject data;
	private final List<JsonObject> users, topics, replies, comments;
	private final List<JsonObject> feedbacks = new ArrayList<>(), enrolments = new ArrayList<>();
	private int nextUserId, nextPostId;

	StubStore(File file) throws IOException
	{
		Reader in = new InputStreamReader(Files.newInputStream(file.toPath()), Charset.forName("UTF-8"));
		try
		{
			data = GSON.fromJson(in, JsonObject.class);
		} finally
		{
			in.close();
		}
		users = list("users");
		topics = list("topics");
		replies = list("replies");
		comments = list("comments");
		nextUserId = maxId(users) + 1;
		nextPostId = Math.max(maxId(topics), Math.max(maxId(replies), maxId(comments))) + 1;
	}

	// ---------------------------------------------------------------- areas

	/** Children of the area {@code id}; the provinces (pId "0") without an id. */
	synchronized JsonArray areas(String id)
	{
		String parent = empty(id) ? "0" : id;
		JsonArray out = new JsonArray();
		for (JsonObject a : list("areas"))
			if (s(a, "pId").equals(parent)) out.add(pick(a, "name", "id", "pId", "type"));
		return out;
	}

	/** One area by name; the caller sends the city name with its last character ("市") dropped. */
	synchronized JsonObject areaByName(String name)
	{
		if (!empty(name)) for (JsonObject a : list("areas"))
		{
			String n = s(a, "name");
			if (n.equals(name) || n.equals(name + "市") || n.equals(name + "省")) return pick(a, "name", "id", "pId", "type");
		}
		return new JsonObject();
	}

	/** The city name (e.g. "郑州市") data maps the address to, or null. */
	synchronized String cityOfIp(String ip)
	{
		JsonObject map = data.getAsJsonObject("ipCities");
		return ip != null && map.has(ip) ? map.get(ip).getAsString() : null;
	}

	// ---------------------------------------------------------------- banners

	/** Home banners; name and date come from the news, school or college the banner points at. */
	synchronized JsonArray homeBanners()
	{
		JsonArray out = new JsonArray();
		for (JsonObject b : list("banners"))
		{
			int type = b.get("type").getAsInt();
			String toid = s(b, "toid");
			JsonObject target = type == 1 ? byId("news", toid) : type == 2 ? byId("schools", toid) : type == 3 ? byId("colleges", toid) : b;
			if (target == null) continue;
			JsonObject o = new JsonObject();
			o.addProperty("imgPic", s(b, "imgPic"));
			o.addProperty("name", target == b ? s(b, "name") : s(target, "text"));
			o.addProperty("type", type);
			o.addProperty("toid", toid);
			o.addProperty("date", s(target, "date"));
			if (b.has("stype")) o.addProperty("stype", b.get("stype").getAsInt());
			out.add(o);
		}
		return out;
	}

	synchronized JsonArray examBanners()
	{
		JsonArray out = new JsonArray();
		for (JsonObject b : list("examBanners"))
			out.add(pick(b, "imgPic", "name", "type", "goto"));
		return out;
	}

	// ---------------------------------------------------------------- news

	synchronized JsonArray newsDict()
	{
		JsonArray out = new JsonArray();
		for (JsonObject t : list("newsTypes"))
			out.add(pick(t, "value", "label"));
		return out;
	}

	/** Newest first, optionally of one type, one page of pagei/page_size. */
	synchronized JsonArray news(Map<String, String> p)
	{
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject n : list("news"))
			if (empty(p.get("type")) || s(n, "type").equals(p.get("type").trim())) all.add(n);
		sortNewest(all, "date");
		JsonArray out = new JsonArray();
		for (JsonObject n : page(all, num(p.get("pagei"), 1), num(p.get("page_size"), 10)))
			out.add(pick(n, "id", "text", "cover", "date", "remark"));
		return out;
	}

	synchronized String newsPage(String id)
	{
		JsonObject n = byId("news", id);
		if (n == null) return html("资讯不存在", "<p>该资讯不存在或已删除。</p>");
		return html(s(n, "text"), "<h2>" + esc(s(n, "text")) + "</h2><p class=\"date\">" + esc(s(n, "date")) + "</p>" + paragraphs(n.getAsJsonArray("content")));
	}

	// ---------------------------------------------------------------- training schools

	/** Schools of the city area.id (all when none is sent), one page of pageno/page_size. */
	synchronized JsonArray schools(Map<String, String> p)
	{
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject sc : list("schools"))
			if (empty(p.get("area.id")) || s(sc, "areaId").equals(p.get("area.id").trim())) all.add(sc);
		JsonArray out = new JsonArray();
		for (JsonObject sc : page(all, num(p.get("pageno"), 1), num(p.get("page_size"), 10)))
			out.add(pick(sc, "id", "text", "cover", "date", "remark", "tel"));
		return out;
	}

	synchronized String schoolPage(String id)
	{
		JsonObject sc = byId("schools", id);
		if (sc == null) return html("机构不存在", "<p>该培训机构不存在。</p>");
		int count = 0;
		for (JsonObject e : enrolments)
			if (s(e, "peixunId").equals(id)) count++;
		return html(s(sc, "text"), "<h2>" + esc(s(sc, "text")) + "</h2>" + paragraphs(sc.getAsJsonArray("content"))
				+ "<p>地址：" + esc(s(sc, "address")) + "</p><p>电话：" + esc(s(sc, "tel")) + "</p><p>已有 " + count + " 人通过本应用报名。</p>");
	}

	/** Stores an enrolment; the app does not read the reply. */
	synchronized JsonObject enrol(Map<String, String> p)
	{
		if (byId("schools", p.get("peixunId")) == null) return result("0", "培训机构不存在");
		if (empty(p.get("name")) || empty(p.get("tel"))) return result("0", "请填写姓名和电话");
		JsonObject e = fields(p, "peixunId", "peixunName", "name", "tel", "addr");
		e.addProperty("time", now());
		enrolments.add(e);
		return result("1", "报名成功");
	}

	synchronized List<JsonObject> enrolments()
	{
		return new ArrayList<>(enrolments);
	}

	// ---------------------------------------------------------------- colleges

	synchronized JsonArray colleges(Map<String, String> p)
	{
		JsonArray out = new JsonArray();
		for (JsonObject c : page(list("colleges"), num(p.get("pageno"), 1), num(p.get("page_size"), 10)))
			out.add(pick(c, "id", "text", "cover", "date", "remark", "tel"));
		return out;
	}

	/** Section page of a college found by name: 1 简介 2 招生简章 3 单招专业 4 分数线 5 专业介绍 6 校园环境. */
	synchronized String collegePage(String text, String type)
	{
		JsonObject c = null;
		for (JsonObject x : list("colleges"))
			if (text != null && s(x, "text").equals(text.trim())) c = x;
		if (c == null) return html("学校不存在", "<p>未找到学校：" + esc(text) + "</p>");
		String name = s(c, "text");
		StringBuilder b = new StringBuilder();
		JsonArray majors = c.getAsJsonArray("majors");
		switch (num(type, 1))
		{
		case 2:
			b.append("<h3>").append(esc(name)).append("2015年单独招生简章</h3><p>今年单独招生计划 ").append(c.get("plan").getAsInt())
					.append(" 人，招生专业 ").append(majors.size()).append(" 个：").append(esc(join(majors, "、")))
					.append("。</p><p>咨询电话：").append(esc(s(c, "tel"))).append("</p>");
			break;
		case 3:
			b.append("<h3>单招专业</h3><ul>");
			for (JsonElement m : majors)
				b.append("<li>").append(esc(m.getAsString())).append("</li>");
			b.append("</ul>");
			break;
		case 4:
			b.append("<h3>历年单招分数线</h3><table border=\"1\"><tr><th>年份</th><th>文科</th><th>理科</th></tr>");
			for (JsonElement e : c.getAsJsonArray("scores"))
			{
				JsonObject sc = e.getAsJsonObject();
				b.append("<tr><td>").append(s(sc, "year")).append("</td><td>").append(s(sc, "wen")).append("</td><td>").append(s(sc, "li")).append("</td></tr>");
			}
			b.append("</table>");
			break;
		case 5:
			b.append("<h3>专业介绍</h3>");
			JsonObject info = data.getAsJsonObject("majorInfo");
			for (JsonElement m : majors)
				b.append("<h4>").append(esc(m.getAsString())).append("</h4><p>").append(esc(info.has(m.getAsString()) ? info.get(m.getAsString()).getAsString() : "暂无介绍")).append("</p>");
			break;
		case 6:
			b.append("<h3>校园环境</h3><p>").append(esc(s(c, "env"))).append("</p>");
			break;
		default:
			b.append("<h3>学校简介</h3><p>").append(esc(s(c, "intro"))).append("</p><p>").append(esc(s(c, "remark"))).append("</p>");
		}
		return html(name, "<h2>" + esc(name) + "</h2>" + b);
	}

	// ---------------------------------------------------------------- users

	/** The stored user for the right password; otherwise an object without id. */
	synchronized JsonObject login(String loginName, String password)
	{
		JsonObject u = user("loginName", loginName);
		if (u == null || !s(u, "password").equals(password == null ? "" : password)) return result("1", "用户名或密码错误");
		return pick(u, "id", "name", "loginName");
	}

	synchronized JsonObject register(Map<String, String> p)
	{
		String loginName = trim(p.get("loginName")), password = p.get("password");
		if (empty(loginName) || empty(password)) return result("2", "用户名和密码不能为空");
		if (user("loginName", loginName) != null) return result("1", "该用户名已被注册");
		JsonObject u = new JsonObject();
		u.addProperty("id", String.valueOf(nextUserId++));
		u.addProperty("loginName", loginName);
		u.addProperty("password", password);
		u.addProperty("name", empty(p.get("name")) ? loginName : p.get("name").trim());
		users.add(u);
		JsonObject r = result("0", "注册成功");
		r.addProperty("id", s(u, "id"));
		return r;
	}

	/** An empty old password is accepted (forgotten-password mode); a wrong one is not. */
	synchronized JsonObject modifyPwd(Map<String, String> p)
	{
		String loginName = trim(empty(p.get("loginName")) ? p.get("name") : p.get("loginName"));
		JsonObject u = user("loginName", loginName);
		if (u == null) return result("1", "用户不存在");
		String old = p.get("password");
		if (!empty(old) && !s(u, "password").equals(old)) return result("2", "原密码错误");
		if (empty(p.get("newPassword"))) return result("3", "新密码不能为空");
		u.addProperty("password", p.get("newPassword"));
		return result("0", "修改成功");
	}

	synchronized JsonObject feedback(Map<String, String> p)
	{
		if (empty(p.get("content"))) return result("0", "反馈内容不能为空");
		JsonObject f = fields(p, "content", "sdk", "device", "phone", "imei", "imsi");
		f.addProperty("time", now());
		feedbacks.add(f);
		return result("1", "提交成功");
	}

	synchronized List<JsonObject> feedbacks()
	{
		return new ArrayList<>(feedbacks);
	}

	// ---------------------------------------------------------------- forum

	synchronized JsonArray modules(String areaId)
	{
		JsonArray out = new JsonArray();
		for (JsonObject m : list("modules"))
			if (s(m, "areaId").equals(trim(areaId))) out.add(pick(m, "id", "text"));
		return out;
	}

	synchronized JsonArray boards(String moduleId)
	{
		JsonArray out = new JsonArray();
		for (JsonObject b : list("boards"))
			if (s(b, "moduleId").equals(trim(moduleId))) out.add(pick(b, "id", "text", "picioc"));
		return out;
	}

	/** Topics of a board, or of a module including its boards; newest first, 10 a page. */
	synchronized JsonArray topics(String pid, int pageno)
	{
		pid = trim(pid);
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject t : topics)
		{
			JsonObject board = byId("boards", s(t, "pid"));
			if (s(t, "pid").equals(pid) || board != null && s(board, "moduleId").equals(pid)) all.add(t);
		}
		sortNewest(all, "datetime");
		JsonArray out = new JsonArray();
		for (JsonObject t : page(all, pageno, FORUM_PAGE))
		{
			JsonObject o = new JsonObject();
			o.addProperty("id", t.get("id").getAsInt());
			o.add("user", userRef(s(t, "userId")));
			o.addProperty("topic", s(t, "topic"));
			o.addProperty("view", t.get("view").getAsInt());
			o.addProperty("reply", where(replies, "topicId", s(t, "id")).size());
			o.addProperty("datetime", s(t, "datetime"));
			o.addProperty("content", s(t, "content"));
			out.add(o);
		}
		return out;
	}

	/** Replies of a topic, newest first, 10 a page; page 1 counts as one view of the topic. */
	synchronized JsonArray replies(String topicId, int pageno)
	{
		JsonObject topic = find(topics, trim(topicId));
		JsonArray out = new JsonArray();
		if (topic == null) return out;
		if (pageno == 1) topic.addProperty("view", topic.get("view").getAsInt() + 1);
		List<JsonObject> all = where(replies, "topicId", s(topic, "id"));
		sortNewest(all, "time");
		for (JsonObject r : page(all, pageno, FORUM_PAGE))
		{
			JsonObject o = new JsonObject();
			o.addProperty("id", r.get("id").getAsInt());
			o.addProperty("pid", r.get("topicId").getAsInt());
			o.add("user", userRef(s(r, "userId")));
			o.addProperty("time", s(r, "time"));
			o.addProperty("content", s(r, "content"));
			List<JsonObject> feed = where(comments, "replyId", s(r, "id"));
			if (!feed.isEmpty())
			{
				sortNewest(feed, "time");
				o.addProperty("feed", userName(s(feed.get(0), "userId")) + "!_!" + s(feed.get(0), "content"));
			}
			out.add(o);
		}
		return out;
	}

	/** Comments on a reply (huifuId) of the topic tieId, newest first, 10 a page. */
	synchronized JsonArray comments(String tieId, String huifuId, int pageno)
	{
		JsonObject reply = find(replies, trim(huifuId));
		JsonArray out = new JsonArray();
		if (reply == null || !empty(tieId) && !s(reply, "topicId").equals(tieId.trim())) return out;
		List<JsonObject> all = where(comments, "replyId", s(reply, "id"));
		sortNewest(all, "time");
		for (JsonObject c : page(all, pageno, FORUM_PAGE))
		{
			JsonObject o = new JsonObject();
			o.addProperty("id", c.get("id").getAsInt());
			o.add("user", userRef(s(c, "userId")));
			o.addProperty("time", s(c, "time"));
			o.addProperty("content", s(c, "content"));
			out.add(o);
		}
		return out;
	}

	synchronized JsonObject saveTopic(Map<String, String> p)
	{
		String error = postError(p);
		if (error == null && empty(p.get("topic"))) error = "标题不能为空";
		if (error == null && find(list("modules"), trim(p.get("pid"))) == null && byId("boards", p.get("pid")) == null) error = "版块不存在";
		if (error != null) return msg(error);
		JsonObject t = post(p);
		t.addProperty("pid", Integer.parseInt(p.get("pid").trim()));
		t.addProperty("topic", clean(p.get("topic")));
		t.addProperty("datetime", now());
		t.addProperty("view", 0);
		topics.add(t);
		return msg("发帖成功");
	}

	synchronized JsonObject saveReply(Map<String, String> p)
	{
		String error = postError(p);
		if (error == null && find(topics, trim(p.get("pid"))) == null) error = "帖子不存在";
		if (error != null) return msg(error);
		JsonObject r = post(p);
		r.addProperty("topicId", Integer.parseInt(p.get("pid").trim()));
		r.addProperty("time", now());
		replies.add(r);
		return msg("跟帖成功");
	}

	synchronized JsonObject saveComment(Map<String, String> p)
	{
		String error = postError(p);
		JsonObject reply = find(replies, trim(p.get("huifuId")));
		if (error == null && reply == null) error = "回复不存在";
		if (error != null) return msg(error);
		JsonObject c = post(p);
		c.addProperty("replyId", reply.get("id").getAsInt());
		c.addProperty("time", now());
		comments.add(c);
		return msg("跟帖成功");
	}

	private String postError(Map<String, String> p)
	{
		if (user("id", trim(p.get("userid"))) == null) return "请先登录";
		if (empty(p.get("content"))) return "内容不能为空";
		return null;
	}

	private JsonObject post(Map<String, String> p)
	{
		JsonObject o = new JsonObject();
		o.addProperty("id", nextPostId++);
		o.addProperty("userId", p.get("userid").trim());
		o.addProperty("content", clean(p.get("content")));
		return o;
	}

	private JsonObject userRef(String userId)
	{
		JsonObject o = new JsonObject();
		o.addProperty("name", userName(userId));
		return o;
	}

	private String userName(String userId)
	{
		JsonObject u = user("id", userId);
		return u == null ? "匿名用户" : s(u, "name");
	}

	// ---------------------------------------------------------------- question bank

	/** type 1: the question tree of the city; 2 past papers, 3 mock papers (page pageno of 10). */
	synchronized JsonArray paperList(String type, String areaId, int pageno)
	{
		JsonArray out = new JsonArray();
		if ("1".equals(trim(type)))
		{
			for (JsonObject n : list("paperTree"))
				if (s(n, "areaId").equals(trim(areaId))) out.add(pick(n, "id", "parentId", "name"));
			return out;
		}
		List<JsonObject> all = new ArrayList<>();
		for (JsonObject paper : list("papers"))
			if (s(paper, "type").equals(trim(type)) && s(paper, "areaId").equals(trim(areaId))) all.add(paper);
		for (JsonObject paper : page(all, pageno, 10))
		{
			JsonObject o = pick(paper, "id", "name", "type");
			o.addProperty("count", questions(s(paper, "id")).size());
			out.add(o);
		}
		return out;
	}

	/** Questions of a tree leaf or a paper (typeId); a node without its own questions gathers its subtree's. */
	synchronized JsonArray questions(String typeId)
	{
		JsonObject q = data.getAsJsonObject("questions");
		String id = trim(typeId);
		if (q.has(id)) return q.getAsJsonArray(id).deepCopy();
		JsonArray out = new JsonArray();
		for (JsonObject n : list("paperTree"))
			if (s(n, "parentId").equals(id) && !id.isEmpty()) out.addAll(questions(s(n, "id")));
		return out;
	}

	// ---------------------------------------------------------------- version

	/** ApkVersionInfoBean fields; StubServer.setVersion overrides code and fource. */
	synchronized JsonObject version(Integer code, Integer fource)
	{
		JsonObject app = data.getAsJsonObject("app");
		JsonObject o = new JsonObject();
		o.addProperty("versionCode", code != null ? code : app.get("versionCode").getAsInt());
		o.addProperty("apkDesc", s(app, "apkDesc"));
		o.addProperty("fource", fource != null ? fource : app.get("fource").getAsInt());
		o.addProperty("apkPath", s(app, "apkPath"));
		return o;
	}

	// ---------------------------------------------------------------- helpers

	private List<JsonObject> list(String key)
	{
		List<JsonObject> out = new ArrayList<>();
		for (JsonElement e : data.getAsJsonArray(key))
			out.add(e.getAsJsonObject());
		return out;
	}

	private JsonObject byId(String key, String id)
	{
		return find(list(key), trim(id));
	}

	private JsonObject user(String key, String value)
	{
		for (JsonObject u : users)
			if (s(u, key).equals(value)) return u;
		return null;
	}

	private static JsonObject find(List<JsonObject> all, String id)
	{
		for (JsonObject o : all)
			if (s(o, "id").equals(id)) return o;
		return null;
	}

	private static List<JsonObject> where(List<JsonObject> all, String key, String value)
	{
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : all)
			if (s(o, key).equals(value)) out.add(o);
		return out;
	}

	private static int maxId(List<JsonObject> all)
	{
		int max = 0;
		for (JsonObject o : all)
			max = Math.max(max, o.get("id").getAsInt());
		return max;
	}

	/** Newest first by the date-time text, then by the higher id. */
	private static void sortNewest(List<JsonObject> all, final String key)
	{
		Collections.sort(all, new Comparator<JsonObject>()
		{
			@Override
			public int compare(JsonObject a, JsonObject b)
			{
				int c = s(b, key).compareTo(s(a, key));
				return c != 0 ? c : Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong());
			}
		});
	}

	/** Page {@code page} (from 1) of {@code size} items; empty past the end. */
	private static List<JsonObject> page(List<JsonObject> all, int page, int size)
	{
		int from = Math.max(0, (page - 1) * size);
		if (size <= 0 || from >= all.size()) return new ArrayList<>();
		return all.subList(from, Math.min(all.size(), from + size));
	}

	private static JsonObject pick(JsonObject src, String... keys)
	{
		JsonObject o = new JsonObject();
		for (String k : keys)
			if (src.has(k)) o.add(k, src.get(k).deepCopy());
		return o;
	}

	private static JsonObject fields(Map<String, String> p, String... keys)
	{
		JsonObject o = new JsonObject();
		for (String k : keys)
			o.addProperty(k, trim(p.get(k)));
		return o;
	}

	private static JsonObject result(String code, String msg)
	{
		JsonObject o = new JsonObject();
		o.addProperty("code", code);
		o.addProperty("msg", msg);
		return o;
	}

	private static JsonObject msg(String msg)
	{
		JsonObject o = new JsonObject();
		o.addProperty("msg", msg);
		return o;
	}

	static String s(JsonObject o, String key)
	{
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() ? "" : e.getAsString();
	}

	static int num(String v, int def)
	{
		try
		{
			return v == null ? def : Integer.parseInt(v.trim());
		} catch (NumberFormatException e)
		{
			return def;
		}
	}

	private static boolean empty(String v)
	{
		return v == null || v.trim().isEmpty();
	}

	private static String trim(String v)
	{
		return v == null ? "" : v.trim();
	}

	/** The app joins rows with "%_%", so stored text must not contain it. */
	private static String clean(String v)
	{
		return trim(v).replace("%_%", "% _%");
	}

	private static String now()
	{
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static String join(JsonArray items, String sep)
	{
		StringBuilder b = new StringBuilder();
		for (JsonElement e : items)
			b.append(b.length() == 0 ? "" : sep).append(e.getAsString());
		return b.toString();
	}

	private static String paragraphs(JsonArray items)
	{
		StringBuilder b = new StringBuilder();
		if (items != null) for (JsonElement e : items)
			b.append("<p>").append(esc(e.getAsString())).append("</p>");
		return b.toString();
	}

	static String esc(String v)
	{
		return v == null ? "" : v.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	static String html(String title, String body)
	{
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>" + esc(title)
				+ "</title></head><body>" + body + "</body></html>";
	}
}

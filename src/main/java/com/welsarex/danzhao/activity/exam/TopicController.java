/*
 * Keeps the current question list for one screen, with the option chosen for each question and
 * whether it was right. It also reads and writes per-question flags in a local database table. In
 * modes 5 and 6 the list comes from that table filtered by a flag; otherwise addTableQuestion
 * (from JSON) or getJiexiPagerAdapter (from ids) fills it. Every change goes through setTopics,
 * which clears all answers. Pager adapters read the list live and bind their fragments back to
 * this controller. All database access goes through db(), against the table chosen last.
 */
package com.welsarex.danzhao.activity.exam;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import com.nl.base.utils.db.DBHelper;
import com.welsarex.danzhao.util.DBUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 题目控制器：当前的题目列表（存于本地题库 QuestionBank）、作答情况、收藏与错题标记。
 * 
 * Modes: 0 解析, 1 练习, 4 考试, 5 错题本 (loads the questions in the wrong book), 6 收藏 (loads
 * the collected questions).
 */
public class TopicController {

	public static final int MODE_JIEXI = 0;
	public static final int MODE_PRACTICE = 1;
	public static final int MODE_EXAM = 4;
	public static final int MODE_WRONG = 5;
	public static final int MODE_COLLECT = 6;

	private static final String COL_COLLECTED = "collected";
	private static final String COL_INWRONG = "inwrong";
	/**
	 * The order matters: loadTopics reads the cursor by index 0 to 4 in this order.
	 */
	private static final String[] COLUMNS = { "id", "title", "options",
			"answer", "analysis" };

	/** 一道题 */
	public static class Topic {
		private final int id;
		private final String title;
		private final List<String> options;
		private final String answer;
		private final String analysis;

		public Topic(int id, String title, List<String> options, String answer,
				String analysis) {
			this.id = id;
			this.title = title;
			this.options = options;
			this.answer = answer;
			this.analysis = analysis;
		}

		public int getId() {
			return id;
		}

		public String getTitle() {
			return title;
		}

		public List<String> getOptions() {
			return options;
		}

		/** 正确选项的字母，如 "B" */
		public String getAnswer() {
			return answer;
		}

		public String getAnalysis() {
			return analysis;
		}

		/** 正确选项的下标（A 为 0），无法识别时为 -1 */
		public int getAnswerIndex() {
			// Only the first letter counts, after trimming and upper-casing. With four options, "
			// b" gives 1, while "E" or a non-letter such as "1" gives -1.
			String a = answer == null ? "" : answer.trim().toUpperCase();
			if (a.length() == 0) {
				return -1;
			}
			int index = a.charAt(0) - 'A';
			return index >= 0 && index < options.size() ? index : -1;
		}
	}

	private Context mContext;
	private int mode;
	/**
	 * The table that every query and flag update uses; addTableQuestion replaces it.
	 */
	private String table = DBUtil.TABLE_QUESTION;
	/**
	 * The paper of the current questions: 0 at construction and after addTableQuestion; otherwise
	 * only getPagerAdapter changes it.
	 */
	private int paperId = 0;
	private boolean answerShow = false;

	private List<Topic> topicList = new ArrayList<Topic>();
	/** 每题所选选项的下标，-1 为未作答 */
	private int[] chosen = new int[0];
	/** 每题是否答对 */
	private boolean[] trueFlag = new boolean[0];

	public TopicController(Context context, int mode) {
		this.mContext = context;
		this.mode = mode;
		new DBUtil(context).openDatabase();
		if (mode == MODE_WRONG) {
			// Only modes 5 and 6 load questions here; other modes start empty until
			// addTableQuestion or getJiexiPagerAdapter fills the list.
			setTopics(loadTopics(COL_INWRONG + " = 1", null));
		} else if (mode == MODE_COLLECT) {
			setTopics(loadTopics(COL_COLLECTED + " = 1", null));
		}
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Stores the questions in the table (existing rows keep their collected / in-wrong flags) and
	 * makes them the current list, in the given order.
	 */
	public void addTableQuestion(String table, JSONArray questions)
			throws JSONException {
		// Every question is parsed before anything is written, so a missing or non-integer id
		// throws before the table or the current list changes.
		List<Topic> list = new ArrayList<Topic>();
		for (int i = 0; i < questions.length(); i++) {
			JSONObject q = questions.getJSONObject(i);
			JSONArray opts = q.optJSONArray("options");
			List<String> options = new ArrayList<String>();
			if (opts != null) {
				for (int j = 0; j < opts.length(); j++) {
					options.add(opts.getString(j));
				}
			}
			// Only id is required; a missing title, answer or analysis comes through optString as
			// an empty string.
			list.add(new Topic(q.getInt("id"), q.optString("title"), options,
					q.optString("answer"), q.optString("analysis")));
		}

		DBHelper db = new DBUtil(mContext).openTable(table);
		this.table = table;
		for (Topic t : list) {
			ContentValues cv = new ContentValues();
			cv.put("title", t.getTitle());
			// Options are stored as a JSON array string, the form loadTopics parses back.
			cv.put("options", new JSONArray(t.getOptions()).toString());
			cv.put("answer", t.getAnswer());
			cv.put("analysis", t.getAnalysis());
			String[] args = { String.valueOf(t.getId()) };
			// Updates first and inserts only when no row matched. The values never include
			// collected or inwrong, so existing marks survive, and id is added only for the
			// insert.
			if (db.update(table, cv, "id = ?", args) == 0) {
				cv.put("id", t.getId());
				db.insert(table, cv);
			}
		}
		// Reset so that a later getPagerAdapter with any nonzero paper id writes that id onto
		// these rows.
		paperId = 0;
		setTopics(list);
	}

	public List<Topic> getTopicList() {
		// The view wraps the list held now; after setTopics replaces it, a view taken earlier
		// still shows the old questions.
		return Collections.unmodifiableList(topicList);
	}

	public Topic getTopic(int index) {
		return topicList.get(index);
	}

	/**
	 * One page per question of the current list.
	 */
	public FragmentPagerAdapter getPagerAdapter(FragmentManager fm,
			TopicFragmentCallBacks callBacks, int paperId) {
		// Writes only on change. While paperId is 0, passing 0 writes nothing, whereas passing 3
		// stores 3 on every current row.
		if (paperId != this.paperId) {
			this.paperId = paperId;
			savePaperId();
		}
		return new TopicPagerAdapter(fm, this, callBacks);
	}

	/**
	 * Makes the questions with the given comma-separated ids (in that order) the current list and
	 * returns one page per question. Ids not in the local bank are skipped.
	 */
	public FragmentPagerAdapter getJiexiPagerAdapter(FragmentManager fm,
			TopicFragmentCallBacks callBacks, String ids) {
		List<Topic> list = new ArrayList<Topic>();
		// Each id is looked up on its own, so pages follow the string's order. For "12, 7,,x", ids
		// 12 and 7 load, the empty entry is skipped, and "x" is logged and skipped. A repeated id
		// gives a repeated page.
		for (String s : ids.split(",")) {
			s = s.trim();
			if (s.length() == 0) {
				continue;
			}
			try {
				// Parsing and rewriting the id means " 007" is looked up as "7".
				List<Topic> found = loadTopics("id = ?", new String[] { String
						.valueOf(Integer.parseInt(s)) });
				list.addAll(found);
			} catch (NumberFormatException e) {
				e.printStackTrace();
			}
		}
		setTopics(list);
		return new TopicPagerAdapter(fm, this, callBacks);
	}

	public void setAnswerShow(boolean answerShow) {
		this.answerShow = answerShow;
	}

	public boolean isAnswerShow() {
		return answerShow;
	}

	/** 第 pos 题（从 1 开始）的题目 id，越界时为 0 */
	public int getDaoId(int pos) {
		// With 3 questions, pos 1 gives the first id, and pos 0 or 4 gives 0.
		if (pos < 1 || pos > topicList.size()) {
			return 0;
		}
		return topicList.get(pos - 1).getId();
	}

	public int getCollectedFlag(int id) {
		return getFlag(COL_COLLECTED, id);
	}

	public void setCollectedFlag(int id) {
		setFlag(COL_COLLECTED, id, 1);
	}

	public void resetCollectedFlag(int id) {
		setFlag(COL_COLLECTED, id, 0);
	}

	public int getInWrongFlag(int id) {
		return getFlag(COL_INWRONG, id);
	}

	public void setInWrongFlag(int id) {
		setFlag(COL_INWRONG, id, 1);
	}

	public void resetInWrongFlag(int id) {
		setFlag(COL_INWRONG, id, 0);
	}

	/**
	 * Records the option chosen for the question at 0-based index; a wrong answer puts the question
	 * in the wrong-question book.
	 * 
	 * @return whether the answer is right
	 */
	public boolean chooseAnswer(int index, int option) {
		Topic t = topicList.get(index);
		boolean right = option == t.getAnswerIndex();
		// index must lie within the current list; answering again overwrites the earlier choice
		// and result.
		chosen[index] = option;
		trueFlag[index] = right;
		// Only a wrong answer touches the database; a right answer leaves an existing wrong-book
		// mark in place.
		if (!right) {
			setInWrongFlag(t.getId());
		}
		return right;
	}

	/** 第 index 题（从 0 开始）所选选项的下标，未作答为 -1 */
	public int getChosen(int index) {
		return index >= 0 && index < chosen.length ? chosen[index] : -1;
	}

	/** 第 index 题（从 0 开始）是否已作答 */
	public boolean getSelectedFlag(int index) {
		return getChosen(index) >= 0;
	}

	public int getRightCount() {
		int count = 0;
		for (boolean b : trueFlag) {
			if (b) {
				count++;
			}
		}
		return count;
	}

	/** 未答对的题数（含未作答的题），与答对题数之和为总题数 */
	public int getWrongCount() {
		// With 10 questions, 6 right, 2 answered wrong and 2 unanswered, this gives 4.
		return topicList.size() - getRightCount();
	}

	/** 每题（从 0 开始）是否答对 */
	public boolean[] getTrueFlag() {
		// Returns a copy, so callers cannot change the stored results.
		return trueFlag.clone();
	}

	/** 题号（从 1 开始） -> 题目 id */
	public HashMap<Integer, Integer> getExamMap() {
		HashMap<Integer, Integer> map = new HashMap<Integer, Integer>();
		for (int i = 0; i < topicList.size(); i++) {
			map.put(i + 1, topicList.get(i).getId());
		}
		return map;
	}

	/** 保存当前题目位置 */
	public void dataSave(int currentItem) {
		// The key combines mode and paper: mode 4 with paper 3 is stored under "position_4_3".
		// commit writes before returning.
		mContext.getSharedPreferences("TopicController", Context.MODE_PRIVATE)
				.edit()
				.putInt("position_" + mode + "_" + paperId, currentItem)
				.commit();
	}

	public void addTestScore(int totalScore, int right, int wrong, int total,
			String dateTime, String useTime) {
		// Passes the result to ExamResultService, which keeps only the latest one.
		new ExamResultService().addTestScore(mContext, new ExamResultEntry(
				totalScore, right, wrong, total, dateTime, useTime));
	}

	private void setTopics(List<Topic> list) {
		// Every list change resets the answers: arrays sized to the new list, with all choices -1
		// and all results false.
		topicList = list;
		chosen = new int[list.size()];
		Arrays.fill(chosen, -1);
		trueFlag = new boolean[list.size()];
	}

	private DBHelper db() {
		// Opens a helper for the current table on every call; nothing is cached between queries.
		return new DBUtil(mContext).openTable(table);
	}

	private List<Topic> loadTopics(String selection, String[] args) {
		List<Topic> list = new ArrayList<Topic>();
		Cursor c = db().query(table, COLUMNS, selection, args, "id");
		try {
			while (c.moveToNext()) {
				List<String> options = new ArrayList<String>();
				// Malformed options JSON is logged; any options parsed before the error are kept,
				// and the question still loads.
				String text = c.getString(2);
				if (text != null) {
					try {
						JSONArray arr = new JSONArray(text);
						for (int i = 0; i < arr.length(); i++) {
							options.add(arr.getString(i));
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				list.add(new Topic(c.getInt(0), c.getString(1), options, c
						.getString(3), c.getString(4)));
			}
		} finally {
			// Closed in finally, so the cursor is released even when building a question throws.
			c.close();
		}
		return list;
	}

	private int getFlag(String column, int id) {
		Cursor c = db().query(table, new String[] { column }, "id = ?",
				new String[] { String.valueOf(id) }, null);
		try {
			// A missing row reads as 0, the same as an unset flag.
			return c.moveToFirst() ? c.getInt(0) : 0;
		} finally {
			c.close();
		}
	}

	private void setFlag(String column, int id, int value) {
		ContentValues cv = new ContentValues();
		cv.put(column, value);
		// Only updates: for an id with no row, nothing changes and no row is created.
		db().update(table, cv, "id = ?", new String[] { String.valueOf(id) });
	}

	/** 记录当前题目所属的试卷 */
	private void savePaperId() {
		DBHelper db = db();
		ContentValues cv = new ContentValues();
		cv.put("paperId", paperId);
		// One update per current question; rows outside the list keep their paperId.
		for (Topic t : topicList) {
			db.update(table, cv, "id = ?",
					new String[] { String.valueOf(t.getId()) });
		}
	}

	/**
	 * One TopicFragment per question. Fragments the FragmentManager already holds (from an earlier
	 * adapter or a restored state) are bound again, so they show the controller's current state.
	 */
	private static class TopicPagerAdapter extends FragmentPagerAdapter {
		private final TopicController controller;
		private final TopicFragmentCallBacks callBacks;

		TopicPagerAdapter(FragmentManager fm, TopicController controller,
				TopicFragmentCallBacks callBacks) {
			super(fm);
			this.controller = controller;
			this.callBacks = callBacks;
		}

		@Override
		public Fragment getItem(int position) {
			// Reached only when the FragmentManager holds no fragment for this position; the
			// fragment gets its data from bind, not from arguments.
			return new TopicFragment();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// super returns the existing fragment when there is one, so binding here also
			// refreshes fragments kept from an earlier adapter.
			TopicFragment f = (TopicFragment) super.instantiateItem(container,
					position);
			f.bind(controller, position, callBacks);
			return f;
		}

		@Override
		public int getCount() {
			// Read live from the controller, so the page count follows the current list.
			return controller.getTopicList().size();
		}
	}
}

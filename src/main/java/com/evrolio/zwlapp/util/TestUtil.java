/*
 * Builds in-memory sample beans and serializes them to JSON so the app can run against canned
 * answers instead of a live backend. _test_initJsonString is the entry point: it matches an API
 * path constant from HttpUtil and returns the JSON text of the matching sample, or null. The list
 * builders share one paging rule keyed on currIndex: past 45 the list is empty, at exactly 45 it
 * holds only its first two or three items, and below that it holds fifteen. The per-item builders
 * give each bean a fresh id from CommonUtil.generateId and fill the fields the screens show; some
 * values come from RandomUtil, so repeated calls differ.
 */
package com.evrolio.zwlapp.util;

import static com.evrolio.zwlapp.util.HttpUtil.*;

import com.evrolio.zwlapp.MyApplication;
import com.evrolio.zwlapp.bean.Article;
import com.evrolio.zwlapp.bean.Config;
import com.evrolio.zwlapp.bean.Content;
import com.evrolio.zwlapp.bean.Group;
import com.evrolio.zwlapp.bean.GroupTopics;
import com.evrolio.zwlapp.bean.GroupTopicsComment;
import com.evrolio.zwlapp.bean.Guide;
import com.evrolio.zwlapp.bean.Message;
import com.evrolio.zwlapp.bean.User;
import com.evrolio.zwlapp.bean.Version;
import com.velvivio.android.web.ServiceResult;
import com.velvivio.util.DateUtil;
import com.velvivio.util.RandomUtil;
import com.velvivio.util.CommonUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TestUtil {

	/**
	 * Shared sample media and link addresses used as covers, avatars, article links and voice
	 * clips; they are public and not final, so any caller can reassign them and change every later
	 * sample.
	 */
	public static String _URL_COVER = "http://img05.tooopen.com/images/20141029/sy_73634634646.jpg";
	public static String _URL_COVER2 = "http://i3.ymfile.com/uploads/users/06/30/z1_1.1435649887_2000_982_594301.jpg";
	public static String _URL_URL = "http://www.baidu.com";
	public static String _URL_ACC = "http://cdn.example/56053e1e93bf4bf9a4a202ded1e34781.aac";
	public static String _URL_MP3 = "http://audio.example/android/audio/goodmorningandroid.mp3";

	/**
	 * Returns one page of articles: fifteen below index 45 (two fixed plus thirteen random), two
	 * at 45, none above. Each title is prefixed with currIndex, so titles show which page they
	 * came from.
	 */
	public static List<Article> _initArticleList(int currIndex) {
		List<Article> r = new ArrayList<Article>();

		// Shared page limit; _initContentList, _initGroupList and the other list builders use the
		// same value and the same three-way branch.
		int _end = 45;
		if (currIndex > _end)
			return r;

		// The first two items are fixed, with watch counts 0 and 159, so the last page always has
		// known values.
		r.add(_initArticleOne(_URL_COVER, currIndex + "这里是标题1", _URL_URL, 0));
		r.add(_initArticleOne(_URL_COVER2, currIndex + "这里是标题2", _URL_URL, 159));
		// At exactly 45 the list stops after the fixed items and mimics a short final page; for
		// example _initArticleList(45) returns two articles.
		if (currIndex == _end)
			return r;

		// Thirteen more articles with a random title digit and a random watch count fill the page
		// to fifteen.
		for (int i = 0; i < 13; i++)
			r.add(_initArticleOne(_URL_COVER, currIndex + "这里是标题" + RandomUtil.nextInt(1, 9), _URL_URL, RandomUtil.nextInt(0, 100)));
		return r;
	}

	/**
	 * Fills one Article with a new generated id and the given fields; countOfWatched is stored as
	 * passed, including null.
	 */
	public static Article _initArticleOne(String cover, String title, String url, Integer countOfWatched) {
		Article article = new Article();
		article.setId(CommonUtil.generateId());
		article.setCover(cover);
		article.setTitle(title);
		article.setUrl(url);
		article.setCountOfWatched(countOfWatched);
		return article;
	}

	/**
	 * Returns one text item followed by two voice items, all marked as user content;
	 * _initGroupTopicsOne() attaches this list as a topic's voices.
	 */
	public static List<Content> _initContentGroupTopicsContents() {
		List<Content> r = new ArrayList<Content>();
		r.add(_initContentOneContent(true));
		r.add(_initContentOneVoice(true));
		r.add(_initContentOneVoice(true));
		return r;
	}

	/**
	 * Pages content items with the shared rule: three fixed items (two text, one voice) plus
	 * twelve user voice items, making fifteen below 45, three at 45 and none above.
	 */
	public static List<Content> _initContentList(int currIndex) {
		List<Content> r = new ArrayList<Content>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		r.add(_initContentOne("这里是文本内容12312321", null, null, true));
		r.add(_initContentOne("这里是文本内容12312321fsda发大水发的是法师打发撒的发法师打发圣达菲萨芬", null, null, false));
		r.add(_initContentOne(null, _URL_MP3, RandomUtil.nextInt(1, 60), false));
		if (currIndex == _end)
			return r;

		for (int i = 0; i < 12; i++)
			r.add(_initContentOne(null, _URL_MP3, RandomUtil.nextInt(1, 60), true));
		return r;
	}

	/**
	 * Builds either a text item (content set, voice fields null) or a voice item (content null,
	 * voice url and duration set); callers pick which by passing nulls.
	 */
	public static Content _initContentOne(String content, String voiceUrl, Integer voiceDuration, boolean isUser) {
		Content item = new Content();
		item.setId(CommonUtil.generateId());
		// The source id is generated separately, so it never equals the item's own id.
		item.setSrcId(CommonUtil.generateId());
		item.setShow_user_avatar(_URL_COVER);

		item.setContent(content);
		item.setVoiceDuration(voiceDuration);
		item.setShow_voiceUrl(voiceUrl);

		// The shown user type becomes 2 for user content and 3 otherwise; the two values let the
		// view tell the two sides apart.
		item.setShow_user_type(isUser ? 2 : 3);
		return item;
	}

	/**
	 * Shortcut for a fixed text item; used by the guide and topic samples.
	 */
	public static Content _initContentOneContent(boolean isUser) {
		return _initContentOne("这里是文本内容23333", null, null, isUser);
	}

	/**
	 * Shortcut for a voice item with the shared audio link and a random duration taken from
	 * RandomUtil.nextInt(1, 60).
	 */
	public static Content _initContentOneVoice(boolean isUser) {
		return _initContentOne(null, _URL_MP3, RandomUtil.nextInt(1, 60), isUser);
	}

	/**
	 * Builds a counselor with the fixed id 2; each boolean becomes a 1 or 0 field, so a caller can
	 * produce every signup stage. For example _initCounselor(true, false, false) gives
	 * isCompleteInfo 1, auditStatus 0 and isWorking 0.
	 */
	public static User _initCounselor(boolean _isCompleteInfo, boolean _isAudited, boolean _isWorking) {
		User user = new User();
		user.setId(2L);
		// A random digit is appended to the name, so counselors in one list usually differ by name
		// even though they share the id.
		user.setName("王小明" + RandomUtil.nextInt(1, 9));
		user.setIsDoctor(User.TYPE_COUNSELOR);
		user.setPhone("13800000000");
		user.setPassword("123456");
		user.setIsWorking(_isWorking ? 1 : 0);
		user.setAuditStatus(_isAudited ? 1 : 0);
		// The audit status label follows the same flag as the audit status code, so the two always
		// agree.
		user.setAuditStatusName(_isAudited ? "注册心理咨询师" : "审核中");
		user.setIsCompleteInfo(_isCompleteInfo ? 1 : 0);
		user.setAvatar(_URL_COVER);

		user.setIntroduce("我是好人！");
		user.setCountOfGoodComments(0);
		user.setCountOfBadComments(0);
		// Prices are built from strings, so the BigDecimal values keep exactly the decimal digits
		// written.
		user.setCostPerHalfHourOnLine(new BigDecimal("128"));
		user.setCostPerHourOffline(new BigDecimal("19.99"));

		user.setBankName("中国农业银行");
		user.setAccountHolder("王小明");
		user.setBankCardNumber("6200000000000000000");

		user.setTotalCaseDuration(16f);
		user.setProfessionalEmphasis("这里是专业方向的内容");
		user.setCertificate("这里是资质的内容");
		user.setServiceTypes("情绪,其他");
		return user;
	}

	/**
	 * Pages groups under the shared rule; titles are numbered consecutively from currIndex + 1, so
	 * currIndex 10 gives titles numbered 11 to 25 on a full page.
	 */
	public static List<Group> _initGroupList(int currIndex) {
		List<Group> r = new ArrayList<Group>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		r.add(_initGroupOne((1 + currIndex) + "圈子", RandomUtil.nextInt(0, 999)));
		r.add(_initGroupOne((2 + currIndex) + "圈子", RandomUtil.nextInt(0, 999)));
		if (currIndex == _end)
			return r;

		// j starts at 3 to continue after the two fixed groups, and rises with i so the thirteen
		// extra titles stay consecutive.
		for (int i = 0, j = 3; i < 13; i++, j++)
			r.add(_initGroupOne((j + currIndex) + "圈子", RandomUtil.nextInt(0, 999)));
		return r;
	}

	/**
	 * Fills one Group with a new id; the post count is taken as passed.
	 */
	public static Group _initGroupOne(String title, Integer numberOfPosts) {
		Group group = new Group();
		group.setId(CommonUtil.generateId());
		group.setTitle(title);
		group.setNumberOfPosts(numberOfPosts);
		return group;
	}

	/**
	 * Pages topic comments: one voice, one text and one voice comment fixed, then twelve voice
	 * comments, so fifteen below 45, three at 45, none above.
	 */
	public static List<GroupTopicsComment> _initGroupTopicsCommentList(int currIndex) {
		List<GroupTopicsComment> r = new ArrayList<GroupTopicsComment>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		r.add(_initGroupTopicsCommentOne(_URL_COVER, "淡然一笑", "三天前", null, _URL_MP3, RandomUtil.nextInt(1, 60)));
		r.add(_initGroupTopicsCommentOne(_URL_COVER, "淡然一笑2", "2天前", "这里是回复的内容2", null, null));
		r.add(_initGroupTopicsCommentOne(_URL_COVER, "淡然一笑3", "1天前", null, _URL_MP3, RandomUtil.nextInt(1, 60)));
		if (currIndex == _end)
			return r;

		for (int i = 0; i < 12; i++)
			r.add(_initGroupTopicsCommentOne(_URL_COVER, "淡然一笑3", "1天前", null, _URL_MP3, RandomUtil.nextInt(1, 60)));
		return r;
	}

	/**
	 * Like _initContentOne, a comment is text or voice depending on which of content and voiceUrl
	 * the caller leaves null; length becomes the voice duration.
	 */
	public static GroupTopicsComment _initGroupTopicsCommentOne(String avatar, String userName, String time, String content, String voiceUrl, Integer length) {
		GroupTopicsComment comment = new GroupTopicsComment();
		comment.setId(CommonUtil.generateId());
		comment.setShow_user_avatar(avatar);
		comment.setShow_user_name(userName);
		comment.setShow_time(time);
		comment.setShow_content(content);
		comment.setShow_voiceUrl(voiceUrl);
		comment.setShow_voiceDuration(length);
		return comment;
	}

	/**
	 * Pages topics: three fixed topics covering text only, voice only and text plus voice, then
	 * twelve voice topics with random durations.
	 */
	public static List<GroupTopics> _initGroupTopicsList(int currIndex) {
		List<GroupTopics> r = new ArrayList<GroupTopics>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		r.add(_initGroupTopicsOne(_URL_COVER, "淡然一笑", "三天前", 0, 0, "这里是主题", "这里是内容", null, null));
		r.add(_initGroupTopicsOne(_URL_COVER, "淡然一笑", "两天前", 152, 51, "这里是主题2", null, _URL_ACC, 4));
		r.add(_initGroupTopicsOne(_URL_COVER, "淡然一笑", "一天前", 1, 551, "这里是主题3", "这里是内容3", _URL_ACC, 9));
		if (currIndex == _end)
			return r;

		for (int i = 0; i < 12; i++)
			r.add(_initGroupTopicsOne(_URL_COVER, "淡然一笑", "三天前", 0, 0, "这里是主题", null, _URL_MP3, RandomUtil.nextInt(1, 60)));
		return r;
	}

	/**
	 * Builds the detail form of a topic: a voice topic with the three-item content list from
	 * _initContentGroupTopicsContents attached; the topic detail and topic add paths both answer
	 * with it.
	 */
	public static GroupTopics _initGroupTopicsOne() {
		GroupTopics topics = _initGroupTopicsOne(_URL_COVER, "淡然一笑", "三天前", 0, 0, "这里是主题", null, _URL_MP3, RandomUtil.nextInt(1, 60));
		topics.setShow_voices(_initContentGroupTopicsContents());
		return topics;
	}

	/**
	 * Fills every display field of one topic from the arguments, with a new id; readed and
	 * commented are stored as passed.
	 */
	public static GroupTopics _initGroupTopicsOne(String avatar, String userName, String time, Integer readed, Integer commented, String title, String content, String voiceUrl, Integer length) {
		GroupTopics topics = new GroupTopics();
		topics.setId(CommonUtil.generateId());
		topics.setShow_user_avatar(avatar);
		topics.setShow_user_name(userName);
		topics.setShow_time(time);
		topics.setReaded(readed);
		topics.setCommented(commented);
		topics.setTitle(title);
		topics.setContent(content);
		topics.setShow_voiceUrl(voiceUrl);
		topics.setShow_voiceDuration(length);
		return topics;
	}

	/**
	 * Pages guides under the shared rule (two plus thirteen, two at 45, none above); every guide
	 * gets a random status from RandomUtil.nextInt(0, 11).
	 */
	public static List<Guide> _initGuideList(int currIndex) {
		List<Guide> r = new ArrayList<Guide>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		r.add(_initGuideOne(RandomUtil.nextInt(0, 11)));
		r.add(_initGuideOne(RandomUtil.nextInt(0, 11)));
		if (currIndex == _end)
			return r;

		for (int i = 0; i < 13; i++)
			r.add(_initGuideOne(RandomUtil.nextInt(0, 11)));
		return r;
	}

	/**
	 * Builds one guide whose status and status text agree, because the description comes from
	 * initGuideStatusName with the same status.
	 */
	public static Guide _initGuideOne(int status) {
		Guide guide = new Guide();
		guide.setId(CommonUtil.generateId());
		guide.setStatus(status);
		guide.setServiceType("情绪");
		guide.setLatestWords("这里是内容片段片段片段片段片段片段");
		guide.setName("淡然一笑");
		guide.setAvatar(null);
		guide.setCounselorName("小明");
		guide.setCounselorAvatar(_URL_COVER);

		// Passing null for the second argument has no effect on the label, which depends on the
		// status alone.
		guide.setStatusDescription(initGuideStatusName(status, null));
		guide.setStatusHint("这里是一句话");
		guide.setOnlinePrice(new BigDecimal(".1"));
		guide.setFacePrice(new BigDecimal(".2"));

		// Ten answer items alternating between the two sides, then two chat items, so a detail
		// screen always has both lists filled.
		List<Content> _answerContents = new ArrayList<Content>();
		_answerContents.add(_initContentOneContent(false));
		_answerContents.add(_initContentOneVoice(true));
		_answerContents.add(_initContentOneContent(false));
		_answerContents.add(_initContentOneContent(true));
		_answerContents.add(_initContentOneContent(false));
		_answerContents.add(_initContentOneVoice(true));
		_answerContents.add(_initContentOneContent(false));
		_answerContents.add(_initContentOneVoice(true));
		_answerContents.add(_initContentOneContent(false));
		_answerContents.add(_initContentOneContent(true));
		guide.setAnswerContents(_answerContents);

		List<Content> _chatContents = new ArrayList<Content>();
		_chatContents.add(_initContentOneContent(false));
		_chatContents.add(_initContentOneVoice(true));
		guide.setChatContents(_chatContents);
		return guide;
	}

	/**
	 * Messages use a different page shape: two at 45, fifteen below it in five groups of three,
	 * each group a long accepted-request message, a long message and a short read message.
	 */
	public static List<Message> _initMessageList(int currIndex) {
		List<Message> r = new ArrayList<Message>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		// currIndex and a group digit prefix each text, so currIndex 2 yields texts starting with
		// 21, 22 and so on.
		r.add(_initMessageOne(currIndex + "1咨询师“李某某”已接受您关于xxx的请求", 1));
		r.add(_initMessageOne(currIndex + "1咨询师“杨某某”这里有很长的内容，很长的内容很长的内容很长的内容", 1));
		if (currIndex == _end)
			return r;

		// This third item of each group is the only kind with unread 0; the other two are marked
		// unread with 1.
		r.add(_initMessageOne(currIndex + "1这里内容很短", 0));
		r.add(_initMessageOne(currIndex + "2咨询师“李某某”已接受您关于xxx的请求", 1));
		r.add(_initMessageOne(currIndex + "2咨询师“杨某某”这里有很长的内容，很长的内容很长的内容很长的内容", 1));
		r.add(_initMessageOne(currIndex + "2这里内容很短", 0));
		r.add(_initMessageOne(currIndex + "3咨询师“李某某”已接受您关于xxx的请求", 1));
		r.add(_initMessageOne(currIndex + "3咨询师“杨某某”这里有很长的内容，很长的内容很长的内容很长的内容", 1));
		r.add(_initMessageOne(currIndex + "3这里内容很短", 0));
		r.add(_initMessageOne(currIndex + "4咨询师“李某某”已接受您关于xxx的请求", 1));
		r.add(_initMessageOne(currIndex + "4咨询师“杨某某”这里有很长的内容，很长的内容很长的内容很长的内容", 1));
		r.add(_initMessageOne(currIndex + "4这里内容很短", 0));
		r.add(_initMessageOne(currIndex + "5咨询师“李某某”已接受您关于xxx的请求", 1));
		r.add(_initMessageOne(currIndex + "5咨询师“杨某某”这里有很长的内容，很长的内容很长的内容很长的内容", 1));
		r.add(_initMessageOne(currIndex + "5这里内容很短", 0));
		return r;
	}

	/**
	 * Fills one Message with a new id and the current time, so every message in a list carries the
	 * moment it was built.
	 */
	public static Message _initMessageOne(String content, Integer unread) {
		Message message = new Message();
		message.setContent(content);
		message.setUnread(unread);
		message.setId(CommonUtil.generateId());
		message.setDate(new Date());
		return message;
	}

	/**
	 * Builds an ordinary user with the fixed id 1; a member also gets membership 1 and a fixed
	 * expiry date parsed by DateUtil, a non-member gets 0 and no expiry date.
	 */
	public static User _initUser(boolean isMember) {
		User user = new User();
		user.setId(1L);
		user.setName("淡然一笑");
		user.setIsDoctor(User.TYPE_USER);
		user.setPhone("13800000000");
		user.setPassword("123456");
		if (isMember) {
			user.setIsMember(1);
			user.setExpireDate(DateUtil.parse("2017-05-30"));
		} else {
			user.setIsMember(0);
		}
		user.setAvatar(_URL_COVER);
		return user;
	}

	/**
	 * Pages counselors under the shared rule; all are fully set up, working counselors sharing id
	 * 2 with random name suffixes.
	 */
	public static List<User> _initUserList(int currIndex) {
		List<User> r = new ArrayList<User>();

		int _end = 45;
		if (currIndex > _end)
			return r;

		r.add(_initCounselor(true, true, true));
		r.add(_initCounselor(true, true, true));
		if (currIndex == _end)
			return r;

		for (int i = 0; i < 13; i++)
			r.add(_initCounselor(true, true, true));
		return r;
	}

	/**
	 * Returns one version record with version code 2 and cancelable 1, so the app sees an update
	 * it may skip.
	 */
	public static Version _initVersion() {
		Version version = new Version();
		version.setId(CommonUtil.generateId());
		version.setVersionCode(2);
		version.setDescr("这里是更新的内容");
		version.setCancelable(1);
		return version;
	}

	// Returns mock JSON for the given API path, or null when the path is empty or unknown
	public static String _test_initJsonString(String URL_PATH, int currIndex) {
		// Checks run in order and the first matching path wins; a path that matches nothing falls
		// through to the final null.
		if (!CommonUtil.isNotEmpty(URL_PATH))
			return null;

		if (URL_USER_HOME_COUNSELOR.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initCounselor(true, true, true));

		if (URL_ARTICLE_LIST_TOP.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initArticleList(0).subList(0, 3));

		if (URL_ARTICLE_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initArticleList(currIndex));

		if (URL_MESSAGE_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initMessageList(currIndex));

		if (URL_GROUP_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGroupList(currIndex));

		if (URL_TOPICS_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGroupTopicsList(currIndex));

		if (URL_TOPICS_COMMENT_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGroupTopicsCommentList(currIndex));

		if (URL_TOPICS_DETAIL.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGroupTopicsOne());

		// These action paths answer with serialized null, so callers receive no payload object.
		if (URL_TOPICS_COMMENT_ADD_CONTENT.equals(URL_PATH) ||
				URL_TOPICS_COMMENT_ADD_VOICE.equals(URL_PATH) ||
				URL_USER_UPDATE_WORKING.equals(URL_PATH) ||
				URL_MESSAGESEND_REGISTER.equals(URL_PATH) ||
				URL_MESSAGESEND_FINDPASSWORD.equals(URL_PATH) ||
				URL_USER_FIND_PASSWORD.equals(URL_PATH) ||
				URL_FEEDBACK_ADD.equals(URL_PATH) ||
				URL_USER_UPDATE_PASSWORD.equals(URL_PATH) ||
				URL_GUIDE_COUNSELOR_PRICE.equals(URL_PATH) ||
				URL_GUIDE_SELF_DELETE.equals(URL_PATH) ||
				URL_GUIDE_SELF_CLEAR.equals(URL_PATH) ||
				URL_MESSAGE_READ.equals(URL_PATH) ||
				URL_USER_LOGOUT.equals(URL_PATH) ||
				URL_TOPICS_DELETE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(null);

		// Adding a topic answers with the created topic.
		if (URL_TOPICS_ADD.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGroupTopicsOne());

		// The unread count is fixed at 15 regardless of the message samples.
		if (URL_MESSAGE_UNREAD_COUNT.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(15);

		// For login, currIndex picks the account kind instead of a page: 1 non-member user, 2
		// member, 3 to 6 counselors at increasing setup stages (3 nothing done, 4 info complete, 5
		// also audited, 6 also working), anything else a non-member user.
		if (URL_USER_LOGIN.equals(URL_PATH)) {
			if (currIndex == 1) {
				return ServiceResult.GSON_DT.toJson(_initUser(false));
			} else if (currIndex == 2) {
				return ServiceResult.GSON_DT.toJson(_initUser(true));
			} else if (currIndex == 3) {
				return ServiceResult.GSON_DT.toJson(_initCounselor(false, false, false));
			} else if (currIndex == 4) {
				return ServiceResult.GSON_DT.toJson(_initCounselor(true, false, false));
			} else if (currIndex == 5) {
				return ServiceResult.GSON_DT.toJson(_initCounselor(true, true, false));
			} else if (currIndex == 6) {
				return ServiceResult.GSON_DT.toJson(_initCounselor(true, true, true));
			} else {
				return ServiceResult.GSON_DT.toJson(_initUser(false));
			}
		}

		if (URL_USER_REGISTER_USER.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initUser(false));

		// A new counselor starts with all three flags off, the same as login case 3.
		if (URL_USER_REGISTER_COUNSELOR.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initCounselor(false, false, false));

		if (URL_CONFIG_BANKLIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(new String[] { "工商银行", "建设银行", "农业银行", "农村合作信用社", "银行1", "银行2", "银行3", "银行4", "银行5", "银行6", "银行7", "银行8", "银行9", "银行10", "银行11", "银行12", "银行13", "银行14", "银行15", "银行16", "银行17", "银行18", "银行19" });

		// Completing counselor info yields a counselor with info complete but not audited or
		// working, the same as login case 4.
		if (URL_USER_PERFECT_COUNSELOR.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initCounselor(true, false, false));

		// These two paths echo the logged-in user held by MyApplication, so the answer depends on
		// app state instead of on sample data.
		if (URL_USER_UPDATE_HEAD.equals(URL_PATH) || URL_USER_MODIFY.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(MyApplication.getInstance().getLoginUser());

		if (URL_USER_COUNSELOR_DETAIL.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initCounselor(true, true, true));

		if (URL_USER_COUNSELOR_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initUserList(currIndex));

		if (URL_GUIDE_LIST_BY_USER.equals(URL_PATH) || URL_GUIDE_LIST_BY_COUNSELOR.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideList(currIndex));

		// Three fixed counts for the counselor's guide status tabs.
		if (URL_GUIDE_STATUS_COUNT_BY_COUNSELOR.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(new Integer[] { 2, 5, 12 });

		if (URL_VERSION.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initVersion());

		if (URL_GUIDE_SELF_LIST.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initContentList(currIndex));

		if (URL_GUIDE_SELF_ADD_VOICE.equals(URL_PATH) || URL_GUIDE_ADD_VOICE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initContentOneVoice(true));

		if (URL_GUIDE_SELF_ADD_CONTENT.equals(URL_PATH) || URL_GUIDE_ADD_CONTENT.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initContentOneContent(true));

		if (URL_CONFIG_BASE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(Config._init());

		// Guide action paths return a guide already moved to the status that action leads to, so
		// the screen shows the next step.
		if (URL_GUIDE_HELP.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_USER_TOCHOOSE));

		if (URL_GUIDE_USER_CLOSE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_USER_CLOSE));

		if (URL_GUIDE_USER_AUTO_CHOOSE.equals(URL_PATH) || URL_GUIDE_USER_CHOOSE_COUNSELOR.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_COUNSELOR_TORECEIVE));

		if (URL_GUIDE_USER_CANCEL_PRICE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_COUNSELOR_TORECEIVE));

		if (URL_GUIDE_USER_TAKE_PRICE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_USER_TOPAY));

		if (URL_GUIDE_USER_COMMENT.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_SUCCESS));

		if (URL_GUIDE_COUNSELOR_RECEIVE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_COUNSELOR_TOPRICE));

		if (URL_GUIDE_COUNSELOR_NO_RECEIVE.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(Guide.STATUS_SYS_INVALID));

		// The detail path uses a random status, so repeated calls can show different stages of one
		// guide.
		if (URL_GUIDE_DETAIL.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initGuideOne(RandomUtil.nextInt(0, 11)));

		if (URL_USER_DETAIL.equals(URL_PATH))
			return ServiceResult.GSON_DT.toJson(_initUser(true));

		return null;
	}

	/**
	 * Maps status codes 0 through 11 to fixed label texts; null or any other value gives an empty
	 * string. The second parameter is not read.
	 */
	private static String initGuideStatusName(Integer status, Integer isCounselor) {
		return status == null ? "" : status == 0 ? "宣泄中" :

				status == 1 ? "等待咨询师接受" :

						status == 2 ? "等待咨询师提供方案" :

								status == 3 ? "等待用户支付费用" :

										status == 4 ? "等待用户选择帮助" :

												status == 5 ? "等待选择咨询师" :

														status == 6 ? "等待用户接受方案" :

																status == 7 ? "已关闭（用户关闭）" :

																		status == 8 ? "已关闭（系统关闭）" :

																				status == 9 ? "无效" :

																						status == 10 ? "支付完成" : status == 11 ? "交易完成" : "";

	}
}

/*
 * Feeds small fixed replies to the app's JSON parsers (UserParseTools, MyAttentionTools) and to
 * the SAX handlers for the live and rank XML feeds, then checks the beans they fill. The JSON
 * tests also pin what an incomplete or malformed reply gives: null parts, or a null result. The
 * XML tests run each handler through the JDK's SAX parser over an in-memory string, using entities
 * so that an element's text arrives in several character callbacks and must be joined.
 */
package com.wellador.cyvideo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.bean.RankTop;
import com.wellador.cyvideo.bean.UserInfoM;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.handler.LiveSaxHandler;
import com.wellador.cyvideo.handler.RankSaxHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

@RunWith(RobolectricTestRunner.class)
public class ParseTest {
	/**
	 * The userInfo keys shared by both parseUser tests, without jifen, which the first test
	 * appends and the second leaves out.
	 */
	private static final String BASIC = "\"uid\":\"42\",\"birthday\":\"\",\"constellation\":\"\",\"sex\":\"0\","
			+ "\"weight\":\"\",\"silver\":\"\",\"blood\":\"\",\"photo\":\"\",\"intro\":\"\",\"city\":\"\",\"sign\":\"\","
			+ "\"signup_time\":\"\",\"stid\":\"\",\"level\":\"3\",\"bwh\":\"\",\"height\":\"\",\"area\":\"\","
			+ "\"nick\":\"Ann\",\"facebook\":\"\",\"province\":\"\",\"account\":\"ann\",\"passport\":\"\"";

	@Test
	public void parseUserReadsGetinfoReply() {
		UserInfoM m = UserParseTools.parseUser("{\"amount\":\"150\",\"followme\":1,"
				+ "\"vip\":{\"uid\":\"42\",\"level\":\"2\",\"end_time\":\"x\",\"start_time\":\"y\",\"lend_time\":\"z\"},"
				+ "\"userInfo\":{" + BASIC + ",\"jifen\":\"5\"}}");
		assertEquals("150", m.getAmount());
		// followme is a JSON number in the reply, yet the getter gives it back as the string "1".
		assertEquals("1", m.getFollowme());
		assertNotNull(m.getVip());
		assertEquals("42", m.getUserInfoBasic().getUid());
		assertEquals("Ann", m.getUserInfoBasic().getNick());
		assertEquals("0", m.getUserInfoBasic().getSex());
	}

	@Test
	public void parseUserDropsIncompleteParts() {
		// userInfo without "jifen" and vip without "lend_time" are dropped, the rest is kept
		UserInfoM m = UserParseTools.parseUser("{\"level\":\"4\",\"vip\":{\"uid\":\"42\"},\"userInfo\":{" + BASIC + "}}");
		// The top-level level survives even though vip and userInfo are both dropped.
		assertEquals("4", m.getLevel());
		assertNull(m.getVip());
		assertNull(m.getUserInfoBasic());
		// Input that is not JSON at all gives null, not an exception.
		assertNull(UserParseTools.parseUser("not json"));
	}

	@Test
	public void myAttentionReadsRecordlistRows() {
		// Each list row is an array read by position: index 0 is the channel id, 1 the host uid
		// (used for the image url), 3 the time, 5 the host name, 6 the fromtype; indexes 2 and 4
		// are not checked.
		List<LiveTop> tops = MyAttentionTools.parseMyAttention(
				"{\"list\":[[1001,42,\"a\",\"notlive\",\"b\",\"Ann\",1],[1002,43,\"a\",\"20:15\",\"b\",\"Bob\",2]]}");
		assertEquals(2, tops.size());
		assertEquals("1001", tops.get(0).getChannelid());
		// The "notlive" time in the first row comes back as "0", while a real time such as "20:15"
		// is kept as given.
		assertEquals("0", tops.get(0).getTime());
		assertEquals("Ann", tops.get(0).getHostname());
		// The image url is Api.HeadRequestUrl followed by the host uid and ".png", here 42.png.
		assertEquals(Api.HeadRequestUrl + "42.png", tops.get(0).getImgurl());
		assertEquals("20:15", tops.get(1).getTime());
		assertEquals("2", tops.get(1).getFromtype());
		// A reply with no list gives null rather than an empty list.
		assertNull(MyAttentionTools.parseMyAttention("{}"));
	}

	/**
	 * A fresh JDK SAX parser each time; the handler fills the list that was passed to its
	 * constructor.
	 */
	private static void parse(String xml, DefaultHandler handler) throws Exception {
		SAXParserFactory.newInstance().newSAXParser().parse(new InputSource(new StringReader(xml)), handler);
	}

	@Test
	public void liveFeedGivesOneLiveTopPerLive() throws Exception {
		ArrayList<LiveTop> lives = new ArrayList<LiveTop>();
		parse("<lives><live channelid=\"1001\" hostname=\"attr\" num=\"5\"><hostname>Ann</hostname>"
				+ "<hostid>42</hostid><linkurl>rtmp://x/1001?a=1&amp;b=2</linkurl></live>"
				+ "<live channelid=\"1002\" fromtype=\"2\"></live></lives>", new LiveSaxHandler(lives));
		assertEquals(2, lives.size());
		assertEquals("1001", lives.get(0).getChannelid());
		// The hostname element's text ("Ann") wins over the hostname attribute ("attr") on the
		// same live.
		assertEquals("Ann", lives.get(0).getHostname());
		// num is only an attribute here, so attributes are read as well as child elements.
		assertEquals("5", lives.get(0).getNum());
		assertEquals("42", lives.get(0).getHostid());
		// issue 23 #20: the parser gives the text around an entity in chunks
		assertEquals("rtmp://x/1001?a=1&b=2", lives.get(0).getLinkurl());
		// A live with no child elements still gives a LiveTop, filled from its attributes alone.
		assertEquals("2", lives.get(1).getFromtype());
	}

	@Test
	public void rankFeedGivesOneRankTopPerRank() throws Exception {
		ArrayList<RankTop> ranks = new ArrayList<RankTop>();
		// The newlines between ranks are stray text the handler must not put into any field, and
		// the &amp; splits the username text into chunks.
		parse("<ranks>\n <rank><sid>1001</sid><uid>42</uid><username>Ann &amp; Bob</username><imgurl>i.png</imgurl>"
				+ "<expurl>e.png</expurl></rank>\n <rank><sid>0</sid><uid>0</uid></rank>\n</ranks>", new RankSaxHandler(ranks));
		assertEquals(2, ranks.size());
		assertEquals("1001", ranks.get(0).getSid());
		assertEquals("42", ranks.get(0).getUid());
		assertEquals("Ann & Bob", ranks.get(0).getUsername());
		assertEquals("e.png", ranks.get(0).getExpurl());
		// A rank whose values are all zero is still kept, with "0" as its sid.
		assertEquals("0", ranks.get(1).getSid());
	}
}

package master.flame.danmaku.danmaku.parser.android;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;

import android.util.Xml;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.parser.DanmakuFactory;

/**
 * Stand-in for DanmakuFlameMaster's BiliDanmukuParser (v0.3.x): reads Bilibili's danmaku XML,
 * {@code <d p="seconds,mode,size,color,...">text</d>}, as loaded by DanmakuLoaderFactory; every
 * comment scrolls right to left here.
 */
public class BiliDanmukuParser extends BaseDanmakuParser {

	@Override
	protected Danmakus parse() {
		Danmakus danmakus = new Danmakus();
		Object xml = mDataSource == null ? null : mDataSource.data();
		if (xml == null) {
			return danmakus;
		}
		try {
			XmlPullParser p = Xml.newPullParser();
			p.setInput(new StringReader(xml.toString()));
			for (int e = p.getEventType(); e != XmlPullParser.END_DOCUMENT; e = p.next()) {
				if (e != XmlPullParser.START_TAG || !"d".equals(p.getName()) || p.getAttributeValue(null, "p") == null) {
					continue;
				}
				String[] v = p.getAttributeValue(null, "p").split(",");
				BaseDanmaku d = DanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
				d.time = (long) (Float.parseFloat(v[0]) * 1000);
				// Raw size from the XML; the library scales it by the displayer's density.
				d.textSize = Float.parseFloat(v[2]);
				// textShadowColor stays 0 here; the library picks a black or white shadow from the
				// color.
				d.textColor = 0xff000000 | Integer.parseInt(v[3]);
				d.text = p.nextText();
				danmakus.add(d);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return danmakus;
	}
}

package master.flame.danmaku.danmaku.loader.android;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.parser.IDataSource;

/**
 * Stand-in for DanmakuFlameMaster's DanmakuLoaderFactory (v0.3.x): the loader for Bilibili's
 * danmaku XML, which reads the whole file as text for BiliDanmukuParser.
 */
public class DanmakuLoaderFactory {

	public static final String TAG_BILI = "bili";

	public static ILoader create(String tag) {
		// Only "bili" gives a loader here; the library also has one for AcFun.
		if (!TAG_BILI.equalsIgnoreCase(tag)) {
			return null;
		}
		return new ILoader() {
			private String mXml;

			@Override
			public void load(InputStream in) throws IllegalDataException {
				try {
					ByteArrayOutputStream out = new ByteArrayOutputStream();
					byte[] buf = new byte[4096];
					for (int n; (n = in.read(buf)) > 0;) {
						out.write(buf, 0, n);
					}
					mXml = out.toString("UTF-8");
				} catch (IOException e) {
					throw new IllegalDataException(e);
				}
			}

			@Override
			public IDataSource<?> getDataSource() {
				final String xml = mXml;
				return new IDataSource<String>() {
					@Override
					public String data() {
						return xml;
					}
				};
			}
		};
	}
}

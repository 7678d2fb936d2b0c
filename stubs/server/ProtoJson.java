// Part of the gateway/access/room server stand-in (RoomServer): the plug-ins' JSON, read and written with
// the JDK only. Objects are LinkedHashMaps, arrays Lists, numbers Long or Double.
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads and writes JSON with one cursor. parse() makes a parser whose value() reads one value
 * recursively, using skip() to pass whitespace. write() walks maps, lists and strings into one
 * StringBuilder and appends anything else as text. The parser expects well-formed text: it checks
 * no ':' or ','. An unfinished value makes charAt throw StringIndexOutOfBoundsException.
 */
public class ProtoJson {
	private final String s;
	/**
	 * Index of the next unread char; each value() call leaves it just past the value it returned.
	 */
	private int i;

	private ProtoJson(String s) {
		this.s = s;
	}

	public static Object parse(String s) {
		return new ProtoJson(s).value();
	}

	/** An object from key, value, key, value ... */
	public static Map<String, Object> obj(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		// kv must have an even length: an odd count throws at kv[k + 1].
		for (int k = 0; k < kv.length; k += 2)
			m.put((String) kv[k], kv[k + 1]);
		return m;
	}

	public static String write(Object v) {
		StringBuilder b = new StringBuilder();
		write(b, v);
		return b.toString();
	}

	private static void write(StringBuilder b, Object v) {
		if (v instanceof Map) {
			b.append('{');
			for (Iterator<? extends Map.Entry<?, ?>> it = ((Map<?, ?>) v).entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = it.next();
				// Keys go through String.valueOf, so an Integer key 5 is written as "5".
				write(b, String.valueOf(e.getKey()));
				b.append(':');
				write(b, e.getValue());
				b.append(it.hasNext() ? "," : "");
			}
			b.append('}');
		} else if (v instanceof List) {
			b.append('[');
			for (Iterator<?> it = ((List<?>) v).iterator(); it.hasNext();) {
				write(b, it.next());
				b.append(it.hasNext() ? "," : "");
			}
			b.append(']');
		} else if (v instanceof String) {
			b.append('"');
			for (char c : ((String) v).toCharArray())
				b.append(c == '"' || c == '\\' ? "\\" + c : c < 0x20 ? String.format("\\u%04x", (int) c) : String.valueOf(c));
			b.append('"');
		} else {
			// Numbers, Booleans and null use their text, so null gives null.
			b.append(v);
		}
	}

	private Object value() {
		skip();
		char c = s.charAt(i);
		if (c == '{') {
			Map<String, Object> m = new LinkedHashMap<>();
			i++;
			while (skip() != '}') {
				String k = (String) value();
				skip();
				i++; // ':'
				m.put(k, value());
				if (skip() == ',')
					i++;
			}
			i++;
			return m;
		}
		if (c == '[') {
			List<Object> l = new ArrayList<>();
			i++;
			while (skip() != ']') {
				l.add(value());
				if (skip() == ',')
					i++;
			}
			i++;
			return l;
		}
		if (c == '"') {
			StringBuilder b = new StringBuilder();
			// The i++ in charAt also consumes the closing quote, so i ends past it.
			for (i++; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					if (c == 'u') {
						c = (char) Integer.parseInt(s.substring(i, i + 4), 16);
						i += 4;
					} else {
						c = c == 'n' ? '\n' : c == 't' ? '\t' : c == 'r' ? '\r' : c == 'b' ? '\b' : c == 'f' ? '\f' : c;
					}
				}
				b.append(c);
			}
			return b.toString();
		}
		int start = i;
		// A bare token ends at a delimiter or the string's end; in "12}" it stops at the brace.
		while (i < s.length() && ",}] \t\r\n".indexOf(s.charAt(i)) < 0)
			i++;
		String t = s.substring(start, i);
		if (t.equals("true") || t.equals("false"))
			return Boolean.valueOf(t);
		if (t.equals("null"))
			return null;
		// "42" gives Long 42, while "4.2" or "1e3" gives Double.
		return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : (Object) Double.valueOf(t);
	}

	private char skip() {
		while (Character.isWhitespace(s.charAt(i)))
			i++;
		return s.charAt(i);
	}
}

/*
 * Reads a classpath resource into an indexed list of typed values. load skips blank lines and '#'
 * lines, and passes every other line to parse. parse picks the type from the first character and
 * reads what follows the two-character prefix.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * A list of values read from data/NAME.txt, one a line with its type: "b 5" Byte, "s 5" Short,
 * "i 5" Integer, "t text" String, "B 1 2 3" byte[], "S ..." short[], "I ..." int[], "-" null.
 * Lines starting with '#' are comments.
 */
public final class ParamBundle {
	private final Object[] values;

	private ParamBundle(Object[] values) {
		this.values = values;
	}

	/**
	 * An index at or past the number of data lines throws ArrayIndexOutOfBoundsException.
	 */
	public Object get(int i) {
		return values[i];
	}

	public static ParamBundle load(String name) {
		Object[] values = new Object[0];
		try (InputStream in = ParamBundle.class.getResourceAsStream("/data/" + name + ".txt")) {
			// A missing resource is reported as IllegalArgumentException naming the bundle.
			if (in == null)
				throw new IllegalArgumentException("no data " + name);
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.isEmpty() || line.charAt(0) == '#')
					continue;
				// Grows the array by one for each kept line, so the value indexes follow the order
				// of the lines.
				values = Arrays.copyOf(values, values.length + 1);
				values[values.length - 1] = parse(line);
			}
		} catch (IOException e) {
			// Rethrows read errors unchecked, so callers need no throws clause.
			throw new IllegalStateException(e);
		}
		return new ParamBundle(values);
	}

	private static Object parse(String line) {
		// Drops the type letter and the single separator after it. "b" or "b " alone leaves rest
		// empty.
		String rest = line.length() > 2 ? line.substring(2) : "";
		// "B 1  2 3" splits on runs of whitespace into {"1", "2", "3"}. An empty rest gives no
		// items, so the array cases return zero-length arrays.
		String[] items = rest.trim().isEmpty() ? new String[0] : rest.trim().split("\\s+");
		switch (line.charAt(0)) {
		case 'b':
			// Out-of-range input such as "b 200", or empty input, throws NumberFormatException.
			return Byte.valueOf(rest.trim());
		case 's':
			return Short.valueOf(rest.trim());
		case 'i':
			return Integer.valueOf(rest.trim());
		case 't':
			// Returned untrimmed, so "t  hi" keeps one leading space.
			return rest;
		case 'B':
			byte[] bytes = new byte[items.length];
			for (int i = 0; i < items.length; i++)
				bytes[i] = Byte.parseByte(items[i]);
			return bytes;
		case 'S':
			short[] shorts = new short[items.length];
			for (int i = 0; i < items.length; i++)
				shorts[i] = Short.parseShort(items[i]);
			return shorts;
		case 'I':
			int[] ints = new int[items.length];
			for (int i = 0; i < items.length; i++)
				ints[i] = Integer.parseInt(items[i]);
			return ints;
		case '-':
			return null;
		}
		// Any other first character, "x 5" for example, ends up here.
		throw new IllegalArgumentException("bad data line: " + line);
	}
}

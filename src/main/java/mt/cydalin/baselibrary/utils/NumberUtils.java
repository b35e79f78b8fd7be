package mt.cydalin.baselibrary.utils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 *   按 Locale.US 格式化数字后再解析
 */
public class NumberUtils {
	/**
	 * This one shared NumberFormat is used by every method. NumberFormat is not synchronized, so
	 * calls from several threads must not overlap.
	 */
	static NumberFormat nf = NumberFormat.getInstance(Locale.US);

	public static int toInt(int x) {
		return StringUtils.toInt(nf.format(x), 0);
	}

	public static long toLong(long x) {
		return StringUtils.toLong(nf.format(x));
	}

	public static short toShort(short x) {
		return StringUtils.toShort(nf.format(x));
	}

	/**
	 * The value goes through the US format before parsing. It adds grouping and keeps at most 3
	 * decimals, so 1234.56789 becomes "1,234.568".
	 */
	public static float toFloat(float x) {
		return StringUtils.toFloat(nf.format(x));
	}

	public static double toDouble(double x) {
		return StringUtils.toDouble(nf.format(x));
	}
}

/*
 * Parses strings to float, double or int, returning the caller's default when
 * StringUtils.isNullOrEmpty accepts the input or parsing throws. For example,
 * convertToFloat("abc", 1f) gives 1f.
 */
package zyt.v4.android.utils;

public class ConvertUtil {

	public static float convertToFloat(String val, float defaultValue) {
		if (StringUtils.isNullOrEmpty(val)) {
			return defaultValue;
		}
		float value;
		try {
			value = Float.parseFloat(val);
			return value;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static double convertToDouble(String val, double defaultValue) {
		if (StringUtils.isNullOrEmpty(val)) {
			return defaultValue;
		}
		double value;
		try {
			value = Double.parseDouble(val);
			return value;
		} catch (Exception e) {
			return defaultValue;
		}
	}

	public static int convertToInt(String val, int defaultValue) {
		if (StringUtils.isNullOrEmpty(val)) {
			return defaultValue;
		}
		int value;
		try {
			// Ints are parsed through StringUtils.toIntValue, not Integer.parseInt. Any exception
			// it throws still yields the default.
			value = StringUtils.toIntValue(val);
			return value;
		} catch (Exception e) {
			return defaultValue;
		}
	}
}

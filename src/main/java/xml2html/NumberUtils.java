/*
 * Turns a string into an int, giving 0 when parsing fails, including for null.
 */
package xml2html;

/**
 * 数字转换工具
 */
public class NumberUtils {

	/**
	 * 将字符串转换为int，字符串为null或不是数字时返回0
	 */
	public static int parseInt(String str) {
		try {
			return Integer.parseInt(str);
		} catch (NumberFormatException e) {
			return 0;
		}
	}
}

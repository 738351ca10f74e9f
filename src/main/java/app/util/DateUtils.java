/*
 * Parses, formats and compares dates through one shared SimpleDateFormat in the default locale.
 * parseDate chooses a pattern from the string's length, reformatDate parses with that pattern and
 * then formats with the caller's pattern, and formatDate formats a given Date or the current time.
 * Every method that uses the formatter applies its own pattern first, so no call depends on the
 * pattern a previous call left behind.
 */
package app.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

/**
 * 時間計算関係のUtilsのクラス。\n
 */
public abstract class DateUtils {
	private static SimpleDateFormat formatter;

	/**
	 * 2つの日付が同一か判定
	 * 時・分・秒は考慮しない
	 */
	public static boolean isSameDay(long time1, long time2) {
		// Zero counts as unset, so a zero in either argument gives false, even when both are zero.
		if (time1 == 0 || time2 == 0) {
			return false;
		}

		Calendar cal1 = new GregorianCalendar();
		cal1.setTimeInMillis(time1);
		Calendar cal2 = new GregorianCalendar();
		cal2.setTimeInMillis(time2);
		boolean sameYear = cal1.get(Calendar.YEAR) == cal2.get(Calendar.YEAR);
		// Year and day-of-year are compared in the default time zone, so the last day of one year
		// and the first day of the next differ in year and give false.
		boolean sameDate = cal1.get(Calendar.DAY_OF_YEAR) == cal2.get(Calendar.DAY_OF_YEAR);
		return sameYear && sameDate;
	}

	/**
	 * 日付の再フォーマット
	 * パースできなかった場合は元の文字列を返す
	 */
	public static String reformatDate(String date, String format) {
		if (date == null) {
			return "";
		}
		Date old = parseDate(date);
		if (old != null) {
			// This replaces the pattern that parseDate applied, which is why parsing has to finish
			// before this line.
			formatter.applyPattern(format);
			return formatter.format(old);
		}
		return date;
	}

	/**
	 * 指定したFormatに従い変換して文字列で返す。\n
	 *
	 * @param format 使用するFormat
	 * @param date   対象Date（nullの場合は現在時刻）
	 * @return 変換後文字列
	 */
	public static String formatDate(String format, Date date) {
		Date now = date == null ? new Date(System.currentTimeMillis()) : date;
		formatter.applyPattern(format);
		return formatter.format(now);
	}

	/**
	 * 文字列の長さに応じたフォーマットに従いDateを返す。
	 * <p>
	 * パースできなかった場合はnullを返する
	 *
	 * @param val 日付文字列
	 * @return Date
	 */
	public static Date parseDate(String val) {
		if (val == null) {
			return null;
		}

		try {
			String pattern;
			// An 8-character yyyyMMdd string falls through to the default, as does any length not
			// listed, such as 7 or 20; a 16-character string is read as yyyy-MM-dd HH:mm.
			switch (val.length()) {
				case 6:
					pattern = "yyMMdd";
					break;
				case 10:
					pattern = "yyyyMMddHH";
					break;
				case 12:
					pattern = "yyyyMMddHHmm";
					break;
				case 14:
					pattern = "yyyyMMddHHmmss";
					break;
				case 15:
					pattern = "yyyyMMdd HHmmss";
					break;
				case 16:
					pattern = "yyyy-MM-dd HH:mm";
					break;
				case 19:
					pattern = "yyyy-MM-dd HH:mm:ss";
					break;
				default:
					pattern = "yyyyMMdd";
					break;
			}
			formatter.applyPattern(pattern);
			return formatter.parse(val);
		} catch (ParseException e) {
			return null;
		}
	}

	static {
		// The initial pattern is replaced before each use, but the default Locale chosen here
		// stays for every later format and parse.
		formatter = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
	}
}

package word.hello.com.module.utils;

public class StringUtils {
    /**
     * True for null and for "".
     */
    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }

    /**
     * Null becomes "", so it can be shown as is.
     */
    public static String nullToEmpty(String value) {
        return value == null ? "" : value;
    }
}

package fusion.mj.communal.utils.various;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class RegexUtils {

    /**
     * The host may not start with / $ . ? or #, and whitespace is refused anywhere.
     */
    private static final Pattern URL = Pattern.compile("^(https?|ftp)://[^\\s/$.?#][^\\s]*$", Pattern.CASE_INSENSITIVE);

    public static boolean isURL(String text) {
        return text != null && URL.matcher(text).matches();
    }
}

/*
 * Collects app-wide constants and three input validators: string identifiers, numeric codes
 * grouped by their thousands digit, three selector ints, four message codes, action strings, and
 * regex checks for phone numbers, e-mail addresses and digit-only strings.
 */
package utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 通用
 */
public class Constants {

    public static final String SIGNKEY = "YOUR_SIGN_KEY";
    public static final String ANDROIDID = "com.forcetech.android";
    public static final String UUID = "YOUR_APP_UUID";

    /**
     * 各类错误码
     */
    public static final int CODE1001 = 1001;
    public static final int CODE1002 = 1002;
    public static final int CODE1003 = 1003;
    public static final int CODE1004 = 1004;
    public static final int CODE1005 = 1005;
    public static final int CODE1006 = 1006;
    public static final int CODE1007 = 1007;
    public static final int CODE1008 = 1008;


    public static final int CODE2001 = 2001;
    public static final int CODE2002 = 2002;
    public static final int CODE2003 = 2003;
    public static final int CODE2004 = 2004;

    public static final int CODE3001 = 3001;
    public static final int CODE3002 = 3002;
    public static final int CODE3003 = 3003;

    public static final int CODE4030 = 4030;

    public static final int CODE5001 = 5001;
    public static final int CODE5002 = 5002;
    public static final int CODE5003 = 5003;
    public static final int CODE5004 = 5004;

    /**
     * The three selectors hold the distinct values 1, 2 and 3; giving two of them the same value
     * would make them indistinguishable.
     */
    public final static int ANDROID = 1;
    public final static int IJKMEDIA = 2;
    public final static int VLCMEDA = 3;


    /**
     * SHOWMARQUEE, HIDEMARQUEE, EXIT and ECOTIME are four distinct ints, so a single switch on a
     * message code can tell them apart.
     */
    public final static int SHOWMARQUEE = 65553;
    public final static int HIDEMARQUEE = 65554;

    public final static int EXIT = 65555;
    public final static int ECOTIME = 131091;

    public final static String MENUACTION = "com.hulutv.menu.receiver";

    public final static String LOCKSCREEN = "com.hulutv.lockscreen.receiver";

    public final static String PORFILE = "com.hulutv.porfile.receiver";

    public final static String RECHARGED = "com.hulutv.recharged.receiver";

    public final static String ECOTIMESERVICE = "com.hulutv.ecoTime.service";

    public final static String LOGINSERVICE = "com.hulutv.login.service";

    public final static String SYSTEM_EXIT = "com.hulutv.exit.receiver";

    public final static String REFRESH_RECEIVER = "com.pelsatro.refresh.receiver";

    public final static String KEEP_RECEIVER = "com.pelsatro.keep.receiver";


    // 验证手机号码
    public static final String mobilePattern = "^(13[0-9]|15[012356789]|17[0678]|18[0-9]|14[57])[0-9]{8}$";

    /**
     * 验证手机号
     */
    public static boolean isMobile(String mobile) {
        // Matches an 11-digit number whose first three digits are one of the listed prefixes,
        // followed by eight more digits; for example 13812345678 passes, while 12012345678 fails
        // on the prefix. The argument goes straight to the regex with no null check.
        return Pattern.matches(mobilePattern, mobile);
    }


    /**
     * 验证邮箱
     */
    public static boolean isEmail(String email) {
        boolean flag = false;
        // Null and empty input return false without compiling the pattern.
        if (email != null && !"".equals(email)) {
            String check = "\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*";
            Pattern p = Pattern.compile(check);
            Matcher m = p.matcher(email);
            flag = m.matches();
        }
        return flag;
    }


    public static boolean isNumeric(String str) {
        // matches() covers the whole string, so only ASCII digits pass: "007" is true, while "-1"
        // and "" are false.
        Pattern pattern = Pattern.compile("[0-9]+");
        Matcher isNum = pattern.matcher(str);
        return isNum.matches();
    }
}

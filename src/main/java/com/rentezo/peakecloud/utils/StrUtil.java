package com.rentezo.peakecloud.utils;

/**
 * Input checks of the account screens.
 */
public class StrUtil {

    /** Mainland mobile number: 11 digits starting 13 to 19. */
    public static boolean isMobileNO(String mobile) {
        return mobile != null && mobile.matches("1[3-9]\\d{9}");
    }

    public static boolean isEmail(String email) {
        return email != null && email.matches("[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+");
    }

    public static boolean isLetterDigitOrChinese(String str) {
        return str != null && str.matches("[a-zA-Z0-9\\u4e00-\\u9fa5]+");
    }

    /** Length with each Chinese character counted twice. */
    public static int strLength(String str) {
        int length = 0;
        for (char c : str.toCharArray()) {
            length += c >= '\u4e00' && c <= '\u9fa5' ? 2 : 1;
        }
        return length;
    }

    /** Masks the middle four digits of a mobile number: 13812345678 gives 138****5678. */
    public static String InsteadwithStar(String phone) {
        if (phone == null || phone.length() != 11) return phone;
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }
}

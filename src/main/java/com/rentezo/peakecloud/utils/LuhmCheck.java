/*
 * Validates a bank card number: the length and all-digit checks run first, then the Luhn checksum,
 * and the caller gets either the text "true" or the Chinese message to display.
 */
package com.rentezo.peakecloud.utils;

/**
 * 银行卡号校验（Luhn 算法）
 */
public class LuhmCheck {

    /**
     * Returns "true" when the number passes, otherwise the message to show.
     */
    public static String luhmCheck(String cardNo) {
        if (cardNo == null || cardNo.length() < 16 || cardNo.length() > 19) {
            return "银行卡号长度必须在16到19位之间";
        }
        if (!cardNo.matches("\\d+")) {
            return "银行卡号必须全部为数字";
        }
        int sum = 0;
        for (int i = cardNo.length() - 1, n = 0; i >= 0; i--, n++) {
            int d = cardNo.charAt(i) - '0';
            if (n % 2 == 1) {
                // Doubling a 7 gives 14, and subtracting 9 turns that into 5, which is its digit
                // sum.
                d *= 2;
                if (d > 9) {
                    d -= 9;
                }
            }
            sum += d;
        }
        return sum % 10 == 0 ? "true" : "银行卡号校验失败，请检查卡号";
    }
}

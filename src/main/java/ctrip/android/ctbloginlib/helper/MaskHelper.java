/*
 * Masks private data by turning a run of characters into '*', with one public method for each kind
 * of value: address, bank card, general text, email, ID number, landline and mobile. Most of them
 * pick a span and pass it to maskRange, which masks the middle third of that span plus one
 * character and leaves strings under three characters untouched. Bank card and ID number masking
 * call doMask directly to cover an exact range. Every public method returns null for null input,
 * and landline masking uses findMaxLength to choose which regex digit run to mask.
 */
package ctrip.android.ctbloginlib.helper;

import java.util.ArrayList;
import java.util.regex.MatchResult;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 隐私插值工具。
 * 对输入字符串中指定位置的字符以（’*’）符号进行替换。
 */
public class MaskHelper {

    /**
     * 隐私插值 （连续）
     *
     * @param text 待插值字符串
     * @param beginIndex 开始索引
     * @param count 插值长度
     */
    private static String doMask(String text, int beginIndex, int count) {
        String retString = null;

        if (null == text) {
            return retString;
        }

        char[] arrChars = new char[text.length()];
        text.getChars(0, text.length(), arrChars, 0);
        // Indices outside the string throw ArrayIndexOutOfBoundsException, and a count of zero or
        // less masks nothing.
        for (int index = beginIndex; index <= beginIndex + count - 1; index++) {
            arrChars[index] = '*';
        }

        retString = new String(arrChars);

        return retString;
    }

    /**
     * 筛选插值范围
     *
     * @param marksIndex 与要插值的指定字符的坐标
     * @return 插值范围起始index
     */
    private static int findMaxLength(ArrayList<MatchResult> marksIndex) {
        int maxLengthIndex = -1;

        if (null == marksIndex) {
            return maxLengthIndex;
        }

        int maxLength = 0;
        int maxCount = 0;
        // Records, in order, each index that set or tied the running maximum; the last maxCount
        // entries are the ties for the final maximum.
        int[] passIndex = new int[marksIndex.size()];
        int perLength = 0;

        int passI = 0;
        for (int i = 0; i < marksIndex.size(); i++) {
            perLength = marksIndex.get(i).group().length();
            if (perLength > maxLength) {
                maxLength = perLength;
                maxCount = 1;
                passIndex[passI++] = i;
            } else if (perLength == maxLength) {
                maxCount += 1;
                passIndex[passI++] = i;
            }
        }

        // Picks the middle of the tied longest runs, the later one when their count is even; e.g.
        // lengths 3, 8, 8 give passIndex 0, 1, 2, passI 3 and maxCount 2, so entry 2. An empty
        // list would read past the empty array, so callers must pass at least one match.
        maxLengthIndex = passIndex[passI - maxCount + maxCount / 2];
        return maxLengthIndex;
    }

    /**
     * 隐私插值 （地址）
     *
     * @param string 待插值地址
     */
    public static String maskAddress(String string) {
        if (null == string) {
            return null;
        }

        int halfLength = string.length() / 2;
        // 区
        int index = string.indexOf('区');
        // Only the first marker found counts: if 区 exists but sits in the second half, 市 and 省 are
        // not tried and the middle is masked. E.g. a 10-character string with 区 at index 2 calls
        // maskRange(s, 3, 7), third 2, masking indices 5 to 7.
        if (index > -1) {
            if (index < halfLength) {
                return maskRange(string, index + 1, string.length() - index - 1);
            }
        } else {
            // 市
            index = string.indexOf('市');
            if (index > -1) {
                if (index < halfLength) {
                    return maskRange(string, index + 1, string.length() - index - 1);
                }
            } else {
                // 省
                index = string.indexOf('省');
                if (index > -1) {
                    if (index < halfLength) {
                        return maskRange(string, index + 1, string.length() - index - 1);
                    }
                }
            }
        }

        // 如果没有以上字符,自动标记中间
        return maskRange(string, halfLength, string.length() - halfLength);
    }

    /**
     * 隐私插值 （银行卡号）
     *
     * @param string 待插值银行卡号
     */
    public static String maskBankCard(String string) {
        if (null == string) {
            return null;
        }

        if (string.length() > 10) {
            // Keeps the first six and last four characters; a 16-digit card masks indices 6 to 11.
            return doMask(string, 6, string.length() - 10);
        } else {
            return maskRange(string, 0, string.length());
        }
    }

    /**
     * 隐私插值 （通用，全）
     *
     * @param string 待插值字符串
     */
    public static String maskCommon(String string) {
        if (null == string) {
            return null;
        }

        return maskRange(string, 0, string.length());
    }

    /**
     * 隐私插值 （email）
     *
     * @param string 待插值email
     */
    public static String maskEmail(String string) {
        if (null == string) {
            return null;
        }

        int index = string.indexOf('@');
        if (index < 0) {
            // 非email格式
            return string;
        }

        return maskRange(string, 0, index);
    }

    /**
     * 隐私插值 （身份证号）
     *
     * @param string 待插值身份证号
     */
    public static String maskIDNumber(String string) {
        if (null == string) {
            return null;
        }

        if (string.length() > 3) {
            // 从三分之一处开始遮盖，保留末尾两位
            return doMask(string, string.length() / 3, string.length() - string.length() / 3 - 2);
        } else {
            return maskRange(string, 0, string.length());
        }
    }

    /**
     * 隐私插值 （座机号码）
     *
     * @param string 待插值座机号码
     */
    public static String maskLandline(String string) {
        if (null == string) {
            return null;
        }

        Pattern pattern = Pattern.compile("\\d+");
        Matcher matcher = pattern.matcher(string);
        ArrayList<MatchResult> arrayList = new ArrayList<>();
        while (matcher.find()) {
            arrayList.add(matcher.toMatchResult());
        }
        // 规定长度一般是7-8位，而区号（固定3-4长度）
        // 所以默认取最长长度
        if (arrayList.size() < 1) {
            // 没有数字？
            return string;
        } else {
            // 筛选出最长的
            int maxIndex = findMaxLength(arrayList);
            // For "010-12345678" the runs are "010" and "12345678"; the second is longer, so
            // maskRange(s, 4, 8) gives "010-12***678".
            return maskRange(string, arrayList.get(maxIndex).start(), arrayList.get(maxIndex).group().length());
        }
    }

    /**
     * 隐私插值 （手机号码）
     *
     * @param string 待插值手机号码
     */
    public static String maskMobile(String string) {
        if (null == string) {
            return null;
        }

        if (string.length() > 11) {
            // 可能带国际区号
            // 取最后11位
            return maskRange(string, string.length() - 11, 11);
        } else {
            return maskRange(string, 0, string.length());
        }
    }

    /**
     * 隐私插值 （部分）
     *
     * @param string      待插值字符串
     * @param beginIndex 开始节点
     * @param count       插值长度
     */
    private static String maskRange(String string, int beginIndex, int count) {
        if (null == string) {
            return null;
        }

        if (string.length() < 3) {
            return string;
        }

        // For an 11-digit mobile, count 11 gives third 3 and masks indices 3 to 6, so
        // "13812345678" becomes "138****5678".
        if (count >= 3) {
            // 作为周期
            int third = count / 3;
            string = doMask(string, beginIndex + third, third + 1);
        }

        return string;
    }

}

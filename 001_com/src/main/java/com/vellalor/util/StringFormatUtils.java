/*
 * Pads strings to a fixed width with zeros or spaces on the left or right. Each method returns the
 * input unchanged when it already has the target length. It throws a plain Exception when the
 * input is longer, which includes any negative length.
 */
package com.vellalor.util;

public class StringFormatUtils {
    /**
     * 字符串左侧补零
     * @param str 原字符串
     * @param length 补零后字符串长度，原字符串长度超出length时抛出异常
     */
    public static String leftAddZero(String str, int length) throws Exception {
        // The length is taken before an empty string is replaced by 0, so leftAddZero("", 3)
        // formats 0 as 000.
        int strLen = str.length();
        if (str.length() == 0){
            str = "0";
        }
        //字符串长度不足位数，动态填零
        if (strLen < length) {
            // 填0至 length
            String format = "%0" + length + "d";
            // Padding goes through an int, so the input must parse as one. For example, 42 with
            // length 5 gives 00042 and -5 with length 3 gives -05, while letters or values beyond
            // int range raise NumberFormatException.
            str = String.format(format, Integer.valueOf(str));
            return str;
        } else if (strLen > length) { //字符串长度超出格式
            throw new Exception("leftAddZero:原字符串超出格式化长度");
        }
        return str;
    }

    /**
     * 字符串右侧补零
     * @param str 原字符串
     * @param length 补零后字符串长度，原字符串长度超出length时抛出异常
     */
    public static String rightAddZero(String str, int length) throws Exception {
        int strLen = str.length();
        StringBuffer sb = new StringBuffer();
        //字符串长度不足位数，动态填零
        if (strLen < length) {
            // 填0至 length
            sb.append(str);
            // Zeros are appended one at a time until the width is reached, e.g. 12 with length 4
            // gives 1200.
            while (strLen < length) {
                sb.append("0");
                str = sb.toString();
                strLen = str.length();
            }
            return sb.toString();
        } else if (strLen > length) { //字符串长度超出格式
            throw new Exception("rightAddZero:原字符串超出格式化长度");
        }
        return str;
    }

    /**
     * 字符串左侧补空格
     * @param str 原字符串
     * @param length 补空格后字符串长度，原字符串长度超出length时抛出异常
     */
    public static String leftAddBlank(String str, int length) throws Exception {
        int strLen = str.length();
        StringBuffer sb = new StringBuffer();
        //字符串长度不足位数，动态填空格
        if (strLen < length) {
            // 填空格至 length
            while (strLen < length) {
                sb.append(" ");
                strLen++;
            }
            return sb.append(str).toString();
        } else if (strLen > length) { //字符串长度超出格式
            throw new Exception("leftAddBlank:原字符串超出格式化长度");
        }
        return str;
    }

    /**
     * 字符串右侧补空格
     * @param str 原字符串
     * @param length 补空格后字符串长度，原字符串长度超出length时抛出异常
     */
    public static String rightAddBlank(String str, int length) throws Exception {
        int strLen = str.length();
        StringBuffer sb = new StringBuffer();
        //字符串长度不足位数，动态填空格
        if (strLen < length) {
            // 填空格至 length
            sb.append(str);
            while (strLen < length) {
                sb.append(" ");
                str = sb.toString();
                strLen = str.length();
            }
            return str;
        } else if (strLen > length) { //字符串长度超出格式
            throw new Exception("rightAddBlank:原字符串超出格式化长度");
        }
        return str;
    }
}

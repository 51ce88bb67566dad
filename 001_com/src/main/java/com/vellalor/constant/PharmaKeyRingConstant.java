/*
 * Holds a DLL path, a print-file path and trade-type codes. setDllPath and setPrintPath overwrite
 * the static path defaults, so later readers see the last value set.
 */
package com.vellalor.constant;

public class PharmaKeyRingConstant {

    /**
     * dll文件存放地址
     */
    public static String DLL_PATH = "gmc\\key\\softposp.dll";
    /**
     * Unlike DLL_PATH, this path is final, and setDllPath does not change it.
     */
    public static final String DLL_PATH2 = "D:\\DSL\\gmc\\keysoftpos.dll";

    /**
     * toPrint文件存放地址
     */
    public static String PRINT_PATH = "gmc\\key\\toprint.txt";

    /**
     * 交易类型枚举
     */
    public enum TradeType{

        /**
         * Each trade type pairs a one-character code with a Chinese description returned by
         * getMsg.
         */
        SETTLEMENT("C","消费交易"),

        QUERY("I","查询"),

        REVOKE("D","撤销交易"),

        REFUND("R","退货交易"),

        TICK("0","选择结账、交易一览和重打票据");

        String code;

        String msg;

        TradeType(String code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        public String getCode() {
            return code;
        }
        public String getMsg() {
            return msg;
        }
    }

    /**
     * 设置dll文件存放地址
     * @param dllPath dll文件路径
     */
    public static void setDllPath(String dllPath) {
        DLL_PATH = dllPath;
    }

    /**
     * 设置toPrint文件存放地址
     * @param printPath toPrint文件路径
     */
    public static void setPrintPath(String printPath) {
        PRINT_PATH = printPath;
    }
}

/*
 * Turns command-line arguments of the form -name=value into a LockKeyDrugBaseReq. A first pass
 * collects the pairs into a map and notes a refund when type is 2. A second pass copies each
 * recognised name into its setter, matching names without regard to case, and decodes the detail
 * list from JSON.
 */
package com.vellalor.util;

import com.alibaba.fastjson.JSON;
import com.vellalor.dto.req.LockKeyDrugBaseReq;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ParseLockKeyUtil {
    private static final Logger logger = LogManager.getLogger(ParseLockKeyUtil.class);

    public static LockKeyDrugBaseReq parse(String[] args) {
        boolean isRefund = false;
        Map<String, String> map = new HashMap<String, String>();
        int eqIndex;
        // Arguments without a leading dash or without an equals sign are skipped. The value is
        // everything after the first equals sign, so -cardNo=a=b gives name cardNo and value a=b.
        // A repeated name keeps its last value.
        for (String str : args) {
            if (str.startsWith("-")) {
                eqIndex = str.indexOf("=");
                if (eqIndex > 0) {
                    // Unlike the second pass, this test is case-sensitive, so -TYPE=2 is stored
                    // but does not mark a refund. Once set, the flag stays true even if a later
                    // -type replaces the value.
                    if (str.substring(1, eqIndex).equals("type")) {//type参数
                        String type = str.substring(eqIndex + 1);
                        if ("2".equals(type)) {//退款类型
                            isRefund = true;
                        }
                    }
                    map.put(str.substring(1, eqIndex), str.substring(eqIndex + 1));
                }
            }
        }
        LockKeyDrugBaseReq dslCmd = new LockKeyDrugBaseReq();
        dslCmd.setIsRefund(isRefund);
        // Names that match none of the branches, type included, are ignored here.
        for (String key : map.keySet()) {
            if (key.equalsIgnoreCase("orderSalesId")) {
                dslCmd.setOrderSalesId(map.get(key));
            } else if (key.equalsIgnoreCase("thirdTradeNo")) {
                dslCmd.setThirdTradeNo(map.get(key));
            } else if (key.equalsIgnoreCase("longStoreNo")) {
                dslCmd.setLongStoreNo(map.get(key));
            } else if (key.equalsIgnoreCase("casherId")) {
                dslCmd.setCasherId(map.get(key));
            } else if (key.equalsIgnoreCase("cardNo")){
                dslCmd.setCardNo(map.get(key));
            } else if (key.equalsIgnoreCase("payMoney")){
                dslCmd.setPayMoney(map.get(key));
            } else if (key.equalsIgnoreCase("refundMoney")){
                dslCmd.setRefundMoney(map.get(key));
            } else if (key.equalsIgnoreCase("javaRoute")){
                dslCmd.setJavaRoute(map.get(key));
            } else if (key.equalsIgnoreCase("casherRegisterId")){
                dslCmd.setCasherRegisterId(map.get(key));
            } else if (key.equalsIgnoreCase("dslPaymentRoute")){
                dslCmd.setDslPaymentRoute(map.get(key));
            } else if (key.equalsIgnoreCase("dllRoute")){
                dslCmd.setDllRoute(map.get(key));
            } else if (key.equalsIgnoreCase("printRoute")){
                dslCmd.setPrintRoute(map.get(key));
                logger.info("打印路径:" + dslCmd.getPrintRoute());
            } else if (key.equalsIgnoreCase("encoding")){
                dslCmd.setEncoding(map.get(key));
            } else if (key.equalsIgnoreCase("lockKeyDrugDetailList")){
                // The value must be a JSON array of detail objects. If parsing fails, the error is
                // logged and the list stays unset rather than failing the whole parse.
                try{
                    String jsonStr = map.get(key);
                    List<LockKeyDrugBaseReq.LockKeyDrugDetail> details = JSON.parseArray(jsonStr, LockKeyDrugBaseReq.LockKeyDrugDetail.class);
                    dslCmd.setLockKeyDrugDetailList(details);
                }catch (Exception e){
                    logger.error("解析lockKeyDrugDetailList失败:" + e.getMessage());
                }
            }
        }
        return dslCmd;
    }
}

/*
 * Command-line entry point that parses the arguments into a drug settlement request and logs it as
 * JSON. It then runs either a refund or a payment through a new LockKeyServiceImpl, chosen by the
 * request's refund flag.
 */
package com.vellalor;

import com.alibaba.fastjson.JSON;
import com.vellalor.dto.req.LockKeyDrugBaseReq;
import com.vellalor.dto.resp.LockKeyDrugCommonResp;
import com.vellalor.service.impl.LockKeyServiceImpl;
import com.vellalor.util.ParseLockKeyUtil;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 主程序入口
 */
public class App {

    private static final Logger logger = LogManager.getLogger(App.class);

    public static void main(String[] args) {

        // 构建前端入参
        LockKeyDrugBaseReq lockKeyDrugBaseReq = ParseLockKeyUtil.parse(args);
        // JSON.toJSON converts the request into a JSON object, whose string form is appended to
        // the log message.
        logger.info("前端入参:"+ JSON.toJSON(lockKeyDrugBaseReq));

        LockKeyDrugCommonResp lockKeyDrugCommonResp = null;
        // 退货
        if (lockKeyDrugBaseReq.getIsRefund()) {
            lockKeyDrugCommonResp = new LockKeyServiceImpl().refund(lockKeyDrugBaseReq);
            // Only the refund branch writes its result to standard output, as a JSON string.
            System.out.println(JSON.toJSONString(lockKeyDrugCommonResp));
        }else{
            // 支付
            lockKeyDrugCommonResp = new LockKeyServiceImpl().pay(lockKeyDrugBaseReq);
        }

    }

}

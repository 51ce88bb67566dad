/*
 * Runs key-card payment and refund for a list of goods by launching a separate Java process (the
 * dslpayment jar in "PharmaKeyRing" mode) and parsing its fixed-width reply; when a payment reply
 * is empty it falls back to checkQuery, which calls the card DLL directly through JNA. pay and
 * refund share one flow: map the request's detail lines to LockKeyDrugDto, check that their
 * subtotals match the entered amount within 0.02, build the XML goods list and the fixed-width
 * request string, then run the command and read the reply. The print-file path is kept in the
 * static PharmaKeyRingConstant state, and the print file is deleted before each run so that only a
 * receipt written by this run can be read afterwards.
 */
package com.vellalor.service.impl;

import cn.hutool.core.collection.CollectionUtil;
import cn.hutool.core.util.ObjectUtil;
import cn.hutool.core.util.StrUtil;

import com.alibaba.fastjson.JSON;
import com.vellalor.constant.PharmaKeyRingConstant;
import com.vellalor.dto.LockKeyDrugDto;
import com.vellalor.dto.req.LockKeyDrugBaseReq;
import com.vellalor.dto.resp.LockKeyDrugCommonResp;
import com.vellalor.service.LockKeyService;
import com.vellalor.service.dll.PharmaKeyRingDll;
import com.vellalor.util.AmountUtils;
import com.vellalor.util.FileUtils;
import com.vellalor.util.JavaCmdUtil;
import com.vellalor.util.PharmaKeyRingXMLUtil;
import com.vellalor.util.StringFormatUtils;
import com.sun.jna.Native;

import java.awt.Font;
import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JOptionPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * 钥匙卡相关支付
 */
public class LockKeyServiceImpl implements LockKeyService {

    private static final Logger logger = LogManager.getLogger(LockKeyServiceImpl.class);

    /**
     * Returns an empty response when there are no detail lines, a response carrying only errMsg
     * when the amounts differ by more than 0.02, status "00" with card fields on success, and
     * status "50" otherwise; any exception is logged and rethrown as a RuntimeException holding
     * only its message.
     */
    @Override
    public LockKeyDrugCommonResp pay(LockKeyDrugBaseReq req) {

        try {
            logger.info("[lockKey]INTO PAY FUNCTION, REQ:" + JSON.toJSON(req));
            // 数据校验
            if (CollectionUtil.isEmpty(req.getLockKeyDrugDetailList())) {
                return new LockKeyDrugCommonResp();
            }
            //组装商品明细
            List<LockKeyDrugDto> lockKeyDrugDtoList = new ArrayList<>();
            for (LockKeyDrugBaseReq.LockKeyDrugDetail lockKeyDrugDetail : req.getLockKeyDrugDetailList()) {
                LockKeyDrugDto lockKeyDrugDto = new LockKeyDrugDto();
                lockKeyDrugDto.setCmName(lockKeyDrugDetail.getGoodsName());
                lockKeyDrugDto.setUnit(lockKeyDrugDetail.getUnits());
                lockKeyDrugDto.setQty(lockKeyDrugDetail.getGoodsQty());
                lockKeyDrugDto.setPrice(lockKeyDrugDetail.getActualReceivablePrice());
                lockKeyDrugDto.setSubtotal(lockKeyDrugDetail.getActualReceivableMoney());
                lockKeyDrugDto.setLocalCode(lockKeyDrugDetail.getGoodsNo());
                lockKeyDrugDto.setStd(lockKeyDrugDetail.getSpecifications());
                lockKeyDrugDtoList.add(lockKeyDrugDto);
            }
            //校验金额是否一致
            BigDecimal payMoney = new BigDecimal(req.getPayMoney());
            BigDecimal selectAmout = BigDecimal.ZERO;
            // Sums the line subtotals at scale 4, so fractional cents survive until the single
            // rounding to scale 2 below.
            for (int i = 0; i < lockKeyDrugDtoList.size(); i++) {
                LockKeyDrugDto lockKeyDrugDto = lockKeyDrugDtoList.get(i);
                selectAmout = new BigDecimal(lockKeyDrugDto.getSubtotal()).add(selectAmout).setScale(4, RoundingMode.HALF_UP);
            }
            // Example: payMoney 10.00 and subtotals 3.335 + 6.67 = 10.005 give -0.005, which
            // HALF_UP makes -0.01; its absolute value does not exceed 0.02, so the payment
            // proceeds. With 9.97 against 10.00 the difference is 0.03 and the order is rejected.
            BigDecimal difference = payMoney.subtract(selectAmout).setScale(2, RoundingMode.HALF_UP);
            BigDecimal deviation = new BigDecimal("0.02");
            // compareTo returning 1 means the difference is strictly greater than 0.02, so a
            // difference of exactly 0.02 is accepted.
            if (difference.abs().compareTo(deviation) == 1) {
                JOptionPane.showMessageDialog(null, "钥世圈必须整单结算，录入金额与细单金额之和差值不大于0.02元", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                LockKeyDrugCommonResp lockKeyDrugCommonResp = new LockKeyDrugCommonResp();
                lockKeyDrugCommonResp.setErrMsg("钥世圈必须整单结算，录入金额与细单金额之和差值不大于0.02元");
                return lockKeyDrugCommonResp;
            }
            //初始化结算所需添加数据信息，（商品明细）
            String drugListToXml = PharmaKeyRingXMLUtil.drugListToXml(lockKeyDrugDtoList);
            //支付请求
            System.setProperty("jna.encoding", "GBK");
            String inStr = buildPayInStrParams(req);
            //配置文件配置，打印路径配置
            String path = req.getPrintRoute().replace(File.separator, File.separator + File.separator);
            String normalizedPath = path.trim().replace("\"", "");
            PharmaKeyRingConstant.setPrintPath(normalizedPath);
            logger.info("[lockKey]INTO PAY FUNCTION, REQ: [inStr]:" + inStr + ", [drugListXml]:" + drugListToXml);
            //删除原来受理打印
            if (FileUtils.isExists(normalizedPath)) {
                // Removing the previous receipt first means the file read after a "00" reply can
                // only come from this transaction.
                FileUtils.delete(normalizedPath);
            }
            System.out.println(System.getProperty("user.dir"));
            String javaRoute = "java";
            if (!ObjectUtil.isNull(req.getJavaRoute())){
                javaRoute = req.getJavaRoute();
            }
            String dslPaymentRoute = "lib/dslpayment.jar";
            if (!ObjectUtil.isNull(req.getDslPaymentRoute())){
                dslPaymentRoute = req.getDslPaymentRoute();
            }
            // Every argument is wrapped in double quotes so paths with spaces and the XML reach
            // the child process as single arguments; the mode word "PharmaKeyRing" selects the
            // key-card handler in the jar.
            String cmd = "\"" + javaRoute + "\""
                    + " -jar \"" + dslPaymentRoute + "\" "
                    + "PharmaKeyRing \"" + inStr + "\" \"" + drugListToXml + "\" \"" + req.getDllRoute() + "\" \"" + req.getPrintRoute() + "\"";
            logger.info("【lockKey】CMD:" + cmd);
            // The child's output has its "<data>" markers removed, leaving the bare reply whose
            // first two characters are the response code.
            String outstr = JavaCmdUtil.runtimeExecNew(cmd).replace("<data>", "");
            logger.info("【lockKey】SendReq DLL result:" + outstr);
            String respCode = "";
            // An empty reply leaves the charge state unknown, so the cashier is asked to re-query;
            // the DLL path is set first because checkQuery calls the DLL in this process rather
            // than through the child.
            if (StrUtil.isEmpty(outstr)) {
                JOptionPane.showMessageDialog(null, "钥匙卡程序崩溃，需进行扣费查询", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                boolean needQuery = true;
                PharmaKeyRingConstant.setDllPath(req.getDllRoute());
                // Only "确认已扣费" (index 0) and "确认扣费失败" (index 2) end the loop; "重新查询" (index 1) or
                // closing the dialog (-1) runs checkQuery and shows the dialog again. The choice
                // only ends the loop: outstr stays empty afterwards, so respCode stays "" and the
                // method continues to the status "50" response.
                while (needQuery) {
                    //扣费查询：前端页面让收银员选择是否成功
                    this.checkQuery(req.getLongStoreNo());
                    JComboBox comboBox = new JComboBox();
                    comboBox.setFont(new Font("黑体", Font.BOLD, 13));
                    Object[] objects = new Object[]{"确认已扣费", "重新查询", "确认扣费失败", comboBox};
                    int choice = JOptionPane.showOptionDialog(
                            null,
                            null,
                            "选择查询结果",
                            JOptionPane.YES_NO_OPTION,
                            JOptionPane.INFORMATION_MESSAGE,
                            null,
                            objects,
                            objects[0]);
                    if (choice == 0) {
                        needQuery = false;
                        JOptionPane.showMessageDialog(null, "钥匙卡支付成功", "提示",
                                JOptionPane.INFORMATION_MESSAGE);
                    } else if (choice == 2) {
                        needQuery = false;
                        JOptionPane.showMessageDialog(null, "钥匙卡支付失败", "提示",
                                JOptionPane.INFORMATION_MESSAGE);
                    }
                }
            }
            // Guards the substring so a one-character reply leaves respCode empty instead of
            // throwing.
            if (outstr.length() > 1) {
                respCode = outstr.substring(0, 2);
            }
            if ("00".equals(respCode)) {
                LockKeyDrugCommonResp lockKeyDrugCommonResp = new LockKeyDrugCommonResp();
                lockKeyDrugCommonResp.setStatus(respCode);
                // Reply layout after the code: card number at offsets 2–20 (trimmed), offset 21
                // not read, trade number 22–27, authorization code 28–33, balance 34–45, and the
                // deducted amount from 46 to the end.
                String cardNo = outstr.substring(2, 21).trim();
                String thridTradeNo = outstr.substring(22, 28);
                String authCode = outstr.substring(28, 34);
                // The lookahead keeps one digit, so "000000001250" becomes "1250" and an all-zero
                // field becomes "0" rather than empty before changeF2Y converts it.
                String cardBalance = outstr.substring(34, 46).replaceAll("^(0+)(?=\\d)", "");
                cardBalance = AmountUtils.changeF2Y(cardBalance);
                // Unlike the balance, every leading zero is stripped here, so an all-zero or
                // missing amount becomes empty and the entered payMoney is reported as the
                // deduction instead.
                String deductionsMoney = outstr.substring(46, outstr.length()).replaceAll("^(0+)", "");
                if (StrUtil.isEmpty(deductionsMoney)) {
                    lockKeyDrugCommonResp.setDeductionsmoney(req.getPayMoney());
                } else {
                    deductionsMoney = AmountUtils.changeF2Y(deductionsMoney);
                    lockKeyDrugCommonResp.setDeductionsmoney(deductionsMoney);
                }
                logger.info("read toprint.txt:" + normalizedPath + "");
                // The receipt is decoded as GBK; if the child wrote no file, printTxt stays null
                // and the certificate and reference numbers are left unset.
                String printTxt = FileUtils.isExists(normalizedPath) ? new String(Files.readAllBytes(Paths.get(normalizedPath)), Charset.forName("GBK")) : null;
                logger.info("read toprint.txt resp:" + printTxt);
                lockKeyDrugCommonResp.setOrderSalesId(req.getOrderSalesId());
                lockKeyDrugCommonResp.setCardno(cardNo);
                lockKeyDrugCommonResp.setThridTradeNo(thridTradeNo);
                lockKeyDrugCommonResp.setAuthcode(authCode);
                lockKeyDrugCommonResp.setCardbalance(cardBalance);
                lockKeyDrugCommonResp.setLongStoreNo(req.getLongStoreNo());
                if (ObjectUtil.isNotNull(printTxt)) {
                    String[] splitPrint = printTxt.split("\\n");
                    // The receipt needs at least eight lines: the seventh holds the certificate
                    // number and the eighth the reference number, each taken as the text after the
                    // first colon (a line with no colon is used whole, since indexOf gives -1 and
                    // -1 + 1 is 0).
                    if (splitPrint.length > 7) {
                        String certificateNoLine = splitPrint[6];
                        String referenceNoLine = splitPrint[7];
                        String certificateNo = certificateNoLine.substring(certificateNoLine.indexOf(":") + 1).trim();
                        String referenceNo = referenceNoLine.substring(referenceNoLine.indexOf(":") + 1).trim();
                        lockKeyDrugCommonResp.setCertificateNo(certificateNo);
                        lockKeyDrugCommonResp.setReferenceNo(referenceNo);
                    }
                }
                System.out.println(JSON.toJSONString(lockKeyDrugCommonResp));
                JOptionPane.showMessageDialog(null, "钥匙卡支付成功", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                return lockKeyDrugCommonResp;
            }
            String errorMsg = "";
            // Code "03" gets a fixed message; every other code returns the raw reply text as the
            // error.
            if ("03".equals(respCode)) {
                errorMsg = "代码03，无效的商户号，请联系管理员配置！";
            } else {
                errorMsg = outstr;
            }
            LockKeyDrugCommonResp lockKeyDrugCommonResp = new LockKeyDrugCommonResp();
            lockKeyDrugCommonResp.setErrMsg(errorMsg);
            lockKeyDrugCommonResp.setStatus("50");
            return lockKeyDrugCommonResp;
        } catch (Exception e) {
            logger.error("钥匙卡支付失败: " + e.getMessage());
            throw new RuntimeException("钥匙卡支付失败: " + e.getMessage());
        }
    }

    /**
     * Sends a TICK-type request straight to the DLL through JNA with an all-zero 12-digit amount,
     * a blank card number and register "666"; the reply is decoded from a 1024-byte buffer as
     * GB2312 and only logged, and failures are rethrown as RuntimeException wrapping the cause.
     */
    @Override
    public void checkQuery(String longStoreNo) {
        logger.info("【钥匙卡】进入查询方法。。。");
        try {
            // Set before the native call so JNA converts instr to GBK bytes.
            System.setProperty("jna.encoding", "GBK");
            // Field widths match the request layout used by the build methods: store id padded to
            // 15, register to 8, cashier to 10.
            String placepointno = "DSL" + longStoreNo;
            placepointno = StringFormatUtils.rightAddBlank(placepointno, 15);
            String cashRegisterId = "666";
            cashRegisterId = StringFormatUtils.rightAddBlank(cashRegisterId, 8);
            String casherId = "";
            casherId = StringFormatUtils.rightAddBlank(casherId, 10);
            String tradeType = PharmaKeyRingConstant.TradeType.TICK.getCode();
            String tradeWay = "0";
            String totalMoney = "";
            totalMoney = StringFormatUtils.leftAddZero(totalMoney, 12);
            String athorizationCode = "123456";
            String cardNo = "";
            cardNo = StringFormatUtils.rightAddBlank(cardNo, 19);
            String instr = placepointno + cashRegisterId + casherId + tradeType + tradeWay + totalMoney
                    + athorizationCode + cardNo;
            logger.info("【钥匙卡】查询请求instr入参：" + instr);
            byte[] resinfoPoint = new byte[1024];
            byte[] outstrPoint = new byte[1024];
            PharmaKeyRingDll.PHARMAKEYRINGDLL.KCardTrans(instr, "", resinfoPoint, outstrPoint);
            String outstr = Native.toString(outstrPoint, "GB2312");
            logger.info("【钥匙卡】Ticket调用DLL结果：" + outstr);
            String respCode = outstr.substring(0, 2);
            return;
        } catch (Exception e) {
            logger.info("【钥匙卡】Ticket错误：" + e.getMessage());
            throw new RuntimeException(e);
        }
    }

    /**
     * Follows the same steps as pay but uses getRefundMoney, a REFUND trade type and a fixed
     * register id; it shows no crash or query dialog, and a successful reply reports the deducted
     * amount with a leading "-".
     */
    @Override
    public LockKeyDrugCommonResp refund(LockKeyDrugBaseReq req) {
        logger.info("[钥匙卡]进入退款方法, 入参:" + JSON.toJSON(req));
        LockKeyDrugCommonResp resp = new LockKeyDrugCommonResp();
        try {
            // 数据校验
            if (CollectionUtil.isEmpty(req.getLockKeyDrugDetailList())) {
                return new LockKeyDrugCommonResp();
            }
            List<LockKeyDrugDto> lockKeyDrugDtoList = new ArrayList<>();
            for (LockKeyDrugBaseReq.LockKeyDrugDetail lockKeyDrugDetail : req.getLockKeyDrugDetailList()) {
                LockKeyDrugDto lockKeyDrugDto = new LockKeyDrugDto();
                lockKeyDrugDto.setCmName(lockKeyDrugDetail.getGoodsName());
                lockKeyDrugDto.setUnit(lockKeyDrugDetail.getUnits());
                lockKeyDrugDto.setQty(lockKeyDrugDetail.getGoodsQty());
                lockKeyDrugDto.setPrice(lockKeyDrugDetail.getActualReceivablePrice());
                lockKeyDrugDto.setSubtotal(lockKeyDrugDetail.getActualReceivableMoney());
                lockKeyDrugDto.setLocalCode(lockKeyDrugDetail.getGoodsNo());
                lockKeyDrugDto.setStd(lockKeyDrugDetail.getSpecifications());
                lockKeyDrugDtoList.add(lockKeyDrugDto);
            }
            //校验金额是否一致
            BigDecimal refundMoney = new BigDecimal(req.getRefundMoney());
            BigDecimal selectAmout = BigDecimal.ZERO;
            for (int i = 0; i < lockKeyDrugDtoList.size(); i++) {
                LockKeyDrugDto lockKeyDrugDto = lockKeyDrugDtoList.get(i);
                selectAmout = new BigDecimal(lockKeyDrugDto.getSubtotal()).add(selectAmout).setScale(4, RoundingMode.HALF_UP);
            }
            BigDecimal difference = refundMoney.subtract(selectAmout).setScale(2, RoundingMode.HALF_UP);
            BigDecimal deviation = new BigDecimal("0.02");
            if (difference.abs().compareTo(deviation) == 1) {
                JOptionPane.showMessageDialog(null, "录入金额与选择的细单单金额差值大于0.02元", "提示",
                        JOptionPane.INFORMATION_MESSAGE);
                LockKeyDrugCommonResp lockKeyDrugCommonResp = new LockKeyDrugCommonResp();
                lockKeyDrugCommonResp.setErrMsg("录入金额与选择的细单单金额差值大于0.02元");
                return lockKeyDrugCommonResp;
            }
            String drugListToXml = PharmaKeyRingXMLUtil.drugListToXml(lockKeyDrugDtoList);
            System.setProperty("jna.encoding", "GBK");
            String inStr = buildRefundInStrParams(req);
            logger.info("【钥匙卡】退货请求instr入参: " + inStr);
            logger.info("【钥匙卡】退货请求add_info: " + drugListToXml);
            // When no print route is given, the path stored by an earlier call in
            // PharmaKeyRingConstant.PRINT_PATH is deleted instead, so the shared static state
            // carries over between calls.
            if (!ObjectUtil.isNull(req.getPrintRoute())) {
                String path = req.getPrintRoute().replace(File.separator, File.separator + File.separator);
                String normalizedPath = path.trim().replace("\"", "");
                PharmaKeyRingConstant.setPrintPath(normalizedPath);
            }
            if (FileUtils.isExists(PharmaKeyRingConstant.PRINT_PATH)) {
                FileUtils.delete(PharmaKeyRingConstant.PRINT_PATH);
            }
            String javaRoute = "java";
            if (!ObjectUtil.isNull(req.getJavaRoute())){
                javaRoute = req.getJavaRoute();
            }
            String dslPaymentRoute = "lib/dslpayment.jar";
            if (!ObjectUtil.isNull(req.getDslPaymentRoute())){
                dslPaymentRoute = req.getDslPaymentRoute();
            }
            String cmd = "\"" + javaRoute + "\""
                    + " -jar \"" + dslPaymentRoute + "\" "
                    + "PharmaKeyRing \"" + inStr + "\" \"" + drugListToXml + "\" \"" + req.getDllRoute() + "\" \"" + req.getPrintRoute() + "\"";
            logger.info("【lockKeyRefund】CMD:" + cmd);
            String outstr = JavaCmdUtil.runtimeExecNew(cmd).replace("<data>", "");
            logger.info("【lockKeyRefund】SendReq DLL result:" + outstr);
            logger.info("【钥匙卡】退货调用DLL结果：" + outstr);
            // Any reply shorter than two characters, including an empty one, becomes a "50"
            // failure below.
            String respCode = outstr.length() > 1 ? outstr.substring(0, 2) : "";
            if ("00".equals(respCode)) {
                // Reads the same offsets as the payment reply; the balance field (34–45) and the
                // receipt file are not used for refunds.
                String cardNo = outstr.substring(2, 21).trim();
                String thirdTradeNo = outstr.substring(22, 28);
                String authCode = outstr.substring(28, 34);
                String deductionsMoney = outstr.substring(46, outstr.length()).replaceAll("^(0+)", "");
                if (StrUtil.isEmpty(deductionsMoney)) {
                    // An all-zero deduction field falls back to the entered refund amount, for
                    // example "-12.50" for a refundMoney of "12.50".
                    resp.setDeductionsmoney("-" + req.getRefundMoney());
                } else {
                    deductionsMoney = AmountUtils.changeF2Y(deductionsMoney);
                    resp.setDeductionsmoney("-" + deductionsMoney);
                }
                resp.setOrderSalesId(req.getOrderSalesId());
                resp.setThridTradeNo(thirdTradeNo);
                resp.setAuthcode(authCode);
                resp.setStatus(respCode);
                resp.setLongStoreNo(req.getLongStoreNo());
                return resp;
            }
            resp.setStatus("50");
            resp.setErrMsg("钥匙卡退款失败: " + outstr);
            return resp;
        } catch (Exception e) {
            throw new RuntimeException("钥匙卡退款失败: " + e.getMessage());
        }
    }

    /**
     * Concatenates fixed-width fields in the order store id (15), register "1255" (8), cashier
     * (10), trade type, way "0", amount (12, zero-padded on the left), authorization code "123456"
     * and a blank 19-character card number; the reply parsing in refund depends on the child
     * process receiving exactly this layout.
     */
    private String buildRefundInStrParams(LockKeyDrugBaseReq req) throws Exception {
        String placepointid = "DSL" + req.getLongStoreNo();
        placepointid = StringFormatUtils.rightAddBlank(placepointid, 15);
        String cashRegisterId = "1255";
        cashRegisterId = StringFormatUtils.rightAddBlank(cashRegisterId, 8);
        String casherId = req.getCasherId();
        casherId = StringFormatUtils.rightAddBlank(casherId, 10);
        String tradeType = PharmaKeyRingConstant.TradeType.REFUND.getCode();
        String tradeWay = "0";
        //金额元转分
        String totalMoney = AmountUtils.changeY2F(req.getRefundMoney());
        // Example: 12.50 becomes 1250 in fen and is sent as "000000001250".
        totalMoney = StringFormatUtils.leftAddZero(totalMoney, 12);
        String athorizationCode = "123456";
        String cardNo = "";
        cardNo = StringFormatUtils.rightAddBlank(cardNo, 19);
        String instr = placepointid + cashRegisterId + casherId + tradeType + tradeWay + totalMoney + athorizationCode
                + cardNo;
        return instr;
    }

    /**
     * Same layout as the refund string, but with the SETTLEMENT trade type, getPayMoney as the
     * amount, and the request's register id when present; otherwise it uses "1255".
     */
    private String buildPayInStrParams(LockKeyDrugBaseReq req) throws Exception {
        String placepointno = "DSL" + req.getLongStoreNo();
        placepointno = StringFormatUtils.rightAddBlank(placepointno, 15);
        // When a register id is longer than eight characters, whether it stays longer or is cut
        // depends on rightAddBlank, and that decides the width of the whole string.
        String cashRegisterId = ObjectUtil.isNull(req.getCasherRegisterId()) ? "1255" : req.getCasherRegisterId();
        cashRegisterId = StringFormatUtils.rightAddBlank(cashRegisterId, 8);
        String casherId = req.getCasherId();
        casherId = StringFormatUtils.rightAddBlank(casherId, 10);
        String tradeType = PharmaKeyRingConstant.TradeType.SETTLEMENT.getCode();
        String tradeWay = "0";
        //金额元转分
        String totalMoney = AmountUtils.changeY2F(req.getPayMoney());
        totalMoney = StringFormatUtils.leftAddZero(totalMoney, 12);
        String athorizationCode = "123456";
        String cardNo = "";
        cardNo = StringFormatUtils.rightAddBlank(cardNo, 19);
        String instr = placepointno + cashRegisterId + casherId + tradeType + tradeWay + totalMoney + athorizationCode + cardNo;
        return instr;
    }
}

/*
 * Drives the till program end to end through App.main with command-line arguments, capturing
 * standard output and reading the JSON answer from its last line. Each test builds the same
 * argument array and varies the type, amount and detail list. The payment program is pointed at a
 * stub jar and the receipt at a temp file. Every call runs inside Dialogs, so message boxes close
 * themselves and their texts are recorded. The tests then check the answer fields, the GBK receipt
 * and which dialogs appeared.
 */
package com.vellalor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The till's jobs, run through App as the till starts it, with stubs/ first on PATH.
 */
class AppTest {
    /**
     * Resolved against the working directory, so the tests expect the stub payment jar to be built
     * beside this module.
     */
    private static final String PAYMENT = Paths.get("../stubs/dslpayment/target/dslpayment.jar").toAbsolutePath().toString();
    /**
     * Two lines summing to 12.30 (10.00 + 2.30); pays of 12.30 and 12.31 are accepted against it,
     * while 12.33 is rejected.
     */
    private static final String DETAILS = "-lockKeyDrugDetailList=["
            + "{\"goodsNo\":\"G1\",\"goodsName\":\"阿莫西林\",\"goodsQty\":\"2\",\"actualReceivablePrice\":\"5.00\",\"actualReceivableMoney\":\"10.00\"},"
            + "{\"goodsNo\":\"G2\",\"goodsName\":\"维C\",\"goodsQty\":\"1\",\"actualReceivablePrice\":\"2.30\",\"actualReceivableMoney\":\"2.30\"}]";

    @TempDir
    Path dir;

    /**
     * Swaps System.out for a buffer around App.main and restores it in finally even if main
     * throws, then returns only the last output line; any earlier lines are dropped.
     */
    private String run(String... args) {
        PrintStream stdout = System.out;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        System.setOut(new PrintStream(out, true));
        try {
            App.main(args);
        } finally {
            System.setOut(stdout);
        }
        // \R splits on any line break, so the last line is found whether output ends lines with
        // CRLF or LF.
        String[] lines = out.toString().split("\\R");
        return lines[lines.length - 1];
    }

    /**
     * Positions are fixed and some tests overwrite them in place: index 5 is the amount, 6 the
     * payment route and 7 the print route.
     */
    private String[] args(String type, String money, String details) {
        return new String[] {"-type=" + type, "-orderSalesId=SO1", "-longStoreNo=1001", "-casherId=C01",
                "-casherRegisterId=R1", money, "-dslPaymentRoute=" + PAYMENT,
                "-printRoute=" + dir.resolve("toprint.txt"), details};
    }

    @Test
    void payTakesTheOrderFromTheCardAndReadsTheReceipt() throws Exception {
        try (Dialogs dialogs = new Dialogs()) {
            JSONObject resp = JSON.parseObject(run(args("1", "-payMoney=12.31", DETAILS)));
            List<String> receipt = Files.readAllLines(dir.resolve("toprint.txt"), Charset.forName("GBK"));

            assertEquals("00", resp.getString("status"));
            assertEquals("8860000000000000001", resp.getString("cardno"));
            assertEquals("12.31", resp.getString("deductionsmoney"));
            // The balance must be a positive amount of at least one yuan with exactly two
            // decimals.
            assertTrue(resp.getString("cardbalance").matches("[1-9]\\d*\\.\\d\\d"));
            assertEquals(receipt.get(6).split(":")[1], resp.getString("certificateNo"));
            assertEquals(receipt.get(7).split(":")[1], resp.getString("referenceNo"));
            // The third-party trade number is expected to equal the certificate number.
            assertEquals(resp.getString("thridTradeNo"), resp.getString("certificateNo"));
            assertEquals("SO1", resp.getString("orderSalesId"));
            assertEquals(List.of("钥匙卡支付成功"), dialogs.messages);
        }
    }

    @Test
    void refundGivesANegativeDeduction() {
        try (Dialogs dialogs = new Dialogs()) {
            JSONObject resp = JSON.parseObject(run(args("2", "-refundMoney=12.30", DETAILS)));

            assertEquals("00", resp.getString("status"));
            // Refunds report the deduction as a negative amount.
            assertEquals("-12.30", resp.getString("deductionsmoney"));
            assertEquals("123456", resp.getString("authcode"));
        }
    }

    @Test
    void payAndRefundRoundLineSubtotalsWithMoreDecimals() {
        // One line whose subtotal has three decimals; both a pay and a refund of 10.01 must be
        // accepted against it.
        String details = "-lockKeyDrugDetailList=[{\"goodsNo\":\"G1\",\"goodsQty\":\"3\",\"actualReceivableMoney\":\"10.005\"}]";
        try (Dialogs dialogs = new Dialogs()) {
            assertEquals("00", JSON.parseObject(run(args("1", "-payMoney=10.01", details))).getString("status"));
            assertEquals("-10.01", JSON.parseObject(run(args("2", "-refundMoney=10.01", details))).getString("deductionsmoney"));
        }
    }

    @Test
    void payWhoseReceiptIsNotWrittenStillReportsTheCharge() {
        try (Dialogs dialogs = new Dialogs()) {
            String[] args = args("1", "-payMoney=12.30", DETAILS);
            // Index 7 is the print route; a directory that does not exist keeps the receipt from
            // being written.
            args[7] = "-printRoute=" + dir.resolve("missing/toprint.txt");
            JSONObject resp = JSON.parseObject(run(args));

            assertEquals("00", resp.getString("status"));
            assertEquals("12.30", resp.getString("deductionsmoney"));
            assertEquals(List.of("钥匙卡支付成功"), dialogs.messages);
        }
    }

    @Test
    void payMoneyOffTheLinesShowsTheMismatchAndSendsNothing() {
        try (Dialogs dialogs = new Dialogs()) {
            run(args("1", "-payMoney=12.33", DETAILS));

            // 12.33 is 0.03 over the 12.30 line total, more than the 0.02 the message allows, so
            // this is the only dialog and no receipt file appears.
            assertEquals(List.of("钥世圈必须整单结算，录入金额与细单金额之和差值不大于0.02元"), dialogs.messages);
            assertFalse(Files.exists(dir.resolve("toprint.txt")));
        }
    }

    @Test
    void emptyDetailListGivesAnEmptyAnswer() {
        try (Dialogs dialogs = new Dialogs()) {
            // An empty detail list gives a bare {} and writes no receipt.
            assertEquals("{}", run(args("2", "-refundMoney=1.00", "-lockKeyDrugDetailList=[]")));
            assertFalse(Files.exists(dir.resolve("toprint.txt")));
        }
    }

    @Test
    void crashedPaymentProgramTellsTheCashierBeforeTheQuery() {
        try (Dialogs dialogs = new Dialogs()) {
            String[] args = args("1", "-payMoney=12.30", DETAILS);
            // Index 6 is the payment route; a jar that does not exist makes the payment program
            // fail.
            args[6] = "-dslPaymentRoute=" + dir.resolve("missing.jar");

            // the query then calls the terminal's Windows library, which JNA cannot load here
            assertThrows(Error.class, () -> run(args));
            assertEquals(List.of("钥匙卡程序崩溃，需进行扣费查询"), dialogs.messages);
        }
    }
}

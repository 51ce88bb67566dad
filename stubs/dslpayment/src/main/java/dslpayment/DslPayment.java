package dslpayment;

import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Stand-in for the outside payment program dslpayment.jar, which drives the key card terminal.
 * Called as: java -jar dslpayment.jar PharmaKeyRing "inStr" "drugXml" "dllRoute" "printRoute".
 * It answers from the request: a pay (C) takes the amount off its own card, a refund (R) puts it
 * back. The card's balance and the last trace number are kept in a file in the temp folder. A
 * receipt that cannot be written does not stop the answer.
 */
public class DslPayment {

    private static final String CARD_NO = "8860000000000000001";

    public static void main(String[] args) throws IOException {
        // inStr: 15 store, 8 register, 10 cashier, 1 trade type, 1 way, 12 amount (fen), 6 auth code, 19 card
        String inStr = args[1];
        boolean refund = inStr.charAt(33) == 'R';
        String amount = inStr.substring(35, 47);
        String authCode = inStr.substring(47, 53);

        Path state = Paths.get(System.getProperty("java.io.tmpdir"), "dslpayment-card.txt");
        long balance = 1000000;
        long trace = 0;
        if (Files.exists(state)) {
            String[] saved = Files.readString(state).trim().split(" ");
            balance = Long.parseLong(saved[0]);
            trace = Long.parseLong(saved[1]);
        }
        balance += refund ? Long.parseLong(amount) : -Long.parseLong(amount);
        trace++;
        Files.writeString(state, balance + " " + trace);

        String traceNo = String.format("%06d", trace);
        String referenceNo = new SimpleDateFormat("yyMMdd").format(new Date()) + traceNo;
        String receipt = "钥匙卡签购单\n"
                + "商户号:" + inStr.substring(0, 15).trim() + "\n"
                + "收银机:" + inStr.substring(15, 23).trim() + "\n"
                + "收银员:" + inStr.substring(23, 33).trim() + "\n"
                + "卡号:" + CARD_NO + "\n"
                + "交易类型:" + (refund ? "退货" : "消费") + "\n"
                + "凭证号:" + traceNo + "\n"
                + "参考号:" + referenceNo + "\n"
                + "金额:" + String.format("%.2f", Long.parseLong(amount) / 100.0) + "\n";
        try {
            Files.write(Paths.get(args[4]), receipt.getBytes(Charset.forName("GBK")));
        } catch (IOException e) {
            // the card is charged even when the receipt cannot be written
            System.out.println("receipt not written: " + e);
        }

        System.out.println("<data>00" + CARD_NO + " " + traceNo + authCode + String.format("%012d", balance) + amount);
    }
}

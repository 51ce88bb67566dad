/*
 * Checks how ParseLockKeyUtil turns "-key=value" arguments into a LockKeyDrugBaseReq, including
 * case, split point, refund flag and bad detail JSON.
 */
package com.vellalor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellalor.dto.req.LockKeyDrugBaseReq;

import org.junit.jupiter.api.Test;

class ParseLockKeyUtilTest {

    @Test
    void readsKeysCaseInsensitivelyAndSplitsAtTheFirstEquals() {
        // -PAYMONEY shows keys match regardless of case, a=b shows only the first = splits, and
        // casherId=x without a dash is ignored.
        LockKeyDrugBaseReq req = ParseLockKeyUtil.parse(new String[] {"-PAYMONEY=1.50", "-printRoute=a=b", "casherId=x",
                "-lockKeyDrugDetailList=[{\"goodsNo\":\"G1\",\"actualReceivableMoney\":\"1.50\"}]"});

        assertEquals("1.50", req.getPayMoney());
        assertEquals("a=b", req.getPrintRoute());
        assertNull(req.getCasherId());
        assertEquals("G1", req.getLockKeyDrugDetailList().get(0).getGoodsNo());
        // Without -type=2 the request is not a refund.
        assertEquals(false, req.getIsRefund());
    }

    @Test
    void anyTypeTwoMakesARefundAndBadDetailsAreLeftUnset() {
        // type=2 followed by type=1 still yields a refund, and detail JSON that cannot be parsed
        // leaves the list null.
        LockKeyDrugBaseReq req = ParseLockKeyUtil.parse(new String[] {"-type=2", "-type=1", "-lockKeyDrugDetailList={oops"});

        assertTrue(req.getIsRefund());
        assertNull(req.getLockKeyDrugDetailList());
    }
}

/*
 * Checks the XML that PharmaKeyRingXMLUtil builds from a drug list: numbering, skipped empty
 * fields, the declared variant and the empty case.
 */
package com.vellalor.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.vellalor.dto.LockKeyDrugDto;

import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

class PharmaKeyRingXMLUtilTest {

    @Test
    void numbersTheDrugsAndLeavesOutEmptyFields() throws Exception {
        LockKeyDrugDto first = new LockKeyDrugDto();
        first.setCmName("阿莫西林");
        first.setUnit("");
        LockKeyDrugDto second = new LockKeyDrugDto();
        second.setSubtotal("2.30");

        String xml = PharmaKeyRingXMLUtil.drugListToXml(List.of(first, second));

        // A drugNum count comes first, then drugs numbered from 1 as drug1, drug2; blank or unset
        // fields such as the empty unit are left out.
        assertEquals("<ap><drugNum>2</drugNum><drug1><cmName>阿莫西林</cmName></drug1>"
                + "<drug2><subtotal>2.30</subtotal></drug2></ap>", xml);
        // drugListToXml2 begins with an XML declaration.
        assertTrue(PharmaKeyRingXMLUtil.drugListToXml2(List.of(first)).startsWith("<?xml"));
        // An empty list gives an empty string, not an empty ap element.
        assertEquals("", PharmaKeyRingXMLUtil.drugListToXml(Collections.emptyList()));
    }
}

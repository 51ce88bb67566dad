/*
 * Serialises a list of LockKeyDrugDto objects to an XML string by reflection. Each object becomes
 * a numbered drugN element whose children are named after its non-empty fields. The two methods
 * build the same body and differ only in that drugListToXml2 puts a utf-8 XML declaration in
 * front.
 */
package com.vellalor.util;

import cn.hutool.core.util.XmlUtil;

import com.vellalor.dto.LockKeyDrugDto;

import java.lang.reflect.Field;
import java.util.List;

public class PharmaKeyRingXMLUtil {
    /**
     * An empty list gives an empty string, not an empty ap element. For two drugs the shape is
     * <ap><drugNum>2</drugNum><drug1>…</drug1><drug2>…</drug2></ap>, with numbering starting at 1.
     */
    public static String drugListToXml2(List<LockKeyDrugDto> list) throws IllegalAccessException {
        int size = list.size();
        String result = "";
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
            sb.append("<ap>");
            sb.append("<drugNum>");
            sb.append(String.valueOf(size));
            sb.append("</drugNum>");
            for (int i = 0; i < list.size(); i++) {
                LockKeyDrugDto drug = list.get(i);
                sb.append("<drug" + (i + 1) + ">");
                Class<? extends LockKeyDrugDto> drugCla = drug.getClass();
                // Only fields declared on the runtime class are read, static ones included and
                // superclass ones excluded. Their order follows getDeclaredFields, which the JVM
                // does not promise to keep stable.
                Field[] drugFields = drugCla.getDeclaredFields();
                for (int j = 0; j < drugFields.length; j++) {
                    Field drugField = drugFields[j];
                    drugField.setAccessible(true);
                    // Null and empty-string fields are omitted. Other values go in as their
                    // toString text, XML-escaped, e.g. <name>abc</name>.
                    if (drugField.get(drug) == null || "".equals(drugField.get(drug))) {
                        continue;
                    } else {
                        // Field names become tag names without escaping, while values go through
                        // String.valueOf and XmlUtil.escape, so a value a<b appears as a&lt;b.
                        sb.append("<" + drugField.getName() + ">" + XmlUtil.escape(String.valueOf(drugField.get(drug))) + "</" + drugField.getName() + ">");
                    }
                }
                sb.append("</drug" + (i + 1) + ">");
            }
            sb.append("</ap>");
            return sb.toString();
        } else {
            return result;
        }

    }

    /**
     * Yields the same text as drugListToXml2 without the leading XML declaration. Null and
     * empty-string fields are dropped the same way.
     */
    public static String drugListToXml(List<LockKeyDrugDto> list) throws IllegalAccessException {
        int size = list.size();
        String result = "";
        if (size > 0) {
            StringBuilder sb = new StringBuilder();
            sb.append("<ap>");
            sb.append("<drugNum>");
            sb.append(String.valueOf(size));
            sb.append("</drugNum>");
            for (int i = 0; i < list.size(); i++) {
                LockKeyDrugDto drug = list.get(i);
                sb.append("<drug" + (i + 1) + ">");
                Class<? extends LockKeyDrugDto> drugCla = drug.getClass();
                Field[] drugFields = drugCla.getDeclaredFields();
                for (int j = 0; j < drugFields.length; j++) {
                    Field drugField = drugFields[j];
                    drugField.setAccessible(true);
                    if (drugField.get(drug) == null || "".equals(drugField.get(drug))) {
                        continue;
                    } else {
                        sb.append("<" + drugField.getName() + ">" + XmlUtil.escape(String.valueOf(drugField.get(drug))) + "</" + drugField.getName() + ">");
                    }
                }
                sb.append("</drug" + (i + 1) + ">");
            }
            sb.append("</ap>");
            return sb.toString();
        } else {
            return result;
        }

    }
}

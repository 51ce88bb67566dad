/*
 * Holds a transaction response as plain fields with Lombok-generated getters, setters, equality
 * and toString; every field except the creation date is a String.
 */
package com.vellalor.dto.resp;

import java.util.Date;
import lombok.Data;

@Data
public class LockKeyDrugCommonResp {
  private String status;
  private String errMsg;
  private String orderSalesId;
  private String cardno;
  private String thridTradeNo;
  private String authcode;
  /**
   * Balance and deducted amount are text, so callers must parse them.
   */
  private String cardbalance;
  private String deductionsmoney;
  private String certificateNo;
  private String referenceNo;
  private String longStoreNo;
  private String cardtype;
  private Date credate;
  private String resourceid;
  private String lockKeyDrugDetailList;
}

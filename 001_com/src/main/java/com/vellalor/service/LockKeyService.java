/*
 * Declares payment and refund operations on a request object, plus a store-keyed check returning
 * nothing.
 */
package com.vellalor.service;

import com.vellalor.dto.req.LockKeyDrugBaseReq;
import com.vellalor.dto.resp.LockKeyDrugCommonResp;

public interface LockKeyService {
  LockKeyDrugCommonResp pay(LockKeyDrugBaseReq req);

  void checkQuery(String longStoreNo);

  LockKeyDrugCommonResp refund(LockKeyDrugBaseReq req);
}

/*
 * Plain data holder for one sale or refund request: header fields for the order, store, cashier,
 * card, amounts and several route strings, plus a list of nested line items. Amounts, prices and
 * quantities are all kept as strings, so any parsing or arithmetic happens wherever they are read.
 */
package com.vellalor.dto.req;

import java.util.List;

import lombok.Data;

/**
 * Lombok generates getters, setters, equals, hashCode and toString, so each field is null until
 * set.
 */
@Data
public class LockKeyDrugBaseReq {
	/**
	 *  订单销售单
	 */
	private String orderSalesId;
	/**
	 * 第三方流水号
	 */
	private String thirdTradeNo;
	/**
	 * 长门店号
	 */
	private String longStoreNo;
	/**
	 * 收银员
	 */
	private String casherId;
	/**
	 * 收银机
	 */
	private String casherRegisterId;
	/**
	 * 会籍卡号
	 */
	private String cardNo;
	/**
	 * 支付金额
	 */
	private String payMoney;
	/**
	 * java路由
	 */
	private String javaRoute;
	/**
	 * dll路由
	 */
	private String dllRoute;
	/**
	 * 打印路由
	 */
	private String printRoute;
	/**
	 * 支付路由
	 */
	private String dslPaymentRoute;
	/**
	 * 退款金额
	 */
	private String refundMoney;
	/**
	 * 是否退款
	 */
	private Boolean isRefund;
    /**
     * 编码
     */
    private String encoding;
    /**
     * 商品明细
     */
    private List<LockKeyDrugDetail> lockKeyDrugDetailList;

    /**
     * 商品明细
     */
    @Data
    public static class LockKeyDrugDetail {
        /**
         * Held as a String rather than a Boolean like isRefund, with no allowed values enforced
         * here.
         */
        private String isMed;
        /**
         * 商品号
         */
        private String goodsNo;
        /**
         * 商品名称
         */
        private String goodsName;
        /**
         * 单位
         */
        private String units;
        /**
         * 批准文号
         */
        private String approveNo;
        /**
         * 商品规格
         */
        private String specifications;
        /**
         * 商品数量
         */
        private String goodsQty;
        /**
         * 商品单价---实领
         */
        private String actualReceivablePrice;
        /**
         * 商品总价---实领
         */
        private String actualReceivableMoney;
    }
}

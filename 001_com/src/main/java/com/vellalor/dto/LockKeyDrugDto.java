package com.vellalor.dto;

import lombok.Data;

/**
 * 锁钥药品结算信息
 */
@Data
public class LockKeyDrugDto {
    //序号
    private String isd;
    //中文商品名
    private String cmName;
    //通用名
    private String chName;
    //商品名
    private String trName;
    //商品规格
    private String std;
    //药品包装单位 盒 包 支 袋 粒 片
    private String unit;
    //药品数量
    private String qty;
    //商品单价
    private String price;
    //小计
    private String subtotal;
    //本地医院编码
    private String localCode;
    //lock-key 批文编号
    private String miCode;
    //lock-key 通用编码
    private String ndCode;
    //lock-key 排序
    private String miSort;
    //包装单位编码
    private String apCode;
    //批号
    private String batNo;
    //报销类型编码
    private String logCode;
    //手动调价 甲类
    private String appAmt;
    //手动调价 乙类
    private String appNote;

}

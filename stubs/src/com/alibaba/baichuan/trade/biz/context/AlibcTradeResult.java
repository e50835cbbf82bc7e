// Alibaba Baichuan stand-in (shop pages; not rebuilt): a trade's result.
package com.alibaba.baichuan.trade.biz.context;

public class AlibcTradeResult {
    public AlibcResultType resultType;
}

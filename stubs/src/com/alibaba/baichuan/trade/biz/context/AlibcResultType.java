// Alibaba Baichuan stand-in (shop pages; not rebuilt): what a trade ended in.
package com.alibaba.baichuan.trade.biz.context;

public enum AlibcResultType {TYPECART, TYPEPAY}

// Alibaba Baichuan stand-in (shop pages; not rebuilt): where a shop page opens.
package com.alibaba.baichuan.android.trade.model;

public enum OpenType {H5}

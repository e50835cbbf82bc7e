// Alibaba Baichuan stand-in (shop pages; not rebuilt): how a shop page is shown.
package com.alibaba.baichuan.android.trade.model;

public class AlibcShowParams {
    private final OpenType openType;
    private final boolean clientFirst;

    public AlibcShowParams(OpenType openType, boolean clientFirst) {
        this.openType = openType;
        this.clientFirst = clientFirst;
    }
}

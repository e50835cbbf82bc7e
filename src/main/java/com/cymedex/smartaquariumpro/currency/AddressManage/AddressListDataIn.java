/*
 * AddressManageP calls success only when the list response has code 200; any other code shows the
 * server message as a toast instead.
 */
package com.cymedex.smartaquariumpro.currency.AddressManage;

//获取地址列表数据回调
public interface AddressListDataIn {
    void success(AddressListBean addressListBean);
}

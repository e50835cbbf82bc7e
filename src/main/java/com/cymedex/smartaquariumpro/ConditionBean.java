/*
 * Holds one device condition: a device id, a data-point id, an operator kept as a string, and a
 * value stored as Object beside an int value-type code. The fields are package-private, so code in
 * this package can reach them without the accessors.
 */
package com.cymedex.smartaquariumpro;

public class ConditionBean {
    //设备id
    String condition_devId;
    //属性id
    String condition_dpId;
    //比较运算符
    String condition_operator;

    public int getCondition_value_type() {
        return condition_value_type;
    }

    public void setCondition_value_type(int condition_value_type) {
        this.condition_value_type = condition_value_type;
    }

    /**
     * Nothing here checks that the Object value matches this type code.
     */
    int condition_value_type;//值类型

    //条件值
    Object condition_value;

    public String getCondition_devId() {
        return condition_devId;
    }

    public void setCondition_devId(String condition_devId) {
        this.condition_devId = condition_devId;
    }

    public String getCondition_dpId() {
        return condition_dpId;
    }

    public void setCondition_dpId(String condition_dpId) {
        this.condition_dpId = condition_dpId;
    }

    public String getCondition_operator() {
        return condition_operator;
    }

    public void setCondition_operator(String condition_operator) {
        this.condition_operator = condition_operator;
    }

    public Object getCondition_value() {
        return condition_value;
    }

    public void setCondition_value(Object condition_value) {
        this.condition_value = condition_value;
    }
}

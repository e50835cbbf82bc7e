/*
 * Plain data holder for one socket data-point description: its id, code, name, mode, type, icon
 * name, and a nested Property type.
 */
package com.cymedex.smartaquariumpro.currency.os0;

/**
 * 插座描述
 * Socket description
 */

public class SchemaBean {

    class  Property{
        public String type;
    }

    public String code;
    public String desc;
    public int id;
    public String mode;
    public String name;
    public String type;
    public String iconname;
    public Property property;
}

/*
 * Reflection helpers that copy between maps and plain objects. mapToBean creates an instance
 * through the no-argument constructor. For each map key that names a field in the class or a
 * superclass, it converts the value to the field's numeric type when needed and passes it to the
 * public setter named from the key. objToMap goes the other way over the object's own declared
 * fields, with lower-cased names as keys and toString values. The two are not inverses: a field
 * devId becomes key devid, which mapToBean then skips because no field has that name.
 */
package com.cymedex.smartaquariumpro;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

public class MapUtil {

    /**
     * 将map中的基本数据转为bean
     *
     * @param datas map中要转换的数据
     * @param clazz 要赋值的bean的class
     * @return clazz类的实例
     * @throws Exception 反射过程中可能出现的异常
     */
    public static <T> T mapToBean(Map<String, Object> datas, Class<?> clazz) throws Exception {
        // 初始化要返回的Bean
        Object bean = clazz.newInstance();

        // A null or empty map yields the freshly constructed bean with nothing set.
        if (datas == null || datas.isEmpty() || datas.size() <= 0) {
            return (T) bean;
        }

        Iterator<Entry<String, Object>> mapEntryIterator = datas.entrySet().iterator();
        // 循环Map取出bean对应key的值
        while (mapEntryIterator.hasNext()) {
            Entry<String, Object> entry = mapEntryIterator.next();
            // 字段名与值
            String beanFieldName = entry.getKey();
            Object objValue = entry.getValue();
            // The setter name is set plus the key with its first letter upper-cased; for example,
            // key roomId gives setRoomId.
            String methodName = "set" + beanFieldName.substring(0, 1).toUpperCase() + beanFieldName.substring(1);
            // 获取clazz对象的属性对象
            Field classField = getClassField(clazz, beanFieldName);
            // Keys with no matching field are skipped without any message.
            if (classField == null) {
                continue;
            }

            // 将val的类型转与clazz中的属性类型相同
            Object value = convertValType(objValue, classField.getType());
            // 从clazz类中获取 方法名为methodName,参数类型为属性类型的方法对象
            try {
                // getMethod finds only public methods whose parameter is exactly the field's type.
                // A missing setter is printed and the key skipped, while a failed conversion or a
                // throwing setter ends mapToBean with the exception.
                Method method = clazz.getMethod(methodName, classField.getType());
                method.invoke(bean, value);
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
        }
        return (T) bean;
    }

    /**
     * 获取指定字段名称查找在class中的对应的Field对象(包括查找父类)
     *
     * @param clazz     指定的class
     * @param fieldName 字段名称
     * @return Field对象
     */
    private static Field getClassField(Class<?> clazz, String fieldName) {
        // Stops at Object, so its fields are never searched.
        if (Object.class.getName().equals(clazz.getName())) {
            return null;
        }
        // getDeclaredFields covers every visibility but not inherited fields, hence the recursion
        // up the superclass chain.
        Field[] declaredFields = clazz.getDeclaredFields();
        for (Field field : declaredFields) {
            if (field.getName().equals(fieldName)) {
                return field;
            }
        }

        Class<?> superClass = clazz.getSuperclass();
        if (superClass != null) {// 简单的递归一下
            return getClassField(superClass, fieldName);
        }
        return null;
    }

    /**
     * 将Object类型的值，转换成bean对象属性里对应的类型值
     *
     * @param value     Object对象值
     * @param fieldType 需要转换的类型
     * @return 转换后的值
     */
    private static Object convertValType(Object value, Class<?> fieldType) {
        Object retVal = null;
        // Only long, int, float and double fields, boxed or primitive, are parsed from
        // value.toString(); for example, a Double 12.0 for an int field gives "12.0", and
        // Integer.parseInt throws NumberFormatException. A null value throws for these types.
        if (Long.class.getName().equals(fieldType.getName())
                || long.class.getName().equals(fieldType.getName())) {
            retVal = Long.parseLong(value.toString());
        } else if (Integer.class.getName().equals(fieldType.getName())
                || int.class.getName().equals(fieldType.getName())) {
            retVal = Integer.parseInt(value.toString());
        } else if (Float.class.getName().equals(fieldType.getName())
                || float.class.getName().equals(fieldType.getName())) {
            retVal = Float.parseFloat(value.toString());
        } else if (Double.class.getName().equals(fieldType.getName())
                || double.class.getName().equals(fieldType.getName())) {
            retVal = Double.parseDouble(value.toString());
        } else {
            // Any other type passes through unchanged, so it must already fit the setter's
            // parameter or invoke throws IllegalArgumentException; a String "true" for a boolean
            // field is not converted.
            retVal = value;
        }
        return retVal;
    }


    public static Map<String, Object> objToMap(Object obj) {
        Map<String, Object> map = new HashMap<>();
        Class<?> cs = obj.getClass();
        // Only fields declared on the runtime class itself are read, static ones included, not
        // those of superclasses.
        Field[] fields = cs.getDeclaredFields();
        for (Field field : fields) {
            // Keys are lower-cased; for example, devId becomes devid.
            String key = field.getName().toLowerCase();
            try {
                boolean flag = field.isAccessible();
                // Accessibility is raised to read private fields and put back afterwards.
                field.setAccessible(true);
                Object object = field.get(obj);
                // Null fields are left out, and every other value is stored as its toString string
                // rather than the original object.
                if (object != null) {
                    map.put(key, object.toString());
                }
                field.setAccessible(flag);
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return map;
    }

}

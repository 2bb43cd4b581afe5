/*
 * Host side of the installer framework stand-in: reads and writes a bean's JavaBeans properties by
 * name (the wizard file's properties, $W(bean.property), the product service's bean properties).
 */
package com.installshield.util;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

public class BeanProperties {

    private static PropertyDescriptor find(Object bean, String name) {
        try {
            PropertyDescriptor[] all = Introspector.getBeanInfo(bean.getClass()).getPropertyDescriptors();
            for (int i = 0; i < all.length; i++) {
                if (all[i].getName().equals(name)) {
                    return all[i];
                }
            }
        } catch (IntrospectionException e) {
            return null;
        }
        return null;
    }

    /** The property's value, or null when the bean has no such readable property. */
    public static Object get(Object bean, String name) {
        PropertyDescriptor pd = find(bean, name);
        Method read = pd == null ? null : pd.getReadMethod();
        if (read == null) {
            return null;
        }
        try {
            return read.invoke(bean, new Object[0]);
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot read " + name + ": " + e);
        }
    }

    /**
     * Sets the property; a String value is converted to a boolean or number property ("True" and
     * "False" included). Returns false when the bean has no such writable property.
     */
    public static boolean set(Object bean, String name, Object value) {
        PropertyDescriptor pd = find(bean, name);
        Method write = pd == null ? null : pd.getWriteMethod();
        if (write == null) {
            return false;
        }
        Class type = write.getParameterTypes()[0];
        Object converted = value;
        if (value instanceof String) {
            String s = ((String) value).trim();
            if (type == boolean.class || type == Boolean.class) {
                converted = Boolean.valueOf(s);
            } else if (type == int.class || type == Integer.class) {
                converted = Integer.valueOf(s);
            } else if (type == long.class || type == Long.class) {
                converted = Long.valueOf(s);
            }
        }
        try {
            write.invoke(bean, new Object[] { converted });
        } catch (Exception e) {
            throw new IllegalArgumentException("Cannot set " + name + ": " + e);
        }
        return true;
    }
}

/*
 * Maps the columns of a JDBC row onto an object of a given class. For wrapper types and String the
 * column value itself becomes the result, converted when its class differs. For any other class an
 * instance is created, and each column is written to the bean property whose lowerCamel name
 * matches the snake_case column label.
 */
package com.obvono.dipper.spi.plugin.sql;

import com.obvono.dipper.spi.bean.session.SqlAbstractColumnResultResolver;
import com.google.common.base.CaseFormat;

import java.lang.reflect.InvocationTargetException;

import org.apache.commons.beanutils.PropertyUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultRowResultResolver<T> extends SqlAbstractColumnResultResolver<T> {
    private Logger logger = LoggerFactory.getLogger(getClass());

    private Class<T> clazz;

    public DefaultRowResultResolver(Class<T> clazz) {
        this.clazz = clazz;
    }

    /**
     * Receives the object built so far, or null, and returns the object to carry forward.
     * Reflection errors are logged, and the object is returned as it stood, which is null if
     * instantiation failed.
     */
    @Override
    public T resolveColumn(T resolveObj, int columnType, String columnLabel, Object value) {

        try {
            if (isPrimitive()) {
                return primitiveSafeCast(value);
            }

            // Needs an accessible no-argument constructor; a new instance is made only when no
            // object is passed in.
            resolveObj = resolveObj == null ? this.clazz.newInstance() : resolveObj;

            // Column label "user_name" sets property "userName"; a label without a matching
            // property throws NoSuchMethodException, which the catch below logs.
            PropertyUtils.setProperty(resolveObj,
                    CaseFormat.LOWER_UNDERSCORE.to(CaseFormat.LOWER_CAMEL, columnLabel), value);
        } catch (InstantiationException | IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
            logger.warn("通过反射获取对象属性描述符,实例化时错误", e);
        }

        return resolveObj;
    }

    protected boolean isPrimitive() {
        return Integer.class.equals(clazz) || Long.class.equals(clazz) || Byte.class.equals(clazz)
                || Short.class.equals(clazz) || Float.class.equals(clazz) || Double.class.equals(clazz)
                || Boolean.class.equals(clazz) || String.class.equals(clazz);
    }

    protected T primitiveSafeCast(Object value) {
        // Null or an exact class match is returned as is. Otherwise conversion goes through
        // toString; e.g. a BigDecimal 42 requested as Long becomes Long.valueOf("42"), while "4.5"
        // requested as Long throws NumberFormatException, which is not caught here.
        if (value != null && !this.clazz.equals(value.getClass())) {
            Class requiredClazz = this.clazz;

            if (requiredClazz.equals(Long.class)) {
                return (T) Long.valueOf(value.toString());
            } else if (requiredClazz.equals(Integer.class)) {
                return (T) Integer.valueOf(value.toString());
            } else if (requiredClazz.equals(Short.class)) {
                return (T) Short.valueOf(value.toString());
            } else if (requiredClazz.equals(Byte.class)) {
                return (T) Byte.valueOf(value.toString());
            } else if (requiredClazz.equals(Float.class)) {
                return (T) Float.valueOf(value.toString());
            } else if (requiredClazz.equals(Double.class)) {
                return (T) Double.valueOf(value.toString());
            } else if (requiredClazz.equals(String.class)) {
                return (T) value.toString();
            } else if (requiredClazz.equals(Boolean.class)) {
                // A numeric flag is true when it is not zero.
                return (T) (value instanceof Number ? Boolean.valueOf(((Number) value).doubleValue() != 0)
                        : Boolean.valueOf(value.toString()));
            }

            // Reached only when clazz is none of the listed types, which isPrimitive rules out
            // unless it is overridden.
            return null;
        } else {
            return (T) value;
        }
    }
}

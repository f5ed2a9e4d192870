package com.alibaba.datax.common.util;

import com.alibaba.datax.common.exception.CommonErrorCode;
import com.alibaba.datax.common.exception.DataXException;
import com.alibaba.datax.common.spi.ErrorCode;
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

/**
 * Stand-in for DataX's {@code Configuration}; holds only what this project calls. A JSON object
 * (fastjson) read and written through paths: keys joined by dots, list positions in brackets, e.g.
 * {@code "job.content[0].writer.parameter"}. A dotted name such as {@code "security.auth.type"}
 * is therefore a nested path, alike for {@link #set} and the getters.
 * <p>
 * Reading a path that does not resolve (missing key, position past the end, a step through a
 * plain value) gives null. Setting creates the objects and lists the path needs, pads lists with
 * nulls and replaces a plain value standing in the way.
 */
public class Configuration {

    private final JSONObject root;

    private Configuration(JSONObject root) {
        this.root = root;
    }

    /**
     * Builds a configuration from the text of a JSON object; anything else is a CONFIG_ERROR.
     */
    public static Configuration from(String json) {
        Object parsed;
        try {
            parsed = JSON.parse(json, Feature.OrderedField);
        } catch (JSONException e) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, "The configuration is not valid JSON", e);
        }
        if (!(parsed instanceof JSONObject)) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR,
                    "The configuration must be a JSON object: " + StringUtils.abbreviate(json, 80));
        }
        return new Configuration((JSONObject) parsed);
    }

    /**
     * The value as text: strings as they are, JSON objects and lists as JSON text, numbers and
     * booleans in plain notation; null when the path does not resolve or holds null.
     */
    public String getString(String path) {
        Object value = get(path);
        if (value == null || value instanceof String) {
            return (String) value;
        }
        if (value instanceof BigDecimal) {
            return ((BigDecimal) value).toPlainString();
        }
        if (value instanceof JSON || value instanceof Date) {
            return JSON.toJSONString(value);
        }
        return value.toString();
    }

    /**
     * As {@link #getString(String)}, giving defaultValue when that would be null.
     */
    public String getString(String path, String defaultValue) {
        String value = getString(path);
        return value == null ? defaultValue : value;
    }

    /**
     * A boolean or the text "true"/"false" in any case; false when the path does not resolve or
     * holds null; any other value is a CONFIG_ERROR.
     */
    public boolean getBool(String path) {
        return getBool(path, false);
    }

    /**
     * As {@link #getBool(String)}, giving defaultValue when the path does not resolve or holds
     * null.
     */
    public boolean getBool(String path, boolean defaultValue) {
        Object value = get(path);
        if (value == null) {
            return defaultValue;
        }
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equalsIgnoreCase(value.toString())) {
            return true;
        }
        if ("false".equalsIgnoreCase(value.toString())) {
            return false;
        }
        throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR,
                String.format("The setting [%s] must be true or false, not [%s]", path, value));
    }

    /**
     * The value as text; a missing, null or blank value throws a DataXException with errorCode.
     */
    public String getNecessaryValue(String path, ErrorCode errorCode) {
        String value = getString(path);
        if (StringUtils.isBlank(value)) {
            throw DataXException.asDataXException(errorCode, String.format("The setting [%s] is required", path));
        }
        return value;
    }

    /**
     * A copy of the list at path; null when the path does not resolve or holds null; any other
     * value is a CONFIG_ERROR.
     */
    public List<Object> getList(String path) {
        Object value = get(path);
        if (value == null) {
            return null;
        }
        if (!(value instanceof List)) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR,
                    String.format("The setting [%s] must be a list, not [%s]", path, value));
        }
        return new ArrayList<>((JSONArray) copy(value));
    }

    /**
     * Sets the value at path, creating what the path needs. Maps, collections and beans are
     * stored as their JSON form (a copy); null is stored as null.
     */
    public void set(String path, Object value) {
        List<Object> steps = parse(path);
        if (steps.isEmpty()) {
            throw DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, "Cannot set a value at an empty path");
        }
        Object container = root;
        for (int i = 0; i < steps.size(); i++) {
            Object step = steps.get(i);
            boolean last = i == steps.size() - 1;
            Object next = last ? null : steps.get(i + 1);
            Object child = last ? copy(JSON.toJSON(value)) : childOf(container, step);
            if (!last && !(next instanceof Integer ? child instanceof JSONArray : child instanceof JSONObject)) {
                child = next instanceof Integer ? new JSONArray() : new JSONObject(true);
            }
            if (step instanceof Integer) {
                JSONArray array = (JSONArray) container;
                int index = (Integer) step;
                while (array.size() <= index) {
                    array.add(null);
                }
                array.set(index, child);
            } else {
                ((JSONObject) container).put((String) step, child);
            }
            container = child;
        }
    }

    /**
     * A deep copy: changes to either side do not show in the other.
     */
    @Override
    public Configuration clone() {
        return new Configuration((JSONObject) copy(root));
    }

    private Object get(String path) {
        Object current = root;
        for (Object step : parse(path)) {
            current = childOf(current, step);
            if (current == null) {
                return null;
            }
        }
        return current;
    }

    private static Object childOf(Object container, Object step) {
        if (step instanceof Integer) {
            int index = (Integer) step;
            return container instanceof JSONArray && index < ((JSONArray) container).size()
                    ? ((JSONArray) container).get(index) : null;
        }
        return container instanceof JSONObject ? ((JSONObject) container).get(step) : null;
    }

    /**
     * "a.b[0][1].c" gives a, b, 0, 1, c: keys as strings, positions as integers. An empty path is
     * the root; an empty key or a bad position is a CONFIG_ERROR.
     */
    private static List<Object> parse(String path) {
        List<Object> steps = new ArrayList<>();
        if (StringUtils.isEmpty(path)) {
            return steps;
        }
        for (String part : path.split("\\.", -1)) {
            int bracket = part.indexOf('[');
            String key = bracket < 0 ? part : part.substring(0, bracket);
            if (key.isEmpty() && (bracket != 0 || steps.isEmpty())) {
                throw badPath(path);
            }
            if (!key.isEmpty()) {
                steps.add(key);
            }
            String rest = bracket < 0 ? "" : part.substring(bracket);
            while (!rest.isEmpty()) {
                int close = rest.indexOf(']');
                if (!rest.startsWith("[") || close < 2) {
                    throw badPath(path);
                }
                String digits = rest.substring(1, close);
                if (!StringUtils.isNumeric(digits)) {
                    throw badPath(path);
                }
                steps.add(Integer.valueOf(digits));
                rest = rest.substring(close + 1);
            }
        }
        return steps;
    }

    private static DataXException badPath(String path) {
        return DataXException.asDataXException(CommonErrorCode.CONFIG_ERROR, String.format("Bad configuration path [%s]", path));
    }

    private static Object copy(Object value) {
        if (value instanceof Map) {
            JSONObject copy = new JSONObject(true);
            for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                copy.put(String.valueOf(entry.getKey()), copy(entry.getValue()));
            }
            return copy;
        }
        if (value instanceof List) {
            JSONArray copy = new JSONArray();
            for (Object element : (List<?>) value) {
                copy.add(copy(element));
            }
            return copy;
        }
        if (value instanceof Date) {
            return new Date(((Date) value).getTime());
        }
        return value;
    }
}

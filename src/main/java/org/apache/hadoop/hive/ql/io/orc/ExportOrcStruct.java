/*
 * Wraps one OrcStruct sized by the constructor's field count, forwards field writes into it, and
 * returns that same instance from getTarget.
 */
package org.apache.hadoop.hive.ql.io.orc;

import java.util.List;

public class ExportOrcStruct {
    private OrcStruct target;

    public ExportOrcStruct(int children) {
        target = new OrcStruct(children);
    }

    public void setFieldValue(int fieldIndex, Object value) {
        target.setFieldValue(fieldIndex, value);
    }

    /**
     * Element i of the list goes to field i, so list order must match field order.
     */
    public void setFieldValue(List<Object> value) {
        for (int i = 0; i < value.size(); i++) {
            target.setFieldValue(i, value.get(i));
        }
    }

    public OrcStruct getTarget() {
        return target;
    }
}

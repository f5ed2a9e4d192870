/*
 * Checks variable substitution in task source. Sources and parameter JSON are Base64-encoded into
 * a ParamsEntity, and replaceVariableParams fills ${...} placeholders or throws
 * IllegalArgumentException for any placeholder it cannot resolve.
 */
package com.obvono.dipper.dubhe.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.obvono.common.util.Base64Util;
import com.obvono.dipper.dubhe.common.constant.TaskType;
import com.obvono.dipper.dubhe.common.entity.ParamsEntity;

import org.junit.Test;

public class ParamsUtilsTest {

    private static ParamsEntity entity(String source, String parameter) throws Exception {
        ParamsEntity entity = new ParamsEntity();
        entity.setTaskType(TaskType.HIVE2);
        entity.setTaskId("t1");
        entity.setSource(Base64Util.encoder(source));
        entity.setParameter(parameter == null ? null : Base64Util.encoder(parameter));
        return entity;
    }

    @Test
    public void replacesPlainAndSystemVariables() throws Exception {
        // Placeholders on comment lines stay as they are. bizDate - 1 steps one day back across
        // the leap day, bizMonth+1 rolls into the next year, lastDayofMon becomes the last day of
        // its month, and spaces around the operator are allowed.
        ParamsEntity entity = ParamsUtils.replaceVariableParams(entity(
                "-- ${commented}\nselect ${x}, '${bizDate - 1}', '${bizMonth+1}', '${lastDayofMon}', '${bizDate}' from t",
                "{\"x\":\"a\",\"bizDate\":\"20240301\",\"bizMonth\":\"202412\",\"lastDayofMon\":\"20240215\",\"unused\":1}"));
        // The expected source is plain text, so after replacement the entity holds the source
        // decoded.
        assertEquals("-- ${commented}\nselect a, '20240229', '202501', '20240229', '20240301' from t", entity.getSource());
        // Unused parameters are reported in the message rather than rejected.
        assertTrue(entity.getMessage().toString().contains("unused"));
    }

    @Test
    public void refusesUndefinedVariables() throws Exception {
        // An undefined name, a missing parameter object, and date arithmetic on an undefined
        // bizDate must each throw.
        String[][] cases = {
                {"select ${y}", "{\"x\":1}"},
                {"select ${y}", null},
                {"select '${bizDate-1}'", "{\"x\":1}"},
        };
        for (String[] c : cases) {
            try {
                ParamsUtils.replaceVariableParams(entity(c[0], c[1]));
                fail("accepted " + c[0]);
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}

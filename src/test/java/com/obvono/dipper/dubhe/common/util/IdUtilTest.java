/*
 * Checks three id helpers. IdUtil generates positive, distinct ids for each type, IdConvertUtil
 * packs a number and a type into one long and back, and TaskIdUtil joins and splits task ids at an
 * underscore.
 */
package com.obvono.dipper.dubhe.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class IdUtilTest {

    @Test
    public void idsStayDistinctAfterDivision() {
        Set<Long> ids = new HashSet<>();
        long last = 0;
        for (int i = 0; i < 3000; i++) {
            // Types 1 to 3 take turns; the ids of type 1 must keep rising, and all 3000 ids must
            // differ.
            long id = IdUtil.nextId(i % 3 + 1);
            assertTrue(id > 0);
            ids.add(id);
            if (i % 3 == 0) {
                assertTrue("ids of one type increase", id > last);
                last = id;
            }
        }
        assertEquals(3000, ids.size());
        assertTrue(IdUtil.simpleLongId() != IdUtil.simpleLongId());
    }

    @Test
    public void convertsIdsBothWays() {
        Long encoded = IdConvertUtil.encodeId(123, 5);
        // encodeId(123, 5) is 123 followed by ten digits that hold 5, and decodeId reads those low
        // ten digits back, also from a longer value.
        assertEquals(Long.valueOf(1230000000005L), encoded);
        assertEquals(Integer.valueOf(5), IdConvertUtil.decodeId(encoded));
        assertEquals(Integer.valueOf(5), IdConvertUtil.decodeId(1230000000000000005L));
        assertNotEquals(IdConvertUtil.encodeId(1, 5), IdConvertUtil.encodeId(10, 5));
        // A ten-digit type such as 1234567891 still decodes intact.
        assertEquals(Integer.valueOf(1234567891), IdConvertUtil.decodeId(IdConvertUtil.encodeId(3, 1234567891)));
    }

    @Test
    public void buildsAndParsesTaskIds() {
        String taskId = TaskIdUtil.buildTaskId("a_b", 7);
        assertEquals("a_b_7", taskId);
        // a_b_7 splits at its last underscore, so an instance id may contain underscores of its
        // own.
        assertEquals("a_b", TaskIdUtil.getTaskInstanceId(taskId));
        assertEquals(7, TaskIdUtil.getScheduleId(taskId));
    }
}

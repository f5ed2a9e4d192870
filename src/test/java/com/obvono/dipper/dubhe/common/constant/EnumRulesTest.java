/*
 * Pins the lookup and classification rules of the status, task type, authentication type and
 * authority granularity enums. Each test feeds in known values, codes or index pairs and compares
 * the results, including null or unknown inputs that give null, false or a default.
 */
package com.obvono.dipper.dubhe.common.constant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.obvono.dipper.dubhe.common.enums.AuthTypeEnum;
import com.obvono.dipper.dubhe.common.enums.AuthorityGranularityEnum;

import org.junit.Test;

public class EnumRulesTest {

    @Test
    public void statusTerminalAndFailed() {
        assertTrue(Status.isTerminal(Status.FINISHED));
        // PAUSED counts as terminal just as FINISHED does, while RUNNING does not.
        assertTrue(Status.isTerminal(Status.PAUSED));
        assertFalse(Status.isTerminal(Status.RUNNING));
        // isTerminal also accepts a raw index, and an index that no status has, such as 99, is not
        // terminal.
        assertTrue(Status.isTerminal(Status.KILLED.getIndex()));
        assertFalse(Status.isTerminal(99));
        assertTrue(Status.isFailed(Status.STOPPED));
        assertFalse(Status.isFailed(Status.FINISHED));
        assertEquals(Status.RUNNING, Status.get(3));
    }

    @Test
    public void taskTypeLookups() {
        // Codes are matched ignoring case, and a code can differ from the constant name: hive
        // gives HIVE2.
        assertEquals(TaskType.HIVE2, TaskType.fromCode("hive"));
        assertEquals(TaskType.ROOT, TaskType.fromCode("Root"));
        assertNull(TaskType.fromCode(null));
        assertTrue(TaskType.isYarnTask(TaskType.SPARKSQL));
        assertFalse(TaskType.isYarnTask(TaskType.SHELL));
        assertEquals(EngineType.AD_HOC, TaskType.PRESTO.getEngineType());
        // Index 12 resolves to a task type whose engine type is OFFLINE.
        assertEquals(EngineType.OFFLINE, TaskType.get(12).getEngineType());
        assertEquals("PutRow", CleanRuleEnum.getCleanRuleByIndex(5));
    }

    @Test
    public void authLookups() {
        // enumOf trims its input and ignores case; both none and null fall back to DEFAULT.
        assertEquals(AuthTypeEnum.KERBEROS, AuthTypeEnum.enumOf(" Kerberos "));
        assertEquals(AuthTypeEnum.DEFAULT, AuthTypeEnum.enumOf("none"));
        assertEquals(AuthTypeEnum.DEFAULT, AuthTypeEnum.enumOf(null));
        // getEnum takes two numbers: the pair (2, 2) is HDFS_FILE, while an unknown second number
        // or a null first one gives null.
        assertEquals(AuthorityGranularityEnum.HDFS_FILE, AuthorityGranularityEnum.getEnum(2, 2));
        assertNull(AuthorityGranularityEnum.getEnum(2, 0));
        assertNull(AuthorityGranularityEnum.getEnum(null, 1));
        // The executor-side enum of the same name follows the same pattern: (4, 1) is YARN, and a
        // null second value gives null.
        assertEquals(com.obvono.dipper.executor.proxy.api.enums.AuthorityGranularityEnum.YARN,
                com.obvono.dipper.executor.proxy.api.enums.AuthorityGranularityEnum.getEnum(4, 1));
        assertNull(com.obvono.dipper.executor.proxy.api.enums.AuthorityGranularityEnum.getEnum(3, null));
    }
}

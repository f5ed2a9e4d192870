/*
 * Tests three things: that InnerException's builders and BizPreconditions tag errors with the
 * expected type labels, that the Null.NULL singleton keeps its identity through Java
 * serialization, and that BlowfishUtils decrypts what it encrypts but rejects a wrong key or
 * malformed text.
 */
package com.obvono.wolf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.obvono.wolf.entity.Null;
import com.obvono.wolf.enums.ErrorTypeEnum;
import com.obvono.wolf.execption.InnerException;
import com.obvono.wolf.utils.BizPreconditions;
import com.obvono.wolf.utils.BlowfishUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import org.junit.Test;

public class WolfTest {

    @Test
    public void buildersCarryTheirTypeLabelAndPreconditionsThrowTips() {
        // The parameter-error label is checked against a literal, unlike the others, which are
        // checked against ErrorTypeEnum.
        assertEquals("参数错误", InnerException.buildParamErrorException("m").getErrorType());
        assertEquals(ErrorTypeEnum.DB_ERROR.getErrorType(), InnerException.buildDBErrorException("m").getErrorType());
        assertEquals(ErrorTypeEnum.BUSINESS_ERROR.getErrorType(), InnerException.buildBusinessErrorException("m").getErrorType());
        assertEquals(ErrorTypeEnum.THIRD_ERROR.getErrorType(), InnerException.buildThirdErrorException("m").getErrorType());
        assertEquals(ErrorTypeEnum.UNKNOWN_ERROR.getErrorType(), InnerException.buildUnknownErrorException("m").getErrorType());
        assertEquals("m", InnerException.buildTipErrorException("m").getMessage());

        // Checks that pass must return quietly; a throw here fails the test.
        BizPreconditions.checkNotNull("x", "unused");
        BizPreconditions.checkArgument(true, "unused %s", 1);
        try {
            // The message is built from the template and its arguments, so "bad %s" with "value"
            // must read "bad value".
            BizPreconditions.checkArgument(false, "bad %s", "value");
            // fail() is reached only if the check did not throw.
            fail();
        } catch (InnerException e) {
            assertEquals("bad value", e.getMessage());
            assertEquals("业务提示", e.getErrorType());
        }
        try {
            BizPreconditions.checkNotNull(null, "missing");
            fail();
        } catch (InnerException e) {
            assertEquals(ErrorTypeEnum.TIP_ERROR.getErrorType(), e.getErrorType());
        }
    }

    @Test
    public void nullSurvivesSerialization() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(Null.NULL);
        }
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            // assertSame demands the very same instance, not just an equal one, so deserialization
            // must resolve back to the singleton.
            assertSame(Null.NULL, in.readObject());
        }
    }

    @Test
    public void blowfishRoundTripsAndRefusesWrongKeysAndText() {
        String secret = BlowfishUtils.encryptBlowfish("pa55 密码", "data-key");
        // The encrypted form must differ from the text, which mixes ASCII, a space and non-ASCII
        // characters.
        assertNotEquals("pa55 密码", secret);
        assertEquals("pa55 密码", BlowfishUtils.decryptBlowfish(secret, "data-key"));
        // Each pair is text and key: the right ciphertext with the wrong key, text containing a
        // space and '!', and a short string; each must raise IllegalArgumentException.
        for (String[] bad : new String[][] {{secret, "other-key"}, {"not base64!", "data-key"}, {"AAAA", "data-key"}}) {
            try {
                BlowfishUtils.decryptBlowfish(bad[0], bad[1]);
                fail();
            } catch (IllegalArgumentException expected) {
                // refused
            }
        }
    }
}

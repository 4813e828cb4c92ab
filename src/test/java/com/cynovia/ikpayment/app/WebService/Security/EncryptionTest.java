/*
 * Fixes the PIN encryption to known hex output and checks that its hex encoder and decoder agree.
 * The payment server in this document reads PIN fields with this same class.
 */
package com.cynovia.ikpayment.app.WebService.Security;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// Under Robolectric, as on a phone, DES/ECB/PKCS7Padding comes from the BouncyCastle provider
@RunWith(RobolectricTestRunner.class)
public class EncryptionTest {

    @Test
    public void pinIsSentAsLowercaseHexOfItsDesBlock() throws Exception {
        Encryption encryption = new Encryption();
        assertEquals("c51144086ff2e3d8", encryption.encryptInByte1("12345".getBytes()));
        // Empty input still gives a full eight-byte block of sixteen hex digits, so an empty PIN
        // never goes out as an empty string.
        assertEquals("7e422822773666c0", encryption.encryptInByte1("".getBytes()));
    }

    @Test
    public void lowercaseHexReadsBackToItsBytes() throws Exception {
        // These cover bytes above 0x7f and bytes with a leading zero nibble, so sign handling and
        // two-digit padding are both exercised.
        byte[] bytes = {0x0a, 0x1b, (byte) 0xc2, (byte) 0xfe};
        assertArrayEquals(bytes, new Encryption().ConvertHexToBinary(Encryption.byteArrayToHex(bytes)));
    }
}

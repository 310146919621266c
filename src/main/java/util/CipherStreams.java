package util;

import java.io.InputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.NoSuchPaddingException;

/**
 * Decryption of the project's encrypted assets. No key ships with this build and no decoder is
 * written: every call is refused, and the shipped assets are plain.
 */
public abstract class CipherStreams {

    public static InputStream decrypt(final InputStream in, final String key) throws NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeyException {
        throw new InvalidKeyException("encrypted assets are not supported in this build");
    }
}

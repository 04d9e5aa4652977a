package com.xy.launcher.adb;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * The client's RSA key for ADB authentication: signs the daemon's AUTH token and gives the public
 * key in the form the daemon stores ("base64(key struct) name").
 */
public final class AdbCrypto {
    /** DER prefix of a SHA-1 DigestInfo; the daemon's 20-byte token takes the digest's place. */
    private static final byte[] SHA1_DIGEST_INFO = {
            0x30, 0x21, 0x30, 0x09, 0x06, 0x05, 0x2b, 0x0e, 0x03, 0x02, 0x1a, 0x05, 0x00, 0x04, 0x14};
    private static final int KEY_WORDS = 2048 / 32;

    private final KeyPair keyPair;
    private final AdbBase64 base64;

    private AdbCrypto(KeyPair keyPair, AdbBase64 base64) {
        this.keyPair = keyPair;
        this.base64 = base64;
    }

    /** Loads the key pair kept in dir (adbkey, adbkey.pub), making and saving one if absent. */
    public static AdbCrypto loadOrCreate(File dir, AdbBase64 base64) throws IOException, GeneralSecurityException {
        File privateFile = new File(dir, "adbkey");
        File publicFile = new File(dir, "adbkey.pub");
        KeyFactory factory = KeyFactory.getInstance("RSA");
        if (privateFile.isFile() && publicFile.isFile()) {
            try {
                KeyPair pair = new KeyPair(
                        factory.generatePublic(new X509EncodedKeySpec(Files.readAllBytes(publicFile.toPath()))),
                        factory.generatePrivate(new PKCS8EncodedKeySpec(Files.readAllBytes(privateFile.toPath()))));
                return new AdbCrypto(pair, base64);
            } catch (GeneralSecurityException e) {
                // An unreadable key is replaced below.
            }
        }
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(privateFile)) {
            out.write(pair.getPrivate().getEncoded());
        }
        try (FileOutputStream out = new FileOutputStream(publicFile)) {
            out.write(pair.getPublic().getEncoded());
        }
        return new AdbCrypto(pair, base64);
    }

    /** RSA PKCS#1 v1.5 signature of the token, as an AUTH SIGNATURE payload. */
    public byte[] signAdbTokenPayload(byte[] token) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPrivate());
        cipher.update(SHA1_DIGEST_INFO);
        return cipher.doFinal(token);
    }

    /** The public key as an AUTH RSAPUBLICKEY payload: base64 of the key struct, a name, NUL. */
    public byte[] getAdbPublicKeyPayload() {
        String text = base64.encodeToString(publicKeyStruct((RSAPublicKey) keyPair.getPublic())) + " launcher@car\0";
        return text.getBytes(StandardCharsets.UTF_8);
    }

    /**
     * The daemon's key struct, little-endian: word count, -1/n[0] mod 2^32, modulus words,
     * R^2 mod n words (R = 2^2048), exponent.
     */
    private static byte[] publicKeyStruct(RSAPublicKey key) {
        BigInteger r32 = BigInteger.ONE.shiftLeft(32);
        BigInteger n = key.getModulus();
        BigInteger rr = BigInteger.ONE.shiftLeft(KEY_WORDS * 32).modPow(BigInteger.valueOf(2), n);
        BigInteger n0inv = n.remainder(r32).modInverse(r32).negate().mod(r32);
        ByteBuffer buffer = ByteBuffer.allocate(4 + 4 + KEY_WORDS * 4 * 2 + 4).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(KEY_WORDS);
        buffer.putInt(n0inv.intValue());
        for (int i = 0; i < KEY_WORDS; i++) {
            buffer.putInt(n.shiftRight(32 * i).remainder(r32).intValue());
        }
        for (int i = 0; i < KEY_WORDS; i++) {
            buffer.putInt(rr.shiftRight(32 * i).remainder(r32).intValue());
        }
        buffer.putInt(key.getPublicExponent().intValue());
        return buffer.array();
    }
}

/*
 * Encrypts and decrypts vault files with AES, using a key derived by PBKDF2 from a built-in
 * passphrase. Encryption reads a file or takes bytes, encrypts them and has saveFile write the
 * result as Base64 text. Decryption reads that text, Base64-decodes and decrypts it, then either
 * writes the raw bytes to a file or returns them. A cipher error is printed and leaves null data,
 * so the boolean methods return false and the byte method returns null, while a missing input file
 * is rethrown.
 */
package com.galrefen.vault.support;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecretFile {

    /**
     * ctext is the path of the plain file to read; the result goes to path/filename, and true
     * means it was encrypted and written.
     */
    public static boolean encrypt(String ctext, String path, String filename) throws Exception {

        byte[] text = getFile(ctext);
        byte[] textEncrypted = null;

        try {
            // PKCS5 padding rounds the output up to the next 16-byte block. For example, 20 bytes
            // become 32, which saveFile stores as 44 Base64 characters, and an input of exactly 16
            // bytes gains a full block and also becomes 32.
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] raw = "SECRET_KEY_PLACEHOLDER".getBytes();
            Key key = keyGen(new String(raw));

            cipher.init(Cipher.ENCRYPT_MODE, key);
            textEncrypted = cipher.doFinal(text);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveFile("encrypt", textEncrypted, path, filename);

    }

    /**
     * Same as encrypt, except that the plain data is already in memory.
     */
    public static boolean encryptVideoImages(byte[] imagesBytes, String path, String filename) throws Exception {

        byte[] textEncrypted = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] raw = "SECRET_KEY_PLACEHOLDER".getBytes();
            Key key = keyGen(new String(raw));

            cipher.init(Cipher.ENCRYPT_MODE, key);
            textEncrypted = cipher.doFinal(imagesBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return saveFile("encrypt", textEncrypted, path, filename);
    }

    /**
     * The salt is the passphrase's own bytes in the platform charset, run through 12
     * PBKDF2-HMAC-SHA1 iterations to 128 bits. The same input always gives the same key, so
     * changing any of these values makes every stored file undecryptable.
     */
    public static Key keyGen(String keyStr) throws Exception {
        String KEY_SPEC = "PBKDF2WithHmacSHA1";
        char[] pass = keyStr.toCharArray();
        byte[] salt = String.valueOf(pass).getBytes();
        int iterations = 12;
        int outputKeyLength = 128;

        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(KEY_SPEC);
        SecretKey seckey = secretKeyFactory.generateSecret(new PBEKeySpec(pass, salt, iterations, outputKeyLength));

        return new SecretKeySpec(seckey.getEncoded(), "AES");
    }

    public static boolean decrypt(String s, String path, String filename) throws Exception {
        byte[] text = getFile(s);
        // Decoded outside the try, so text that is not valid Base64 throws to the caller instead
        // of giving null.
        byte[] textEncrypted = Base64
                .decode(text, Base64.NO_WRAP);
        byte[] textDecrypted = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] raw = "SECRET_KEY_PLACEHOLDER".getBytes();
            Key key = keyGen(new String(raw));

            cipher.init(Cipher.DECRYPT_MODE, key);
            textDecrypted = cipher.doFinal(textEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return saveFile("decrypt", textDecrypted, path, filename);
    }

    /**
     * Returns the plain bytes in memory and writes no file; a wrong key or damaged data ends in
     * the catch and returns null.
     */
    public static byte[] decrypt(String s) throws Exception {
        byte[] text = getFile(s);
        byte[] textEncrypted = Base64
                .decode(text, Base64.NO_WRAP);
        byte[] textDecrypted = null;

        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            byte[] raw = "SECRET_KEY_PLACEHOLDER".getBytes();
            Key key = keyGen(new String(raw));

            cipher.init(Cipher.DECRYPT_MODE, key);
            textDecrypted = cipher.doFinal(textEncrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return textDecrypted;
    }

    /**
     * Sizes the buffer from available(), which for a local file stream is the remaining file
     * length, and reads into it with one call; an empty file yields a zero-length array.
     */
    public static byte[] getFile(String fileName) throws FileNotFoundException {
        File file = new File(fileName);
        FileInputStream fin = null;
        try {
            fin = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            // Rethrown so callers see a missing file, while the read errors below are only
            // printed.
            throw e;
        }
        byte fileContent[] = null;
        try {
            fileContent = new byte[fin.available()];
        } catch (IOException e) {
            e.printStackTrace();
        }
        try {
            fin.read(fileContent);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                fin.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return fileContent;
    }

    private static boolean saveFile(String fun, byte[] sb, String path, String filename) {

        // A failed cipher leaves no data, and the file it would have replaced stays as it is.
        if (sb == null) {
            return false;
        }
        try {
            boolean can_write = true;
            File folder = new File(path);
            if (!folder.exists()) {
                // can_write becomes false only if the folder was missing and could not be created,
                // and then nothing is written.
                can_write = folder.mkdirs();
            }
            File file = new File(folder, filename);

            if (can_write) {
                // encrypted data is stored Base64-encoded, decrypted data as raw bytes
                try (FileOutputStream bw = new FileOutputStream(file)) {
                    if (fun.equalsIgnoreCase("encrypt")) {
                        bw.write(Base64.encodeToString(sb,
                                Base64.NO_WRAP).getBytes());
                        bw.close();
                    } else if (fun.equalsIgnoreCase("decrypt")) {
                        bw.write(sb);
                        bw.close();
                    }

                    bw.close();
                    return true;
                }
            } else {
                return false;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

}

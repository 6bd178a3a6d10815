/*
 * Encrypts and decrypts strings with AES-128 in CBC mode under a key derived from a text key. The
 * companion holds one Cbc128 for callers to share. Each encrypt call draws its own salt and IV, so
 * that instance keeps no state between calls. Both directions return null instead of throwing, so
 * a caller checks for null to learn of any failure.
 */
package lib.encrypt

import java.security.SecureRandom
import java.util.Base64
import javax.crypto.Cipher
import javax.crypto.SecretKeyFactory
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.PBEKeySpec
import javax.crypto.spec.SecretKeySpec

/**
 * Encryption helpers.
 */
class YSEncryptUtils {
    companion object {
        val Cbc128Mode = Cbc128()
    }

    /**
     * AES-128 in CBC mode. Each call makes a fresh random salt and IV; the key is derived from the
     * key text and the salt with PBKDF2. The result is Base64 of salt + IV + cipher text.
     */
    class Cbc128 {
        private val SALT_SIZE = 16
        private val IV_SIZE = 16

        fun encryptWithSalt(text: String, key: String): String? {
            return try {
                val random = SecureRandom()
                val salt = ByteArray(SALT_SIZE).also { random.nextBytes(it) }
                val iv = ByteArray(IV_SIZE).also { random.nextBytes(it) }
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                cipher.init(Cipher.ENCRYPT_MODE, makeKey(key, salt), IvParameterSpec(iv))
                // For "abc", the 3 UTF-8 bytes pad to one 16-byte block. That gives 16 salt + 16
                // IV + 16 = 48 bytes, which Base64 turns into 64 characters.
                Base64.getEncoder().encodeToString(salt + iv + cipher.doFinal(text.toByteArray(Charsets.UTF_8)))
            } catch (e: Exception) {
                null
            }
        }

        /**
         * Null on any failure: a wrong key, damaged text or text that this did not make.
         */
        fun decryptWithSalt(text: String, key: String): String? {
            return try {
                val data = Base64.getDecoder().decode(text)
                val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
                // Input shorter than 32 bytes makes copyOfRange throw, which ends in null.
                cipher.init(Cipher.DECRYPT_MODE, makeKey(key, data.copyOfRange(0, SALT_SIZE)),
                    IvParameterSpec(data.copyOfRange(SALT_SIZE, SALT_SIZE + IV_SIZE)))
                String(cipher.doFinal(data, SALT_SIZE + IV_SIZE, data.size - SALT_SIZE - IV_SIZE), Charsets.UTF_8)
            } catch (e: Exception) {
                null
            }
        }

        private fun makeKey(key: String, salt: ByteArray): SecretKeySpec {
            // 1000 rounds and a 128-bit output give exactly an AES-128 key, the same one for the
            // same text key and salt.
            val spec = PBEKeySpec(key.toCharArray(), salt, 1000, 128)
            val encoded = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1").generateSecret(spec).encoded
            return SecretKeySpec(encoded, "AES")
        }
    }
}

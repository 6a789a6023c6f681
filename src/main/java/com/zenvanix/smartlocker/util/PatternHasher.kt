/*
 * Turns a drawn pattern into a Base64 string of the SHA-1 digest of one byte per dot, kept in
 * drawing order. Equal dot sequences therefore always give equal strings, while the same dots
 * drawn in another order give a different one.
 */
package com.zenvanix.smartlocker.util

import android.util.Base64
import com.andrognito.patternlockview.PatternLockView
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

object PatternHasher {

    private fun toPatternBytes(pattern: List<PatternLockView.Dot>): ByteArray {
        val size = pattern.size
        // An empty pattern gives an empty array, which is still hashed.
        val result = ByteArray(size)

        for (i in 0 until size) {
            val p = pattern[i]
            // 6 is the largest grid side, so each dot of any grid (3..6) gets its own byte.
            result[i] = (p.column + p.row * 6).toByte()
        }

        return result
    }

    private fun toBase64(bs: ByteArray): String {
        // NO_WRAP keeps the 28-character encoding of the 20-byte digest on one line.
        return Base64.encodeToString(bs, Base64.NO_WRAP)
    }

    private fun digestPattern(pattern: List<PatternLockView.Dot>): ByteArray {
        return sha1(toPatternBytes(pattern))
    }

    @JvmStatic
    fun getPatternHash(pattern: List<PatternLockView.Dot>): String {
        return toBase64(digestPattern(pattern))
    }

    private fun sha1(bs: ByteArray): ByteArray {
        try {
            val digest = MessageDigest.getInstance("SHA-1")
            return digest.digest(bs)
        } catch (e: NoSuchAlgorithmException) {
            throw RuntimeException(e)
        }
    }
}

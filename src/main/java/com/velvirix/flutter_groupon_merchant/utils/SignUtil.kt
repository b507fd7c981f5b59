/*
 * Builds a signature string from a parameter map. getSignResult sorts the keys and flattens the
 * map into "key=value&..." text with traverseMap, which recurses through sortMap and
 * arrayToSignString for nested objects and arrays by round-tripping them through Gson and
 * org.json. The text is then either MD5-hashed to hex or AES/CBC-encrypted and Base64-encoded by
 * this object's own encoder. The encode and decode tables are filled once in the init block and
 * shared by base64Encode and decode.
 */
package com.velvirix.flutter_groupon_merchant.utils

import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.TreeMap
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import org.json.JSONArray
import org.json.JSONException

object SignUtil {

    private var CHAR_TABLE_SIZE = 64
    private var BLOCK_BITS = 24
    private var BYTE_BITS = 8
    private var TWO_BYTE_BITS = 16
    /**
     * -0x80 is the top bit of a byte; AND-ed with a sign-extended byte it is non-zero exactly when
     * that byte is negative.
     */
    private var SIGN_BIT_MASK: Byte = -0x80
    private var PAD_CHAR = '='
    private val ENCODE_TABLE = CharArray(CHAR_TABLE_SIZE)
    private var DECODE_TABLE_SIZE = 128
    private val DECODE_TABLE = ByteArray(DECODE_TABLE_SIZE)


    /**
     * In getSignResult, md5 selects the MD5 hex digest and rsa selects the AES encryption path.
     */
    enum class SignType {
        md5,
        rsa
    }

    // 初始化 Base64 编码表和解码表
    init {
        var i: Int
        i = 0
        // Every slot starts at -1 so that decode skips any character outside the alphabet.
        while (i < DECODE_TABLE_SIZE) {
            DECODE_TABLE[i] = -1
            i += 1
        }
        i = 'Z'.toInt()
        while (i >= 'A'.toInt()) {
            DECODE_TABLE[i] = (i - 'A'.toInt()).toByte()
            i -= 1
        }
        i = 'z'.toInt()
        while (i >= 'a'.toInt()) {
            // 'a' maps to 0 + 25 + 1 = 26, so lowercase letters take 26..51.
            DECODE_TABLE[i] = (i - 'a'.toInt() + 'Z'.toInt() - 'A'.toInt() + 1).toByte()
            i -= 1
        }
        i = '9'.toInt()
        while (i >= '0'.toInt()) {
            // '0' maps to 0 + 25 + 25 + 2 = 52, so digits take 52..61.
            DECODE_TABLE[i] = (i - '0'.toInt() + 'z'.toInt() - 'a'.toInt() + 'Z'.toInt() - 'A'.toInt() + 2).toByte()
            i -= 1
        }
        DECODE_TABLE['+'.toInt()] = 62
        DECODE_TABLE['/'.toInt()] = 63
        i = 0
        // The encode table is the inverse of the decode table, so the two stay consistent.
        while (i <= 25) {
            ENCODE_TABLE[i] = 'A' + i
            i += 1
        }
        i = 26
        while (i <= 51) {
            ENCODE_TABLE[i] = 'a' + (i - 26)
            i += 1
        }
        i = 52
        while (i <= 61) {
            ENCODE_TABLE[i] = '0' + (i - 52)
            i += 1
        }
        ENCODE_TABLE[62] = '+'
        ENCODE_TABLE[63] = '/'
    }

    /**
     * Returns null for null or empty input. Each byte is masked to 0..255 and given a leading zero
     * when needed, so 0x0A becomes "0a".
     */
    private fun bytesToHex(data: ByteArray?): String? {
        val sb = StringBuilder("")
        if (data == null || data.size <= 0) {
            return null
        }
        for (aData in data) {
            val v = aData.toInt() and 0xFF
            val hv = Integer.toHexString(v)
            if (hv.length < 2) {
                sb.append(0)
            }
            sb.append(hv)
        }
        return sb.toString()
    }

    /**
     * The UTF-8 bytes of key are used directly as the AES key, so its byte length decides the key
     * size.
     */
    private fun buildAesKey(key: String): SecretKeySpec? {
        return try {
            SecretKeySpec(key.toByteArray(charset("UTF-8")), "AES")
        } catch (e: Exception) {
            null
        }

    }

    fun getSignResult(
        signType: SignType,
        key: String,
        paramsMap: Map<String, Any?>?
    ): String {
        // An empty map is not caught here: sortMap returns null, traverseMap gives "", and the
        // empty string is hashed or encrypted.
        if (paramsMap == null) return ""
        var result = ""
        val orderedMap = sortMap(paramsMap)
        // Passing false means no leading '&'. For example, {b=2, a="x"} becomes "a=x&b=2".
        val traverseMapStr = traverseMap(false, orderedMap)
        // The unsigned text is written to the debug log before it is signed.
        Log.d("getSignResult", "traverseMapStr:$traverseMapStr")
        when (signType) {
            SignType.md5 -> result = md5(traverseMapStr)
            SignType.rsa -> result = encrypt("AES/CBC/PKCS5Padding", traverseMapStr, key)
        }
        return result
    }

    /**
     * md5
     *
     * @param str 要计算摘要的内容
     */
    fun md5(str: String): String {
        try {
            val md5 = MessageDigest
                .getInstance("MD5")
            val res = md5.digest(
                str.toByteArray(charset("utf-8"))
            )
            // An MD5 digest is always 16 bytes, so bytesToHex never returns null here and the
            // result is 32 hex characters.
            return bytesToHex(res)!!.toLowerCase()
        } catch (e: Exception) {
            // Failures are rethrown unchecked, while encrypt returns "" on failure.
            throw RuntimeException(e)
        }

    }

    /**
     * 用 key 生成的 AES 密钥加密 content，结果为 Base64 编码；失败时返回空字符串
     */
    fun encrypt(encryptMode: String, content: String, key: String): String {
        var result = ""
        try {
            val cipher = Cipher.getInstance(encryptMode)
            // The IV is a constant 16-byte string, so the same content and key always give the
            // same output.
            val params = IvParameterSpec(
                "A-16-Byte-String"
                    .toByteArray(charset("UTF-8"))
            )
            cipher.init(
                Cipher.ENCRYPT_MODE,
                buildAesKey(key),
                params
            )
            result =
                base64Encode(cipher.doFinal(content.toByteArray(charset("utf-8"))))
        } catch (e: Exception) {
            // Any exception, including one from an unsuitable key length, is only printed, and the
            // caller receives "".
            e.printStackTrace()
        }

        return result
    }

    /**
     * string 拼接
     */
    fun traverseMap(firstCall: Boolean, map: Map<String, Any?>?): String {
        if (map == null || map.isEmpty()) {
            return ""
        }
        var buffer = ""
        val gson = Gson()
        for (entry in map.entries) {
            val valueObj = entry.value
            // Strings are appended without JSON quotes. Other values go through Gson, so a null
            // value becomes "null".
            if (valueObj is String) {
                buffer += entry.key + "=" + valueObj + "&"
            } else {
                // Nested maps are re-parsed by Gson as Map<String, Any>, which turns numbers into
                // Double. A top-level 2 prints "2", but {"k":{"y":1}} prints "k={y=1.0}".
                val value = gson.toJson(valueObj)
                if (value.startsWith("{")) {
                    val orderedMap = sortMap(
                        gson.fromJson<Map<String, Any>>(
                            value,
                            MapTypeToken().type
                        )
                    )
                    buffer += entry.key + "={" + traverseMap(
                        false,
                        orderedMap
                    ) + "}&"
                } else if (value.startsWith("[")) {
                    // Arrays are handed over as JSON text, and arrayToSignString parses them again
                    // with org.json.
                    buffer += entry.key + "=[" + arrayToSignString(
                        value
                    ) + "]&"
                } else {
                    buffer += entry.key + "=" + value + "&"
                }
            }
        }
        // This drops the trailing '&'. The buffer is never empty here, because a non-empty map
        // adds at least one "&".
        buffer = buffer.substring(0, buffer.length - 1)
        if (firstCall) {
            buffer = "&$buffer"
        }
        return buffer
    }

    // Base64 编码，负字节右移后去掉符号扩展的高位
    fun base64Encode(data: ByteArray?): String {
        if (data == null) return ""
        val numBits = data.size * BYTE_BITS
        return if (numBits == 0) {
            ""
        } else {
            val remainder = numBits % BLOCK_BITS
            var numBlocks = numBits / BLOCK_BITS
            val output = CharArray((if (remainder != 0) numBlocks + 1 else numBlocks) * 4)
            var i = 0
            var index = 0
            var charIndex = 0
            while (i < numBlocks) {
                val byte0 = data[index].toInt()
                val byte1 = data[index + 1].toInt()
                val byte2 = data[index + 2].toInt()
                index += 3
                val b1 = (0x3 and byte0).toByte()
                val b2 = (0xF and byte1).toByte()
                // The arithmetic shift copies the sign bits in, and the xor clears them. For byte
                // -1: -1 shr 2 is -1, xor 0xc0 leaves 0x3F in the low byte, giving 63, which
                // matches 0xFF >>> 2.
                val temp1 =
                    (if (0 != SIGN_BIT_MASK.toInt() and byte0) (byte0 shr 2 xor 0xc0).toByte() else (byte0 shr 2).toByte()).toInt()
                val temp2 =
                    (if (0 != SIGN_BIT_MASK.toInt() and byte1) (byte1 shr 4 xor 0xf0).toByte() else (byte1 shr 4).toByte()).toInt()
                val temp3 =
                    (if (0 != SIGN_BIT_MASK.toInt() and byte2) (byte2 shr 6 xor 0xfc).toByte() else (byte2 shr 6).toByte()).toInt()
                output[charIndex++] = ENCODE_TABLE[temp1]
                // The second character combines the low 2 bits of byte0 with the high 4 bits of
                // byte1.
                output[charIndex++] = ENCODE_TABLE[temp2 or (b1.toInt() shl 4)]
                output[charIndex++] = ENCODE_TABLE[temp3 or (b2.toInt() shl 2)]
                // The fourth character is the low 6 bits of byte2, which needs no sign handling.
                output[charIndex++] = ENCODE_TABLE[(byte2 and 0x3F)]
                i++
            }
            // With one leftover byte, 0x4D gives 0x4D >> 2 = 19 ('T') and (1 shl 4) = 16 ('Q'), so
            // the output is "TQ==".
            if (remainder == BYTE_BITS) {
                val byte0 = data[index].toInt()
                val b1 = (byte0 and 0x3).toByte()
                val temp1 =
                    (if (0 != SIGN_BIT_MASK.toInt() and byte0) (byte0 shr 2 xor 0xc0).toByte() else (byte0 shr 2).toByte()).toInt()
                output[charIndex++] = ENCODE_TABLE[temp1]
                output[charIndex++] = ENCODE_TABLE[b1.toInt() shl 4]
                output[charIndex++] = PAD_CHAR
                output[charIndex] = PAD_CHAR
            } else if (remainder == TWO_BYTE_BITS) {
                val byte0 = data[index].toInt()
                val byte1 = data[index + 1].toInt()
                val b1 = (byte1 and 0xF).toByte()
                val b2 = (byte0 and 0x3).toByte()
                val temp1 =
                    (if (0 != SIGN_BIT_MASK.toInt() and byte0) (byte0 shr 2 xor 0xc0).toByte() else (byte0 shr 2).toByte()).toInt()
                val temp2 =
                    (if (0 != SIGN_BIT_MASK.toInt() and byte1) (byte1 shr 4 xor 0xf0).toByte() else (byte1 shr 4).toByte()).toInt()
                output[charIndex++] = ENCODE_TABLE[temp1]
                output[charIndex++] = ENCODE_TABLE[temp2 or (b2.toInt() shl 4)]
                output[charIndex++] = ENCODE_TABLE[b1.toInt() shl 2]
                output[charIndex] = PAD_CHAR
            }
            String(output)
        }
    }

    // Base64 解码，跳过解码表之外的字符（如 '=' 与换行）
    fun decode(data: String): ByteArray {
        val output = java.io.ByteArrayOutputStream()
        var bits = 0
        var bitCount = 0
        for (ch in data) {
            val value = if (ch.code < DECODE_TABLE_SIZE) DECODE_TABLE[ch.code].toInt() else -1
            if (value < 0) continue
            bits = (bits shl 6) or value
            bitCount += 6
            if (bitCount >= BYTE_BITS) {
                bitCount -= BYTE_BITS
                output.write((bits shr bitCount) and 0xFF)
            }
        }
        return output.toByteArray()
    }

    fun sortMap(map: Map<String, Any?>?): Map<String, Any?>? {
        // Returns null for an empty map as well, and traverseMap then turns it into "".
        if (map == null || map.isEmpty()) return null
        // Duplicate keys cannot occur in a Map, and a null key would fail inside KeyComparator.
        val orderedMap = TreeMap<String, Any?>(KeyComparator)
        orderedMap.putAll(map)
        return orderedMap
    }

    /**
     * Elements are joined with commas, and nested objects and arrays recurse. For example,
     * [1,"a",{"b":2}] gives "1,a,{b=2.0}". On a JSONException, the elements built so far are still
     * returned.
     */
    fun arrayToSignString(jsonArray: String?): String {
        val gson = Gson()
        var str = ""
        if (jsonArray == null || jsonArray == "") {
            return ""
        }
        try {
            val jSONArr = JSONArray(jsonArray)
            for (i in 0 until jSONArr.length()) {
                val value = jSONArr[i].toString()
                str = if (value.startsWith("{")) {
                    val orderedMap = sortMap(
                        gson
                            .fromJson<Map<String, Any>>(
                                value,
                                ObjectMapToken().type
                            )
                    )
                    str + "{" + traverseMap(
                        false,
                        orderedMap
                    ) + "},"
                } else if (value.startsWith("[")) {
                    str + "[" + arrayToSignString(
                        value
                    ) + "],"
                } else {
                    str + value + ","
                }
            }
        } catch (e: JSONException) {
            e.printStackTrace()
        }

        // Characters up to ' ' are trimmed from both ends before the trailing comma is removed.
        str = str.trim { it <= ' ' }
        if (str.endsWith(",")) {
            str = str.substring(0, str.length - 1)
        }
        return str
    }

    /**
     * These tokens carry the Map<String, Any> generic type that Gson needs at runtime.
     */
    private class MapTypeToken : TypeToken<Map<String, Any>>()
    private class ObjectMapToken : TypeToken<Map<String, Any>>()

    // 按 key 的字典序排序
    private object KeyComparator : Comparator<String> {
        /**
         * Uses String.compareTo, which orders by UTF-16 code unit, so "B" sorts before "a".
         */
        override fun compare(o1: String?, o2: String?): Int {
            return o1!!.compareTo(o2!!)
        }
    }
}

/*
 * Acts as a two-argument function whose job is set by kind. For kind 0 or 1 it takes a character
 * sequence and a start index, and returns the earliest delimiter at or after that index as
 * Pair(start, length), or null if there is none; kind 0 matches any single character of a
 * CharArray, and kind 1 matches any string of a list. Any other kind adds a coroutine context
 * element to a context instead.
 */
package app.search

import kotlin.coroutines.CoroutineContext

/**
 * 分隔符查找器。
 *
 * - [kind] 为 0 或 1 时，返回下一个分隔符在序列中的位置与匹配到的分隔符文本长度。
 * - 支持两种查找模式：CharArray（任意字符）与 String 列表（任意分隔符文本）。
 * - [kind] 为其他取值时，将第一个参数与第二个参数合并后返回。
 */
class DelimiterFinder(
    /** 可能是 CharArray 或 List<String>，由调用方保证正确。 */
    val delimiters: Any,
    /** 分隔符匹配是否忽略大小写。 */
    val ignoreCase: Boolean,
    /** 模式：0=CharArray，1=String，其他=合并两个参数。 */
    val kind: Int
) : (Any?, Any?) -> Any? {

    /**
     * 按 [kind] 分派：查找模式下，第一个参数为序列，第二个参数为起始下标。
     *
     * 返回值：`Pair<index, length>` 或 null（无匹配）。
     * - index：分隔符在原序列中的起始下标；
     * - length：匹配到的分隔符长度（Char 模式固定为 1；String 模式为匹配文本长度）。
     */
    override fun invoke(receiver: Any?, argument: Any?): Any? {
        return when (kind) {
            // Both arguments are cast unchecked, so a wrong argument type fails here with
            // ClassCastException; the sequence comes first and the index second, the reverse of
            // findDelimiter's parameter order.
            0, 1 -> findDelimiter((argument as Number).toInt(), receiver as CharSequence)
            else -> (receiver as CoroutineContext).plus(argument as CoroutineContext.Element)
        }
    }

    /**
     * 具体查找逻辑，区分 CharArray 与 String 两种模式。
     *
     * - CharArray：使用 indexOfAny 查找首个分隔符，返回长度固定为 1。
     * - String：逐个偏移尝试，找到忽略大小写或严格匹配的分隔符文本。
     */
    fun findDelimiter(startIndex: Int, sequence: CharSequence): Pair<Int, Int>? {
        // 选择分支；两种模式返回类型一致（Pair<Int,Int>?）。
        return when (kind) {
            // CharArray 模式：匹配长度固定为 1。
            0 -> {
                val chars = delimiters as CharArray
                val index = sequence.indexOfAny(chars, startIndex, ignoreCase)
                if (index >= 0) Pair(index, 1) else null
            }
            // String 模式：逐字符偏移尝试，返回 Pair<Int,Int>。
            else -> {
                @Suppress("UNCHECKED_CAST")
                val strings = delimiters as List<String>
                val delimiterPair = when {
                    // With case-sensitive matching and exactly one delimiter, a plain indexOf
                    // finds the earliest hit directly, without the per-offset scan below.
                    !ignoreCase && strings.size == 1 -> {
                        val dele = strings.single()
                        val indexDele = sequence.indexOf(dele, startIndex)
                        if (indexDele >= 0) Pair(indexDele, dele) else null
                    }
                    else -> {
                        // startIndex 小于 0 时将其归零。
                        val currentIndex = if (startIndex < 0) 0 else startIndex
                        val maxOffset = sequence.length
                        // 逐偏移遍历到 maxOffset（含），并对所有分隔符进行匹配；找到首个匹配即停止。
                        var offset = currentIndex
                        var firstHit: Pair<Int, String>? = null
                        val limit = maxOffset
                        while (offset <= limit) {
                            // At each offset the list is tried in order and the first entry that
                            // matches wins, even if it is not the longest: for "a--b" with
                            // delimiters ["-", "--"] from 0, offset 1 matches "-" and the result
                            // is (1, 1).
                            val matched = strings.firstOrNull { delim ->
                                sequence.regionMatches(offset, delim, 0, delim.length, ignoreCase = ignoreCase)
                            }
                            if (matched != null) {
                                firstHit = Pair(offset, matched)
                                break
                            }
                            // The scan also covers offset == length, where only an empty delimiter
                            // can match; an empty delimiter otherwise matches at the start offset
                            // itself.
                            if (offset == maxOffset) break
                            offset++
                        }
                        firstHit // 统一成 Pair<Int,String>?
                    }
                }
                // 将匹配到的分隔符转换为“位置 + 长度”格式。
                delimiterPair?.let { Pair(it.first, it.second.length) }
            }
        }
    }
}

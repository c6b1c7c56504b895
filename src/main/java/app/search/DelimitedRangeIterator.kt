package app.search

import kotlin.ranges.coerceIn

/**
 * 区间迭代器，按 [DelimitedRangeSequence] 规则逐步解析出下一个分隔区间。
 *
 * 以迭代器方式逐个返回分割结果，不一次性生成所有区间。
 * 内部负责：
 * - 维护当前待返回的区间 `nextRange`；
 * - 维护已匹配分隔符数量 `matchCount` 与下一个查找起点 `nextSearch`；
 * - 根据是否存在下一个区间流转状态 `state`：`-1` 未计算、`0` 结束、`1` 有下一个。
 *
 * 注意：[DelimitedRangeSequence.getNextMatch] 将匹配结果以 `Pair<起始下标, 匹配长度>` 的形式返回。
 *
 * @property input 承载输入字符串与分隔策略的区间序列对象。
 */
class DelimitedRangeIterator(val input: DelimitedRangeSequence) : Iterator<IntRange> {
    /**
     * 上一次计算出的下一个区间，未消费前会被复用。
     */
    var nextRange: IntRange? = null

    /**
     * 已匹配分隔符的次数，用于配合 [DelimitedRangeSequence.limit] 控制最大区间数量。
     */
    var matchCount = 0

    /**
     * 迭代状态：-1 表示需要重新计算下一个区间；0 表示已无更多区间；1 表示已有下一个区间可返回。
     */
    var state = -1

    /**
     * 下一个元素的起始位置（即匹配前的子串起始或当前切片起点）。
     */
    var position = input.startIndex.coerceIn(0, input.input.length)

    /**
     * 下一次在输入中搜索分隔符的起始索引；为负数表示不再进行搜索。
     */
    var nextSearch = position

    /**
     * 计算并缓存下一个区间。
     *
     * 步骤：
     * - 若已没有可搜索位置（`nextSearch < 0`），标记状态为结束；
     * - 若已达到 `limit` 或已超出输入末尾，则以当前 `position .. lastIndex` 作为最后一个区间；
     * - 否则调用 getNextMatch 查找下一个分隔符：
     *     - 若未找到，则同样以 `position .. lastIndex` 作为最后一个区间；
     *     - 若找到，则以 `position until match.first` 作为当前区间，并将 `position` 前移，
     *       并根据匹配长度计算下一个 `nextSearch`（零长度匹配需推进一位）。
     *
     * 注意：`position` 与 `nextSearch` 均为字符下标，范围与 `input.input.length` 配合判断；
     *      此外，匹配返回为 `Pair<起始下标, 匹配长度>`，此处以 `(index, length)` 解构。
     */
    fun calcNext() {
        // Once the final range has been handed out, nextSearch is negative, so this call ends the
        // iteration instead of producing another range.
        if (nextSearch < 0) {
            state = 0 //标记输入已耗尽，无须继续查找。
            nextRange = null
        } else {
            // matchCount only advances when limit > 0, because of the short-circuit. With limit 2
            // on "a,b,c", the first call yields "a" and the second returns the rest, "b,c".
            // nextSearch passes the end only after a zero-length match at the end of the input.
            if ((input.limit > 0 && ++matchCount >= input.limit) || nextSearch > input.input.length) {
                nextRange = position .. input.input.lastIndex //若已达到最大分割数或已越界，则将剩余部分作为最后一个区间。
                nextSearch = -1 //标记查找结束。
            } else {
                // 否则查找下一个分隔符位置。
                val match = input.getNextMatch(input.input, nextSearch)
                if (match == null) {
                    // 若不存在更多分隔符，则将从当前起点到末尾的部分作为最后一个区间。
                    nextRange = position .. input.input.lastIndex
                    nextSearch = -1 // 标记查找结束。
                } else {
                    val (index, length) = match
                    // 构造当前区间 `position until match.first` 作为新的分隔范围的起止下标。
                    nextRange = position until index
                    // A match at 3 of length 2 gives position 5 and nextSearch 5. A zero-length
                    // match at 3 gives position 3 and nextSearch 4, so the same empty match is not
                    // found again forever.
                    position = index + length // 计算下一搜索起点，必须跳过此匹配长度（零长度匹配需要 +1）。
                    nextSearch = position + if (length == 0) 1 else 0
                }
            }
            // This is set to 1 for the remainder range as well, so even empty input yields one
            // range before the iteration ends.
            state = 1
        }
    }

    /**
     * 是否存在下一个区间。
     *
     * 当状态为 `-1` 时会触发一次 [calcNext] 再判定，从而保证惰性求值。
     *
     * @return true 表示有下一个区间可由 [next] 返回；false 表示结束。
     */
    override fun hasNext(): Boolean {
        // Repeated hasNext calls do not advance, because state stays 1 until next consumes the
        // range.
        if (state == -1) calcNext() // 初次或需要时触发计算。
        return state == 1
    }

    /**
     * 返回下一个区间并推进内部迭代状态。
     *
     * 若当前无下一个区间（状态为 0），抛出 [NoSuchElementException]。
     *
     * @return 当前步骤需要返回的区间。
     * @throws NoSuchElementException 当不存在下一个区间时抛出。
     */
    override fun next(): IntRange {
        if (state == -1) calcNext() // 初次或需要时触发计算。
        if (state == 0) throw NoSuchElementException() // 无更多元素时遵循约定抛出异常。
        // State 1 is only reached after calcNext assigned nextRange, so the cast sees the cached
        // range.
        val result = nextRange as IntRange // 取走当前缓存的区间作为结果，并清理。
        nextRange = null
        // Resetting to -1 makes the following hasNext or next compute a fresh range.
        state = -1
        return result
    }
}

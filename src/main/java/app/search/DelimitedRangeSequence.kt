package app.search

/**
 * The ranges of [input] between the delimiters that [getNextMatch] finds (kotlin.text's private
 * DelimitedRangesSequence); [DelimitedRangeIterator] walks it.
 */
class DelimitedRangeSequence(
    val input: CharSequence,
    val startIndex: Int,
    val limit: Int,
    val getNextMatch: CharSequence.(Int) -> Pair<Int, Int>?,
) : Sequence<IntRange> {
    override fun iterator(): Iterator<IntRange> = DelimitedRangeIterator(this)
}

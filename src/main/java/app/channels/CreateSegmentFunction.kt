/*
 * Wraps a two-argument segment factory as a function reference object, so the one shared INSTANCE
 * can be passed wherever a (Any?, Any?) -> Any? is expected; invoke casts its untyped arguments
 * and builds a ChannelSegment linked after the given one.
 */
package app.channels

import kotlin.jvm.internal.FunctionReferenceImpl

class CreateSegmentFunction(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any Number works as the id and is narrowed with toLong. A non-Number id or a prev that
        // is not a ChannelSegment throws ClassCastException.
        val id = (p1 as Number).toLong()
        val prev = p2 as ChannelSegment
        // The new segment takes id and links to prev; prev.channel must be non-null or this throws.
        return ChannelSegment(id, prev, prev.channel!!, 0)
    }

    companion object {
        @JvmField
        val INSTANCE = CreateSegmentFunction(
            2,
            BufferedChannelConstants::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1,
        )
    }
}

package f5

import kotlin.jvm.internal.FunctionReferenceImpl

class f_2(
    arity: Int,
    owner: Class<*>,
    name: String,
    signature: String,
    flags: Int,
) : FunctionReferenceImpl(arity, owner, name, signature, flags), (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        val id = (p1 as Number).toLong()
        val prev = p2 as m_2
        // The new segment takes id and links to prev; prev.h must be non-null or this throws.
        return m_2(id, prev, prev.h!!, 0)
    }

    companion object {
        /**
         * One shared reference is kept so callers reuse a single object.
         */
        @JvmField
        val d = f_2(
            2,
            g_2::class.java,
            "createSegment",
            "createSegment(JLkotlinx/coroutines/channels/ChannelSegment;)Lkotlinx/coroutines/channels/ChannelSegment;",
            1,
        )
    }
}

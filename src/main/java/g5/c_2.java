package g5;

import kotlinx.coroutines.channels.ProducerScope;

/** The callback-flow builder as b_2 resumes it: b = its collectTo(scope). */
public interface c_2 {
    Object b(ProducerScope scope, kotlin.coroutines.Continuation completion);
}

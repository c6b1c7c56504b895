package app.flow;

import kotlinx.coroutines.channels.ProducerScope;

/** The callback-flow builder as CallbackFlowCollectTo resumes it. */
public interface CallbackFlowBuilder {
    Object collectTo(ProducerScope scope, kotlin.coroutines.Continuation completion);
}

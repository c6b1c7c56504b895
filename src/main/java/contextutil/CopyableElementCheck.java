package contextutil;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CopyableThreadContextElement;

/** Fold step that tells whether a context holds a copyable thread-context element (kotlinx.coroutines' hasCopyableElements). */
public final class CopyableElementCheck implements Function2<Boolean, CoroutineContext.Element, Boolean> {
    public static final CopyableElementCheck INSTANCE = new CopyableElementCheck();

    @Override
    public Boolean invoke(Boolean result, CoroutineContext.Element element) {
        return result || element instanceof CopyableThreadContextElement;
    }
}

package m4;

import java.util.List;
import kotlin.collections.CollectionsKt;

/** The empty list read under this name: kotlin.collections.EmptyList. */
public final class n_2 {
    public static final List d = CollectionsKt.emptyList();
}

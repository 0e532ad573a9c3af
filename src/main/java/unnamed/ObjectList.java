/*
 * Kotlin-mapped collection of regex MatchGroup entries with nullable access by index.
 */
package unnamed;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;
import kotlin.text.MatchGroup;

import org.jetbrains.annotations.Nullable;

public interface ObjectList extends Collection<MatchGroup>, KMappedMarker {
    @Nullable
    MatchGroup get(int index);
}

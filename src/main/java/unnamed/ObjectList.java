package unnamed;

import java.util.Collection;

import kotlin.jvm.internal.markers.KMappedMarker;

import org.jetbrains.annotations.Nullable;

public interface ObjectList extends Collection<ListElement>, KMappedMarker {
    /**
     * Implementations may return null for an index.
     */
    @Nullable
    ListElement get(int index);
}

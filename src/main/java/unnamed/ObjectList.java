package unnamed;

import java.util.Collection;

public interface ObjectList extends Collection<ListElement>, MappedMarker {
    /**
     * Implementations may return null for an index.
     */
    @MaybeNull
    ListElement get(int index);
}

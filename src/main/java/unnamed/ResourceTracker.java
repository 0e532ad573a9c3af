/*
 * Container of Disposable resources supporting add, remove and membership checks.
 */
package unnamed;

import io.reactivex.disposables.Disposable;

public interface ResourceTracker {

    boolean add(Disposable resource);

    boolean remove(Disposable resource);

    boolean contains(Disposable resource);

}

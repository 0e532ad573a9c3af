/*
 * RxJava emitter that also takes a Disposable or Cancellable resource, reports the outstanding
 * request count and cancellation, and can return a serialized view.
 */
package unnamed;

import io.reactivex.Emitter;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Cancellable;

public interface PendingSubscription<T> extends Emitter<T> {

    void setDisposable(Disposable d);

    void setCancellation(Cancellable c);

    long getRequested();

    boolean isCancelled();

    PendingSubscription<T> serialize();
}

/*
 * Base Flowable subscriber that keeps its Subscription and, on the first valid subscription,
 * requests an unbounded number of items. Subclasses supply the onNext, onError and onComplete
 * handling.
 */
package unnamed;

import io.reactivex.FlowableSubscriber;
import io.reactivex.internal.subscriptions.SubscriptionHelper;

import org.reactivestreams.Subscription;

public abstract class ResourceSubscriber<T> implements FlowableSubscriber<T> {

    private Subscription subscription;
    public final void cancelSubscription(){
        Subscription s = subscription;
        // The field is set to the CANCELLED marker before cancelling, so later request calls go to
        // the marker instead of the live upstream.
        subscription = SubscriptionHelper.CANCELLED;
        s.cancel();
    }

    public void requestUnbounded(){
        request(Long.MAX_VALUE);
    }

    public final void request(long numbers){
        Subscription s = subscription;
        if(s != null){
            s.request(numbers);
        }
    }

    @Override
    public final void onSubscribe(Subscription s) {
        // validate only accepts s when the field is still unset; a second subscription is refused
        // and left unstored.
        if(SubscriptionHelper.validate(this.subscription, s)){
            subscription = s;
            requestUnbounded();
        }
    }

}

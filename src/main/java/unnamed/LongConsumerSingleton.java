/*
 * Shared FailableLongConsumer instance. Its accept delegates to acceptNop, and its andThen
 * combines this consumer with the given one through the defaults helper.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableLongConsumer;

public final class LongConsumerSingleton  implements FailableLongConsumer{

    public static final LongConsumerSingleton INSTANCE = new LongConsumerSingleton();

    @Override
    public final void accept(long value) {
        FailableLongConsumerDefaults.acceptNop(value);
    }

    @Override
    public FailableLongConsumer andThen(FailableLongConsumer after) {
        return FailableLongConsumerDefaults.andThen(this, after);
    }

}

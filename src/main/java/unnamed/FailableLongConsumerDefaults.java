/*
 * Static bodies for a long consumer: an accept that ignores its value, and andThen, which chains
 * two consumers into one lambda.
 */
package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableLongConsumer;

/**
 * The bodies LongConsumerSingleton forwards to. Its accept does nothing.
 */
public final class FailableLongConsumerDefaults {

    private FailableLongConsumerDefaults() {
    }

    public static void acceptNop(long value) {
    }

    public static <E extends Throwable> FailableLongConsumer<E> andThen(FailableLongConsumer<E> first, FailableLongConsumer<E> after) {
        Objects.requireNonNull(after);
        return t -> {
            // If first throws, after is not run for that value.
            first.accept(t);
            after.accept(t);
        };
    }
}

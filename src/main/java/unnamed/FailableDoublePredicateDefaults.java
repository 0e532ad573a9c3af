/*
 * Static bodies for a double predicate: a test that rejects every value, plus and, or and negate,
 * each of which builds a lambda that calls the given predicates only when it is itself tested.
 */
package unnamed;

import java.util.Objects;

import org.apache.commons.lang3.function.FailableDoublePredicate;

/**
 * The bodies DoublePredicateSingleton forwards to. Its test is the constant false.
 */
public final class FailableDoublePredicateDefaults {

    private FailableDoublePredicateDefaults() {
    }

    public static boolean testConstant(double value) {
        return false;
    }

    public static <E extends Throwable> FailableDoublePredicate<E> and(FailableDoublePredicate<E> first, FailableDoublePredicate<E> other) {
        Objects.requireNonNull(other);
        // Short-circuits: when first gives false, other never runs, so any exception from other
        // can only arise for values that first accepts.
        return t -> first.test(t) && other.test(t);
    }

    public static <E extends Throwable> FailableDoublePredicate<E> negate(FailableDoublePredicate<E> first) {
        return t -> !first.test(t);
    }

    public static <E extends Throwable> FailableDoublePredicate<E> or(FailableDoublePredicate<E> first, FailableDoublePredicate<E> other) {
        Objects.requireNonNull(other);
        return t -> first.test(t) || other.test(t);
    }
}

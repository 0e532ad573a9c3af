/*
 * Single shared FailableDoublePredicate whose test result comes from
 * FailableDoublePredicateDefaults.testConstant. Its and, negate and or combinators are built by
 * the same defaults helper, with this instance as the left or only operand.
 */
package unnamed;

import org.apache.commons.lang3.function.FailableDoublePredicate;

public final class DoublePredicateSingleton implements FailableDoublePredicate {

    public static final DoublePredicateSingleton INSTANCE  = new DoublePredicateSingleton();

    @Override
    public final boolean test(double value) {
        return FailableDoublePredicateDefaults.testConstant(value);
    }

    @Override
    public FailableDoublePredicate and(FailableDoublePredicate other) {
        return FailableDoublePredicateDefaults.and(this, other);
    }

    @Override
    public FailableDoublePredicate negate() {
        return FailableDoublePredicateDefaults.negate(this);
    }

    @Override
    public FailableDoublePredicate or(FailableDoublePredicate other) {
        return FailableDoublePredicateDefaults.or(this, other);
    }

}

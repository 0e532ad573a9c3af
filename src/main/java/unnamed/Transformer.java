/*
 * Converts a value into another, given a Kotlin property reference.
 */
package unnamed;

import kotlin.reflect.KProperty;

import org.jetbrains.annotations.NotNull;

public interface Transformer<T, V> {
    V transform(T value, @NotNull KProperty<?> property);
}

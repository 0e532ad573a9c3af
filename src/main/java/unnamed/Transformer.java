package unnamed;

public interface Transformer<T, V> {
    /**
     * property names the property the value belongs to and must not be null.
     */
    V transform(T value, @NotNull PropertyReference<?> property);
}

package unnamed;

/**
 * Holds one value, given at construction.
 */
public class ValueHolder<T> {

    public final T value;

    public ValueHolder(T value){
        this.value = value;
    }

}

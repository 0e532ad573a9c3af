package unnamed;

/**
 * An element of an ObjectList.
 */
public interface ListElement {}

package app.coloring.serial;

/**
 * Abstract base that declares ValueSerializer and leaves all three of its methods to subclasses.
 */
public abstract class AbstractValueSerializer implements ValueSerializer {
}

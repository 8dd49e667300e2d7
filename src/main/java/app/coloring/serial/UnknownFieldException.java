package app.coloring.serial;

import kotlinx.serialization.SerializationException;

/**
 * Serialization error for an unrecognised field; the int constructor builds its message from the
 * field's index.
 */
public class UnknownFieldException extends SerializationException {
    public UnknownFieldException(int index) {
        super("An unknown field for index " + index);
    }

    public UnknownFieldException(String message) {
        super(message);
    }
}

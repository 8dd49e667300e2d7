package app.coloring.serial;

import app.messages.TagMessages;

public class UnknownFieldException extends ShowSavedCoroutine {
    /**
     * The message carries the index that could not be matched.
     */
    public UnknownFieldException(int index) {
        super(TagMessages.concat(index, "An unknown field for index "));
    }

    public UnknownFieldException(String message) {
        super(message);
    }
}

package app.coloring.serial;

import kotlinx.serialization.descriptors.SerialDescriptor;
import kotlinx.serialization.encoding.Decoder;
import kotlinx.serialization.encoding.Encoder;

/**
 * Untyped serializer contract: a SerialDescriptor, plus methods that write an Object to an Encoder
 * and read one back from a Decoder.
 */
public interface ValueSerializer {
    public abstract Object deserialize(Decoder decoder);

    public abstract SerialDescriptor getDescriptor();

    public abstract void serialize(Encoder encoder, Object value);
}

/*
 * Builder for GradientStop. Each setter calls copyOnWrite first, then writes its value into
 * instance through one of GradientStop's static setters.
 */
package app.coloring.proto;

import com.google.protobuf.G_2;
import com.google.protobuf.L_2;
import com.google.protobuf.u0_2;

public final class GradientStopBuilder extends G_2 implements u0_2 {
    public final void setFirstValue(double d) {
        copyOnWrite();
        GradientStop.setFirstValue((GradientStop) this.instance, d);
    }

    public final void setSecondValue(double d) {
        copyOnWrite();
        GradientStop.setSecondValue((GradientStop) this.instance, d);
    }

    public GradientStopBuilder(L_2 defaultInstance) {
        super(defaultInstance);
    }
}

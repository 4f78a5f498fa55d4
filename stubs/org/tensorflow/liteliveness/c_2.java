// Stand-in for the face liveness SDK's bundled TensorFlow Lite interpreter (renamed and obfuscated: c_2 = Interpreter,
// a(Object[], Map) = runForMultipleInputsOutputs). Without the native runtime it leaves the outputs as they are.
package org.tensorflow.liteliveness;

import java.nio.ByteBuffer;
import java.util.Map;

public class c_2 {

    public c_2(ByteBuffer model, int type) {
        if (model == null) {
            throw new IllegalArgumentException("model not loaded");
        }
    }

    public void a(Object[] inputs, Map<Integer, Object> outputs) {
    }

    public void close() {
    }
}

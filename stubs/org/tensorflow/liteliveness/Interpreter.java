// Stand-in for the face liveness SDK's bundled TensorFlow Lite Interpreter (repackaged by the SDK as
// org.tensorflow.liteliveness). Without the native runtime it leaves the outputs as they are.
package org.tensorflow.liteliveness;

import java.nio.ByteBuffer;
import java.util.Map;

public class Interpreter {

    public Interpreter(ByteBuffer model, int type) {
        if (model == null) {
            throw new IllegalArgumentException("model not loaded");
        }
    }

    public void runForMultipleInputsOutputs(Object[] inputs, Map<Integer, Object> outputs) {
    }

    public void close() {
    }
}

// Stand-in for Firebase components (ComponentRegistrarProcessor, which the code implements).
package com.google.firebase.components;

import java.util.List;

public interface ComponentRegistrarProcessor {
    List<Component<?>> processRegistrar(ComponentRegistrar registrar);
}

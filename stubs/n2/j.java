// Stand-in for Firebase components (ComponentRegistrarProcessor, under the shrunk name n2.j that the code implements).
package n2;

import com.google.firebase.components.ComponentRegistrar;

import java.util.List;

public interface j {
    List<c_2<?>> a(ComponentRegistrar registrar);
}

/*
 * Returns a registrar's components in their original order, with one change: any component that
 * has a non-null name gets a new factory, which runs the old factory inside an Android trace
 * section titled with that name.
 */
package app.firebase;

import android.os.Trace;

import com.google.firebase.components.Component;
import com.google.firebase.components.ComponentRegistrar;
import com.google.firebase.components.ComponentRegistrarProcessor;

import java.util.ArrayList;
import java.util.List;

public class ComponentWrapperRegistrar implements ComponentRegistrarProcessor {
  // Wraps the factory of every named component so that its creation is traced.
  @Override
  public List<Component<?>> processRegistrar(ComponentRegistrar componentRegistrar) {
    List<Component<?>> components = new ArrayList<>();
    for (Component component : componentRegistrar.getComponents()) {
      String componentName = component.getName();
      if (componentName != null) {
        final Component original = component;
        component = original.withFactory(container -> {
          try {
            // Ending the section in finally keeps begin and end paired even when the wrapped
            // factory throws.
            Trace.beginSection(componentName);
            return original.getFactory().create(container);
          } finally {
            Trace.endSection();
          }
        });
      }
      components.add(component);
    }
    return components;
  }
}

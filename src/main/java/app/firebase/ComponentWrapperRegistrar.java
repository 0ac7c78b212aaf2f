package app.firebase;

import android.os.Trace;

import com.google.firebase.components.ComponentRegistrar;

import java.util.ArrayList;
import java.util.List;

import n2.c_2;
import n2.j;

/**
 * Passes each registrar component through in its original order, replacing only those that have a
 * name.
 */
public class ComponentWrapperRegistrar implements j {
  // Wraps the factory of every named component so that its creation is traced.
  @Override
  public List<c_2<?>> a(ComponentRegistrar componentRegistrar) {
    List<c_2<?>> components = new ArrayList<>();
    for (c_2 component : componentRegistrar.getComponents()) {
      String componentName = component.i();
      if (componentName != null) {
        // The lambda must call the unwrapped component, and the loop variable is reassigned below,
        // so it is kept in a final local.
        final c_2 original = component;
        component = original.r(container -> {
          try {
            Trace.beginSection(componentName);
            return original.h().a(container);
          } finally {
            // Runs even when the factory throws, so every beginSection stays paired with an end.
            Trace.endSection();
          }
        });
      }
      // A component with a null name is added exactly as the registrar returned it.
      components.add(component);
    }
    return components;
  }
}

/*
 * Immutable field description made of a name plus annotations keyed by annotation type. A Builder
 * collects annotations, and build() freezes a copy, so later addProperty calls on the same builder
 * leave descriptors already built unchanged. of() gives a descriptor with no annotations.
 */
package encoding;

import j$.util.DesugarCollections;

import java.lang.annotation.Annotation;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class FieldDescriptor {
  private final String name;
  private final Map attributes;

  public static Builder builder(String fieldName) {
    return new Builder(fieldName);
  }

  public static FieldDescriptor of(String name) {
    return new FieldDescriptor(name, Collections.EMPTY_MAP);
  }

  public String getName() {
    return name;
  }

  /**
   * Returns the annotation stored under that type, or null if none was added.
   */
  public Annotation getAnnotation(Class annotationType) {
    return (Annotation) attributes.get(annotationType);
  }

  @Override
  public boolean equals(Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof FieldDescriptor)) {
      return false;
    }
    FieldDescriptor that = (FieldDescriptor) o;
    // Equality needs both the same name and the same annotation map.
    return name.equals(that.name) && attributes.equals(that.attributes);
  }

  @Override
  public int hashCode() {
    return name.hashCode() * 31 + attributes.hashCode();
  }

  @Override
  public String toString() {
    return "FieldDescriptor{"
        + "name="
        + name
        + ", properties="
        + attributes.values()
        + "}";
  }

  private FieldDescriptor(String name, Map properties) {
    this.name = name;
    this.attributes = properties;
  }

  public static final class Builder {
    private final String name;
    private Map properties = null;

    Builder(String name) {
      this.name = name;
    }

    public FieldDescriptor build() {
      return new FieldDescriptor(
          name,
          properties == null
              ? Collections.EMPTY_MAP
              : DesugarCollections.unmodifiableMap(new HashMap<>(properties)));
    }

    /**
     * A second annotation of the same type replaces the first. The map is created lazily, so a
     * builder with no properties builds with the shared empty map.
     */
    public Builder addProperty(Annotation annotation) {
      if (properties == null) {
        properties = new HashMap<>();
      }
      properties.put(annotation.annotationType(), annotation);
      return this;
    }
  }
}

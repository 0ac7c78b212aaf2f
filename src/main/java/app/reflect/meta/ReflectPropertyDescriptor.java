package app.reflect.meta;

/**
 * A property member with its const and lateinit flags.
 */
public interface ReflectPropertyDescriptor extends ReflectMember {

    boolean isConst();

    boolean isLateinit();

    /**
     * Base for the getter and setter accessor types declared in the property interfaces.
     */
    interface ReflectFunctionAccessor extends ReflectCallable {}
}

// Stand-in for Android's desugared-library runtime (j$.util.function.Function$_CC): Function's default methods.
package j$.util.function;

import java.util.Objects;
import java.util.function.Function;

public final class Function$_CC {
    private Function$_CC() {
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Function $default$andThen(Function self, Function after) {
        Objects.requireNonNull(after);
        return t -> after.apply(self.apply(t));
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public static Function $default$compose(Function self, Function before) {
        Objects.requireNonNull(before);
        return v -> self.apply(before.apply(v));
    }
}

package di.scoped;

import com.google.common.base.Preconditions;
import di.Provider;

/**
 * Provider implementation that memoizes the value returned from a delegate, using double-checked
 * locking; the delegate reference is volatile and is cleared once the value has been obtained.
 */
public final class ScopedProviderImpl implements Provider {
  private static final Object UNINITIALIZED = new Object();

  private volatile Provider delegate;
  /**
   * Holds UNINITIALIZED until the delegate has returned once; the private sentinel lets a null
   * result be cached too.
   */
  private volatile Object value = UNINITIALIZED;

  private ScopedProviderImpl(Provider delegate) {
    this.delegate = delegate;
  }

  /**
   * Returns a ScopedProviderImpl delegating to the given provider. If delegate is already an
   * instance of ScopedProviderImpl then delegate is returned as-is.
   */
  public static Provider of(Provider delegate) {
    Preconditions.checkNotNull(delegate);
    // Reuses an existing instance instead of adding a second lock and cache around it.
    if (delegate instanceof ScopedProviderImpl) {
      return delegate;
    }
    return new ScopedProviderImpl(delegate);
  }

  /**
   * A recursive get() from inside delegate.get() re-enters this lock on the same thread and may
   * already have set value; the outer call keeps that value only if it is the same object,
   * otherwise it throws.
   */
  private static Object resolve(Object unresolved, Object newValue) {
    if (unresolved != UNINITIALIZED) {
      if (unresolved != newValue) {
        throw new IllegalStateException(
            "Scoped provider was invoked recursively returning " + "different results: " + unresolved + " & " + newValue + ". " + "This is likely due to a circular dependency.");
      }
      return unresolved;
    }
    return newValue;
  }

  /**
   * Invokes the delegate once if the value has not yet been initialized, and returns the result of
   * that invocation.
   */
  @Override
  public Object get() {
    Object result = value;
    if (result == UNINITIALIZED) {
      synchronized (this) {
        // Re-read under the lock, since another thread may have set value while this one waited.
        result = value;
        if (result == UNINITIALIZED) {

          result = delegate.get();
          value = resolve(value, result);

          // The delegate is not needed anymore, so let it be garbage collected.
          delegate = null;
        }
      }
    }
    return result;
  }
}

/*
 * Wraps a Supplier so its delegate's result is computed once and then returned from a cache, or
 * wraps a fixed value as a Supplier. memoize picks the serializable caching form when the delegate
 * is Serializable and the plain form otherwise. It returns a supplier that already caches
 * unchanged, so wrapping twice adds no second layer. Both caching forms use double-checked locking
 * on a volatile initialized flag. If the delegate throws, the flag stays false and the next get
 * tries again.
 */
package app.func;

import java.io.Serializable;
import java.util.Objects;

public abstract class Suppliers {
  public static Supplier memoize(Supplier delegate) {
    if(delegate instanceof MemoizingSupplier || delegate instanceof SerializableMemoizingSupplier) {
      return delegate;
    }
    return delegate instanceof Serializable ? new SerializableMemoizingSupplier(delegate) : new MemoizingSupplier(delegate);
  }

  public static Supplier ofInstance(Object instance) {
    return new InstanceSupplier(instance);
  }

  private static class InstanceSupplier implements Supplier, Serializable {
    final Object instance;

    InstanceSupplier(Object instance) {
      this.instance = instance;
    }

    @Override
    public boolean equals(Object obj) {
      if(!(obj instanceof InstanceSupplier)) {
        return false;
      } else {
        InstanceSupplier other = (InstanceSupplier)obj;
        // Objects.equals lets two suppliers of null compare equal instead of throwing.
        return Objects.equals(this.instance, other.instance);
      }
    }

    @Override
    public Object get() {
      return this.instance;
    }

    @Override
    public int hashCode() {
      return Objects.hashCode(this.instance);
    }

    @Override
    public String toString() {
      return "Suppliers.ofInstance(" + this.instance + ")";
    }
  }

  static class SerializableMemoizingSupplier implements Supplier, Serializable {
    final Supplier delegate;
    /**
     * Flag and value are transient, so a deserialized copy starts uninitialized and asks the kept
     * delegate again on first get.
     */
    transient volatile boolean initialized;
    transient Object value;

    SerializableMemoizingSupplier(Supplier delegate) {
      this.delegate = Objects.requireNonNull(delegate);
    }

    @Override
    public Object get() {
      // double-checked locking: the delegate is asked only once
      if(!this.initialized) {
        synchronized(this) {
          if(!this.initialized) {
            // The value is written before the volatile flag is set, so a thread that later reads
            // initialized as true also sees the value written here.
            Object result = this.value = this.delegate.get();
            this.initialized = true;
            return result;
          }
        }
      }

      return this.value;
    }

    @Override
    public String toString() {
      Object shown;
      // Before the first get this shows the delegate; afterwards it shows the cached value.
      if(this.initialized) {
        shown = "<supplier that returned " + this.value + ">";
      } else {
        shown = this.delegate;
      }

      return "Suppliers.memoize(" + shown + ")";
    }
  }

  static class MemoizingSupplier implements Supplier {
    volatile boolean initialized;
    Object value;
    /**
     * Volatile because it is set to null after first use and toString reads it without the lock.
     */
    volatile Supplier delegate;

    MemoizingSupplier(Supplier delegate) {
      this.delegate = Objects.requireNonNull(delegate);
    }

    @Override
    public Object get() {
      // double-checked locking; the delegate is released after its first use
      if(!this.initialized) {
        synchronized(this) {
          if(!this.initialized) {
            Supplier current = this.delegate;
            Objects.requireNonNull(current);
            Object result = this.value = current.get();
            this.initialized = true;
            // Dropping the delegate lets it be collected, and toString treats the null as the sign
            // that the value is cached.
            this.delegate = null;
            return result;
          }
        }
      }

      return this.value;
    }

    @Override
    public String toString() {
      Object supplier = this.delegate;
      if(supplier == null) {
        supplier = "<supplier that returned " + this.value + ">";
      }

      return "Suppliers.memoize(" + supplier + ")";
    }
  }
}

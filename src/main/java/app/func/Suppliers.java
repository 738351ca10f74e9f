package app.func;

import java.io.Serializable;
import java.util.Objects;

public abstract class Suppliers {
  public static Supplier memoize(Supplier delegate) {
    return (Supplier)(MemoizingSupplier.class.isInstance(delegate)?delegate:(SerializableMemoizingSupplier.class.isInstance(delegate)?delegate:(delegate instanceof Serializable?new SerializableMemoizingSupplier(delegate):new MemoizingSupplier(delegate))));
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
      if(!(obj instanceof app.func.Suppliers.InstanceSupplier)) {
        return false;
      } else {
        app.func.Suppliers.InstanceSupplier other = (app.func.Suppliers.InstanceSupplier)obj;
        return ObjectsHelper.equal(this.instance, other.instance);
      }
    }

    @Override
    public Object get() {
      return this.instance;
    }

    @Override
    public int hashCode() {
      return ObjectsHelper.hashCodeOf(this.instance);
    }

    @Override
    public String toString() {
      String str = String.valueOf(this.instance);
      return new StringBuilder(22 + str.length()).append("Suppliers.ofInstance(").append(str).append(")").toString();
    }
  }

  static class SerializableMemoizingSupplier implements Supplier, Serializable {
    final Supplier delegate;
    transient volatile boolean initialized;
    transient Object value;

    SerializableMemoizingSupplier(Supplier delegate) {
      this.delegate = (Supplier)Preconditions.checkNotNull(delegate);
    }

    @Override
    public Object get() {
      // double-checked locking: the delegate is asked only once
      if(!this.initialized) {
        synchronized(this) {
          if(!this.initialized) {
            Object result = this.value = this.delegate.get();
            this.initialized = true;
            return result;
          }
        }
      }

      return SupplierUtil.unwrap(this.value);
    }

    @Override
    public String toString() {
      Object shown;
      if(this.initialized) {
        String surrogate = String.valueOf(this.value);
        int size = surrogate.length();
        shown = new StringBuilder(25+size).append("<supplier that returned ").append(surrogate).append(">").toString();
      } else {
        shown = this.delegate;
      }

      String str = String.valueOf(shown);
      return new StringBuilder(19+str.length()).append("Suppliers.memoize(").append(str).append(")").toString();
    }
  }

  static class MemoizingSupplier implements Supplier {
    volatile boolean initialized;
    Object value;
    volatile Supplier delegate;

    MemoizingSupplier(Supplier delegate) {
      this.delegate = (Supplier)Preconditions.checkNotNull(delegate);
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
            this.delegate = null;
            return result;
          }
        }
      }

      return SupplierUtil.unwrap(this.value);
    }

    @Override
    public String toString() {
      Object supplier;
      if((supplier = this.delegate) == null) {
        String surrogate = String.valueOf(this.value);
        int size = surrogate.length();
        surrogate = new StringBuilder(25+size).append("<supplier that returned ").append(surrogate).append(">").toString();
        supplier = surrogate;
      }

      String str = String.valueOf(supplier);
      return new StringBuilder(19+str.length()).append("Suppliers.memoize(").append(str).append(")").toString();
    }
  }
}

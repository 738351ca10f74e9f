package app.func;

final class SupplierUtil {
  /** The memoized value is stored as it is, null included. */
  static Object unwrap(Object value) {
    return value;
  }
}

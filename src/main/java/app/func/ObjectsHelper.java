package app.func;

import java.util.Objects;

final class ObjectsHelper {
  static boolean equal(Object a, Object b) {
    return Objects.equals(a, b);
  }

  static int hashCodeOf(Object o) {
    return Objects.hashCode(o);
  }
}

package app.func;

final class Preconditions {
  static Object checkNotNull(Object reference) {
    if(reference == null) {
      throw new NullPointerException();
    }
    return reference;
  }
}

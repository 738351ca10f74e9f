package app.func;

final class Present extends Optional {
  private final Object reference;

  Present(Object reference) {
    this.reference = reference;
  }

  @Override
  public Object get() {
    return this.reference;
  }

  @Override
  public boolean isPresent() {
    return true;
  }

  @Override
  public boolean equals(Object obj) {
    if(obj instanceof app.func.Present) {
      app.func.Present other = (app.func.Present)obj;
      return this.reference.equals(other.reference);
    } else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    return 1502476572 + this.reference.hashCode();
  }

  @Override
  public String toString() {
    String str = String.valueOf(this.reference);
    return new StringBuilder(13 + str.length()).append("Optional.of(").append(str).append(")").toString();
  }
}

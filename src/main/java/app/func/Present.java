/*
 * Holds a present value for the Optional hierarchy: get returns the stored reference, isPresent is
 * always true, and equality, hashing and text all come from that reference.
 */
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
    // Only another Present with an equal reference matches; any other type, including another
    // Optional subclass, gives false.
    if(obj instanceof Present) {
      Present other = (Present)obj;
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
    return "Optional.of(" + this.reference + ")";
  }
}

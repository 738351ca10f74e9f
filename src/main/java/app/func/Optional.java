/*
 * Abstract holder of an optional value; subclasses define get and isPresent.
 */
package app.func;

public abstract class Optional {
  public abstract Object get();

  public abstract boolean isPresent();
}

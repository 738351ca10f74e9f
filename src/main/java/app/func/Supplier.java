/*
 * A single-method interface that produces an untyped value; the tests implement it with lambdas.
 */
package app.func;

public interface Supplier {
  Object get();
}

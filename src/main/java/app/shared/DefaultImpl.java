/*
 * Declares a public class that implements Contract and adds no members of its own.
 */
package app.shared;

public class DefaultImpl implements Contract {

}

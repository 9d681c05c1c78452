/*
 * Declares an empty public class with no fields or methods.
 */
package selvedex;

public class SelveDex {
}

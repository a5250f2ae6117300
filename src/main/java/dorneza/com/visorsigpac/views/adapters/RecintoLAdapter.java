/*
 * Declares an empty class with no fields or methods.
 */
package dorneza.com.visorsigpac.views.adapters;

public class RecintoLAdapter  {
}

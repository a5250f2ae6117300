/*
 * Declares an empty class with no fields or methods.
 */
package dorneza.com.visorsigpac.data.readers;

public class ProviceMunReader{
}

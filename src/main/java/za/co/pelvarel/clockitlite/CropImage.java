/*
 * Declares an empty public class with no fields or methods.
 */
package za.co.pelvarel.clockitlite;

public class CropImage 
{
}

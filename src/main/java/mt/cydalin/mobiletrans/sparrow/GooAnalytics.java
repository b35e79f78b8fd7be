/*
 * Declares an empty public class with no fields or methods.
 */
package mt.cydalin.mobiletrans.sparrow;

public class GooAnalytics
{

}

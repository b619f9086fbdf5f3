/*
 * Adds two ints; overflow wraps, so MAX_VALUE plus 1 gives MIN_VALUE.
 */
package ibbl.remote.test;

public class TestServiceImpl implements TestService{

	public int sum(int a, int b) {
		return a + b;
	}
	
}

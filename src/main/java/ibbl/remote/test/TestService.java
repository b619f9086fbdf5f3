/*
 * Declares a single operation, sum, which TestServiceImpl implements by adding both ints.
 */
package ibbl.remote.test;

public interface TestService {
	public int sum(int a, int b);
}

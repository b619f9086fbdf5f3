/*
 * Prints TestServiceImpl.sum(5,6), which is 11, as a quick check.
 */
package ibbl.remote.test;

public class TestExecution {

	public static void main(String[] args) {
		System.out.println("new TestServiceImpl().sum(5,6) = " + new TestServiceImpl().sum(5,6));

	}

}

package ibbl.remote.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

/**
 * The settings of one properties file on the class path.
 */
public class PropertyUtil {
	private final Properties properties = new Properties();

	private PropertyUtil(String name) {
		try (InputStream in = PropertyUtil.class.getClassLoader().getResourceAsStream(name + ".properties")) {
			if (in != null) {
				properties.load(in);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static PropertyUtil getInstance(String name) {
		return new PropertyUtil(name);
	}

	/**
	 * Null when the key is absent.
	 */
	public String getPropertyValue(String key) {
		return properties.getProperty(key);
	}
}

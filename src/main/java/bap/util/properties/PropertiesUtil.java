package bap.util.properties;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Properties;

/**
 * 读取CLASSPATH下的配置文件，按编码配置文件解码属性值
 */
public class PropertiesUtil {

    /**
     * Returns the value of key in propFileName; where encodePropFileName sets the same key to
     * true, the value is stored as Base64 of UTF-8 text and is returned decoded.
     */
    public static String decodeValue(String propFileName, String key, String encodePropFileName) throws IOException {
        String value = load(propFileName).getProperty(key);
        if (Boolean.parseBoolean(load(encodePropFileName).getProperty(key))) {
            value = new String(Base64.getDecoder().decode(value), StandardCharsets.UTF_8);
        }
        return value;
    }

    private static Properties load(String fileName) throws IOException {
        try (InputStream is = PropertiesUtil.class.getClassLoader().getResourceAsStream(fileName)) {
            if (is == null) {
                throw new FileNotFoundException("请确保CLASSPATH下存在配置文件【" + fileName + "】。");
            }
            Properties prop = new Properties();
            prop.load(is);
            return prop;
        }
    }
}

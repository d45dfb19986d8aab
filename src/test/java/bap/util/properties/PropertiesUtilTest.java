/*
 * Checks decodeValue against classpath resources. A key flagged in encode.properties should come
 * back decoded, an unflagged key should come back as stored, and a missing file should raise an
 * exception.
 */
package bap.util.properties;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.io.IOException;
import org.junit.Test;

public class PropertiesUtilTest {

    @Test
    public void decodesFlaggedKeysOnlyAndFailsOnMissingFile() throws Exception {
        assertEquals("secret", PropertiesUtil.decodeValue("contextVariables.properties", "db.password", "encode.properties"));
        assertEquals("org.h2.Driver", PropertiesUtil.decodeValue("contextVariables.properties", "driverClass", "encode.properties"));
        // load throws FileNotFoundException, a subclass of IOException, when the resource stream
        // is null.
        assertThrows(IOException.class, () -> PropertiesUtil.decodeValue("missing.properties", "driverClass", "encode.properties"));
    }
}

// Stand-in for the application server's password encoder, which no registry serves: a reversible
// encoding of this project's own, a marker followed by Base64 of the UTF-8 bytes. It is not
// encryption; it only keeps passwords out of the stored configuration in plain text.
package com.ibm.ws.security.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class PasswordUtil
{
    private static final String MARKER = "{base64}";

    public static String passwordEncode(String password) {
        return MARKER + Base64.getEncoder().encodeToString(password.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A value without the marker was not encoded here and is returned as given.
     */
    public static String passwordDecode(String encoded) {
        if (!encoded.startsWith(MARKER)) return encoded;
        return new String(Base64.getDecoder().decode(encoded.substring(MARKER.length())), StandardCharsets.UTF_8);
    }
}

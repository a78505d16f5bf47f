package com.quavovik.shoushua.business.utility;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * Reads what a serial line reader holds to its end.
 */
public class ReadUtil {

    public static byte[] toBytes(BufferedReader reader) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int c; (c = reader.read()) != -1; ) {
            out.write(c);
        }
        return out.toByteArray();
    }
}

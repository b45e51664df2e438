/*
 * Changes how a reader's next token will be read: a reader of class h is handed to its own o(),
 * while any other has its pending token code rewritten, 13 to 9, 12 to 8 and 14 to 10. Any other
 * code throws.
 */
package com.google.gson.jpush.c;

import com.google.gson.jpush.a.a.h;
import com.google.gson.jpush.a.u;

final class b extends u {
    /**
     * Four fragments of the failure message, filled by XORing each character with a five-value key
     * cycling by index.
     */
    private static final String[] z;

    static {

        // XOR-decodes the obfuscated message parts
        String[] encoded = {"", "", "", ""};

        String[] current = new String[4];

        for (int counter = 0; counter < encoded.length; ++counter) {

            char[] chars = encoded[counter].toCharArray();
            int i = 0;

            do {
                int x;
                switch (i % 5) {
                    case 0:
                        x = 0x5;
                        break;
                    case 1:
                        x = 0x57;
                        break;
                    case 2:
                        x = 0x20;
                        break;
                    case 3:
                        x = 0x61;
                        break;
                    default:
                        x = 0x59;
                }
                chars[i] = (char) (chars[i] ^ x);
                ++i;
            } while (i < chars.length);

            current[counter] = new String(chars).intern();
        }

        z = current;
    }

    @Override public final void a(a reader) {
        if (reader instanceof h) {
            ((h) reader).o();
        } else {
            // Zero means no code is pending yet, so doPeek is called to obtain one before it is
            // tested.
            int p = reader.i;
            if (p == 0) {
                p = reader.doPeek();
            }
            if (p == 13) {
                reader.i = 9;
            } else if (p == 12) {
                reader.i = 8;
            } else if (p == 14) {
                reader.i = 10;
            } else {
                // The message interleaves the four fragments with reader.f(), the reader's path,
                // u() and q(); the reader is left unchanged on this path.
                throw new IllegalStateException(new StringBuilder(z[3])
                        .append(reader.f()).append(z[0]).append(reader.getPath())
                        .append(z[2]).append(reader.u()).append(z[1])
                        .append(reader.q()).toString());
            }
        }
    }
}

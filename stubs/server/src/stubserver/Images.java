/*
 * Stand-in for the shop's backend, for runs and tests of the app: the pictures it hands out.
 * GET /img/NAME.png (any host, any suffix such as _120x0x9) answers a small solid PNG whose colour
 * comes from NAME, made in memory.
 */
package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

class Images {
    private static final int SIZE = 200;
    private static final Map<String, byte[]> made = new HashMap<>();

    static void send(Call c) throws IOException {
        String name = c.path.substring("/img/".length());
        int dot = name.indexOf('.');
        if (dot >= 0) name = name.substring(0, dot);
        byte[] png;
        synchronized (made) {
            png = made.get(name);
            if (png == null) {
                png = png(name.hashCode());
                made.put(name, png);
            }
        }
        c.send(200, "image/png", png);
    }

    private static byte[] png(int hash) throws IOException {
        byte[] rgb = {(byte) (64 + (hash & 0x7f)), (byte) (64 + (hash >> 8 & 0x7f)), (byte) (64 + (hash >> 16 & 0x7f))};
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            for (int y = 0; y < SIZE; y++) {
                z.write(0);
                for (int x = 0; x < SIZE; x++) z.write(rgb);
            }
        }
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream d = new DataOutputStream(ihdr);
        d.writeInt(SIZE);
        d.writeInt(SIZE);
        d.write(new byte[]{8, 2, 0, 0, 0});
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
        chunk(png, "IHDR", ihdr.toByteArray());
        chunk(png, "IDAT", raw.toByteArray());
        chunk(png, "IEND", new byte[0]);
        return png.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream png, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(png);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }
}

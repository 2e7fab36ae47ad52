// Stand-in for SVGAPlayer's SVGAParser: downloads an .svga file on a worker thread and reads its
// movie parameters (2.x: zlib-packed protobuf; 1.x: zip holding movie.spec JSON) into an
// SVGAVideoEntity, then reports onComplete or onError on the main thread. Nothing is rasterised.
package com.opensource.svgaplayer;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.Inflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class SVGAParser {
    public interface ParseCompletion {
        void onComplete(SVGAVideoEntity videoItem);

        void onError();
    }

    public static final class Companion {
        private static final SVGAParser SHARED = new SVGAParser(null);

        public SVGAParser shareParser() {
            return SHARED;
        }
    }

    public static final Companion Companion = new Companion();
    private static final ExecutorService IO = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "SVGAParser");
        t.setDaemon(true);
        return t;
    });

    private Context context;
    private int frameWidth, frameHeight;

    public SVGAParser(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setFrameSize(int width, int height) {
        // In this stub these values are only stored and nothing scales by them, while the library
        // uses the frame size when it decodes the movie's images.
        frameWidth = width;
        frameHeight = height;
    }

    public void decodeFromURL(URL url, ParseCompletion callback) {
        Handler main = new Handler(Looper.getMainLooper());
        IO.execute(() -> {
            SVGAVideoEntity entity = null;
            try (InputStream in = url.openStream()) {
                entity = parse(readAll(in));
            } catch (IOException | RuntimeException e) {
                android.util.Log.w("SVGAParser", "decode " + url + " failed: " + e);
            }
            SVGAVideoEntity result = entity;
            main.post(() -> {
                if (result != null) {
                    callback.onComplete(result);
                } else {
                    callback.onError();
                }
            });
        });
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    static SVGAVideoEntity parse(byte[] data) throws IOException {
        if (data.length > 4 && data[0] == 'P' && data[1] == 'K') {
            try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(data))) {
                for (ZipEntry e; (e = zip.getNextEntry()) != null; ) {
                    if (e.getName().endsWith("movie.spec")) {
                        try {
                            JSONObject movie = new JSONObject(new String(readAll(zip), StandardCharsets.UTF_8)).getJSONObject("movie");
                            JSONObject box = movie.optJSONObject("viewBox");
                            return new SVGAVideoEntity(box == null ? 0 : box.optDouble("width"), box == null ? 0 : box.optDouble("height"),
                                    movie.optInt("fps"), movie.optInt("frames"));
                        } catch (org.json.JSONException ex) {
                            return null;
                        }
                    }
                }
            }
            return null;
        }
        Inflater inflater = new Inflater();
        inflater.setInput(data);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        try {
            while (!inflater.finished()) {
                int n = inflater.inflate(buf);
                if (n == 0 && (inflater.needsInput() || inflater.needsDictionary())) {
                    return null;
                }
                out.write(buf, 0, n);
            }
        } catch (java.util.zip.DataFormatException e) {
            return null;
        } finally {
            inflater.end();
        }
        return parseMovie(ByteBuffer.wrap(out.toByteArray()).order(ByteOrder.LITTLE_ENDIAN));
    }

    /** Reads field 2 (params: 1 width, 2 height float; 3 fps, 4 frames varint) of the movie message. */
    private static SVGAVideoEntity parseMovie(ByteBuffer b) {
        while (b.hasRemaining()) {
            long key = varint(b);
            int field = (int) (key >>> 3), type = (int) (key & 7);
            if (field == 2 && type == 2) {
                int end = (int) varint(b) + b.position();
                float w = 0, h = 0;
                int fps = 0, frames = 0;
                while (b.position() < end) {
                    long k = varint(b);
                    int f = (int) (k >>> 3), t = (int) (k & 7);
                    if (t == 5) {
                        float v = b.getFloat();
                        if (f == 1) w = v;
                        if (f == 2) h = v;
                    } else if (t == 0) {
                        long v = varint(b);
                        if (f == 3) fps = (int) v;
                        if (f == 4) frames = (int) v;
                    } else {
                        skip(b, t);
                    }
                }
                return new SVGAVideoEntity(w, h, fps, frames);
            }
            skip(b, type);
        }
        return null;
    }

    private static long varint(ByteBuffer b) {
        long v = 0;
        for (int shift = 0; shift < 64; shift += 7) {
            byte x = b.get();
            v |= (long) (x & 0x7f) << shift;
            if (x >= 0) {
                break;
            }
        }
        return v;
    }

    private static void skip(ByteBuffer b, int type) {
        switch (type) {
            case 0: varint(b); break;
            case 1: b.position(b.position() + 8); break;
            case 2: int len = (int) varint(b); b.position(b.position() + len); break;
            case 5: b.position(b.position() + 4); break;
            default: throw new IllegalStateException("bad wire type " + type);
        }
    }
}

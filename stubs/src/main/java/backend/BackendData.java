// Stand-in for the app's backend (WeddianService, GalleryService, backup), written for this project; not the real backend.
package backend;

import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * The data of the backend stand-in, read from the JSON files in resources/backend/, with the small
 * JSON, distance and image helpers the server uses. Data maps are never handed out: answers are
 * built on copies.
 */
final class BackendData {

    static final ObjectMapper JSON = new ObjectMapper();

    final List<Map<String, Object>> categories = readList("categories.json");
    final List<Map<String, Object>> providers = readList("serviceProviders.json");
    final List<Map<String, Object>> fairs = readList("weddingFairs.json");
    final List<Map<String, Object>> feed = readList("feed.json");
    final Map<String, Object> cards = map(read("invitationCards.json"));
    final List<Map<String, Object>> dresses = readList("dresses.json");
    final Map<String, Object> version = map(read("version.json"));
    final Map<String, Object> galleries = map(read("galleries.json"));

    BackendData() {
        // The names of a provider's categories come from the category list, as the real backend
        // joins them.
        for (Map<String, Object> provider : providers) {
            List<Object> names = new ArrayList<>();
            for (Object id : list(provider.get("categoryIds"))) {
                names.add(category(String.valueOf(id)).get("label"));
            }
            provider.put("categoriesNames", names);
        }
        // Fair days are written as dates; the app reads them as instants of local midnight.
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.GERMANY);
        for (Map<String, Object> fair : fairs) {
            for (Object event : list(fair.get("events"))) {
                try {
                    map(event).put("eventDate", day.parse((String) map(event).get("eventDate")).getTime());
                } catch (ParseException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /**
     * The category with this id or slug, or null.
     */
    Map<String, Object> category(String idOrSlug) {
        for (Map<String, Object> category : categories) {
            if (idOrSlug.equals(category.get("id")) || idOrSlug.equalsIgnoreCase((String) category.get("slug"))) {
                return category;
            }
        }
        return null;
    }

    Map<String, Object> provider(String key, String value) {
        for (Map<String, Object> provider : providers) {
            if (value.equals(provider.get(key))) {
                return provider;
            }
        }
        return null;
    }

    static Object read(String name) {
        try (InputStream in = BackendData.class.getResourceAsStream("/backend/" + name)) {
            return JSON.readValue(in, Object.class);
        } catch (IOException e) {
            throw new IllegalStateException("backend data " + name, e);
        }
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> readList(String name) {
        return (List<Map<String, Object>>) read(name);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> map(Object value) {
        return value instanceof Map ? (Map<String, Object>) value : new LinkedHashMap<String, Object>();
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Object value) {
        return value instanceof List ? (List<Object>) value : new ArrayList<Object>();
    }

    /**
     * A deep copy of plain JSON values (maps, lists, strings, numbers, booleans).
     */
    static Object copy(Object value) {
        if (value instanceof Map) {
            Map<String, Object> result = new LinkedHashMap<>();
            for (Map.Entry<String, Object> entry : map(value).entrySet()) {
                result.put(entry.getKey(), copy(entry.getValue()));
            }
            return result;
        } else if (value instanceof List) {
            List<Object> result = new ArrayList<>();
            for (Object item : list(value)) {
                result.add(copy(item));
            }
            return result;
        }
        return value;
    }

    /**
     * Image paths of the data ("/images/...") become absolute URLs on the given base, so they lead
     * back to this server. Returns a copy.
     */
    static Object withImageBase(Object value, String base) {
        if (value instanceof String && ((String) value).startsWith("/images/")) {
            return base + value;
        } else if (value instanceof Map || value instanceof List) {
            Object result = copy(value);
            if (result instanceof Map) {
                for (Map.Entry<String, Object> entry : map(result).entrySet()) {
                    entry.setValue(withImageBase(entry.getValue(), base));
                }
            } else {
                List<Object> items = list(result);
                for (int i = 0; i < items.size(); i++) {
                    items.set(i, withImageBase(items.get(i), base));
                }
            }
            return result;
        }
        return value;
    }

    /**
     * Great-circle distance in km between a point and a GeoJSON point ([lng, lat]), to 0.1 km.
     */
    static double distance(double lat, double lng, Object geoPoint) {
        List<Object> coordinates = list(map(geoPoint).get("coordinates"));
        double lat2 = Math.toRadians(((Number) coordinates.get(1)).doubleValue());
        double lat1 = Math.toRadians(lat);
        double dLat = lat2 - lat1;
        double dLng = Math.toRadians(((Number) coordinates.get(0)).doubleValue() - lng);
        double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return Math.round(6371 * 2 * Math.asin(Math.sqrt(a)) * 10) / 10.0;
    }

    /**
     * A plain placeholder picture: a solid 320x240 PNG whose colour follows the name, so
     * different images look different.
     */
    static byte[] png(String name) {
        int width = 320;
        int height = 240;
        int rgb = 0x808080 | (name.hashCode() & 0x7f7f7f);
        try {
            ByteArrayOutputStream pixels = new ByteArrayOutputStream();
            try (DeflaterOutputStream deflater = new DeflaterOutputStream(pixels)) {
                byte[] row = new byte[1 + width * 3];
                for (int x = 0; x < width; x++) {
                    row[1 + x * 3] = (byte) (rgb >> 16);
                    row[2 + x * 3] = (byte) (rgb >> 8);
                    row[3 + x * 3] = (byte) rgb;
                }
                for (int y = 0; y < height; y++) {
                    deflater.write(row);
                }
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(png, "IHDR", new byte[]{0, 0, (byte) (width >> 8), (byte) width, 0, 0, (byte) (height >> 8), (byte) height, 8, 2, 0, 0, 0});
            chunk(png, "IDAT", pixels.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes("US-ASCII");
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, data.length);
        out.write(typeBytes);
        out.write(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}

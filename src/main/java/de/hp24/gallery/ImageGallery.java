/*
 * Loads the built-in gallery definitions from a raw JSON resource. They are cached in static
 * fields shared by every instance: a soft reference to the full list and a map from id to gallery.
 * Each with() call builds a new instance and reloads the resource if the list was never loaded or
 * the garbage collector has cleared it. Galleries are looked up by id or filtered by topic id.
 */
package de.hp24.gallery;

import android.content.Context;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.CollectionType;
import com.fasterxml.jackson.databind.type.SimpleType;

import de.teldalia.hp24.R;

import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Built-in gallery
 */
public class ImageGallery {
    private Context context;
    /**
     * A soft reference lets the runtime drop the parsed list under memory pressure. When that
     * happens, the next instance reloads it.
     */
    private static SoftReference<List<TopicGallery>> galleryReference;
    /**
     * Holds strong references to the galleries by id. A reload puts the same ids again, replacing
     * earlier entries.
     */
    private static Map<String, TopicGallery> galleryMap = new HashMap<String, TopicGallery>();

    private ImageGallery(Context context) {
        this.context = context;
        assertGalleryLoaded();
    }

    public static ImageGallery with(Context context) {
        return new ImageGallery(context);
    }

    /**
     * Matches with String.contains, so a gallery qualifies when the given id is a substring of its
     * topic id. The matches are sorted by TopicGallery's natural order.
     */
    public List<TopicGallery> getGalleriesByTopicId(String topicId) {
        List<TopicGallery> result = new ArrayList<TopicGallery>();

        for (TopicGallery topicGallery : galleryReference.get()) {
            if (topicGallery.getTopicId().contains(topicId)) {
                result.add(topicGallery);
            }
        }
        Collections.sort(result);
        return result;
    }

    public TopicGallery getTopicGalleryById(String id) {
        return galleryMap.get(id);
    }

    private void assertGalleryLoaded() {
        if (galleryReference == null || galleryReference.get() == null) {
            initGalleries();
        }
    }

    private void initGalleries() {
        try {
            InputStream inputStream = context.getResources().openRawResource(R.raw.gallery);

            ObjectMapper objectMapper = new ObjectMapper();
            // The resource must hold a JSON array of TopicGallery objects, which Jackson reads
            // into an ArrayList.
            List<TopicGallery> result = objectMapper.readValue(inputStream, CollectionType.construct(
                    java.util.ArrayList.class, SimpleType.construct(TopicGallery.class)));

            for (TopicGallery topicGallery : result) {
                galleryMap.put(topicGallery.getId(), topicGallery);
            }
            galleryReference = new SoftReference<List<TopicGallery>>(result);
        } catch (Exception ex) {
            // Any failure while reading or parsing is rethrown unchecked, so the constructor fails
            // with it.
            throw new RuntimeException(ex);
        }
    }


}

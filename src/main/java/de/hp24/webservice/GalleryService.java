/*
 * Retrofit definition that loads a topic's image list; the topic fills the path segment before
 * images.json.
 */
package de.hp24.webservice;

import de.hp24.gallery.ImageDataList;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Path;

public interface GalleryService {

	@GET("{topic}/images.json")
	Call<ImageDataList> getImagesForTopic(@Path("topic") String topic);

}

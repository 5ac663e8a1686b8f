/*
 * Callbacks that a dress list raises for a tapped dress, its vendor button and its favorite
 * button.
 */
package de.hp24.weddingdress;

public interface DressActionListener {
	void onDressSelected(Dress weddingDress);

	void onSearchVendors(Dress weddingDress);

	void onFavoriteDress(Dress weddingDress);
}

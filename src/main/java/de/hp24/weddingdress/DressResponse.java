/*
 * Wrapper for a response body whose data field holds the list of dresses.
 */
package de.hp24.weddingdress;

import java.util.List;

public class DressResponse {

	private List<Dress> data;

	public List<Dress> getData() {
		return data;
	}

	public void setData(List<Dress> data) {
		this.data = data;
	}
}

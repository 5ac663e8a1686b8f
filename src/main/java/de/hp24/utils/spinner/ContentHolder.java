/*
 * Caches one value with the time it was set; hasResult is true only while the value is non-null
 * and younger than the constructor's keep time, in milliseconds.
 */
package de.hp24.utils.spinner;

public abstract class ContentHolder<T> {
	private long maxTimeKeepResult = 60000L;
	private T result = null;
	private long lastUpdated = 0L;

	protected ContentHolder(long maxTimeKeepResult) {
		this.maxTimeKeepResult = maxTimeKeepResult;
	}

	public boolean hasResult() {
		return result != null && (System.currentTimeMillis() - lastUpdated) < maxTimeKeepResult;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
		this.lastUpdated = System.currentTimeMillis();
	}
}

/*
 * Callback interface that receives progress updates carrying a value of type T.
 */
package de.hp24.utils;

public interface ProgressListener<T> {

    void onProgress(T t);
}

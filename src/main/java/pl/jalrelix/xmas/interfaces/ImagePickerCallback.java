/*
 * Receives the picked image's path, or notice of cancellation.
 */
package pl.jalrelix.xmas.interfaces;

public interface ImagePickerCallback {
    void imagePicked(String path);

    void imagePickingCancelled();
}

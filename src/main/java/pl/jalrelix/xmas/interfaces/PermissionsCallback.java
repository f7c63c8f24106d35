/*
 * Notified once permissions are obtained; ActionResolver.askForPermissions takes it.
 */
package pl.jalrelix.xmas.interfaces;

public interface PermissionsCallback {
    void gotPermissions();
}

/*
 * Callback with a single no-argument notification method, passed().
 */
package pl.jalrelix.xmas.interfaces;

public interface ParentGateCallback {
    void passed();
}

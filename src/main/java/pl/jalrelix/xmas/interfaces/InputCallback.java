/*
 * Receives text entered for ActionResolver.inputText, or a cancellation.
 */
package pl.jalrelix.xmas.interfaces;

public interface InputCallback {
    void cancelled();

    void enteredText(String text);
}

/*
 * Decoration kinds; Decoration checks NORMAL for highlighting and FROM_FILE for clicks.
 */
package pl.jalrelix.xmas.content;

public enum DecorationType {
    NORMAL, FROM_FILE, TOP, MASK, SPRAY
}

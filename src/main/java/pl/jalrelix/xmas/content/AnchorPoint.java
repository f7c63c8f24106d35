/*
 * Nine anchor spots on a box, turned into offsets by Decoration.
 */
package pl.jalrelix.xmas.content;

public enum AnchorPoint {
    CENTER, UPPER_CENTER, LOWER_CENTER, LEFT_CENTER, RIGHT_CENTER, LEFT_UPPER, RIGHT_UPPER, LEFT_LOWER, RIGHT_LOWER
}

/*
 * Holds a shared colour constant built from a packed RGBA integer.
 */
package helpers;

import com.badlogic.gdx.graphics.Color;

public class FlatColors {
    public static final Color DARK_BLUE = new Color(0x2c3e50ff);
}

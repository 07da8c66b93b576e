package com.velviza.customviews;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Picks colours for letter avatars from a fixed palette.
 */
public class ColorGeneration {

    /**
     * Material design palette (500 shades).
     */
    public static final ColorGeneration MATERIAL = new ColorGeneration(Arrays.asList(
            0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF673AB7, 0xFF3F51B5, 0xFF2196F3,
            0xFF03A9F4, 0xFF00BCD4, 0xFF009688, 0xFF4CAF50, 0xFF8BC34A, 0xFFCDDC39,
            0xFFFFC107, 0xFFFF9800, 0xFFFF5722, 0xFF795548, 0xFF9E9E9E, 0xFF607D8B));

    private final List<Integer> colors;
    private final Random random = new Random();

    private ColorGeneration(List<Integer> colors) {
        this.colors = colors;
    }

    /**
     * @return a colour of the palette, chosen at random on every call.
     */
    public int getRandomColor() {
        return colors.get(random.nextInt(colors.size()));
    }
}

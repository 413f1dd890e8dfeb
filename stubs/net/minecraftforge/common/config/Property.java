// Stand-in for Forge 1.12.2's Property.
package net.minecraftforge.common.config;

import java.util.Arrays;

public class Property {
    /** Separated by white space. */
    final String values;
    String comment = "";

    Property(String values) { this.values = values; }

    /** The values that are integers; any other entry is skipped. */
    public int[] getIntList() {
        String[] entries = values.split("\\s+");
        int[] numbers = new int[entries.length];
        int count = 0;
        for (String entry : entries) {
            try {
                numbers[count] = Integer.parseInt(entry);
                count++;
            } catch (NumberFormatException e) {
                // skipped
            }
        }
        return Arrays.copyOf(numbers, count);
    }
}

// Stand-in for Forge 1.12.2's Configuration: integer lists, read and written in Forge's file layout.
package net.minecraftforge.common.config;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Configuration {
    /** "category {", or "I:key <", the values, ">". */
    private static final Pattern ENTRY = Pattern.compile("(\\S+) \\{|I:(\\S+) <([^>]*)>");
    private final File file;
    /** By "category key". */
    private final Map<String, Property> properties = new LinkedHashMap<String, Property>();
    private boolean changed;

    public Configuration(File file) { this.file = file; }

    /**
     * Reads only category headers and I: lists; Forge 1.12.2 also parses other value types, quoted
     * names and nested categories.
     */
    public void load() {
        try {
            Matcher matcher = ENTRY.matcher(file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : "");
            String category = "";
            while (matcher.find()) {
                if (matcher.group(1) != null) {
                    category = matcher.group(1);
                } else {
                    properties.put(category + " " + matcher.group(2), new Property(matcher.group(3).trim()));
                }
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /** The file's values, or else the defaults, which mark it changed. */
    public Property get(String category, String key, int[] defaultValues, String comment) {
        Property property = properties.get(category + " " + key);
        if (property == null) {
            property = new Property(Arrays.toString(defaultValues).replaceAll("[\\[\\],]", ""));
            properties.put(category + " " + key, property);
            changed = true;
        }
        property.comment = comment;
        return property;
    }

    public boolean hasChanged() { return changed; }

    public void save() {
        StringBuilder text = new StringBuilder("# Configuration file\n");
        for (Map.Entry<String, Property> entry : properties.entrySet()) {
            String[] name = entry.getKey().split(" ");
            String values = entry.getValue().values.replaceAll("\\s+", "\n        ");
            text.append(String.format("%n%s {%n    # %s%n    I:%s <%n        %s%n     >%n}%n",
                    name[0], entry.getValue().comment, name[1], values));
        }
        try {
            file.getAbsoluteFile().getParentFile().mkdirs();
            Files.write(file.toPath(), text.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        changed = false;
    }
}

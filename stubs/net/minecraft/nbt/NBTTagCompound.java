// Stand-in for Minecraft 1.12.2's NBTTagCompound: a missing key reads as 0, "" or a new, unstored tag.
package net.minecraft.nbt;

import java.util.HashMap;
import java.util.Map;

public class NBTTagCompound extends NBTBase {
    private final Map<String, Object> values = new HashMap<String, Object>();

    public void func_74782_a(String key, NBTBase tag) { values.put(key, tag); }
    public void func_74757_a(String key, boolean value) { values.put(key, Byte.valueOf((byte) (value ? 1 : 0))); }
    public void func_74768_a(String key, int value) { values.put(key, Integer.valueOf(value)); }
    public void func_74776_a(String key, float value) { values.put(key, Float.valueOf(value)); }
    public void func_74778_a(String key, String value) { values.put(key, value); }
    public boolean func_74764_b(String key) { return values.containsKey(key); }
    public void func_82580_o(String key) { values.remove(key); }
    public boolean func_74767_n(String key) { return func_74762_e(key) != 0; }
    public int func_74762_e(String key) { return get(key, Number.class, Integer.valueOf(0)).intValue(); }
    public float func_74760_g(String key) { return get(key, Number.class, Float.valueOf(0.0f)).floatValue(); }
    public String func_74779_i(String key) { return get(key, String.class, ""); }
    public NBTTagCompound func_74775_l(String key) { return get(key, NBTTagCompound.class, new NBTTagCompound()); }
    /**
     * The type argument is ignored; Minecraft returns an empty list when the stored one holds
     * another tag type.
     */
    public NBTTagList func_150295_c(String key, int type) { return get(key, NBTTagList.class, new NBTTagList()); }

    private <T> T get(String key, Class<T> kind, T missing) {
        Object value = values.get(key);
        return kind.isInstance(value) ? kind.cast(value) : missing;
    }

    @Override
    public NBTTagCompound func_74737_b() {
        NBTTagCompound copy = new NBTTagCompound();
        for (Map.Entry<String, Object> entry : values.entrySet()) {
            Object value = entry.getValue();
            copy.values.put(entry.getKey(), value instanceof NBTBase ? ((NBTBase) value).func_74737_b() : value);
        }
        return copy;
    }
}

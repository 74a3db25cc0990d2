// Stand-in for Minecraft's TagKey (host code, not rebuilt): a tag's registry and name, and the tag file that lists its members.
package net.minecraft.tags;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** f_203867_ is the registry, f_203868_ the tag's name (the record's accessors carry the same names). */
public record TagKey<T>(ResourceKey<? extends Registry<T>> f_203867_, ResourceLocation f_203868_) {
    private static final Map<String, Set<String>> LOADED = new ConcurrentHashMap<>();

    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    /**
     * Stand-in plumbing for data-driven tags (entity types): true when the tag file
     * data/<ns>/tags/<registry>s/<path>.json on the classpath lists the id, directly or through a
     * "#ns:other" tag of the same registry. Files of the same tag from several roots are merged.
     */
    public boolean contains(ResourceLocation id) {
        return id != null && members(f_203867_.m_135782_().m_135815_() + "s", f_203868_.toString()).contains(id.toString());
    }

    private static Set<String> members(String folder, String tag) {
        String key = folder + "/" + tag;
        Set<String> cached = LOADED.get(key);
        if (cached != null) return cached;
        LOADED.put(key, Set.of()); // a tag that includes itself stops here
        ResourceLocation name = new ResourceLocation(tag);
        String path = "data/" + name.m_135827_() + "/tags/" + folder + "/" + name.m_135815_() + ".json";
        Set<String> found = new HashSet<>();
        try {
            Enumeration<URL> files = TagKey.class.getClassLoader().getResources(path);
            while (files.hasMoreElements()) {
                try (Reader reader = new InputStreamReader(files.nextElement().openStream(), StandardCharsets.UTF_8)) {
                    for (JsonElement value : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("values")) {
                        String entry = value.isJsonObject() ? ((JsonObject) value).get("id").getAsString() : value.getAsString();
                        if (entry.startsWith("#")) {
                            found.addAll(members(folder, new ResourceLocation(entry.substring(1)).toString()));
                        } else {
                            found.add(new ResourceLocation(entry).toString());
                        }
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException("Cannot read tag " + path, e);
        }
        LOADED.put(key, Set.copyOf(found));
        return LOADED.get(key);
    }
}

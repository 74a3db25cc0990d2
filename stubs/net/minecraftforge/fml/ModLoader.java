// Stand-in for Forge's mod loader (loader code, not rebuilt): finds the @Mod class, builds its mod bus, registers its subscribers and fires the loading events in Forge's order.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.capabilities.RegisterCapabilitiesEvent;

public final class ModLoader {
    /** Stand-in mods of stubs/: mod id, the class whose presence means the mod is there. */
    private static final String[][] STAND_IN_MODS = {
            { "tacz", "com.tacz.guns.GunMod" },
            { "spark", "me.lucko.spark.forge.ForgeSparkMod" },
            { "cloth_config", "me.shedaniel.clothconfig2.api.ConfigBuilder" },
            { "geckolib", "software.bernie.geckolib.animatable.GeoItem" },
            { "curios", "top.theillusivec4.curios.api.CuriosApi" } };

    private static IEventBus modBus;
    /** Subscriber classes left out because of their sides; a later start of the other side adds them. */
    private static final List<Class<?>> skippedSubscribers = new ArrayList<>();

    private ModLoader() {
    }

    /**
     * Loads the mods once per JVM. A later call for the other side only switches FMLEnvironment.dist
     * and registers the subscribers that were left out for the first side.
     */
    public static synchronized void loadMods(Dist dist) {
        FMLEnvironment.dist = dist;
        ClassLoader loader = ModLoader.class.getClassLoader();
        if (modBus != null) {
            addStandInMods(loader);
            List<Class<?>> pending = new ArrayList<>(skippedSubscribers);
            skippedSubscribers.clear();
            pending.forEach(ModLoader::registerSubscriber);
            return;
        }
        modBus = BusBuilder.builder().build();
        modBus.start();
        ModList mods = ModList.get();
        mods.mods.put("minecraft", new ModContainer("minecraft"));
        mods.mods.put("forge", new ModContainer("forge"));
        try {
            // The vanilla blocks and items register themselves under minecraft: when their classes initialise.
            Class.forName(Blocks.class.getName(), true, loader);
            Class.forName(Items.class.getName(), true, loader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        addStandInMods(loader);

        // Unlike Forge, which reads annotations from class bytes without loading the classes,
        // every class in a mod jar or folder is loaded here, though not initialised, so that its
        // annotations can be checked.
        List<Class<?>> classes = scanModClasses(loader);
        List<Class<?>> modClasses = classes.stream().filter(c -> c.isAnnotationPresent(Mod.class)).toList();
        // Mod ids are not checked against mods.toml, and a repeated id replaces the earlier
        // container, whereas Forge stops loading in both cases.
        modClasses.forEach(c -> mods.mods.put(c.getAnnotation(Mod.class).value(), new ModContainer(c.getAnnotation(Mod.class).value())));
        for (Class<?> modClass : modClasses) {
            ModLoadingContext.get().activeContainer = mods.mods.get(modClass.getAnnotation(Mod.class).value());
            construct(modClass);
            String tree = modClass.getPackageName() + ".";
            for (Class<?> c : classes) {
                if (c.getName().startsWith(tree)
                        && (c.isAnnotationPresent(Mod.EventBusSubscriber.class) || c.isAnnotationPresent(EventBusSubscriber.class))) {
                    registerSubscriber(c);
                }
            }
        }
        ModLoadingContext.get().activeContainer = null;

        // Only these three registers get a RegisterEvent, in this order, whereas Forge posts one
        // for every registry.
        postModBus(new RegisterEvent(ForgeRegistries.BLOCKS));
        postModBus(new RegisterEvent(ForgeRegistries.ENTITY_TYPES));
        postModBus(new RegisterEvent(ForgeRegistries.ITEMS));
        Map<EntityType<? extends LivingEntity>, AttributeSupplier> attributes = new LinkedHashMap<>();
        postModBus(new EntityAttributeCreationEvent(attributes));
        attributes.forEach(DefaultAttributes::register);
        for (ModContainer container : mods.mods.values()) {
            for (ModConfig config : container.configs) {
                config.getSpec().load(Path.of("config", config.getFileName()));
            }
        }
        // Posted straight away on the calling thread, whereas Forge runs common setup on its
        // parallel mod-loading workers.
        postModBus(new FMLCommonSetupEvent());
        postModBus(new RegisterCapabilitiesEvent());
    }

    /** Adds the stand-in mods present and not yet added (Cloth Config only on a client start) and calls their register(IEventBus). */
    private static void addStandInMods(ClassLoader loader) {
        for (String[] standIn : STAND_IN_MODS) {
            if (ModList.get().isLoaded(standIn[0]) || standIn[0].equals("cloth_config") && FMLEnvironment.dist != Dist.CLIENT) continue;
            Class<?> modClass;
            try {
                modClass = Class.forName(standIn[1], false, loader);
            } catch (ClassNotFoundException e) {
                continue;
            }
            ModContainer container = new ModContainer(standIn[0]);
            ModList.get().mods.put(standIn[0], container);
            try {
                Method register = modClass.getMethod("register", IEventBus.class);
                ModLoadingContext.get().activeContainer = container;
                call(register, null, modBus);
            } catch (NoSuchMethodException e) {
                // Only a presence check for this one.
            }
        }
    }

    /** Posts on the mod bus (the client start posts its client events through this). */
    public static <T extends Event> T postModBus(T event) {
        return modBus.post(event);
    }

    private static void construct(Class<?> modClass) {
        try {
            try {
                modClass.getConstructor(IEventBus.class).newInstance(modBus);
            } catch (NoSuchMethodException e) {
                modClass.getConstructor().newInstance();
            }
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot construct mod class " + modClass.getName(), e);
        }
    }

    /**
     * The bus the annotation names; the real bus registers the NeoForge @SubscribeEvent methods,
     * Forge's @SubscribeEvent methods are added here one by one.
     */
    @SuppressWarnings("unchecked")
    private static void registerSubscriber(Class<?> subscriber) {
        Mod.EventBusSubscriber forge = subscriber.getAnnotation(Mod.EventBusSubscriber.class);
        EventBusSubscriber neo = subscriber.getAnnotation(EventBusSubscriber.class);
        Dist[] sides = forge != null ? forge.value() : neo.value();
        // Forge drops a subscriber of the other side for good, but here it waits in
        // skippedSubscribers for a later loadMods call for that side.
        if (!Arrays.asList(sides).contains(FMLEnvironment.dist)) {
            skippedSubscribers.add(subscriber);
            return;
        }
        boolean toModBus = forge != null ? forge.bus() == Mod.EventBusSubscriber.Bus.MOD : neo.bus() == EventBusSubscriber.Bus.MOD;
        IEventBus bus = toModBus ? modBus : MinecraftForge.EVENT_BUS;
        boolean neoListeners = false;
        for (Method method : subscriber.getDeclaredMethods()) {
            if (!Modifier.isStatic(method.getModifiers())) continue;
            neoListeners |= method.isAnnotationPresent(net.neoforged.bus.api.SubscribeEvent.class);
            if (method.isAnnotationPresent(SubscribeEvent.class)) {
                method.setAccessible(true);
                Class<Event> type = (Class<Event>) method.getParameterTypes()[0];
                // Always NORMAL priority and no cancelled events: Forge's @SubscribeEvent lets a
                // method choose both, but this stub annotation has no such fields.
                bus.addListener(EventPriority.NORMAL, false, type, event -> call(method, null, event));
            }
        }
        if (neoListeners) bus.register(subscriber);
    }

    /** Every class of the class-path entries that hold a META-INF/mods.toml; ones that cannot load are left out. */
    private static List<Class<?>> scanModClasses(ClassLoader loader) {
        List<Class<?>> classes = new ArrayList<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                List<String> names = new ArrayList<>();
                if (url.openConnection() instanceof JarURLConnection jarUrl) {
                    try (JarFile jar = new JarFile(Path.of(jarUrl.getJarFileURL().toURI()).toFile())) {
                        jar.stream().map(JarEntry::getName).forEach(names::add);
                    }
                } else {
                    Path root = Path.of(url.toURI()).getParent().getParent();
                    try (Stream<Path> files = Files.walk(root)) {
                        files.map(file -> root.relativize(file).toString().replace(root.getFileSystem().getSeparator(), "/"))
                                .forEach(names::add);
                    }
                }
                for (String name : names) {
                    if (!name.endsWith(".class") || name.endsWith("-info.class")) continue;
                    try {
                        classes.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader));
                    } catch (ClassNotFoundException | LinkageError e) {
                        // Not loadable here, so it cannot be a mod class or a subscriber either.
                    }
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return classes;
    }

    private static void call(Method method, Object target, Object argument) {
        try {
            method.invoke(target, argument);
        } catch (InvocationTargetException e) {
            throw rethrow(e.getCause());
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static RuntimeException rethrow(Throwable cause) {
        if (cause instanceof RuntimeException runtime) return runtime;
        if (cause instanceof Error error) throw error;
        return new IllegalStateException(cause);
    }
}

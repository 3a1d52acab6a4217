// Stand-in for Fabric Loader's start: reads fabric.mod.json, hands its mixin configs to the real
// Mixin library, starts the stand-in game and calls the mod's client entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.instrument.ClassFileTransformer;
import java.nio.file.Path;
import java.security.ProtectionDomain;

import net.bytebuddy.agent.ByteBuddyAgent;
import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

public final class Knot {
    private Knot() {
    }

    /** Arguments: [--gameDir DIR] (default run/); then reads the typed commands from standard input. */
    public static void main(String[] args) throws Exception {
        boot(Path.of(args.length > 1 && args[0].equals("--gameDir") ? args[1] : "run"));
        Minecraft.getInstance().run(new BufferedReader(new InputStreamReader(System.in)));
        System.exit(0);
    }

    /** Must run before any class that a mixin targets is loaded. */
    public static void boot(Path gameDir) throws Exception {
        new FabricLoader(gameDir);
        JsonObject mod = JsonParser.parseReader(new InputStreamReader(
                Knot.class.getClassLoader().getResourceAsStream("fabric.mod.json"))).getAsJsonObject();

        System.setProperty("mixin.service", MixinServiceKnot.class.getName());
        MixinBootstrap.init();
        for (JsonElement config : mod.getAsJsonArray("mixins")) {
            Mixins.addConfiguration(config.getAsString());
        }
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        MixinServiceKnot service = (MixinServiceKnot) MixinService.getService();
        service.phase.accept(MixinEnvironment.Phase.DEFAULT);
        IMixinTransformer transformer = service.transformerFactory.createTransformer();
        ClassLoader game = Knot.class.getClassLoader();
        // Mixins are applied by a Java agent on the class loader that loaded Knot, where Fabric
        // Loader loads the game through a class loader of its own.
        ByteBuddyAgent.install().addTransformer(new ClassFileTransformer() {
            @Override
            public byte[] transform(ClassLoader loader, String name, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
                if (loader != game || name == null) {
                    return null;
                }
                try {
                    return transformer.transformClassBytes(name.replace('/', '.'), name.replace('/', '.'), bytes);
                } catch (Throwable t) {
                    // The JVM swallows whatever a transformer throws, so a mixin that fails is printed here.
                    t.printStackTrace();
                    return null;
                }
            }
        });

        new Minecraft(gameDir);
        for (JsonElement entrypoint : mod.getAsJsonObject("entrypoints").getAsJsonArray("client")) {
            ((ClientModInitializer) Class.forName(entrypoint.getAsString()).getConstructor().newInstance()).onInitializeClient();
        }
    }
}

// Stand-in for the game's client: a GUI of 640 x 360, typed commands each followed by one tick,
// the sound manager and the resource packs.
package net.minecraft.client;

import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.nio.file.Path;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.server.packs.repository.PackRepository;
import net.minecraft.server.packs.resources.ResourceManager;

public class Minecraft {
    private static Minecraft instance;
    public final Font font = new Font();
    public Screen screen;
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final PackRepository packRepository;
    private final ResourceManager resourceManager;
    private final SoundManager soundManager = new SoundManager();
    private final StringBuilder printed = new StringBuilder();

    public Minecraft(Path gameDir) {
        instance = this;
        packRepository = new PackRepository(gameDir.resolve("resourcepacks"));
        resourceManager = new ResourceManager(packRepository);
        reloadResourcePacks();
    }

    public static Minecraft getInstance() {
        return instance;
    }

    public void setScreenAndShow(Screen screen) {
        if (screen != null) {
            // Every screen gets a fixed 640 x 360 here, not the window's scaled size as in the
            // game.
            screen.init(this, 640, 360);
        }
        this.screen = screen;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public PackRepository getResourcePackRepository() {
        return packRepository;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    /**
     * Reloads only the sound manager, at once and returning nothing; the game's
     * reloadResourcePacks reloads all resources and returns a CompletableFuture.
     */
    public void reloadResourcePacks() {
        soundManager.reload(packRepository.getSelectedPacks());
    }

    /** What the game shows the player, printed when the running command ends. */
    public void print(String line) {
        printed.append(line).append('\n');
    }

    public void run(BufferedReader in) throws IOException {
        for (String line; (line = in.readLine()) != null && !line.equals("quit"); ) {
            command(line);
        }
    }

    /** Runs one typed command and one tick; returns what they printed. */
    public String command(String line) {
        String[] words = line.trim().split(" ", 2);
        String argument = words.length > 1 ? words[1] : "";
        String[] numbers = argument.split(" ");
        switch (words[0]) {
            case "key" -> KeyMapping.ALL.stream()
                    .filter(mapping -> argument.equals("rshift") && mapping.key == InputConstants.KEY_RSHIFT)
                    .forEach(KeyMapping::click);
            case "click" -> {
                if (screen != null) {
                    screen.mouseClicked(new MouseButtonEvent(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1])), false);
                }
            }
            case "type" -> {
                if (screen != null && screen.focused instanceof EditBox box) {
                    box.setValue(argument);
                }
            }
            case "scroll" -> {
                if (screen != null) {
                    screen.mouseScrolled(Double.parseDouble(numbers[0]), Double.parseDouble(numbers[1]), 0, Double.parseDouble(numbers[2]));
                }
            }
            case "resize" -> {
                if (screen != null) {
                    screen.init(this, Integer.parseInt(numbers[0]), Integer.parseInt(numbers[1]));
                }
            }
            case "render" -> {
                if (screen != null) {
                    screen.extractRenderState(new GuiGraphicsExtractor(), 0, 0, 0);
                }
            }
            case "esc" -> {
                if (screen != null) {
                    screen.onClose();
                }
            }
            default -> print("Unknown command: " + line);
        }
        tick();
        String output = printed.toString();
        printed.setLength(0);
        System.out.print(output);
        return output;
    }

    private void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) {
            task.run();
        }
        ClientTickEvents.END_CLIENT_TICK.listeners.forEach(listener -> listener.onEndTick(this));
        soundManager.tick();
    }
}

package de.dalvodor;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;

import net.fabricmc.loader.impl.Knot;
import net.minecraft.client.Minecraft;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/**
 * Starts the stand-in game with the mod once, in target/test-game, before JUnit loads any test
 * class: a class that a mixin targets must not be loaded before the mixins are applied.
 */
public final class GameSession implements LauncherSessionListener {
    static final Path GAME = Path.of("target", "test-game").toAbsolutePath();
    static final String SEARCH = "click 20 40";
    static final String CATEGORY = "click 20 70";
    static final String FIRST_ROW = "click 40 97";
    static final String PREVIEW = "click 320 150";
    static final String LOOP = "click 420 150";
    static final String STOP = "click 530 150";
    static final String IMPORT = "click 320 180";
    static final String DOWNLOAD = "click 420 180";
    static final String RESET = "click 530 180";
    static final String SAVE_PROFILE = "click 320 210";
    static final String NEXT_PROFILE = "click 480 210";
    static final String ENABLED = "click 320 340";
    static String bootLog;

    @Override
    public void launcherSessionOpened(LauncherSession session) {
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        try {
            if (Files.exists(GAME)) {
                try (Stream<Path> files = Files.walk(GAME)) {
                    // Reverse order lists each file before its folder, so folders are already
                    // empty when deleted; a failed delete is ignored.
                    files.sorted(Comparator.reverseOrder()).forEach(file -> file.toFile().delete());
                }
            }
            Files.createDirectories(GAME.resolve("config"));
            // The tests expect this profile at start, and its 0.5 pitch for stone steps must
            // survive later edits.
            Files.writeString(GAME.resolve("config/sound-studio.json"),
                    "{\"profiles\": {\"Realistic Sounds\": {\"minecraft:block.stone.step\": {\"pitch\": 0.5}}}}");
            // Boot output goes to bootLog, which SoundStudioTest checks for the ready message.
            System.setErr(new PrintStream(log, true));
            Knot.boot(GAME);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        } finally {
            // In finally, so the real stream comes back and the log is echoed even when boot
            // throws.
            System.setErr(err);
            bootLog = log.toString();
            err.print(bootLog);
        }
    }

    /** Types the commands into the game, each followed by a tick, and returns what they printed. */
    static String game(String... commands) {
        StringBuilder printed = new StringBuilder();
        for (String command : commands) {
            printed.append(Minecraft.getInstance().command(command));
        }
        return printed.toString();
    }

    /** Opens a new screen, searches for the id and clicks its row, then types the commands. */
    static String select(String id, String... commands) {
        // Each call starts on a new screen, so earlier search text or scrolling cannot change
        // which row FIRST_ROW hits.
        return game("key rshift", SEARCH, "type " + id, FIRST_ROW) + game(commands);
    }
}

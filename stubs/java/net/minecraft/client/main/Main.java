// Stand-in for the game's Main: starts the client on the pack screen and runs window commands
// (mouse, keys, screenshots) read one a line from standard input.
package net.minecraft.client.main;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Function;
import java.util.stream.Collectors;
import javax.imageio.ImageIO;
import net.minecraft.class_11909;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3298;
import net.minecraft.class_5375;

public final class Main {
    private Main() {
    }

    /**
     * Takes --gameDir DIR (default target/run), --packs DIR (default GAMEDIR/resourcepacks),
     * --lang CODE (default en_us), --size WxH (GUI pixels, default 640x360) and --scale N (image
     * pixels a GUI pixel, default 2); then runs each line of standard input as a command and
     * prints its answer, until quit or the end of the input.
     */
    public static void main(String[] args) throws IOException {
        // The game's Main opens a window and runs its loop until closed; this one drives a
        // headless client from standard input instead, one command a line.
        Function<String, String> commands = start(args);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            String answer = commands.apply(line);
            if (!answer.isEmpty()) {
                System.out.println(answer);
            }
            System.out.flush();
            if (line.trim().equals("quit")) {
                return;
            }
        }
        commands.apply("quit");
    }

    /** Builds the game on the pack screen and answers the command runner. */
    public static Function<String, String> start(String[] args) {
        System.setProperty("java.awt.headless", "true");
        Path gameDir = Path.of(arg(args, "--gameDir", "target/run"));
        Path packs = Path.of(arg(args, "--packs", gameDir.resolve("resourcepacks").toString()));
        String lang = arg(args, "--lang", "en_us");
        String[] size = arg(args, "--size", "640x360").toLowerCase(Locale.ROOT).split("x");
        int scale = Integer.parseInt(arg(args, "--scale", "2"));
        class_310 client = new class_310(packs, lang, Integer.parseInt(size[0]), Integer.parseInt(size[1]), scale);
        client.method_1507(new class_5375(client.method_1520()));
        client.tickAndDraw();
        return new Window(client)::run;
    }

    private static String arg(String[] args, String name, String fallback) {
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals(name)) {
                return args[i + 1];
            }
        }
        return fallback;
    }

    /** The game's window: turns commands into input, then ticks and draws a frame. */
    private static final class Window {
        private final class_310 client;
        private boolean closed;

        Window(class_310 client) {
            this.client = client;
        }

        String run(String line) {
            String command = line.trim();
            if (command.isEmpty()) {
                return "";
            }
            if (closed) {
                return "error: the game has quit";
            }
            List<String> out = new ArrayList<>();
            try {
                String answer = execute(command);
                for (String sound : client.method_1483().takePlayed()) {
                    out.add("sound " + sound);
                }
                out.add(answer);
                if (!closed) {
                    // Each command is followed by one tick and one frame, and nothing runs between
                    // commands, unlike the game's loop, which keeps ticking and drawing with or
                    // without input.
                    client.tickAndDraw();
                }
            } catch (RuntimeException | IOException e) {
                e.printStackTrace();
                out.add("error: " + e);
            }
            return String.join("\n", out);
        }

        private String execute(String command) throws IOException {
            String[] words = command.split("\\s+");
            switch (words[0]) {
                case "click" -> {
                    int x = number(words, 1);
                    int y = number(words, 2);
                    int button = words.length > 3 ? number(words, 3) : 0;
                    client.moveMouse(x, y);
                    if (client.field_1755 != null) {
                        client.field_1755.method_25402(new class_11909(x, y, button), false);
                    }
                    return "ok";
                }
                case "move" -> {
                    client.moveMouse(number(words, 1), number(words, 2));
                    return "ok";
                }
                case "scroll" -> {
                    int x = number(words, 1);
                    int y = number(words, 2);
                    client.moveMouse(x, y);
                    double amount = Double.parseDouble(word(words, 3));
                    if (client.field_1755 != null) {
                        client.field_1755.mouseScrolled(x, y, amount);
                    }
                    return "ok";
                }
                case "type" -> {
                    String text = command.substring(4).trim();
                    for (char c : text.toCharArray()) {
                        if (client.field_1755 != null) {
                            client.field_1755.charTyped(c);
                        }
                    }
                    return "ok";
                }
                case "key" -> {
                    String key = word(words, 1).toLowerCase(Locale.ROOT);
                    if (!List.of("escape", "backspace", "enter").contains(key)) {
                        return "error: unknown key " + key + " (escape, backspace or enter)";
                    }
                    if (client.field_1755 != null) {
                        client.field_1755.keyPressed(key);
                    }
                    return "ok";
                }
                case "wait" -> {
                    waitRunning(number(words, 1));
                    return "ok";
                }
                case "shot" -> {
                    ImageIO.write(client.frame(), "png", Path.of(command.substring(4).trim()).toFile());
                    return "ok";
                }
                case "text" -> {
                    return client.frameText().stream().map(t -> t.x() + " " + t.y() + " " + t.text())
                            .collect(Collectors.joining("\n"));
                }
                case "screen" -> {
                    return client.field_1755 == null ? "none" : client.field_1755.getClass().getName();
                }
                case "res" -> {
                    List<class_3298> resources = client.method_1478().method_14489(class_2960.method_60654(word(words, 1)));
                    return resources.isEmpty() ? "none"
                            : resources.stream().map(class_3298::method_14480).collect(Collectors.joining(" "));
                }
                case "quit" -> {
                    closed = true;
                    client.close();
                    return "bye";
                }
                default -> {
                    return "error: unknown command " + words[0]
                            + " (click, move, scroll, type, key, wait, shot, text, screen, res, quit)";
                }
            }
        }

        // The game runs on while the player waits: a frame about every 16 ms, a tick every 50 ms
        private void waitRunning(long millis) {
            long start = System.currentTimeMillis();
            long end = start + millis;
            long nextTick = start + 50;
            for (long now = start; now < end; now = System.currentTimeMillis()) {
                try {
                    Thread.sleep(Math.min(16, end - now));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
                if (System.currentTimeMillis() >= nextTick) {
                    client.tick();
                    nextTick += 50;
                }
                client.draw();
            }
        }

        private static String word(String[] words, int index) {
            if (index >= words.length) {
                throw new IllegalArgumentException("missing argument " + index + " of " + words[0]);
            }
            return words[index];
        }

        private static int number(String[] words, int index) {
            return Integer.parseInt(word(words, index));
        }
    }
}

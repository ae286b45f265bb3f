/*
 * Reads every Java source under the main package into SOURCES once, when the class loads. It then
 * uses regexes over that text and over resource files to work out which files and translation keys
 * must exist. Each test gathers misses into a list and asserts once at the end, so one run reports
 * all of them. Lower-bound size checks make sure each pattern still matches something, so a
 * pattern that silently stops matching cannot make a test pass.
 */
package com.prirazo.controlengineering;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Reads the mod's sources as text and checks that every id, translation key and path they register
 * or look up has its file under src/main/resources. Each list of misses is reported whole.
 */
class ResourcesTest {
    /**
     * Relative paths resolve against the working directory, so the tests must run from the project
     * root.
     */
    private static final Path JAVA = Path.of("src/main/java/com/prirazo/controlengineering");
    private static final Path RES = Path.of("src/main/resources");
    private static final Path ASSETS = RES.resolve("assets/control_engineering");
    /**
     * Filled during static initialisation; an I/O failure here fails the class load and every test
     * in it.
     */
    private static final Map<Path, String> SOURCES = sources();

    private static String read(Path path) {
        try {
            return Files.readString(path);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static Map<Path, String> sources() {
        try (Stream<Path> files = Files.walk(JAVA)) {
            // Keyed by full path, with each file read exactly once.
            return files.filter(p -> p.toString().endsWith(".java"))
                    .collect(Collectors.toMap(p -> p, ResourcesTest::read));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static String source(String relative) {
        // Returns null when the relative path names no scanned file.
        return SOURCES.get(JAVA.resolve(relative));
    }

    /** Every match of group 1 of the regex in the text, in order. */
    private static List<String> all(String regex, String text) {
        List<String> found = new ArrayList<>();
        // DOTALL lets '.' span line breaks, so patterns can match calls that wrap across lines.
        Matcher m = Pattern.compile(regex, Pattern.DOTALL).matcher(text);
        while (m.find()) found.add(m.group(1));
        return found;
    }

    private static List<String> allInSources(String regex) {
        // Matches are concatenated file by file in the map's iteration order, which is not fixed.
        return SOURCES.values().stream().flatMap(s -> all(regex, s).stream()).toList();
    }

    private static void expectFile(Path path, List<String> missing) {
        // Records the miss instead of failing, so later checks still run.
        if (!Files.isRegularFile(path)) missing.add(path.toString());
    }

    private static void assertNoneMissing(List<String> missing) {
        assertTrue(missing.isEmpty(), "missing: " + missing);
    }

    private static String className(Path file) {
        // Gives the bare class name, used to match text helpers to the files that call them.
        return file.getFileName().toString().replace(".java", "");
    }

    /**
     * code is the rest of the register statement after the name, up to its semicolon; it is
     * searched for property hints.
     */
    private record Registration(String name, String code) {}

    private static String fluidId() {
        // Takes the first String ID constant in ForceCrystalFluids.
        return all("String ID = \"(\\w+)\"", source("fluid/ForceCrystalFluids.java")).get(0);
    }

    /** BLOCKS/ITEMS registrations in ControlEngineering and the fluid class, ID resolved. */
    private static List<Registration> registrations(String register) {
        String fluid = source("fluid/ForceCrystalFluids.java");
        String fluidId = fluidId();
        List<Registration> found = new ArrayList<>();
        for (String text : List.of(source("ControlEngineering.java"), fluid)) {
            // Group 1 is ID or a quoted name, group 2 an optional quoted suffix joined with '+',
            // and group 3 the rest of the statement. For example, ITEMS.register(ID + "_bucket",
            // ...) yields the fluid's id followed by _bucket.
            Matcher m = Pattern.compile(register + "\\.register\\(\\s*(ID|\"\\w+\")(?:\\s*\\+\\s*\"(\\w+)\")?([^;]*);")
                    .matcher(text);
            while (m.find()) {
                // ID stands for the fluid class's constant, so it is swapped for the real id.
                String name = m.group(1).equals("ID") ? fluidId : m.group(1).replace("\"", "");
                found.add(new Registration(m.group(2) == null ? name : name + m.group(2), m.group(3)));
            }
        }
        return found;
    }

    private static Set<String> langKeys() {
        // Every quoted string followed by a colon in en_us.json, which picks out the keys and not
        // the values.
        return new TreeSet<>(all("\"([^\"]+)\"\\s*:", read(ASSETS.resolve("lang/en_us.json"))));
    }

    @Test
    void registeredBlocksAndItemsHaveStatesModelsLootAndRecipes() {
        List<Registration> blocks = registrations("BLOCKS");
        List<Registration> items = registrations("ITEMS");
        // Lower bounds only guard the patterns; a new registration just needs its files too.
        assertTrue(blocks.size() >= 9 && items.size() >= 18, blocks + " " + items);
        // Used to decide whether an item's lang key uses the block. or item. prefix.
        Set<String> blockNames = blocks.stream().map(Registration::name).collect(Collectors.toSet());
        Set<String> lang = langKeys();
        // The tag file is read as plain text, and membership is tested by looking for the quoted
        // namespaced id.
        String pickaxe = read(RES.resolve("data/minecraft/tags/block/mineable/pickaxe.json"));
        // All recipe files are joined into one string; an item passes if its id appears anywhere
        // in the exact form "id": "control_engineering:name".
        String recipes = allFiles(RES.resolve("data/control_engineering/recipe"));
        List<String> missing = new ArrayList<>();
        for (Registration block : blocks) {
            Path state = ASSETS.resolve("blockstates/" + block.name() + ".json");
            expectFile(state, missing);
            // Models are only read when the blockstate exists, because reading a missing file
            // would throw and hide every other miss.
            if (Files.isRegularFile(state)) {
                for (String model : all("\"model\":\\s*\"control_engineering:([\\w/]+)\"", read(state)))
                    expectFile(ASSETS.resolve("models/" + model + ".json"), missing);
            }
            if (!lang.contains("block.control_engineering." + block.name())) missing.add("lang " + block.name());
            // The placed liquid (registered under the fluid's id) drops nothing; other blocks drop themselves.
            if (!block.name().equals(fluidId()))
                expectFile(RES.resolve("data/control_engineering/loot_table/blocks/" + block.name() + ".json"), missing);
            // A block needs a tool if its properties ask for the correct tool or copy iron
            // block's. The tag must list it exactly when it needs one, so a tagged block that
            // needs no tool is reported too.
            boolean needsTool = block.code().contains("requiresCorrectToolForDrops")
                    || block.code().contains("Blocks.IRON_BLOCK");
            if (needsTool != pickaxe.contains("\"control_engineering:" + block.name() + "\""))
                missing.add("pickaxe tag " + block.name());
        }
        for (Registration item : items) {
            expectFile(ASSETS.resolve("models/item/" + item.name() + ".json"), missing);
            // Block items share their block's key.
            String key = (blockNames.contains(item.name()) ? "block" : "item") + ".control_engineering." + item.name();
            if (!lang.contains(key)) missing.add("lang " + key);
            // Creative items and buckets come from elsewhere; everything else has a recipe.
            if (!item.name().startsWith("creative_") && !item.name().endsWith("_bucket")
                    && !recipes.contains("\"id\": \"control_engineering:" + item.name() + "\""))
                missing.add("recipe " + item.name());
        }
        assertNoneMissing(missing);
    }

    private static String allFiles(Path dir) {
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(Files::isRegularFile).map(ResourcesTest::read).collect(Collectors.joining("\n"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Test
    void langHasEveryKeyTheCodeNames() {
        // Quoted keys under the mod's prefixes. The optional tail must not end in a dot, so a
        // prefix string such as "gui.control_engineering." used for concatenation is not taken as
        // a key.
        Set<String> needed = new TreeSet<>(allInSources(
                "\"((?:gui|message|key|itemGroup|block|item|entity)\\.control_engineering(?:\\.[\\w.+-]*[\\w+-])?"
                        + "|key\\.categories\\.control_engineering|control_engineering\\.configuration\\.\\w+"
                        + "|gui\\.synaxis\\.fixed_controller\\.[\\w.]+)\""));
        // Synaxis UI tooltip keys are looked up under gui.synaxis.; the fixed controller's are this mod's.
        allInSources("TooltipKey\\(\"(fixed_controller\\.[\\w.]+)\"\\)").forEach(k -> needed.add("gui.synaxis." + k));
        // text("x") helpers prepend their own prefix: Owner.text("x") or text("x") inside the owner.
        Map<String, String> prefixes = new HashMap<>();
        // Finds text helpers of the form Component text(String x) { return
        // Component.translatable("prefix." + ... and maps the declaring class's name to that
        // prefix.
        SOURCES.forEach((file, text) -> all("Component text\\((?:final )?\\w+ \\w+\\)\\s*\\{\\s*return Component\\.translatable\\("
                + "\"([\\w.]+)\" \\+", text).forEach(prefix -> prefixes.put(className(file), prefix)));
        // Guards the helper regex: if it stops matching, most text keys would be skipped without
        // notice.
        assertTrue(prefixes.size() >= 6, "text helpers found: " + prefixes);
        SOURCES.forEach((file, text) -> {
            // Group 1 is an optional owner class, as in Owner.text("x"); a bare text("x") uses the
            // current file's class. Calls whose owner has no helper are skipped.
            Matcher m = Pattern.compile("(?:(\\w+)\\.)?\\btext\\(\\s*\"([\\w.]+)\"\\s*\\)").matcher(text);
            while (m.find()) {
                String prefix = prefixes.get(m.group(1) == null ? className(file) : m.group(1));
                if (prefix != null) needed.add(prefix + m.group(2));
            }
        });
        // Ponder scenes: a header per title and text_N for each text in the scene, counted from 1.
        for (String scenes : List.of("FixedControllerScenes.java", "ThrustCoreScenes.java")) {
            // A title starts a new scene and resets the count. For example, title("a") followed by
            // two text calls needs control_engineering.ponder.a.header, .text_1 and .text_2.
            Matcher m = Pattern.compile("\\.title\\(\"(\\w+)\"|\\.text\\(\"").matcher(
                    source("integration/create/ponder/" + scenes));
            String scene = null;
            int index = 0;
            while (m.find()) {
                if (m.group(1) != null) {
                    scene = m.group(1);
                    index = 0;
                    needed.add("control_engineering.ponder." + scene + ".header");
                } else {
                    // Pre-increment makes the first text text_1. A text that comes before any
                    // title produces a key under null, which is then reported as missing.
                    needed.add("control_engineering.ponder." + scene + ".text_" + ++index);
                }
            }
        }
        // Guards all the patterns together; far fewer keys would mean a regex has stopped
        // matching.
        assertTrue(needed.size() > 200, "keys found: " + needed.size());
        Set<String> lang = langKeys();
        assertNoneMissing(needed.stream().filter(k -> !lang.contains(k)).toList());
    }

    @Test
    void modelsAndTexturesTheCodeOrModelsNameExist() throws IOException {
        List<String> missing = new ArrayList<>();
        try (Stream<Path> models = Files.walk(ASSETS.resolve("models"))) {
            for (Path model : models.filter(Files::isRegularFile).toList()) {
                String json = read(model);
                for (String parent : all("\"parent\":\\s*\"control_engineering:([\\w/]+)\"", json))
                    expectFile(ASSETS.resolve("models/" + parent + ".json"), missing);
                // The lookbehind skips parent references, which are checked above as models. It
                // only applies with the exact spacing "parent": , and only block/ and item/ paths
                // count as textures.
                for (String texture : all("(?<!\"parent\": )\"control_engineering:((?:block|item)/[\\w/]+)\"", json))
                    expectFile(ASSETS.resolve("textures/" + texture + ".png"), missing);
            }
        }
        SOURCES.forEach((file, text) -> {
            // Part names come from model("x") or layer("ns", "x") calls in the same file and are
            // used to expand path prefixes.
            List<String> parts = all("\\b(?:model|layer)\\((?:\"\\w+\",\\s*)?\"(\\w+)\"\\)", text);
            // Only files that build a ModelResourceLocation have their block/ strings treated as
            // model paths.
            if (text.contains("ModelResourceLocation")) {
                for (String path : all("\"(block/[\\w/]+)\"", text)) {
                    // A path ending in _ or / is a prefix: "block/x_" with a part "a" means
                    // models/block/x_a.json.
                    if (path.endsWith("_") || path.endsWith("/"))
                        parts.forEach(part -> expectFile(ASSETS.resolve("models/" + path + part + ".json"), missing));
                    else
                        expectFile(ASSETS.resolve("models/" + path + ".json"), missing);
                }
            }
            // Captures paths quoted either as a full .png or as a directory ending in /. A path
            // quoted with .png is checked as that file; otherwise each part name is checked as a
            // png inside it.
            for (String path : all("\"(textures/[\\w/]+)(?:\\.png\"|/\")", text)) {
                if (text.contains("\"" + path + ".png\"")) expectFile(ASSETS.resolve(path + ".png"), missing);
                else parts.forEach(part -> expectFile(ASSETS.resolve(path + "/" + part + ".png"), missing));
            }
        });
        // Fluid sprites: the base sprite and one per charge ("_1" to "_15").
        String fluid = source("client/ForceCrystalFluidClient.java");
        // The sprite count comes from the array length N; the loop checks suffixes _1 to _(N−1)
        // alongside the base sprite.
        int charges = Integer.parseInt(all("new ResourceLocation\\[(\\d+)\\]", fluid).get(0));
        for (String sprite : all("id\\(\"(block/\\w+)\"\\)", fluid)) {
            expectFile(ASSETS.resolve("textures/" + sprite + ".png"), missing);
            for (int charge = 1; charge < charges; charge++)
                expectFile(ASSETS.resolve("textures/" + sprite + "_" + charge + ".png"), missing);
        }
        assertNoneMissing(missing);
        // The thrust core's renderer draws its body, so the block model gives only the particle.
        String core = read(ASSETS.resolve("models/block/thrust_core.json"));
        // The block model must carry no geometry at all, or it would be drawn underneath the
        // renderer's body.
        assertFalse(core.contains("elements") || core.contains("cube"), core);
    }

    @Test
    void soundsShadersLayoutsAndSchematicsExist() {
        List<String> missing = new ArrayList<>();
        String sounds = read(ASSETS.resolve("sounds.json"));
        // Each sound("x") in ThrustCoreSounds must have a thrust_core.x event in sounds.json.
        List<String> events = all("\\bsound\\(\"(\\w+)\"\\)", source("registry/ThrustCoreSounds.java"));
        assertTrue(events.size() >= 18, "sound events: " + events);
        for (String event : events)
            if (!sounds.contains("\"thrust_core." + event + "\"")) missing.add("sound event " + event);
        // Every namespaced string in sounds.json is treated as a sound file and must have an .ogg.
        for (String file : all("\"control_engineering:([\\w/]+)\"", sounds))
            expectFile(ASSETS.resolve("sounds/" + file + ".ogg"), missing);

        // The lazy [^;]*? keeps each id( lookup inside the same constructor statement.
        List<String> shaders = allInSources("new ShaderInstance\\([^;]*?id\\(\"(\\w+)\"\\)");
        assertTrue(shaders.size() >= 5, "shaders: " + shaders);
        for (String shader : shaders) {
            Path json = ASSETS.resolve("shaders/core/" + shader + ".json");
            expectFile(json, missing);
            if (!Files.isRegularFile(json)) continue;
            Matcher m = Pattern.compile("\"(vertex|fragment)\":\\s*\"control_engineering:(\\w+)\"").matcher(read(json));
            int programs = 0;
            // Counts program references while checking their files; exactly two are required, so a
            // missing or extra program is reported.
            for (; m.find(); programs++)
                expectFile(ASSETS.resolve("shaders/core/" + m.group(2) + (m.group(1).equals("vertex") ? ".vsh" : ".fsh")), missing);
            if (programs != 2) missing.add("vertex and fragment of " + shader);
        }

        // Layouts are named by their classpath path; each file must also contain an "elements"
        // key.
        List<String> layouts = allInSources("\"/assets/control_engineering/(screen_layouts/\\w+\\.json)\"");
        assertTrue(layouts.size() >= 4, "layouts: " + layouts);
        for (String layout : layouts) {
            Path file = ASSETS.resolve(layout);
            expectFile(file, missing);
            if (Files.isRegularFile(file) && !read(file).contains("\"elements\"")) missing.add("elements in " + layout);
        }

        // Names come from the first string in an addStoryBoard call, or from loadControlLayout
        // called with exactly builder and ponderUtil.
        for (String schematic : allInSources("(?:addStoryBoard\\(|loadControlLayout\\(builder, ponderUtil, )\"(\\w+)\""))
            expectFile(ASSETS.resolve("ponder/" + schematic + ".nbt"), missing);
        assertNoneMissing(missing);
    }

    @Test
    void everyMixinIsListedOnceAndEveryListedMixinExists() {
        Set<String> annotated = new TreeSet<>();
        SOURCES.forEach((file, text) -> {
            // Turns a path into a dotted name relative to the package root:
            // integration/minecraft/mixin/FixedControllerKeyboardMixin.java becomes
            // integration.minecraft.mixin.FixedControllerKeyboardMixin, which is the form the
            // configs use under their package.
            if (text.contains("@Mixin(")) annotated.add(JAVA.relativize(file).toString()
                    .replace(".java", "").replace(file.getFileSystem().getSeparator(), "."));
        });
        List<String> listed = new ArrayList<>();
        String toml = read(RES.resolve("META-INF/neoforge.mods.toml"));
        for (String config : List.of("control_engineering.mixins.json", "control_engineering.client.mixins.json")) {
            String json = read(RES.resolve(config));
            assertTrue(toml.contains("config = \"" + config + "\""), config + " in neoforge.mods.toml");
            // The package check is what makes the relative names above comparable with the config
            // entries.
            assertTrue(json.contains("\"package\": \"com.prirazo.controlengineering\""), config);
            // Reads the mixins, client and server arrays; each array ends at its first closing
            // bracket.
            for (String list : all("\"(?:mixins|client|server)\":\\s*\\[([^\\]]*)\\]", json))
                listed.addAll(all("\"([\\w.]+)\"", list));
        }
        assertFalse(annotated.isEmpty());
        // A set drops duplicates, so a smaller set means a name is listed twice, whether within
        // one config or across both.
        assertEquals(listed.size(), new LinkedHashSet<>(listed).size(), "listed twice: " + listed);
        Set<String> unlisted = new TreeSet<>(annotated);
        unlisted.removeAll(listed);
        Set<String> stale = new TreeSet<>(listed);
        stale.removeAll(annotated);
        // Both differences must be empty: annotated classes that no config lists, and listed names
        // with no @Mixin class.
        assertTrue(unlisted.isEmpty() && stale.isEmpty(), "not listed: " + unlisted + "; not a @Mixin: " + stale);
    }
}

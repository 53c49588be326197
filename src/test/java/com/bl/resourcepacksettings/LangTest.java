/*
 * Checks Lang's table lookup and formatting inside the launched game. Each JUnit method hands the
 * temporary game dir, this class, a static method name and a --lang code to InGame.run. The named
 * method calls Lang.detect first, then compares Lang.str or Lang.fmt with the expected text for
 * the game's current language.
 */
package com.bl.resourcepacksettings;

import static org.junit.jupiter.api.Assertions.*;

import java.nio.file.Path;
import java.util.Map;
import java.util.function.Function;

import net.minecraft.class_310;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class LangTest {
    /**
     * Expected result of Lang.str("Files", ...) for each language code. ja_jp gets the Japanese
     * argument, while en_gb and xx_yy get the English one.
     */
    private static final Map<String, String> FILES = Map.of("ja_jp", "ファイル", "de_de", "Dateien", "fr_fr", "Fichiers",
            "pt_br", "Arquivos", "hi_in", "फ़ाइलें", "zh_tw", "文件", "en_gb", "Files", "xx_yy", "Files");

    @TempDir
    Path gameDir;

    @Test
    void languagePrefixPicksTheTableAndMissingEntriesStayEnglish() throws Throwable {
        for (String code : FILES.keySet()) {
            InGame.run(gameDir, getClass(), "picks", "--lang", code);
        }
    }

    @Test
    void fmtFormatsThePickedPatternWithPositionalArguments() throws Throwable {
        InGame.run(gameDir, getClass(), "formats", "--lang", "zh_tw");
    }

    public static void picks(Function<String, String> window) {
        Lang.detect();
        String code = class_310.method_1551().method_1526().method_4669();
        assertEquals(FILES.get(code), Lang.str("Files", "ファイル"), code);
        // An entry missing from the table yields the English argument, except under ja_jp, where
        // the Japanese argument is returned.
        assertEquals(code.equals("ja_jp") ? "無し" : "No such entry", Lang.str("No such entry", "無し"), code);
    }

    public static void formats(Function<String, String> window) {
        Lang.detect();
        assertEquals("材质 已开启 12/40   其他 已开启 3/5",
                Lang.fmt("Textures %1$d/%2$d on   Other %3$d/%4$d on", "", 12, 40, 3, 5));
        // %2$s before %1$s gives "b, a", so the arguments are placed by their position index, not
        // by their order in the pattern.
        assertEquals("b, a", Lang.fmt("%2$s, %1$s", "", "a", "b"));
    }
}

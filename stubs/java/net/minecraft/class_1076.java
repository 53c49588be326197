// Stand-in for the game's LanguageManager: the language code chosen at start.
package net.minecraft;

public class class_1076 {
    private final String code;

    public class_1076(String code) {
        this.code = code;
    }

    /** getLanguage: a code such as en_us or ja_jp. */
    public String method_4669() {
        return code;
    }
}

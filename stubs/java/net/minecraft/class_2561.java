// Stand-in for the game's Text (a chat/UI text component): plain literal text only.
package net.minecraft;

public final class class_2561 {
    private final String text;

    private class_2561(String text) {
        this.text = text;
    }

    /** Text.literal */
    public static class_2561 method_43470(String text) {
        return new class_2561(text);
    }

    /** Text.empty */
    public static class_2561 method_43473() {
        return new class_2561("");
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return text;
    }
}

/*
 * Shows a modal prompt after a change has left a related file broken, and asks whether to fix that
 * one file, leave it, or fix every remaining one. Each render lays out a large red heading, the
 * warning text, the target's name and path, and a hand-drawn "Fix all errors" bar below two
 * standard buttons. The bar's bounds are stored during render and hit-tested in the click handler.
 * Every exit path sets the shared answered flag first, so the owner gets exactly one of
 * promptAnswer, promptAnswerAll or promptCancel.
 */
package com.bl.resourcepacksettings.screen;

import com.bl.resourcepacksettings.Lang;
import com.bl.resourcepacksettings.PackImageSession;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;

/**
 * Shown after a change that would leave a file related to the changed one
 * broken (Error, in red). The change is already applied when this appears;
 * Esc undoes it and goes back. "Fix all errors" answers for every remaining file.
 */
@Environment(EnvType.CLIENT)
public class RelatedFilePromptScreen extends class_437 {
    private static final int COLOR_TEXT = 0xFFFFFFFF;
    private static final int COLOR_MUTED = 0xFFA0A0A0;
    private static final int COLOR_WARN = 0xFFFFC94D;

    private static final int COLOR_ERROR = 0xFFFF5555;

    private final PackImageSettingsScreen owner;
    private final PackImageSession.PackImage target;
    /**
     * Count of files still waiting for confirmation; the counter line is drawn only when this is
     * above zero.
     */
    private final int remaining;
    /**
     * Passed through unchanged to the owner's answer callbacks; this screen never reads it
     * otherwise.
     */
    private final boolean turningOn;
    private final long openedAt = System.currentTimeMillis();

    /**
     * One-shot latch shared by answer, answerAll and the close handler, so a second click or a
     * later Esc cannot send another callback.
     */
    private boolean answered;
    /**
     * Bounds of the fix-all bar, written on each render and read by the click handler. They stay 0
     * until the first render, and a zero width makes the hit test reject every click.
     */
    private int fixAllX;
    private int fixAllY;
    private int fixAllW;
    private int fixAllH;

    public RelatedFilePromptScreen(PackImageSettingsScreen owner, PackImageSession.PackImage target, int remaining, boolean turningOn) {
        super(class_2561.method_43470(""));
        this.owner = owner;
        this.target = target;
        this.remaining = remaining;
        this.turningOn = turningOn;
    }

    @Override
    protected void method_25426() {
        // Two 150-wide buttons with a 10 px gap, at centre-155 and centre+5, span 310 px. The
        // fix-all bar matches that width and sits 24 px lower.
        int buttonY = this.field_22790 / 2 + 40;
        this.method_37063(
            class_4185.method_46430(Lang.tr("Don't fix", "修正しない"), b -> answer(false))
                .method_46434(this.field_22789 / 2 - 155, buttonY, 150, 20)
                .method_46431()
        );
        this.method_37063(
            class_4185.method_46430(Lang.tr("Fix to prevent the error", "エラーが出ないように修正"), b -> answer(true))
                .method_46434(this.field_22789 / 2 + 5, buttonY, 150, 20)
                .method_46431()
        );
    }

    public void answer(boolean fix) {
        if (this.answered) return;
        this.answered = true;
        // The owner gets the target and direction, so it can apply or skip the fix for this one
        // file.
        this.owner.promptAnswer(this.target, fix, this.turningOn);
    }

    public void answerAll() {
        if (this.answered) return;
        this.answered = true;
        this.owner.promptAnswerAll(this.target, this.turningOn);
    }

    @Override
    public boolean method_25402(class_11909 event, boolean doubleClick) {
        // Ignore clicks right after opening so the click that opened this screen doesn't answer it.
        if (System.currentTimeMillis() - this.openedAt < 250L) {
            return true;
        }
        // Only button 0 counts, tested against half-open ranges. With centre 200 the bar covers x
        // from 45 up to but not including 355.
        if (event.method_74245() == 0
            && event.comp_4798() >= this.fixAllX && event.comp_4798() < this.fixAllX + this.fixAllW
            && event.comp_4799() >= this.fixAllY && event.comp_4799() < this.fixAllY + this.fixAllH) {
            answerAll();
            return true;
        }
        // Clicks outside the bar fall through to the two standard buttons.
        return super.method_25402(event, doubleClick);
    }

    @Override
    public void method_25419() {
        // Once an answer has been sent, closing does nothing, so an answered prompt cannot also
        // cancel the change.
        if (this.answered) return;
        this.answered = true;
        this.owner.promptCancel();
    }

    @Override
    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        super.method_25394(graphics, mouseX, mouseY, partialTick);

        int centerX = this.field_22789 / 2;
        int y = this.field_22790 / 2 - 56;

        Matrix3x2fStack pose = graphics.method_51448();
        pose.pushMatrix();
        // Under the 2x scale every coordinate is halved. With height 240 the heading's y is
        // (120-88)/2 = 16, which lands at 32 on screen, centred on centerX.
        pose.scale(2.0F, 2.0F);
        graphics.method_25300(
            this.field_22793,
            Lang.str("Error", "エラー"),
            centerX / 2,
            (this.field_22790 / 2 - 88) / 2,
            COLOR_ERROR
        );
        pose.popMatrix();
        graphics.method_25300(
            this.field_22793,
            Lang.str("This will cause an error: the texture will not display correctly.",
                "このままだとエラーが起き、テクスチャが正しく表示されません。"),
            centerX,
            y,
            COLOR_WARN
        );
        y += 12;
        graphics.method_25300(
            this.field_22793,
            Lang.str("(it will show as purple and black)",
                "(紫と黒の表示になります)"),
            centerX,
            y,
            COLOR_WARN
        );
        y += 22;
        graphics.method_25300(this.field_22793, Lang.str("Related file:", "関連ファイル:"), centerX, y, COLOR_MUTED);
        y += 14;
        graphics.method_25300(this.field_22793, this.target.fileName(), centerX, y, COLOR_TEXT);
        y += 12;
        graphics.method_25300(this.field_22793, this.target.path(), centerX, y, COLOR_MUTED);

        // Recomputed every frame so the bar follows resizes. The click handler relies on these
        // values from the latest render.
        this.fixAllX = centerX - 155;
        this.fixAllY = this.field_22790 / 2 + 64;
        this.fixAllW = 310;
        this.fixAllH = 20;
        boolean fixAllHovered = mouseX >= this.fixAllX && mouseX < this.fixAllX + this.fixAllW
            && mouseY >= this.fixAllY && mouseY < this.fixAllY + this.fixAllH;
        // The one-pixel light-green border comes from filling a rectangle one pixel larger on each
        // side; the inner fill then covers its middle.
        graphics.method_25294(
            this.fixAllX - 1,
            this.fixAllY - 1,
            this.fixAllX + this.fixAllW + 1,
            this.fixAllY + this.fixAllH + 1,
            0xFF8CF0A8
        );
        graphics.method_25294(
            this.fixAllX,
            this.fixAllY,
            this.fixAllX + this.fixAllW,
            this.fixAllY + this.fixAllH,
            fixAllHovered ? 0xFF3BA862 : 0xFF2E8B4E
        );
        // Text y is fixAllY + (20-8)/2 = fixAllY + 6, which centres an 8 px line in the bar.
        graphics.method_25300(
            this.field_22793,
            Lang.str("Fix all errors", "すべてのエラーを修正"),
            centerX,
            this.fixAllY + (this.fixAllH - 8) / 2,
            COLOR_TEXT
        );

        if (this.remaining > 0) {
            graphics.method_25300(
                this.field_22793,
                Lang.fmt(
                    "%1$d more file(s) to confirm",
                    "残りの確認: %1$d件",
                    this.remaining
                ),
                centerX,
                this.field_22790 / 2 + 96,
                COLOR_MUTED
            );
        }
        graphics.method_25300(
            this.field_22793,
            Lang.str("Esc: undo this change and go back", "Esc: 変更を取り消して戻る"),
            centerX,
            this.field_22790 / 2 + 110,
            COLOR_MUTED
        );
    }
}

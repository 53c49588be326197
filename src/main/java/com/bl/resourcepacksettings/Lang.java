/*
 * Picks the text a client-side caller shows, based on the language code read when detect() last
 * ran. detect() reduces that code to its language part and stores one of seven short codes in the
 * static lang field, which pick() reads on every later call. Callers pass the English and Japanese
 * text inline. pick() returns the Japanese argument for "ja", looks the English text up in one of
 * five tables for the other languages, and otherwise returns English. tr(), str() and fmt() all go
 * through pick(); until detect() runs, lang stays "en" and every call returns English.
 */
package com.bl.resourcepacksettings;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;

/**
 * A small language switch driven by the game's language code. Japanese text
 * is passed inline by callers; German, French, Portuguese, Hindi and Chinese
 * are looked up in tables keyed by the English text; anything else is English.
 */
@Environment(EnvType.CLIENT)
public final class Lang {
    /**
     * Every member is static and lang is shared by all callers, so the class is used only through
     * its static methods, and the private constructor keeps it from being instantiated.
     */
    private Lang() {}

    /**
     * Active language code, written only by detect() and read by pick(), isJapanese() and
     * needsIme(). It only ever holds one of the literals "en", "ja", "de", "fr", "pt", "hi" or
     * "zh" and is never null, which is why pick()'s switch needs no null case. Because it starts
     * at "en", any text requested before detect() has run comes out in English. A later detect()
     * call changes the language of text produced from then on, but not of text already built.
     */
    private static String lang = "en";

    /**
     * Detect the language from the Minecraft client's current language code.
     */
    public static void detect() {
        // The tag is read fresh on each call, so calling detect() again after the language setting
        // changes brings lang up to date; nothing here keeps the previous tag.
        String tag = class_310.method_1551().method_1526().method_4669();
        // A null tag is treated as "en_us" and so ends as English. Lower-casing with Locale.ROOT
        // makes the comparison independent of the JVM's default locale, so "DE_DE" reliably
        // becomes "de_de" even where locale-specific case rules would map some letters
        // differently.
        tag = (tag == null) ? "en_us" : tag.toLowerCase(Locale.ROOT);
        // Only the language before the "_" is compared, so every region shares one table. For
        // example "pt_br" and "pt_pt" both give "pt", and "zh_cn" and "zh_tw" both give "zh", while
        // "fra_de" (East Franconian) is not French. The order of these checks doesn't matter.
        String language = tag.split("_", 2)[0];
        // Each branch stores a fixed literal rather than the parsed language part, so lang can
        // only hold codes that pick() knows how to handle.
        if (language.equals("ja")) {
            // No table exists for Japanese: pick() returns the caller's inline Japanese argument
            // directly when lang is "ja".
            lang = "ja";
        } else if (language.equals("de")) {
            lang = "de";
        } else if (language.equals("fr")) {
            lang = "fr";
        } else if (language.equals("pt")) {
            lang = "pt";
        } else if (language.equals("hi")) {
            lang = "hi";
        } else if (language.equals("zh")) {
            lang = "zh";
        } else {
            // Every other language part lands here and gives English. This includes an empty tag,
            // whose split yields one empty element, and a tag such as "es_es", which yields "es".
            // For all of them pick() returns the English argument unchanged.
            lang = "en";
        }
    }

	/**
	 * True only after detect() has seen a tag whose language part is "ja".
	 */
	public static boolean isJapanese() { return lang.equals("ja"); }

    /**
     * True when the active language is typed through an IME
     * (Japanese, Chinese).
     */
    public static boolean needsIme() {
        // Only Japanese and Chinese return true; Hindi, the Latin-script languages and English all
        // return false.
        return lang.equals("ja") || lang.equals("zh");
    }

    // Translation tables for the non-English languages. English and
    // Japanese remain inline at the call sites; every other language is
    // resolved through these maps, falling back to the English text.
    private static final Map<String, String> DE = new HashMap<>();
    /**
     * Keys are the exact English strings that callers pass as the en argument. A lookup hits only
     * on a character-for-character match, including leading spaces, trailing punctuation, case and
     * format specifiers. Any mismatch silently falls back to the English text rather than failing.
     * All five maps are filled once in the static block below, which runs before any static method
     * of the class can be called, and are only read afterward.
     */
    private static final Map<String, String> FR = new HashMap<>();
    private static final Map<String, String> PT = new HashMap<>();
    private static final Map<String, String> HI = new HashMap<>();
    private static final Map<String, String> ZH = new HashMap<>();
    static {
        // The leading space in this key is kept in every value as well. A caller that appends this
        // phrase after other text therefore needs no extra separator in any language.
        DE.put(" and more", " und mehr");
        FR.put(" and more", " et plus");
        PT.put(" and more", " e mais");
        HI.put(" and more", " और भी");
        ZH.put(" and more", " 等");
        // Positional specifiers let a translation reorder the arguments while callers keep one
        // argument order. With fmt() under "zh" and arguments 3 and "grass", %2$s comes first and
        // the result reads 与“grass”关联的 3 个文件. Hindi also moves %2$s ahead of %1$d. The French
        // value replaces the escaped quotes with guillemets; only the key has to match the
        // caller's text.
        DE.put("%1$d file(s) related to \"%2$s\"", "%1$d Datei(en), die mit \"%2$s\" zusammenhängen");
        FR.put("%1$d file(s) related to \"%2$s\"", "%1$d fichier(s) associé(s) à « %2$s »");
        PT.put("%1$d file(s) related to \"%2$s\"", "%1$d arquivo(s) relacionado(s) a \"%2$s\"");
        HI.put("%1$d file(s) related to \"%2$s\"", "\"%2$s\" से संबंधित %1$d फ़ाइल(ें)");
        ZH.put("%1$d file(s) related to \"%2$s\"", "与“%2$s”关联的 %1$d 个文件");
        // Every value keeps each %n$ specifier of its key, so the caller's argument list fills it
        // in every language. A value naming an argument index the caller does not supply would
        // make String.format throw inside fmt().
        DE.put("%1$d file(s) that may not display as the pack intends", "%1$d Datei(en), die evtl. nicht wie vom Paket vorgesehen angezeigt werden");
        FR.put("%1$d file(s) that may not display as the pack intends", "%1$d fichier(s) pouvant ne pas s'afficher comme prévu par le pack");
        PT.put("%1$d file(s) that may not display as the pack intends", "%1$d arquivo(s) que podem não ser exibidos como o pacote pretende");
        HI.put("%1$d file(s) that may not display as the pack intends", "%1$d फ़ाइल(ें) जो पैक के अनुसार प्रदर्शित न हो सकती हैं");
        ZH.put("%1$d file(s) that may not display as the pack intends", "%1$d 个文件可能无法按资源包预期显示");
        DE.put("%1$d more file(s) to confirm", "%1$d weitere Datei(en) zu bestätigen");
        FR.put("%1$d more file(s) to confirm", "%1$d fichier(s) restant(s) à confirmer");
        PT.put("%1$d more file(s) to confirm", "%1$d arquivo(s) restante(s) para confirmar");
        HI.put("%1$d more file(s) to confirm", "पुष्टि के लिए %1$d और फ़ाइल(ें)");
        ZH.put("%1$d more file(s) to confirm", "还有 %1$d 个文件待确认");
        DE.put("(it will show as purple and black)", "(erscheint dann violett-schwarz)");
        FR.put("(it will show as purple and black)", "(elle s'affichera en violet et noir)");
        PT.put("(it will show as purple and black)", "(aparecerá em roxo e preto)");
        HI.put("(it will show as purple and black)", "(यह बैंगनी और काले रंग में दिखेगा)");
        ZH.put("(it will show as purple and black)", "（将显示为紫黑色）");
        DE.put("All current warnings", "Alle aktuellen Warnungen");
        FR.put("All current warnings", "Tous les avertissements actuels");
        PT.put("All current warnings", "Todos os avisos atuais");
        HI.put("All current warnings", "सभी मौजूदा चेतावनियाँ");
        ZH.put("All current warnings", "当前所有警告");
        DE.put("Animation", "Animation");
        FR.put("Animation", "Animation");
        PT.put("Animation", "Animação");
        HI.put("Animation", "एनिमेशन");
        ZH.put("Animation", "动画");
        DE.put("Armor", "Rüstung");
        FR.put("Armor", "Armure");
        PT.put("Armor", "Armadura");
        HI.put("Armor", "कवच");
        ZH.put("Armor", "盔甲");
        DE.put("Atlas", "Atlas");
        FR.put("Atlas", "Atlas");
        PT.put("Atlas", "Atlas");
        HI.put("Atlas", "एटलस");
        ZH.put("Atlas", "图集");
        DE.put("Back", "Zurück");
        FR.put("Back", "Retour");
        PT.put("Back", "Voltar");
        HI.put("Back", "वापस");
        ZH.put("Back", "返回");
        DE.put("Block", "Block");
        FR.put("Block", "Bloc");
        PT.put("Block", "Bloco");
        HI.put("Block", "ब्लॉक");
        ZH.put("Block", "方块");
        DE.put("Blockstate", "Blockzustand");
        FR.put("Blockstate", "État de bloc");
        PT.put("Blockstate", "Estado de bloco");
        HI.put("Blockstate", "ब्लॉकस्टेट");
        ZH.put("Blockstate", "方块状态");
        DE.put("Cancel", "Abbrechen");
        FR.put("Cancel", "Annuler");
        PT.put("Cancel", "Cancelar");
        HI.put("Cancel", "रद्द करें");
        ZH.put("Cancel", "取消");
        DE.put("Click a file to jump to it.", "Klicke auf eine Datei, um zu ihr zu springen.");
        FR.put("Click a file to jump to it.", "Cliquez sur un fichier pour y accéder.");
        PT.put("Click a file to jump to it.", "Clique em um arquivo para ir até ele.");
        HI.put("Click a file to jump to it.", "किसी फ़ाइल पर जाने के लिए उस पर क्लिक करें।");
        ZH.put("Click a file to jump to it.", "点击文件可跳转到该文件。");
        DE.put("Click a group to expand it; click a file to jump to it.", "Klicke auf eine Gruppe, um sie aufzuklappen; klicke auf eine Datei, um zu ihr zu springen.");
        FR.put("Click a group to expand it; click a file to jump to it.", "Cliquez sur un groupe pour le développer ; cliquez sur un fichier pour y accéder.");
        PT.put("Click a group to expand it; click a file to jump to it.", "Clique em um grupo para expandi-lo; clique em um arquivo para ir até ele.");
        HI.put("Click a group to expand it; click a file to jump to it.", "समूह को विस्तृत करने के लिए उस पर क्लिक करें; फ़ाइल पर जाने के लिए उस पर क्लिक करें।");
        ZH.put("Click a group to expand it; click a file to jump to it.", "点击分组可展开；点击文件可跳转到该文件。");
        DE.put("Colormap", "Farbkarte");
        FR.put("Colormap", "Palette de couleurs");
        PT.put("Colormap", "Mapa de cores");
        HI.put("Colormap", "कलरमैप");
        ZH.put("Colormap", "颜色映射");
        DE.put("Don't fix", "Nicht beheben");
        FR.put("Don't fix", "Ne pas corriger");
        PT.put("Don't fix", "Não corrigir");
        HI.put("Don't fix", "ठीक न करें");
        ZH.put("Don't fix", "不修复");
        DE.put("Done", "Fertig");
        FR.put("Done", "Terminé");
        PT.put("Done", "Concluído");
        HI.put("Done", "पूर्ण");
        ZH.put("Done", "完成");
        DE.put("Effect", "Effekt");
        FR.put("Effect", "Effet");
        PT.put("Effect", "Efeito");
        HI.put("Effect", "प्रभाव");
        ZH.put("Effect", "效果");
        DE.put("Entity", "Entität");
        FR.put("Entity", "Entité");
        PT.put("Entity", "Entidade");
        HI.put("Entity", "एंटिटी");
        ZH.put("Entity", "实体");
        DE.put("Equipment", "Ausrüstung");
        FR.put("Equipment", "Équipement");
        PT.put("Equipment", "Equipamento");
        HI.put("Equipment", "उपकरण");
        ZH.put("Equipment", "装备");
        DE.put("Error", "Fehler");
        FR.put("Error", "Erreur");
        PT.put("Error", "Erro");
        HI.put("Error", "त्रुटि");
        ZH.put("Error", "错误");
        DE.put("Esc: undo this change and go back", "Esc: Änderung rückgängig machen und zurück");
        FR.put("Esc: undo this change and go back", "Échap : annuler cette modification et revenir");
        PT.put("Esc: undo this change and go back", "Esc: desfazer esta alteração e voltar");
        HI.put("Esc: undo this change and go back", "Esc: यह बदलाव पूर्ववत करें और वापस जाएँ");
        ZH.put("Esc: undo this change and go back", "Esc：撤销此更改并返回");
        DE.put("Fix to prevent the error", "Beheben, um den Fehler zu vermeiden");
        FR.put("Fix to prevent the error", "Corriger pour éviter l'erreur");
        PT.put("Fix to prevent the error", "Corrigir para evitar o erro");
        HI.put("Fix to prevent the error", "त्रुटि से बचने के लिए ठीक करें");
        ZH.put("Fix to prevent the error", "修复以避免错误");
        DE.put("Font", "Schriftart");
        FR.put("Font", "Police");
        PT.put("Font", "Fonte");
        HI.put("Font", "फ़ॉन्ट");
        ZH.put("Font", "字体");
        DE.put("Item", "Gegenstand");
        FR.put("Item", "Objet");
        PT.put("Item", "Item");
        HI.put("Item", "आइटम");
        ZH.put("Item", "物品");
        DE.put("Item model", "Gegenstandsmodell");
        FR.put("Item model", "Modèle d'objet");
        PT.put("Item model", "Modelo de item");
        HI.put("Item model", "आइटम मॉडल");
        ZH.put("Item model", "物品模型");
        DE.put("Language", "Sprache");
        FR.put("Language", "Langue");
        PT.put("Language", "Idioma");
        HI.put("Language", "भाषा");
        ZH.put("Language", "语言");
        DE.put("Map", "Karte");
        FR.put("Map", "Carte");
        PT.put("Map", "Mapa");
        HI.put("Map", "मानचित्र");
        ZH.put("Map", "地图");
        DE.put("Model", "Modell");
        FR.put("Model", "Modèle");
        PT.put("Model", "Modelo");
        HI.put("Model", "मॉडल");
        ZH.put("Model", "模型");
        DE.put("No files match your search.", "Keine Dateien entsprechen deiner Suche.");
        FR.put("No files match your search.", "Aucun fichier ne correspond à votre recherche.");
        PT.put("No files match your search.", "Nenhum arquivo corresponde à sua pesquisa.");
        HI.put("No files match your search.", "आपकी खोज से कोई फ़ाइल मेल नहीं खाती।");
        ZH.put("No files match your search.", "没有文件匹配你的搜索。");
        DE.put("No replacement below: may look broken when OFF", "Kein Ersatz darunter: sieht ausgeschaltet evtl. defekt aus");
        FR.put("No replacement below: may look broken when OFF", "Aucun remplacement en dessous : peut sembler cassé une fois désactivé");
        PT.put("No replacement below: may look broken when OFF", "Sem substituto abaixo: pode parecer quebrado quando desativado");
        HI.put("No replacement below: may look broken when OFF", "नीचे कोई प्रतिस्थापन नहीं: बंद होने पर टूटा दिख सकता है");
        ZH.put("No replacement below: may look broken when OFF", "下方无替代：关闭后可能显示异常");
        // Unlike most entries, the translated values here are longer than the key. Every table
        // expands it to a phrase meaning OptiFine settings, while English shows just "OptiFine".
        DE.put("OptiFine", "OptiFine-Einstellungen");
        FR.put("OptiFine", "Paramètres OptiFine");
        PT.put("OptiFine", "Configurações do OptiFine");
        HI.put("OptiFine", "OptiFine सेटिंग्स");
        ZH.put("OptiFine", "OptiFine 设置");
        DE.put("Other", "Andere");
        FR.put("Other", "Autre");
        PT.put("Other", "Outro");
        HI.put("Other", "अन्य");
        ZH.put("Other", "其他");
        DE.put("Other files", "Andere Dateien");
        FR.put("Other files", "Autres fichiers");
        PT.put("Other files", "Outros arquivos");
        HI.put("Other files", "अन्य फ़ाइलें");
        ZH.put("Other files", "其他文件");
        DE.put("Pack content settings", "Paketinhalt-Einstellungen");
        FR.put("Pack content settings", "Paramètres du contenu du pack");
        PT.put("Pack content settings", "Configurações do conteúdo do pacote");
        HI.put("Pack content settings", "पैक सामग्री सेटिंग्स");
        ZH.put("Pack content settings", "资源包内容设置");
        DE.put("Painting", "Gemälde");
        FR.put("Painting", "Peinture");
        PT.put("Painting", "Pintura");
        HI.put("Painting", "पेंटिंग");
        ZH.put("Painting", "绘画");
        DE.put("Particle", "Partikel");
        FR.put("Particle", "Particule");
        PT.put("Particle", "Partícula");
        HI.put("Particle", "पार्टिकल");
        ZH.put("Particle", "粒子");
        DE.put("Related file:", "Zugehörige Datei:");
        FR.put("Related file:", "Fichier associé :");
        PT.put("Related file:", "Arquivo relacionado:");
        HI.put("Related file:", "संबंधित फ़ाइल:");
        ZH.put("Related file:", "关联文件：");
        DE.put("Related files", "Zugehörige Dateien");
        FR.put("Related files", "Fichiers associés");
        PT.put("Related files", "Arquivos relacionados");
        HI.put("Related files", "संबंधित फ़ाइलें");
        ZH.put("Related files", "关联文件");
        DE.put("Reset", "Zurücksetzen");
        FR.put("Reset", "Réinitialiser");
        PT.put("Reset", "Redefinir");
        HI.put("Reset", "रीसेट");
        ZH.put("Reset", "重置");
        DE.put("Reset all files in this pack to ON?", "Alle Dateien in diesem Paket auf EIN zurücksetzen?");
        FR.put("Reset all files in this pack to ON?", "Réactiver tous les fichiers de ce pack ?");
        PT.put("Reset all files in this pack to ON?", "Redefinir todos os arquivos deste pacote para LIGADO?");
        HI.put("Reset all files in this pack to ON?", "इस पैक की सभी फ़ाइलें चालू पर रीसेट करें?");
        ZH.put("Reset all files in this pack to ON?", "将此资源包的所有文件重置为开启？");
        DE.put("Reset everything", "Alles zurücksetzen");
        FR.put("Reset everything", "Tout réinitialiser");
        PT.put("Reset everything", "Redefinir tudo");
        HI.put("Reset everything", "सब कुछ रीसेट करें");
        ZH.put("Reset everything", "全部重置");
        DE.put("Screen effect", "Bildschirmeffekt");
        FR.put("Screen effect", "Effet d'écran");
        PT.put("Screen effect", "Efeito de tela");
        HI.put("Screen effect", "स्क्रीन प्रभाव");
        ZH.put("Screen effect", "屏幕效果");
        DE.put("Screen overlay", "Bildschirmüberlagerung");
        FR.put("Screen overlay", "Superposition d'écran");
        PT.put("Screen overlay", "Sobreposição de tela");
        HI.put("Screen overlay", "स्क्रीन ओवरले");
        ZH.put("Screen overlay", "屏幕叠加");
        DE.put("Search by file name", "Nach Dateiname suchen");
        FR.put("Search by file name", "Rechercher par nom de fichier");
        PT.put("Search by file name", "Pesquisar por nome de arquivo");
        HI.put("Search by file name", "फ़ाइल नाम से खोजें");
        ZH.put("Search by file name", "按文件名搜索");
        DE.put("Search by name or type", "Nach Name oder Typ suchen");
        FR.put("Search by name or type", "Rechercher par nom ou type");
        PT.put("Search by name or type", "Pesquisar por nome ou tipo");
        HI.put("Search by name or type", "नाम या प्रकार से खोजें");
        ZH.put("Search by name or type", "按名称或类型搜索");
        DE.put("Shader", "Shader");
        FR.put("Shader", "Shader");
        PT.put("Shader", "Shader");
        HI.put("Shader", "शेडर");
        ZH.put("Shader", "着色器");
        DE.put("Sky & weather", "Himmel & Wetter");
        FR.put("Sky & weather", "Ciel et météo");
        PT.put("Sky & weather", "Céu e clima");
        HI.put("Sky & weather", "आकाश और मौसम");
        ZH.put("Sky & weather", "天空与天气");
        DE.put("Sound", "Sound");
        FR.put("Sound", "Son");
        PT.put("Sound", "Som");
        HI.put("Sound", "ध्वनि");
        ZH.put("Sound", "声音");
        DE.put("Sound map", "Sound-Zuordnung");
        FR.put("Sound map", "Table des sons");
        PT.put("Sound map", "Mapa de sons");
        HI.put("Sound map", "साउंड मैप");
        ZH.put("Sound map", "声音映射");
        DE.put("Text", "Text");
        FR.put("Text", "Texte");
        PT.put("Text", "Texto");
        HI.put("Text", "टेक्स्ट");
        ZH.put("Text", "文本");
        DE.put("Texture extra", "Textur-Extra");
        FR.put("Texture extra", "Extra de texture");
        PT.put("Texture extra", "Extra de textura");
        HI.put("Texture extra", "टेक्सचर अतिरिक्त");
        ZH.put("Texture extra", "材质附加");
        DE.put("Textures", "Texturen");
        FR.put("Textures", "Textures");
        PT.put("Textures", "Texturas");
        HI.put("Textures", "टेक्सचर");
        ZH.put("Textures", "材质");
        // Takes four integer arguments in two pairs. For example, 10, 12, 3, 5 give "Textures
        // 10/12 on   Other 3/5 on" in English. The triple spaces between the halves are part of
        // the key, so a caller must pass them exactly. The Chinese value places its word for "on"
        // before each count but keeps %1$d to %4$d in the same order.
        DE.put("Textures %1$d/%2$d on   Other %3$d/%4$d on", "Texturen %1$d/%2$d an   Andere %3$d/%4$d an");
        FR.put("Textures %1$d/%2$d on   Other %3$d/%4$d on", "Textures %1$d/%2$d activées   Autres %3$d/%4$d activés");
        PT.put("Textures %1$d/%2$d on   Other %3$d/%4$d on", "Texturas %1$d/%2$d ativadas   Outros %3$d/%4$d ativados");
        HI.put("Textures %1$d/%2$d on   Other %3$d/%4$d on", "टेक्सचर %1$d/%2$d चालू   अन्य %3$d/%4$d चालू");
        ZH.put("Textures %1$d/%2$d on   Other %3$d/%4$d on", "材质 已开启 %1$d/%2$d   其他 已开启 %3$d/%4$d");
        DE.put("This cannot be undone.", "Dies kann nicht rückgängig gemacht werden.");
        FR.put("This cannot be undone.", "Cette action est irréversible.");
        PT.put("This cannot be undone.", "Isso não pode ser desfeito.");
        HI.put("This cannot be undone.", "इसे पूर्ववत नहीं किया जा सकता।");
        ZH.put("This cannot be undone.", "此操作无法撤销。");
        DE.put("This pack contains no files.", "Dieses Paket enthält keine Dateien.");
        FR.put("This pack contains no files.", "Ce pack ne contient aucun fichier.");
        PT.put("This pack contains no files.", "Este pacote não contém arquivos.");
        HI.put("This pack contains no files.", "इस पैक में कोई फ़ाइल नहीं है।");
        ZH.put("This pack contains no files.", "此资源包不包含任何文件。");
        DE.put("This pack could not be read.", "Dieses Paket konnte nicht gelesen werden.");
        FR.put("This pack could not be read.", "Ce pack n'a pas pu être lu.");
        PT.put("This pack could not be read.", "Não foi possível ler este pacote.");
        HI.put("This pack could not be read.", "इस पैक को पढ़ा नहीं जा सका।");
        ZH.put("This pack could not be read.", "无法读取此资源包。");
        DE.put("This will cause an error: the texture will not display correctly.", "Dies verursacht einen Fehler: Die Textur wird nicht korrekt angezeigt.");
        FR.put("This will cause an error: the texture will not display correctly.", "Cela provoquera une erreur : la texture ne s'affichera pas correctement.");
        PT.put("This will cause an error: the texture will not display correctly.", "Isso causará um erro: a textura não será exibida corretamente.");
        HI.put("This will cause an error: the texture will not display correctly.", "इससे त्रुटि होगी: टेक्सचर सही ढंग से प्रदर्शित नहीं होगा।");
        ZH.put("This will cause an error: the texture will not display correctly.", "这将导致错误：材质将无法正确显示。");
        DE.put("Turn all off", "Alle ausschalten");
        FR.put("Turn all off", "Tout désactiver");
        PT.put("Turn all off", "Desativar tudo");
        HI.put("Turn all off", "सभी बंद करें");
        ZH.put("Turn all off", "全部关闭");
        DE.put("Turn all on", "Alle einschalten");
        FR.put("Turn all on", "Tout activer");
        PT.put("Turn all on", "Ativar tudo");
        HI.put("Turn all on", "सभी चालू करें");
        ZH.put("Turn all on", "全部开启");
        DE.put("Warnings %1$d", "Warnungen %1$d");
        FR.put("Warnings %1$d", "Avertissements %1$d");
        PT.put("Warnings %1$d", "Avisos %1$d");
        HI.put("Warnings %1$d", "चेतावनियाँ %1$d");
        ZH.put("Warnings %1$d", "警告 %1$d");
        DE.put("Warnings from this change", "Warnungen durch diese Änderung");
        FR.put("Warnings from this change", "Avertissements liés à cette modification");
        PT.put("Warnings from this change", "Avisos desta alteração");
        HI.put("Warnings from this change", "इस बदलाव से चेतावनियाँ");
        ZH.put("Warnings from this change", "此次更改产生的警告");
        DE.put("Waypoint", "Wegpunkt");
        FR.put("Waypoint", "Point de repère");
        PT.put("Waypoint", "Ponto de referência");
        HI.put("Waypoint", "वेपॉइंट");
        ZH.put("Waypoint", "路径点");
        DE.put("causing an error", "verursacht einen Fehler");
        FR.put("causing an error", "provoque une erreur");
        PT.put("causing an error", "causando um erro");
        HI.put("causing an error", "त्रुटि पैदा कर रहा है");
        ZH.put("causing an error", "导致错误");
        DE.put("may not display as intended", "wird evtl. nicht wie beabsichtigt angezeigt");
        FR.put("may not display as intended", "peut ne pas s'afficher comme prévu");
        PT.put("may not display as intended", "pode não ser exibido como esperado");
        HI.put("may not display as intended", "इच्छित रूप में प्रदर्शित न हो सकता है");
        ZH.put("may not display as intended", "可能无法按预期显示");
        // Lower-case "on" and "off" are separate keys from the upper-case "ON" and "OFF" inside
        // the Auto-fix entries. HashMap keys are case-sensitive, so a caller passing "ON" alone
        // finds no entry and gets the English text back.
        DE.put("off", "aus");
        FR.put("off", "désactivé");
        PT.put("off", "desligado");
        HI.put("off", "बंद");
        ZH.put("off", "关");
        DE.put("on", "ein");
        FR.put("on", "activé");
        PT.put("on", "ligado");
        HI.put("on", "चालू");
        ZH.put("on", "开");
        DE.put("\u26a0 %1$d new warning(s) (click)", "⚠ %1$d neue Warnung(en) (klicken)");
        FR.put("\u26a0 %1$d new warning(s) (click)", "⚠ %1$d nouvel(s) avertissement(s) (cliquer)");
        PT.put("\u26a0 %1$d new warning(s) (click)", "⚠ %1$d novo(s) aviso(s) (clique)");
        HI.put("\u26a0 %1$d new warning(s) (click)", "⚠ %1$d नई चेतावनी (क्लिक करें)");
        ZH.put("\u26a0 %1$d new warning(s) (click)", "⚠ %1$d 条新警告（点击查看）");

        // Each key is put once per map in this block. HashMap keeps one value per key, so adding a
        // put whose key already exists replaces the earlier translation instead of adding a second
        // one.
        DE.put("Auto-fix: ON", "Auto-Fix: AN");
        FR.put("Auto-fix: ON", "Corr. auto : ON");
        PT.put("Auto-fix: ON", "Autocorreção: LIG");
        HI.put("Auto-fix: ON", "ऑटो-फिक्स: चालू");
        ZH.put("Auto-fix: ON", "自动修复：开");

        DE.put("Auto-fix: OFF", "Auto-Fix: AUS");
        FR.put("Auto-fix: OFF", "Corr. auto : OFF");
        PT.put("Auto-fix: OFF", "Autocorreção: DESL");
        HI.put("Auto-fix: OFF", "ऑटो-फिक्स: बंद");
        ZH.put("Auto-fix: OFF", "自动修复：关");

        DE.put("Auto-fix", "Auto-Fix");
        FR.put("Auto-fix", "Corr. auto");
        PT.put("Auto-fix", "Autocorreção");
        HI.put("Auto-fix", "ऑटो-फिक्स");
        ZH.put("Auto-fix", "自动修复");

        DE.put("Fix all errors", "Alle Fehler beheben");
        FR.put("Fix all errors", "Corriger toutes les erreurs");
        PT.put("Fix all errors", "Corrigir todos os erros");
        HI.put("Fix all errors", "सभी त्रुटियाँ ठीक करें");
        ZH.put("Fix all errors", "修复所有错误");

        // Entries containing %1$d are meant for fmt(). Fetched through tr() or str(), the
        // specifier stays in the text unformatted; under "de", for example, this gives "Alle
        // beheben (%1$d)" literally.
        DE.put("Fix all (%1$d)", "Alle beheben (%1$d)");
        FR.put("Fix all (%1$d)", "Tout corriger (%1$d)");
        PT.put("Fix all (%1$d)", "Corrigir tudo (%1$d)");
        HI.put("Fix all (%1$d)", "सभी ठीक करें (%1$d)");
        ZH.put("Fix all (%1$d)", "全部修复 (%1$d)");

        DE.put("Fix errors (%1$d)", "Fehler beheben (%1$d)");
        FR.put("Fix errors (%1$d)", "Corriger erreurs (%1$d)");
        PT.put("Fix errors (%1$d)", "Corrigir erros (%1$d)");
        HI.put("Fix errors (%1$d)", "त्रुटियाँ ठीक करें (%1$d)");
        ZH.put("Fix errors (%1$d)", "修复错误 (%1$d)");

        DE.put("Fix warnings (%1$d)", "Warnungen beheben (%1$d)");
        FR.put("Fix warnings (%1$d)", "Corriger alertes (%1$d)");
        PT.put("Fix warnings (%1$d)", "Corrigir avisos (%1$d)");
        HI.put("Fix warnings (%1$d)", "चेतावनियाँ ठीक करें (%1$d)");
        ZH.put("Fix warnings (%1$d)", "修复警告 (%1$d)");

        DE.put("Fix selected", "Auswahl beheben");
        FR.put("Fix selected", "Corriger sélection");
        PT.put("Fix selected", "Corrigir seleção");
        HI.put("Fix selected", "चयनित ठीक करें");
        ZH.put("Fix selected", "修复所选");

        DE.put("Errors", "Fehler");
        FR.put("Errors", "Erreurs");
        PT.put("Errors", "Erros");
        HI.put("Errors", "त्रुटियाँ");
        ZH.put("Errors", "错误");

        DE.put("Warnings", "Warnungen");
        FR.put("Warnings", "Alertes");
        PT.put("Warnings", "Avisos");
        HI.put("Warnings", "चेतावनियाँ");
        ZH.put("Warnings", "警告");

        DE.put("Errors and warnings", "Fehler und Warnungen");
        FR.put("Errors and warnings", "Erreurs et alertes");
        PT.put("Errors and warnings", "Erros e avisos");
        HI.put("Errors and warnings", "त्रुटियाँ और चेतावनियाँ");
        ZH.put("Errors and warnings", "错误和警告");

        DE.put("Size", "Größe");
        FR.put("Size", "Taille");
        PT.put("Size", "Tamanho");
        HI.put("Size", "आकार");
        ZH.put("Size", "大小");

        DE.put("(skip)", "(überspringen)");
        FR.put("(skip)", "(ignorer)");
        PT.put("(skip)", "(pular)");
        HI.put("(skip)", "(छोड़ें)");
        ZH.put("(skip)", "(跳过)");

        DE.put("Files", "Dateien");
        FR.put("Files", "Fichiers");
        PT.put("Files", "Arquivos");
        HI.put("Files", "फ़ाइलें");
        ZH.put("Files", "文件");

        // Both arguments are strings, and every translation keeps %1$s at the start and %2$s
        // inside the sentence. Whatever the caller passes for %2$s is inserted as is; it is not
        // looked up in these tables.
        DE.put("%1$s - consider also turning related files %2$s", "%1$s – zugehörige Dateien ebenfalls %2$s empfohlen");
        FR.put("%1$s - consider also turning related files %2$s", "%1$s – réglez aussi les fichiers liés sur %2$s");
        PT.put("%1$s - consider also turning related files %2$s", "%1$s – recomenda-se deixar os arquivos relacionados %2$s");
        HI.put("%1$s - consider also turning related files %2$s", "%1$s – संबंधित फ़ाइलें भी %2$s करने की सलाह");
        ZH.put("%1$s - consider also turning related files %2$s", "%1$s – 建议同时将相关文件设为 %2$s");

        // This is the last entry. Like all the others, it exists only in the five tables, so under
        // "ja" the caller's inline Japanese text is used and under "en" the key itself is shown.
        DE.put("If a warning shows, ignoring it may cause missing display", "Warnung ignorieren kann zu fehlender Anzeige führen");
        FR.put("If a warning shows, ignoring it may cause missing display", "Ignorer un avertissement peut causer un affichage manquant");
        PT.put("If a warning shows, ignoring it may cause missing display", "Ignorar um aviso pode causar exibição ausente");
        HI.put("If a warning shows, ignoring it may cause missing display", "चेतावनी अनदेखा करने पर प्रदर्शन गायब हो सकता है");
        ZH.put("If a warning shows, ignoring it may cause missing display", "忽略警告可能导致显示缺失");
    }

    /**
     * Return {@code ja} for Japanese, the table entry for the other supported
     * languages, or {@code en} when there is no entry or no supported language.
     */
    private static String pick(String en, String ja) {
        // The switch reads the current value of lang, so the same call returns different text
        // before and after detect(). For "ja" the Japanese argument is returned without any
        // lookup. For the five table languages, getOrDefault returns the English argument when
        // there is no entry. Under "de", for example, pick("Back", …) gives "Zurück", while an
        // English text never put into DE, such as "Quit", comes back as "Quit".
        return switch (lang) {
            case "ja" -> ja;
            case "de" -> DE.getOrDefault(en, en);
            case "fr" -> FR.getOrDefault(en, en);
            case "pt" -> PT.getOrDefault(en, en);
            case "hi" -> HI.getOrDefault(en, en);
            case "zh" -> ZH.getOrDefault(en, en);
            default -> en;
        };
    }

    /** Localized literal {@link class_2561}. */
    public static class_2561 tr(String en, String ja) {
        // The chosen string is passed to class_2561.method_43470 as it stands. No formatting
        // happens, so any % specifiers remain in the text literally.
        return class_2561.method_43470(pick(en, ja));
    }

    /** Localized {@link String}. */
    public static String str(String en, String ja) {
        // Makes the same choice as tr() but returns a plain String, which suits concatenation or
        // passing on to other calls. % specifiers are likewise left untouched.
        return pick(en, ja);
    }

    /** Localized format string (uses Java's {@link java.util.Formatter}). */
    public static String fmt(String en, String ja, Object... args) {
        // The template is chosen first and then filled, so English, Japanese and table text share
        // one argument list and its positional indices. For example, fmt("Warnings %1$d", …, 5)
        // under "fr" finds "Avertissements %1$d" and returns "Avertissements 5". String.format
        // uses the JVM's default locale, throws if the template names an argument index that was
        // not supplied, and ignores extra arguments.
        return String.format(pick(en, ja), args);
    }
}

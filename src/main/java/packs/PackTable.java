package packs;

/**
 * Every pack the game opens, by path (asset file name after the '/'): the packs built from
 * src/main/packs and the language files "/T_<code>" (Strings). PackReader and PackManager keep
 * one table row per name, so a pack not listed here cannot be opened.
 */
public class PackTable
{
    public static final String[] packNames = {
        "/1", "/2", "/4", "/5", "/16", "/17", "/18", "/19", "/20", "/23", "/24", "/25", "/26", "/27",
        "/G", "/S", "/SP",
        "/T_EN", "/T_DE", "/T_FR", "/T_IT", "/T_ES", "/T_BR", "/T_JA", "/T_KO", "/T_ZH", "/T_ZT", "/T_RU",
        "/T_TR", "/T_PL", "/T_PT", "/T_ID", "/T_TH", "/T_VI", "/T_AR", "/T_LA"
    };
}

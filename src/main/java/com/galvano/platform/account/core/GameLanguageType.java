package com.galvano.platform.account.core;

/**
 * Languages the game can set; each carries its language code.
 */
public enum GameLanguageType
{
    GameLanguageEnglish("en"),
    GameLanguageKorean("ko"),
    GameLanguageJapanese("ja"),
    GameLanguageSimplifiedChinese("zh");

    private final String code;

    GameLanguageType( String code )
    {
        this.code = code;
    }

    public String getCode()
    {
        return code;
    }
}

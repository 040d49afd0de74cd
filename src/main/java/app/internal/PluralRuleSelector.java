/*
 * Maps a count to a PluralRule category using hand-written tables for each language. getPluralRule
 * reads the device language tag and code from DeviceInfo and tries the Chinese tag check first. It
 * then sends two-letter codes to ruleForLanguage and three-letter codes to fallbackRule. Each
 * table is a static function of the count alone, and several just delegate to another language's
 * table. Remainders use Java's %, so a negative count gives a negative remainder and usually lands
 * in a table's last branch.
 */
package app.internal;

import com.sydalio.android.Sydalio.PluralRule;
import com.sydalio.android.DeviceInfo;

public class PluralRuleSelector
{

    /**
     * Returns Other for every count, so the language has a single form.
     */
    public static PluralRule japaneseRule(int value) {
        return PluralRule.Other;
    }
    public static PluralRule koreanRule(int value) {
        return PluralRule.Other;
    }
    public static PluralRule englishRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
            default:
                return PluralRule.Other;
        }
    }
    /**
     * Unlike English, 0 also takes One: 0 and 1 give One, and 2 gives Other.
     */
    public static PluralRule frenchRule(int value) {
        switch (value) {
            case 0:
            case 1:
                return PluralRule.One;
            default:
                return PluralRule.Other;
        }
    }
    /**
     * Exact 0, 1 and 2 have their own forms. Other counts are sorted by their last two digits: 103
     * gives Few (3 to 10), 111 gives Many (11 and above), and 100 or 102 gives Other, because a
     * remainder of 0 or 2 fits neither range.
     */
    public static PluralRule arabicRule(int value) {
        switch (value) {
            case 0:
                return PluralRule.Zero;
            case 1:
                return PluralRule.One;
            case 2:
                return PluralRule.Two;

            default:
                int mod100 = value % 100;
                if (mod100 >= 3 && mod100 <= 10) {
                    return PluralRule.Few;
                }
                if (mod100 >= 11) {
                    return PluralRule.Many;
                }
                return PluralRule.Other;

        }
    }
    /**
     * Remainders 11 to 14 are checked first so that teen endings override the last digit. 21 gives
     * One and 23 gives Few, but 111 and 112 give Many. Every other ending, 0 and 5 to 9 included,
     * gives Many.
     */
    public static PluralRule russianRule(int value) {
        int mod10 = value % 10;
        switch (value % 100) {
            case 11:
            case 12:
            case 13:
            case 14:
                return PluralRule.Many;
        }
        switch (mod10) {
            case 1:
                return PluralRule.One;
            case 2:
            case 3:
            case 4:
                return PluralRule.Few;

        }
        return PluralRule.Many;
    }
    /**
     * Same table as Russian, kept as its own copy.
     */
    public static PluralRule ukrainianRule(int value) {
        int mod10 = value % 10;
        switch (value % 100) {
            case 11:
            case 12:
            case 13:
            case 14:
                return PluralRule.Many;
        }
        switch (mod10) {
            case 1:
                return PluralRule.One;
            case 2:
            case 3:
            case 4:
                return PluralRule.Few;

        }
        return PluralRule.Many;
    }
    public static PluralRule polishRule(int value) {
        // one for 1, few for endings 2-4 except 12-14, many otherwise
        int mod10 = value % 10;
        int mod100 = value % 100;
        // Only exactly 1 gives One, so 21 and 31 fall to Many. 22 gives Few, while 12 gives Many
        // through the inner remainder check.
        switch (value) {
            case 1:
                return PluralRule.One;
        }
        switch (mod10) {
            case 2:
            case 3:
            case 4:
                switch (mod100) {
                    case 12:
                    case 13:
                    case 14:
                        return PluralRule.Many;
                }
                return PluralRule.Few;
        }
        return PluralRule.Many;
    }
    public static PluralRule norwegianBokmalRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
            default:
                return PluralRule.Other;
        }
    }
    public static PluralRule norwegianNynorskRule(int value) {
        return norwegianBokmalRule(value);
    }

    public static PluralRule latvianRule(int value) {
        int mod10 = value % 10;
        int mod100 = value % 100;
        // 0 gets its own Zero form. Beyond that, any count ending in 1 but not in 11 is One: 21
        // and 101 give One, while 11, 111 and 2 to 9 give Many.
        if (value == 0) {
            return PluralRule.Zero;
        } else if (value == 1) {
            return PluralRule.One;
        } else if (mod10 == 1 && mod100 != 11) {
            return PluralRule.One;
        } else {
            return PluralRule.Many;
        }
    }
    /**
     * Other for every count; Malay, Vietnamese, Thai and Turkish delegate here.
     */
    public static PluralRule indonesianRule(int value) {
        return PluralRule.Other;
    }
    public static PluralRule malayRule(int value) {
        return indonesianRule(value);
    }
    public static PluralRule vietnameseRule(int value) {
        return indonesianRule(value);
    }
    public static PluralRule thaiRule(int value) {
        return indonesianRule(value);
    }
    /**
     * Counts 3 to 10 are Other outright. Above that, a count ending in 0 is Many and the rest are
     * Other: 20 gives Many and 11 gives Other. 0 is not listed and ends in 0, so it gives Many.
     */
    public static PluralRule hebrewRule(int value) {
        int mod10 = value % 10;
        switch (value) {
            case 1:
                return PluralRule.One;
            case 2:
                return PluralRule.Two;
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
            case 9:
            case 10:
                return PluralRule.Other;
        }
        switch (mod10) {
            case 0:
                return PluralRule.Many;
        }
        return PluralRule.Other;
    }
    public static PluralRule danishRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
        }
        return PluralRule.Other;
    }
    public static PluralRule dutchRule(int value) {
        return danishRule(value);
    }
    public static PluralRule germanRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
        }
        return PluralRule.Other;
    }
    public static PluralRule swedishRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
        }
        return PluralRule.Other;
    }
    public static PluralRule finnishRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
        }

        return PluralRule.Other;
    }
    public static PluralRule italianRule(int value) {
        // same as German
        return germanRule(value);
    }
    public static PluralRule spanishRule(int value) {
        // same as Italian
        return italianRule(value);
    }
    public static PluralRule catalanRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
        }
        return PluralRule.Other;
    }
    public static PluralRule turkishRule(int value) {
        return indonesianRule(value);
    }

    public static PluralRule portugueseRule(int value) {
        return germanRule(value);
    }
    public static PluralRule greekRule(int value) {
        return germanRule(value);
    }
    /**
     * Only exact 2, 3 and 4 are Few; 22, 23 and 0 all give Other.
     */
    public static PluralRule czechRule(int value) {
        switch (value) {
            case 1:
                return PluralRule.One;
            case 2:
            case 3:
            case 4:
                return PluralRule.Few;
        }
        return PluralRule.Other;
    }
    public static PluralRule slovakRule(int value) {
        return czechRule(value);
    }
    public static PluralRule hungarianRule(int value) {
        return germanRule(value);
    }
    /**
     * 0 is grouped with Few. From 2 upward the last two digits decide: 119 gives Few and 120 gives
     * Other, and 101 gives Other because its remainder of 1 is not above 1.
     */
    public static PluralRule romanianRule(int value) {
        int mod100 = value % 100;
        switch (value) {
            case 0:
                return PluralRule.Few;
            case 1:
                return PluralRule.One;
        }
        if (mod100 > 1 && mod100 <= 19) {
            return PluralRule.Few;
        }
        return PluralRule.Other;
    }
    public static PluralRule simplifiedChineseRule(int n)
    {
        return PluralRule.Other;
    }
    public static PluralRule traditionalChineseRule(int n)
    {
        return PluralRule.Other;
    }
    /**
     * The 2-to-4 case falls through into default when the last two digits are 12 to 14, so 23
     * gives Few but 13 gives Many. Likewise 21 gives One while 11 gives Many.
     */
    public static PluralRule croatianRule(int n)
    {
        switch(n%10) {
            case 1:
                if(n%100 != 11)
                {
                    return PluralRule.One;
                }
                return PluralRule.Many;
            case 2:
            case 3:
            case 4:
                if (n%100!=12&&n%100!=13&&n%100!=14){
                    return PluralRule.Few;
                }
            default:
                return PluralRule.Many;
        }
    }

    /**
     * Compares the full tag, not the language code; any tag other than exactly zh-Hans or zh-Hant
     * leaves Other.
     */
    public static PluralRule chineseRule(int n,String languageTag)
    {
        PluralRule rule = PluralRule.Other;

        if (languageTag.equals("zh-Hans")) {
            rule = simplifiedChineseRule(n);

        } else if (languageTag.equals("zh-Hant")) {
            rule = traditionalChineseRule(n);

        }
        return rule;
    }


    /**
     * Compares exactly against lowercase two-letter codes, so an unlisted code, including zh or
     * one in uppercase, gets the English table. Branches from fr onward return directly, so the
     * final return of rule is reached only for the first seven codes.
     */
    public static PluralRule ruleForLanguage(int n,String languageCode)
    {
        PluralRule rule = PluralRule.Other;

        // check with language code
        if (languageCode.equals("ar")) {
            rule = arabicRule(n);

        }else if (languageCode.equals("ca")) {
            rule = catalanRule(n);

        }else if (languageCode.equals("hr")) {
            rule = croatianRule(n);

        }else if (languageCode.equals("cs")) {
            rule = czechRule(n);

        }else if (languageCode.equals("da")) {
            rule = danishRule(n);
        }else if (languageCode.equals("nl")) {
            rule = dutchRule(n);
        }else if (languageCode.equals("en")) {
            rule = englishRule(n);
        }else if (languageCode.equals("fr")) {
            return frenchRule(n);

        }else if (languageCode.equals("de")) {
            return germanRule(n);

        }else if (languageCode.equals("fi")) {
            return finnishRule(n);

        }else if (languageCode.equals("el")) {
            return greekRule(n);

        }else if (languageCode.equals("he")) {
            return hebrewRule(n);

        }else if (languageCode.equals("hu")) {
            return hungarianRule(n);

        }else if (languageCode.equals("id")) {
            return indonesianRule(n);

        }else if (languageCode.equals("it")) {
            return italianRule(n);

        }else if (languageCode.equals("ja")) {
            return japaneseRule(n);

        }else if (languageCode.equals("ko")) {
            return koreanRule(n);

        }else if (languageCode.equals("lv")) {
            return latvianRule(n);

        }else if (languageCode.equals("ms")) {
            return malayRule(n);

        }else if (languageCode.equals("nb")) {
            return norwegianBokmalRule(n);

        }else if (languageCode.equals("nn")) {
            return norwegianNynorskRule(n);

        }else if (languageCode.equals("pl")) {
            return polishRule(n);

        }else if (languageCode.equals("pt")) {
            return portugueseRule(n);

        }else if (languageCode.equals("ro")) {
            return romanianRule(n);

        }else if (languageCode.equals("ru")) {
            return russianRule(n);

        }else if (languageCode.equals("es")) {
            return spanishRule(n);

        }else if (languageCode.equals("sk")) {
            return slovakRule(n);

        }else if (languageCode.equals("sv")) {
            return swedishRule(n);

        }else if (languageCode.equals("th")) {
            return thaiRule(n);

        }else if (languageCode.equals("tr")) {
            return turkishRule(n);

        }else if (languageCode.equals("uk")) {
            return ukrainianRule(n);

        }else if (languageCode.equals("vi")) {
            return vietnameseRule(n);

        }
        else
            {
            return englishRule(n);

        }
        return rule;

    }

    /**
     * Ignores the language code and applies the English table, so every three-letter code gets One
     * for 1 and Other otherwise.
     */
    public static PluralRule fallbackRule(int n,String languageCode)
    {
        PluralRule rule = PluralRule.Other;
        return englishRule(n);
    }

    public static PluralRule getPluralRule(int value)
    {
        PluralRule rule = PluralRule.Other;
        String languageComponent = DeviceInfo.languageTag;
        String languageCode = DeviceInfo.languageCode;

        // Both Chinese tables return Other, so this check never returns early and Chinese devices
        // go on to the code-length test below.
        rule = chineseRule(value,languageComponent);
        if (rule != PluralRule.Other)
        {
            return rule;
        }
        else if(languageCode.length()==2)
        {
            rule = ruleForLanguage(value,languageCode);

        } else if (languageCode.length() == 3){
            rule = fallbackRule(value,languageCode);
        }
        return rule;
    }
}

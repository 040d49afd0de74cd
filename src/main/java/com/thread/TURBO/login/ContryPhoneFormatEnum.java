package com.thread.TURBO.login;

/**
 * National phone number layouts keyed by ISO country code (2 and 3 letters); an 'X' is a digit
 * slot, every other character is inserted as typed. Read by PhoneNumberFormatter.
 */
public enum ContryPhoneFormatEnum {
    /**
     * A country's two- and three-letter codes carry the same format. For example, FR's nine slots
     * turn 123456789 into 1 23 45 67 89.
     */
    US("(XXX) XXX-XXXX"),
    USA("(XXX) XXX-XXXX"),
    CA("(XXX) XXX-XXXX"),
    CAN("(XXX) XXX-XXXX"),
    GB("XXXX XXXXXX"),
    GBR("XXXX XXXXXX"),
    DE("XXXX XXXXXXX"),
    DEU("XXXX XXXXXXX"),
    FR("X XX XX XX XX"),
    FRA("X XX XX XX XX"),
    DK("XX XX XX XX"),
    DNK("XX XX XX XX"),
    IN("XXXXX XXXXX"),
    IND("XXXXX XXXXX"),
    AU("XXXX XXX XXX"),
    AUS("XXXX XXX XXX"),
    BE("XXX XX XX XX"),
    BEL("XXX XX XX XX"),
    AT("XXX XXXXXXX"),
    AUT("XXX XXXXXXX");

    public final String format;

    ContryPhoneFormatEnum(String format) {
        this.format = format;
    }
}

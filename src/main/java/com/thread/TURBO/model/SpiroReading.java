package com.thread.TURBO.model;

import java.util.List;

/**
 * One spirometer reading as it is stored and uploaded: its attributes and quality.
 */
public class SpiroReading {

    /**
     * Value and unit stay strings in each attribute, so readings are stored without numeric
     * conversion.
     */
    public List<Attribute> attributes;

    public String qualityCode;

    public String qualityMessage;

    public static class Attribute {

        public String name;

        public String value;

        public String unit;

        public Attribute(String name, String value, String unit) {
            this.name = name;
            this.value = value;
            this.unit = unit;
        }
    }
}

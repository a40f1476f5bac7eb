package com.rennolix.tjp.yunzhong.model.register;

import java.util.List;

/**
 * A field of the extra form: data_type 0 single line, 1 multi-line, 2 drop-down, 3 check boxes,
 * 4 radio, 5 pictures, 7 date, 9 city; options for the choices.
 */
public class FormType {
    /**
     * Text, so compare as strings, e.g. "5" for pictures.
     */
    private String data_type;
    private String key;
    private String name;
    private String placeholder;
    private int required;
    /**
     * Read only by the choice types 2, 3 and 4.
     */
    private List<String> options;

    public String getData_type() {
        return data_type;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public int getRequired() {
        return required;
    }

    public List<String> getOptions() {
        return options;
    }
}

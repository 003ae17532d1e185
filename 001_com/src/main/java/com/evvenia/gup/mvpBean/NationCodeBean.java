package com.evvenia.gup.mvpBean;

/**
 * One entry of the nation-code list: dialling code and country name.
 */
public class NationCodeBean {
    private String code;
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}

package cn.cytara.sousuilib.bean;

/**
 * A goods colour: its name and its value such as "#ff0000".
 */
public class ColorBean {
    private String name;
    /**
     * Text, not a colour int; Color.parseColor("#ff0000") converts it and throws on a malformed
     * value.
     */
    private String val;

    public String getName() {
        return name;
    }

    public String getVal() {
        return val;
    }
}

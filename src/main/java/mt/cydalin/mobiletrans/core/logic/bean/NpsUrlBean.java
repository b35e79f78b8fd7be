/*
 * Holds a single url string, null until set.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class NpsUrlBean {

    public String url;

}

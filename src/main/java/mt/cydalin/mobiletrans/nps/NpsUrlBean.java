/*
 * Params carrying the URL for the open-browser message.
 */
package mt.cydalin.mobiletrans.nps;

/*url*/
public class NpsUrlBean {
    public String url;
}

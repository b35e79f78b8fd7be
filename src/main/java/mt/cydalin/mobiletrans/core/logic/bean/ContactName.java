/*
 * Holds the parts of one contact's name: display, given, middle and family names, prefix, suffix
 * and three phonetic forms. All of them are public Strings with no defaults, so any unset part is
 * null.
 */
package mt.cydalin.mobiletrans.core.logic.bean;

public class ContactName {
    public String displayName;
    public String givenName;
    public String familyName;
    public String prefix;
    public String middleName;
    public String suffix;
    public String phoneticGiven;
    public String phoneticMiddle;
    public String phoneticFamily;

    /**
     * An unset part appears as 'null', in quotes, in the output.
     */
    @Override
    public String toString() {
        return "ContactName{" +
                "displayName='" + displayName + '\'' +
                ", givenName='" + givenName + '\'' +
                ", familyName='" + familyName + '\'' +
                ", prefix='" + prefix + '\'' +
                ", middleName='" + middleName + '\'' +
                ", suffix='" + suffix + '\'' +
                ", phoneticGiven='" + phoneticGiven + '\'' +
                ", phoneticMiddle='" + phoneticMiddle + '\'' +
                ", phoneticFamily='" + phoneticFamily + '\'' +
                '}';
    }
}

/*
 * Public-field holder for one contact. Multi-valued data such as emailAddresses, phones and
 * streetAddresses is kept as one String each, and this class never splits or parses it.
 */
package cydalin.icloud.data.management.bean;

public class CloudContact {
    public String contactId;
    public String firstName;
    public String middleName;
    public String lastName;
    public String emailAddresses;
    public String notes;
    public String phones;
    public String streetAddresses;
    public String photo;
    public String prefix;
    public String suffix;
    public String ims;
    public String dates;
    public String relatedNames;


    /**
     * Covers contactId through url only, so jobTitle, department, nickName, birthday, companyName,
     * normalized and both phonetic fields are left out of the output. Each printed value is
     * quoted, and null fields appear as 'null'.
     */
    @Override
    public String toString() {
        return "CloudContact{" +
                "contactId='" + contactId + '\'' +
                ", firstName='" + firstName + '\'' +
                ", middleName='" + middleName + '\'' +
                ", lastName='" + lastName + '\'' +
                ", emailAddresses='" + emailAddresses + '\'' +
                ", notes='" + notes + '\'' +
                ", phones='" + phones + '\'' +
                ", streetAddresses='" + streetAddresses + '\'' +
                ", photo='" + photo + '\'' +
                ", prefix='" + prefix + '\'' +
                ", suffix='" + suffix + '\'' +
                ", ims='" + ims + '\'' +
                ", dates='" + dates + '\'' +
                ", relatedNames='" + relatedNames + '\'' +
                ", url='" + url + '\'' +
                '}';
    }

    public String url;
    public String jobTitle;
    public String department;
    public String nickName;
    public String birthday;
    public String companyName;
    public String normalized;
    public String phoneticCompanyName;
    public String phoneticFirstName;
}

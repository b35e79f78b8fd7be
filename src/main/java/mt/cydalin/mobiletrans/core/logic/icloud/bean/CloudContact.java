/*
 * Plain data holder for one contact whose fields are all public Strings. Multi-valued data such as
 * phones, emailAddresses and streetAddresses is held as a single string each.
 */
package mt.cydalin.mobiletrans.core.logic.icloud.bean;

public class CloudContact {
    public String normalized;
    public String contactId;
    public String firstName;
    public String middleName;
    public String lastName;
    public String companyName;
    public String phoneticFirstName;
    public String phoneticCompanyName;
    public String department;
    public String nickName;
    public String jobTitle;
    public String emailAddresses;
    public String notes;
    public String phones;
    public String streetAddresses;
    public String photo;
    public String prefix;
    public String suffix;
    public String ims;
    public String birthday;
    public String dates;
    public String relatedNames;
    public String url;

    @Override
    public String toString() {
        // The output leaves out normalized, companyName, phoneticFirstName, phoneticCompanyName,
        // department, nickName, jobTitle and birthday, while photo is printed whole.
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
}

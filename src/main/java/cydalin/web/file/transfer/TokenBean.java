/*
 * Holds a temporary-credential response as plain get/set data: a top-level bean with a request id,
 * bucket name and endpoint, plus nested beans for the assumed role user and the credentials. No
 * value is checked or converted. Each getter returns what its setter last stored, or null before
 * that.
 */
package cydalin.web.file.transfer;

import java.io.Serializable;

/**
 * Only this outer class declares Serializable; the two nested beans below do not.
 */
public class TokenBean implements Serializable{

    /**
     * Field names keep their leading capitals, so each differs from its accessor's property name
     * only in the case of the first letter.
     */
    private AssumedRoleUserBean AssumedRoleUser;
    private CredentialsBean Credentials;
    private String RequestId;
    private String bucket_name;
    private String endpoint;

    public AssumedRoleUserBean getAssumedRoleUser() {
        return AssumedRoleUser;
    }

    public void setAssumedRoleUser(AssumedRoleUserBean AssumedRoleUser) {
        this.AssumedRoleUser = AssumedRoleUser;
    }

    public CredentialsBean getCredentials() {
        return Credentials;
    }

    public void setCredentials(CredentialsBean Credentials) {
        this.Credentials = Credentials;
    }

    public String getRequestId() {
        return RequestId;
    }

    public void setRequestId(String RequestId) {
        this.RequestId = RequestId;
    }

    public String getBucket_name() {
        return bucket_name;
    }

    public void setBucket_name(String bucket_name) {
        this.bucket_name = bucket_name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }



    /**
     * Static nested, so it can be created without a TokenBean; attach it with setCredentials.
     */
    public static class CredentialsBean {
        private String AccessKeyId;
        private String AccessKeySecret;
        /**
         * Kept as a raw String, never parsed into a time, so callers must parse it themselves to
         * tell whether the credentials have expired.
         */
        private String Expiration;
        private String SecurityToken;

        public String getAccessKeyId() {
            return AccessKeyId;
        }

        public void setAccessKeyId(String AccessKeyId) {
            this.AccessKeyId = AccessKeyId;
        }

        public String getAccessKeySecret() {
            return AccessKeySecret;
        }

        public void setAccessKeySecret(String AccessKeySecret) {
            this.AccessKeySecret = AccessKeySecret;
        }

        public String getExpiration() {
            return Expiration;
        }

        public void setExpiration(String Expiration) {
            this.Expiration = Expiration;
        }

        public String getSecurityToken() {
            return SecurityToken;
        }

        public void setSecurityToken(String SecurityToken) {
            this.SecurityToken = SecurityToken;
        }
    }

    /**
     * Static nested holder for the role identity; attach it with setAssumedRoleUser.
     */
    public static class AssumedRoleUserBean {
        private String Arn;
        private String AssumedRoleId;

        public String getArn() {
            return Arn;
        }

        public void setArn(String Arn) {
            this.Arn = Arn;
        }

        public String getAssumedRoleId() {
            return AssumedRoleId;
        }

        public void setAssumedRoleId(String AssumedRoleId) {
            this.AssumedRoleId = AssumedRoleId;
        }
    }
}

/*
 * Holds the billing values shared as static members: one Base64-encoded public key string and five
 * product ID strings. The class has no logic of its own and cannot be instantiated, so code reads
 * these values directly by class name.
 */
package cydalin.billing;

import androidx.annotation.NonNull;

public final class BillingConstants {

    /**
     * The literal pieces are joined into one compile-time constant string, so splitting them
     * across lines changes nothing in the value.
     */
    @NonNull
    public static final String BASE_64_ENCODED_PUBLIC_KEY =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnjqGVHdqzToPEG+Y83zR2/0LTQ4EOB73EERS01ZBmxEBi"
                    + "Lht60fUsSs3+TA5/R0uzd0p2Qa9+qVT/Eu2WFQGjO82EwUKNuqfEjNhskipxghsccN4RTdJcmCzkbO0aFUfOe3RNf"
                    + "+1nyBqpDdQaAaWwTTgquD35WkTNpV617UtUXWsHnBySMGCulJzDFO0aVhOeZGFYovOBHMA9yzlHddIt9CKogsCDBdh"
                    + "f+lV7CvS97X3EqnxHlkSGxNJvNrNU3P67iJBetiuzHQc7OyLufG8jKHr1DjRTuuMNMHCdeUOO7qiZgj6YVnrjMpCrO"
                    + "WFC4t9UxbQZjg+2qNuxehqMBMYuQIDAQAB";

    /**
     * Product ID strings are matched exactly as written, so an edit to any of them changes which
     * product it names.
     */
    @NonNull
    public static String SKU_GOLD_YEARLY = "mobiletrans_app";

    @NonNull
    public static String SKU_SUS_YEARLY = "mobiletrans_app_android";

    @NonNull
    public static String SKU_SUS_YEARLY_OF_WUTSAPPER = "whatsapp_annual_subscription";

    @NonNull
    public static String SKU_SUS_YEARLY_OF_WUTSAPPER_1499 = "whatsapp_annual_subscription_1499";

    @NonNull
    public static String SKU_SUS_YEARLY_OF_WUTSAPPER_2999 = "whatsapp_annual_subscription_2999";


    /**
     * A private, empty constructor means the class is used only through its static fields.
     */
    private BillingConstants() {

    }
}

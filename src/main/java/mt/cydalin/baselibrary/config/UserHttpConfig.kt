/*
 * Holds the API base address as a var, so it can change at runtime.
 */
package mt.cydalin.baselibrary.config

object UserHttpConfig {
     var API_SERVICE_URL = "https://api.cydalin.cc/"
}

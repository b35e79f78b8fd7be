/*
 * Builds a WhutsapperClient through BuildFactory. The base URL is the system property named by
 * ApiConstant.HOST_PROPERTY when it is set, and the built-in price URL otherwise.
 */
package mt.cydalin.mobiletrans.billing;

import cydalin.common.utils.network_report.ApiConstant;
import cydalin.common.utils.network_report.BuildFactory;

public class WhutsapperClientBuilder {
  private static final String WUTSAPPER_UPDATE_PRICE = "https://price-cloud.example/";
  public static WhutsapperClient getServer() {
    return BuildFactory.getInstance().create(WhutsapperClient.class, System.getProperty(ApiConstant.HOST_PROPERTY, WUTSAPPER_UPDATE_PRICE));
  }
}

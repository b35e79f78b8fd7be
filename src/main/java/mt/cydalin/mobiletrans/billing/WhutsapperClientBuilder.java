package mt.cydalin.mobiletrans.billing;

public class WhutsapperClientBuilder {
  /**
   * The trailing slash lets the relative endpoint path be appended after it.
   */
  private static final String WUTSAPPER_UPDATE_PRICE = "https://price-cloud.example/";
  public static WhutsapperClient getServer() {
    return BuildFactory.getInstance().create(WhutsapperClient.class, WUTSAPPER_UPDATE_PRICE);
  }
}

package mt.cydalin.mobiletrans.billing;

import java.util.ArrayList;
import java.util.List;

/**
 * One entry of the price list the price server returns (WhutsapperClient.getPricePercent): percent
 * is the sale price as a share of the original, old_value tells which offer it is.
 */
public class PricePercent {

    public int id;
    public String name;
    public int old_value;
    public int new_value;
    public int percent;

    private static List<PricePercent> sPricePercentList = new ArrayList<>();

    /**
     * The list the price server returned last, empty before it has answered.
     */
    public static List<PricePercent> getPricePercentList() {
        return sPricePercentList;
    }

    static void setPricePercentList(List<PricePercent> pricePercentList) {
        sPricePercentList = pricePercentList;
    }
}

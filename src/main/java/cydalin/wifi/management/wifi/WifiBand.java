/*
 * Each band constant carries a fixed integer code, exposed as value, numbered 0 to 3.
 */
package cydalin.wifi.management.wifi;

/**
 * 热点频率模式
 */
public enum WifiBand {

    BandUnknown(0),
    Band2G(1),
    Band5G(2),
    BandAuto(3);

    WifiBand(int value){
        this.value=value;
    }

    public final int value;
}

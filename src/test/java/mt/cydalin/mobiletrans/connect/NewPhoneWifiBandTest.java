package mt.cydalin.mobiletrans.connect;

import static com.cydalin.mobiletrans.one.dev.Phone.await;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.bluetooth.le.ScanSettings;
import android.net.wifi.WifiManager;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModelProvider;

import com.cydalin.mobiletrans.one.dev.Phone;

import cydalin.wifi.management.wifi.WifiBand;
import cydalin.wifi.management.wifi.WifiInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowBluetoothLeScanner;


/**
 * The new phone and an old phone agree on the Wi-Fi band over BLE: a new phone whose group is on
 * 5 GHz scans, and an old phone without 5 GHz advertises the 2.4 GHz service UUID. Its own class:
 * the app's Wi-Fi helper keeps the application of the first test in a process, and with it the
 * host's 5 GHz support.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Phone.HostWifiP2pManager.class)
public class NewPhoneWifiBandTest {

    private NewPhone phone;

    @Before
    public void setUp() {
        phone = new NewPhone();
    }

    @After
    public void tearDown() throws InterruptedException {
        phone.close();
    }

    @Test
    public void newPhoneOn5GHzMakesItsGroupAgainOn24GHzWhenItsScanFindsA24GHzOldPhone() throws Exception {
        shadowOf(phone.app.getSystemService(WifiManager.class)).setIs5GHzBandSupported(true);
        BluetoothAdapter bluetooth = phone.app.getSystemService(BluetoothManager.class).getAdapter();
        shadowOf(bluetooth).setEnabled(true);
        ConnectActivity connect = phone.openQrPage();
        // its group is on 5 GHz: it scans for an old phone's band
        ShadowBluetoothLeScanner scanner = shadowOf(bluetooth.getBluetoothLeScanner());
        await("the new phone scans", () -> !scanner.getScanCallbacks().isEmpty());
        MutableLiveData<WifiInfo> group = new ViewModelProvider(connect).get(CreateGroupViewModel.class).getWifiGroup();
        assertEquals(WifiBand.Band5G, group.getValue().wifiBand);

        // the old phone's advertisement: flags, the 16-bit service UUID AA2A, manufacturer 0 with {1}
        ScanRecord record = ScanRecord.parseFromBytes(new byte[]{2, 0x01, 0x06, 3, 0x03, 0x2A, (byte) 0xAA, 4, (byte) 0xFF, 0, 0, 1});
        ScanResult result = new ScanResult(bluetooth.getRemoteDevice("00:11:22:33:44:55"), record, -60, 0);
        for (ScanCallback callback : scanner.getScanCallbacks()) {
            callback.onScanResult(ScanSettings.CALLBACK_TYPE_ALL_MATCHES, result);
        }
        // the band rule: the group is made again on 2.4 GHz
        await("the group is on 2.4 GHz", () -> group.getValue().wifiBand == WifiBand.Band2G);
    }
}

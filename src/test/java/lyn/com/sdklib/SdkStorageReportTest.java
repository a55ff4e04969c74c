package lyn.com.sdklib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.rentavio.pmxx.cyqq.StandIn;

import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkStorageReportTest {

    @Before
    public void start() throws Exception {
        StandIn.server(StandIn.PORT);
        StandIn.startGame();
    }

    @Test
    public void sdCardKeepsValuesInTheAppDataFile() {
        // A missing key reads as "0" as a string and false as a boolean.
        assertEquals("0", SDCard.getString("missing"));
        assertFalse(SDCard.getBoolean("missing"));
        Map<String, String> role = new LinkedHashMap<>();
        role.put("GRoleID", "r1");
        role.put("RoleName", "Hero");
        SDCard.putMapString(role);
        SDCard.putInt("gold", 7);
        SDCard.putBoolean("vip", true);
        SDCard.putLong("seen", 5L);
        SDCard.putFloat("rate", 1.5f);
        assertEquals("Hero", SDCard.getString("RoleName"));
        assertEquals(7, SDCard.getInt("gold"));
        assertTrue(SDCard.getBoolean("vip"));
        assertEquals(5L, SDCard.getLong("seen"));
        assertEquals(1.5f, SDCard.getFloat("rate"), 0f);
        // The three-argument getter reads the file "lyn_app_data" directly, and it holds what the
        // plain getters wrote.
        assertEquals("r1", SDCard.getString("GRoleID", DexUtil.getSdkManagerInstance().getContext(), "lyn_app_data"));
        SDCard.removeData("GRoleID");
        // Removing GRoleID leaves exactly five entries: RoleName, gold, vip, seen and rate.
        assertEquals(5, SDCard.getAll().size());
    }

    @Test
    public void signedReportIsAcceptedByTheServer() throws Exception {
        // The cause contains '&', '%' and spaces so the signed request must be encoded. The Report
        // log line starts with the cause and "-->" and holds the server's "code":0.
        String cause = "crash & burn 100%";
        DexUtil.getSdkManagerInstance().report(cause);
        assertTrue(StandIn.awaitLog("Report", m -> m.startsWith(cause + "-->")).contains("\"code\":0"));
    }

    @Test
    public void signatureSortsTheRawValuesAndQueryEncodesThem() {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("b", "2 &");
        params.put("a", "1");
        SM sm = DexUtil.getSdkManagerInstance();
        // The signature sorts the keys and joins the raw values, a=1&b=2 &, then appends
        // ":lyn-standin-key" and takes the MD5 hex. endoceUri keeps insertion order (b, then a)
        // and form-encodes the values: a space becomes + and & becomes %26.
        assertEquals(org.apache.commons.codec.digest.DigestUtils.md5Hex("a=1&b=2 &:lyn-standin-key"), sm.sign(params));
        assertEquals("b=2+%26&a=1", sm.endoceUri(params));
    }
}
